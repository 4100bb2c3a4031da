/*
 * Unchecked wrapper for an interruption while waiting for the radio service to bind.
 */
package es.jaldelor.audio;

public class MRCRadioServiceUnavailableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MRCRadioServiceUnavailableException(InterruptedException e) {
		super(e);
	}
}
