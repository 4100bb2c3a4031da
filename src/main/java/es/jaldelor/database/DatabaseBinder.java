package es.jaldelor.database;

import android.os.Binder;

/**
 * Class used for database service connections
 * 
 */
public class DatabaseBinder extends Binder {
    private DatabaseService service;

    /**
     * Constructs a binder
     * 
     * @param service
     *            The service to bind to
     */
    public DatabaseBinder(
            DatabaseService service) {
        super();
        this.service = service;
    }

    /**
     * Retrieves the service being served
     * 
     * @return The service
     */
    public DatabaseService getService() {
        return service;
    }
}
