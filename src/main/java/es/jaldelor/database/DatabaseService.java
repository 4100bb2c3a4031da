/*
 * Android service that owns the app's SQLite connection and hands out the repositories that use
 * it. onCreate builds the open helper and the binder, and clients reach the service through that
 * binder. Each repository calls getDatabase for every statement. getDatabase and onDestroy lock on
 * the same helper, so a call racing with shutdown either gets the connection first or sees the
 * service stopped and throws DatabaseClosedException.
 */
package es.jaldelor.database;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

/**
 * Service handling access to the local database.
 * 
 */
public class DatabaseService extends Service {
    private DatabaseBinder binder;
    private SQLiteDatabase db;
    private MRCSQLiteHelper sqliteHelper;
    private AuthorRepository authorRepository;
    private PostRepository postRepository;
    private UserSettingsRepository userSettingsRepository;
    private MarketsRepository marketsRepository;
    private WatchRepository watchRepository;
    /**
     * Set by onCreate and cleared by onDestroy; getDatabase checks it under the helper lock before
     * touching the connection.
     */
    private boolean isRunning = false;

    /**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sqliteHelper = new MRCSQLiteHelper(this);
        binder = new DatabaseBinder(this);
        isRunning = true;
    }

    /**
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(
            Intent intent) {
        return binder;
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same lock as getDatabase, so the helper is not closed while another thread is opening or
        // handing out the connection.
        synchronized (sqliteHelper) {
            sqliteHelper.close();
            // From here on onBind returns null.
            binder = null;
            isRunning = false;
        }
        Log.d("DatabaseBinder", "Database service destroyed.");
    }

    /**
     * @return The open connection to the SQLite Database
     */
    public SQLiteDatabase getDatabase() {
        // Locks on the helper created in onCreate, so this must not be called before onCreate has
        // run.
        synchronized (sqliteHelper) {
            if (!isRunning) {
                throw new DatabaseClosedException("Service is not running");
            }
            // The connection is opened on first use and reopened whenever it has been closed;
            // otherwise the same connection is returned.
            if (db == null || !db.isOpen()) {
                db = sqliteHelper.getWritableDatabase();
            }
        }
        return db;
    }

    /**
     * @return The repository for manipulating Authors.
     */
    public AuthorRepository getAuthorRepository() {
        // Created on first request with this service and reused on later calls; the repository
        // getters below follow the same pattern.
        if (authorRepository == null) {
            authorRepository = new AuthorRepository(this);
        }
        return authorRepository;
    }

    /**
     * @return The repository for manipulating Posts.
     */
    public PostRepository getPostRepository() {
        if (postRepository == null) {
            postRepository = new PostRepository(this);
        }
        return postRepository;
    }

    /**
     * @return The repository for manipulating User Settings.
     */
    public UserSettingsRepository getUserSettingsRepository() {
        if (userSettingsRepository == null) {
            userSettingsRepository = new UserSettingsRepository(this);
        }
        return userSettingsRepository;
    }

    /**
     * @return The repository for manipulating Markets data.
     */
    public MarketsRepository getMarketsRepository() {
        if (marketsRepository == null) {
            marketsRepository = new MarketsRepository(this);
        }
        return marketsRepository;
    }

    /**
     * @return the watchRepository
     */
    public WatchRepository getWatchRepository() {
        if (watchRepository == null) {
            watchRepository = new WatchRepository(this);
        }
        return watchRepository;
    }
}
