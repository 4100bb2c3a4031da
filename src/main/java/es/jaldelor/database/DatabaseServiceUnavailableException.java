/*
 * Unchecked exception raised when the database service cannot be reached, either after an
 * interrupted wait or with a message.
 */
package es.jaldelor.database;

public class DatabaseServiceUnavailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DatabaseServiceUnavailableException(
            InterruptedException e) {
        super(e);
    }

    public DatabaseServiceUnavailableException(
            String message) {
        super(message);
    }
}
