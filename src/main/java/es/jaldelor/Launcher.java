package es.jaldelor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import es.jaldelor.activity.MRCRadio;
import es.jaldelor.activity.news.LoadNewsFromServerTask;
import es.jaldelor.activity.news.NewsFromServer;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.ImageCache;
import es.jaldelor.helpers.ImageLoader;
import es.jaldelor.helpers.TaskWatcher;
import es.jaldelor.helpers.watch.Watch;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.util.Date;
import java.util.Locale;

/**
 * Application launch activity.
 * Displays splash screen, inits singletons, loads news and manages application states.
 */
public class Launcher extends Activity {
    /**
     * Launch states, result by who application session finished.
     */
    public static final int APPLICATION_RESULT_EXIT = 1;
    /**
     * Application sets these codes before finishing. Any other code also ends the launcher; only
     * RESTART keeps it alive.
     */
    public static final int APPLICATION_RESULT_RESTART = 2;

    /**
     * Extra name intent with launch type.
     */
    public static final String EXTRA_LAUNCH_TYPE = "launchType";

    /**
     * Enumeration with launch type application can start.
     */
    public enum LaunchType {
        /**
         * Application will launch in full mode after splash screen.
         */
        FULL_APPLICATION,
        /**
         * Application will launch MRC radio screen.
         */
        MRC_RADIO
    }

    /**
     * Application request codes.
     * Used by intents and onActivityResult.
     */
    private static final int FULL_APPLICATION_REQUEST = 1;
    private static final int MRC_RADIO_REQUEST = 2;

    /**
     * Splash will be displayed during this interval.
     */
    private long SPLASHTIME = 3 * 1000;

    /**
     * Becomes true once the splash time has passed; until then launch is postponed.
     */
    private boolean canLaunch = false;

    /**
     * Messages used by launcher splash screen handler.
     */
    private static final int STOPSPLASH = 0;
    private static final int LAUNCH_AFTER_SPLASH = 1;

    /**
     * Handler after certain delay of time makes launcher ready to start next screen.
     * Delay interval set by SPLASHTIME variable.
     */
    private Handler splashHandler = new Handler() {
        // STOPSPLASH only allows launching. The actual start happens when the database connects,
        // or when a postponed LAUNCH_AFTER_SPLASH retry fires.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOPSPLASH:
                    //Finally loading
                    canLaunch = true;
                    break;
                case LAUNCH_AFTER_SPLASH:
                    // try to launch again after delay if failed last time
                    LaunchType launchType = getLaunchType();
                    launch(launchType);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Used to ensure only one create called event is executed.
     */
    private boolean isLoaded = false;

    /**
     * Used to prevent further launch when destroy called.
     */
    private boolean isShutdown = false;

    /**
     * Current user locale.
     */
    private Locale locale;

    /**
     * Need this service connection to hold main database service until app finished launch.
     * And also load current locale for passing to main app screen.
     */
    private DatabaseServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle state)   {
        super.onCreate(state);

        setContentView(R.layout.launcher);

        // allow launch after splash time by message queue
        Message msg = new Message();
        msg.what = STOPSPLASH;
        // The splash stays up at least 3000 ms. A launch requested at, say, 2900 ms is retried at
        // 5900 ms, so the splash can last nearly 6 s.
        splashHandler.sendMessageDelayed(msg, SPLASHTIME);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs only on the first focus gain. Later focus changes, such as returning from
        // Application, do not bind again.
        if (!isLoaded && hasFocus) {
            isLoaded = true;

            // set launch type
            final LaunchType launchType = getLaunchType();

            // bind to database service
            serviceConnection = new DatabaseServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The singletons need the connected database service. They must be ready
                    // before launch, which uses ServerApi and the repositories.
                    super.onServiceConnected(name, service);
                    // connected to database ready to start application

                    // init singletons to use in application
                    initSingletons();
                    // update locale to pass in main activity
                    updateLocale();

                    // launch application if possible
                    launch(launchType);
                }
            };
            Intent intent = new Intent(this, DatabaseService.class);
            // Everything that needs the database waits for onServiceConnected.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because onDestroy can come before onServiceConnected has run initSingletons.
        if (TaskWatcher.getInstance() != null) {
            TaskWatcher.getInstance().shutdownAllTasks();
        }

        // This is set before the singletons are released, so a news load that finishes afterwards
        // does not start Application.
        isShutdown = true;
        // A launch postponed by the splash is dropped with the launcher.
        splashHandler.removeMessages(LAUNCH_AFTER_SPLASH);

        // shut down singleton objects
        shutdownSingletons();

