package es.jaldelor.database;

/**
 * Exception thrown when the connection to the database is not available.
 * 
 */
public class DatabaseClosedException extends DatabaseException {
    private static final long serialVersionUID = 1L;

    public DatabaseClosedException() {
        super();
    }

    public DatabaseClosedException(
            String detailMessage) {
        super(detailMessage);
    }

    public DatabaseClosedException(
            Throwable throwable) {
        super(throwable);
    }
}
