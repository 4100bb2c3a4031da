package es.jaldelor.database;

/**
 * Exception thrown when a given database patch was not found.
 * 
 */
public class PatchNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs the exception for patches not found, with a detailed message.
     * 
     * @param newVersion
     */
    public PatchNotFoundException(
            int newVersion) {
        super("No patch found from version " + newVersion);
    }

    /**
     * Constructs the exception for patches not found due to an exception when
     * opening.
     * 
     * @param exception
     *            The exception thrown when trying to open the patch.
     */
    public PatchNotFoundException(
            Exception exception) {
        super(exception);
    }
}
