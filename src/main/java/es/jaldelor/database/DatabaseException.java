package es.jaldelor.database;

/**
 * Unchecked failure of the local database, such as a stored date that does not parse.
 */
public class DatabaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DatabaseException() {
        super();
    }

    public DatabaseException(
            String detailMessage) {
        super(detailMessage);
    }

    public DatabaseException(
            Throwable throwable) {
        super(throwable);
    }
}