        // unbind database service
        if (serviceConnection != null) {
            // This stays null if the window never gained focus, in which case no binding was made.
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FULL_APPLICATION_REQUEST || requestCode == MRC_RADIO_REQUEST) {
            if (resultCode == APPLICATION_RESULT_EXIT) {
                finish();
            } else if (resultCode == APPLICATION_RESULT_RESTART) {
                // Running tasks are stopped before the locale is reloaded and all posts are
                // deleted for the relaunch.
                TaskWatcher.getInstance().shutdownAllTasks();

                // launch application in new locale
                updateLocale();
                clearCache(true);
                // Always relaunches in full mode, even if the session had started as MRC radio.
                launch(LaunchType.FULL_APPLICATION);
            } else {
                finish();
            }
        }
    }

    /**
     * Get launch type from the launching intent.
     * @return Launch type application supposed to run now
     */
    private LaunchType getLaunchType() {
        // how to start application
        LaunchType launchType = (LaunchType)getIntent().getSerializableExtra(EXTRA_LAUNCH_TYPE);

        // default to full application
        if (launchType == null) {
            launchType = LaunchType.FULL_APPLICATION;
        }

        return launchType;
    }

    /**
     * Launch certain activity according launch type.
     * @param launchType Launch type
     */
    private void launch(LaunchType launchType) {
        // Before the splash time has passed, the request is postponed by another SPLASHTIME and
        // retried through LAUNCH_AFTER_SPLASH.
        if (canLaunch) {
            switch (launchType) {
                case FULL_APPLICATION:
                    loadNews();
                    break;
                case MRC_RADIO:
                    startMrcRadio();
                    break;
            }
        } else {
            Message msg = new Message();
            msg.what = LAUNCH_AFTER_SPLASH;
            splashHandler.sendMessageDelayed(msg, SPLASHTIME);
        }
    }

    /**
     * Load if db is empty.
     */
    private void loadNews() {
        if (ServerApi.isNetworkAvailable()) {
            int newsCount;
            int postCount;
            try {
                newsCount = serviceConnection.getService().getPostRepository().selectPostsCount("new");
                postCount = serviceConnection.getService().getPostRepository().selectPostsCount("post");
            } catch (DatabaseClosedException e) {
                // don't mind and just finish the application
                finish();
                return;
            }

            // The server is queried only when no news and no posts are stored. Otherwise the
            // stored feed is shown at once.
            if (newsCount + postCount == 0) {
                (new LoadNewsFromServerTask(serviceConnection, null, null, null, false, new Date()) {
                    @Override
                    protected void onPostExecute(NewsFromServer newsDates) {
                        super.onPostExecute(newsDates);
                        // Application starts once the load has finished, whatever the load
                        // returned.
                        startApplication();
                    }
                }).execute();
            } else {
                startApplication();
            }
        } else {
            startApplication();
        }
    }

    /**
     * Start application screen.
     * If app is shutdown will not start.
     */
    private void startApplication() {
        // This guards against the asynchronous news load finishing after onDestroy.
        if (isShutdown) {
            Log.d("Launcher", "Application already shutdown, canceling launch");
        } else {
            if (ServerApi.isNetworkAvailable()) {
                // The cleanup asks the server for deleted posts, so it is skipped when offline.
                clearCache(false);
            }
            Intent application = new Intent(this, Application.class);
            // Application reads this extra in setLocale.
            application.putExtra("locale", locale);
            startActivityForResult(application, FULL_APPLICATION_REQUEST);
        }
    }

    /**
     * Clear previous news feed and news db to avoid wrong news order.
     * @param fullClean If true will clean all posts, not only old ones
     */
    private void clearCache(boolean fullClean) {
        if (fullClean) {
            serviceConnection.getService().getPostRepository().deletePosts();
        } else {
            serviceConnection.getService().getPostRepository().deleteOldPosts();
        }

        // clear possible deleted posts
        try {
            // All stored post ids are sent, and the ones the server reports as deleted are
            // removed. If the call fails, the posts stay and the launch continues.
            serviceConnection.getService().getPostRepository().deletePosts(ServerApi.getInstance()
                        .getDeletedPosts(serviceConnection.getService().getPostRepository().selectAllPostIds()).getData());
        } catch (ServerCallException e) {
            e.printStackTrace();
        }

        serviceConnection.getService().getWatchRepository().deleteOldSamples();
    }

    private void startMrcRadio() {
        Intent mrcRadio = new Intent(this, MRCRadio.class);
        mrcRadio.putExtra("locale", locale);
        startActivityForResult(mrcRadio, MRC_RADIO_REQUEST);
    }

    /**
     * Init singleton objects that is used later.
     */
    private void initSingletons() {
        // Order matters: Watch and ServerApi need the database service, and ImageLoader takes the
        // ImageCache instance, which must already exist.
        TaskWatcher.init();
        Watch.init(serviceConnection.getService());
        ServerApi.init(this, serviceConnection.getService());
        ImageCache.init(this);
        ImageLoader.init(ImageCache.getInstance());
    }

    /**
     * Shutdown singletons in reverse order.
     * In case launch killed ok it should free all resources so application can run again.
     */
    private void shutdownSingletons() {
        // This is the reverse of initSingletons, so no singleton is shut down while one created
        // after it still uses it.
        ImageLoader.shutdown();
        ImageCache.shutdown();
        ServerApi.shutdown();
        Watch.shutdown();
        TaskWatcher.shutdown();
    }

    private void updateLocale() {
        // The stored user setting is applied here and also passed in the extra to the next
        // activity.
        locale = new Locale(serviceConnection.getService()
                .getUserSettingsRepository().selectLocale());

        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        Locale.setDefault(locale);
    }
}
