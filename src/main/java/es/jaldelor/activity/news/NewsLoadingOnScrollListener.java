/*
 * Pages older posts into a list as the user scrolls. A touch scroll near the end starts a database
 * load of posts up to the end of the day before the oldest one shown. If the database has none, a
 * server load follows, and after a server batch the database is read again. loadRunning keeps one
 * chain at a time. allPostsFromServerLoaded stops further server requests once the server returns
 * nothing older.
 */
package es.jaldelor.activity.news;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import es.jaldelor.activity.AbstractPostItemAdapter;
import es.jaldelor.activity.NewsList;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.server.ServerApi;

import java.util.Calendar;
import java.util.Date;

public class NewsLoadingOnScrollListener implements AbsListView.OnScrollListener {

    private final DatabaseServiceConnection databaseServiceConnection;
    private final AbstractPostItemAdapter postItemAdapter;
    private final Context context;
    private final ProgressBar loadingProgressBar;
    private final String postType;
    /**
     * Only ever set to true in this class, so once the server is exhausted, this listener makes no
     * more server requests.
     */
    private boolean allPostsFromServerLoaded = false;
    boolean loadRunning = false;


    public NewsLoadingOnScrollListener(final Context context, final DatabaseServiceConnection databaseServiceConnection,
                                       final AbstractPostItemAdapter newsItemAdapter, final ProgressBar loadingProgressBar, final String postType) {
        this.context = context;
        this.databaseServiceConnection = databaseServiceConnection;
        this.postItemAdapter = newsItemAdapter;
        this.loadingProgressBar = loadingProgressBar;
        this.postType = postType;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Count and last date come from the view's own adapter, while the tasks are given the
        // postItemAdapter field.
        final AbstractPostItemAdapter adapter = (AbstractPostItemAdapter) view.getAdapter();
        // Loading is checked only when a touch scroll begins. Flings and onScroll never trigger
        // it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // For example, with 50 items, the last visible position at 47 and a trigger of 5, 50 -
            // 47 = 3 ≤ 5, so a load starts.
            if (adapter.getCount() - view.getLastVisiblePosition() <= NewsList.NEWS_LEFT_LOAD_TRIGGER) {
                if (!loadRunning) {
                    loadRunning = true;
                    // If the oldest shown post is from 10:15 on some day, the bound becomes
                    // 23:59:59 on the day before. Milliseconds keep their old value.
                    final Calendar lastNewsCal = Calendar.getInstance();
                    lastNewsCal.setTime(adapter.getLastNewsDate());
                    lastNewsCal.add(Calendar.DATE, -1);
                    // up to the end of the previous day, as ServerApi.getPostsList asks the server
                    lastNewsCal.set(Calendar.HOUR_OF_DAY, 23);
                    lastNewsCal.set(Calendar.MINUTE, 59);
                    lastNewsCal.set(Calendar.SECOND, 59);
                    new LoadNewsFromDatabaseTaskSynchronized(databaseServiceConnection, postItemAdapter, postType, lastNewsCal.getTime()).execute();
                }
            }
        }
    }

    class LoadNewsFromDatabaseTaskSynchronized extends LoadNewsFromDatabaseTask {

        public LoadNewsFromDatabaseTaskSynchronized(DatabaseServiceConnection databaseServiceConnection, AbstractPostItemAdapter newsItemAdapter,
                                                    String postType, Date newsPublishedTo) {
            super(databaseServiceConnection, newsItemAdapter, postType, newsPublishedTo);
        }

        @Override
        protected void onPostExecute(LoadNewsFromDatabaseTask.LoadedNews loadedNews) {
            super.onPostExecute(loadedNews);
            // Cleared after the base handling, then set again below if a server load follows.
            loadRunning = false;
            if (loadedNews != null) {
                // A null publishedFrom is taken to mean the database had nothing older, which is
                // the only case that falls through to the server.
                if (loadedNews.getNewsDates().getPublishedFrom() == null) {
                    if (!allPostsFromServerLoaded && ServerApi.isNetworkAvailable()) {
                        loadRunning = true;
                        // fromScratch is false, and the server is asked for posts up to the
                        // publishedTo returned by the database load.
                        new LoadNewsFromServerTaskSynchronized(context, databaseServiceConnection, loadingProgressBar, postType,
                                postItemAdapter, false, loadedNews.getNewsDates().getPublishedTo()).execute();
                    }
                }
            }
        }
    }

    class LoadNewsFromServerTaskSynchronized extends LoadNewsFromServerTask {


        public LoadNewsFromServerTaskSynchronized(Context context, DatabaseServiceConnection databaseServiceConnection, ProgressBar loadingProgressBar,
                                                  String postType, AbstractPostItemAdapter postItemAdapter, boolean fromScratch, Date publishedTo) {
            super(databaseServiceConnection, loadingProgressBar, postType, postItemAdapter, fromScratch, publishedTo);
        }


        @Override
        protected void onPostExecute(NewsFromServer newsDates) {
            super.onPostExecute(newsDates);
            loadRunning = false;
            if (newsDates != null && newsDates.getPublishedFrom() != null) { //Load from database again
                loadRunning = true;
                // The batch the server returned is now read from the database, up to its
                // publishedTo.
                new LoadNewsFromDatabaseTaskSynchronized(databaseServiceConnection, postItemAdapter, postType, newsDates.getPublishedTo()).execute();
            } else {
                // A null result also lands here, so it marks the server as exhausted for good,
                // just as an empty batch does.
                allPostsFromServerLoaded = true;
            }
        }
    }
}
