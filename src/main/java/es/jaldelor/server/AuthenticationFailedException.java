package es.jaldelor.server;

/**
 * Thrown when the server refuses a login, a registration or an authenticated call. The message is
 * the server's notification.
 */
public class AuthenticationFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthenticationFailedException(String notification) {
		super(notification);
	}
}
