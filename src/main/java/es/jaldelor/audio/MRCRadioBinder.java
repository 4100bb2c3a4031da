/*
 * Carries the running MRCRadioService to bound clients, which cast the binder and call getService
 * to reach it.
 */
package es.jaldelor.audio;

import android.os.Binder;

public class MRCRadioBinder extends Binder {

	private MRCRadioService service;
	
	public MRCRadioBinder(MRCRadioService service) {
		this.service = service;
	}
	
	public MRCRadioService getService() {
		return this.service;
	}
}
