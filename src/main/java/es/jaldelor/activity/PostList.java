package es.jaldelor.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.news.LoadFreshNewsTask;
import es.jaldelor.activity.news.LoadNewsFromDatabaseTask;
import es.jaldelor.activity.news.NewsLoadingOnScrollListener;
import es.jaldelor.activity.posts.PostItemAdapter;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.list.NewsItem;
import es.jaldelor.server.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Post list.
 *
 */
public class PostList extends ListActivity {

    /**
     * Maximum age of news cache in days.
     */
    public final static int NEWS_CACHE_AGE = 14;

    /**
     * Number of news to load per request to the server.
     */
    public static final int NEWS_PER_LOAD = 40;

    /**
     * Range of left news which will trigger loading new portion of news from
     * server.
     */
    public static final int NEWS_LEFT_LOAD_TRIGGER = 15;

    /**
     * Date formatter for this list.
     */
    private SimpleDateFormat newsDateFormat;

    /**
     * News item adapter for this list.
     */
    private PostItemAdapter postItemAdapter;

    /**
     * Database service connection.
     */
    private DatabaseServiceConnection serviceConnection;

    /**
     * Loading progress bar.
     */
    private ProgressBar loadingProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_list);

        // defining a new date format
        newsDateFormat = new SimpleDateFormat(
                getString(R.string.news_date_format_list));
        // This bar is handed to the scroll listener, unlike NewsList, which passes null.
        loadingProgressBar = (ProgressBar) findViewById(R.id.posts_loading_progress_bar);

        postItemAdapter = new PostItemAdapter(this, R.layout.post_list_row,
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                newsDateFormat);
        setListAdapter(postItemAdapter);

        // initializing database service connection instance
        serviceConnection = new DatabaseServiceConnection();
        // Shares the connection and adapter with the initial load. The "post" key selects posts
        // instead of news.
        getListView()
                .setOnScrollListener(
                        new NewsLoadingOnScrollListener(this,
                                serviceConnection, postItemAdapter,
                                loadingProgressBar, "post"));

        // initializing new database service loader
        // this loader will load news from database
        new LoadNewsFromDatabaseTask(serviceConnection, postItemAdapter, "post",
                new Date()) {
            // Runs after the cached posts are in the adapter, so the server request starts only
            // once the cache has been shown.
            @Override
            protected void onPostExecute(LoadedNews result) {
                super.onPostExecute(result);
                // With network, fresh posts are always requested. Without it, the label is set
                // only when the cached list is null or empty.
                if (ServerApi.isNetworkAvailable()) {
                    // loading fresh news from server
                    new LoadFreshNewsTask(postItemAdapter, PostList.this, "post",
                            serviceConnection).execute();
                } else {
                    if (result.getNewsItems() == null
                            || result.getNewsItems().size() == 0) {
                        // there are no cached news
                        // with no network we can add a stub to be shown in a
                        // list
                        postItemAdapter.setNoNewsLabel();
                    }
                }
            }
        }.execute();

        // Binds through the application context, so onDestroy must unbind through the same
        // context.
        Intent databaseServiceIntent = new Intent(this, DatabaseService.class);
        getApplicationContext().bindService(databaseServiceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        NewsItem newsItem = (NewsItem) l.getItemAtPosition(position);

        // Date rows only group the list; clicking one opens nothing.
        if (!newsItem.getIsDateRow()) {
            Intent intent = new Intent(this, NewsDetails.class);
            intent.putExtra("news_id", newsItem.getId());
            ((Global)getApplication()).setCurrentNewsId(newsItem.getId());
            startActivity(intent);
        }
    }
}
