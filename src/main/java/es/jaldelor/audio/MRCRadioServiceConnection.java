/*
 * Lets a thread block until the radio service is bound. onServiceConnected stores the service
 * taken from the MRCRadioBinder and calls notifyAll, while getService waits on the same monitor.
 */
package es.jaldelor.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MRCRadioServiceConnection implements ServiceConnection {
	
	private MRCRadioService service;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		synchronized (this) {
			service = ( (MRCRadioBinder) binder ).getService();
			this.notifyAll();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// nothing to do on this app
	}
	
	public synchronized MRCRadioService getService() {
		// wait in 5 second slices until the service is bound
		while (service == null) {
			try {
				// The timeout only re-checks the field, and the loop keeps waiting until a service
				// arrives.
				this.wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new MRCRadioServiceUnavailableException(e);
			}
		}
		return service;
	}
}
