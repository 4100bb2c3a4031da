package es.jaldelor.database;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Utility class for connecting to the Database Service.
 * 
 */
public class DatabaseServiceConnection implements ServiceConnection {
    private DatabaseService service;

    /**
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName,
     *      android.os.IBinder)
     */
    @Override
    public void onServiceConnected(
            ComponentName className,
            IBinder service) {
        synchronized (this) {
            this.service = ((DatabaseBinder) service).getService();
            this.notifyAll();
        }
    }

    /**
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(
            ComponentName name) {

    }

    /**
     * @return The Database service
     * @throws DatabaseServiceUnavailableException when it is not bound within 5 seconds
     */
    public synchronized DatabaseService getService() {
        if (service == null) {
            try {
                this.wait(5000); // wait 5 seconds max
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new DatabaseServiceUnavailableException(e);
            }
        }
        if (service == null)
            throw new DatabaseServiceUnavailableException("The database service was not bound within 5 seconds");
        return service;
    }
}
