/*
 * Checked wrapper for request and JSON parsing failures in ServerApi.
 */
package es.jaldelor.server;

public class ServerCallException extends Exception {
	private static final long serialVersionUID = 1L;
	public ServerCallException(Throwable cause){
		super(cause);
	}
}
