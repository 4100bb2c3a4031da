package es.jaldelor.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.maps.Maps;
import es.jaldelor.activity.news.LoadFreshNewsTask;
import es.jaldelor.activity.news.LoadNewsFromDatabaseTask;
import es.jaldelor.activity.news.NewsItemAdapter;
import es.jaldelor.activity.news.NewsLoadingOnScrollListener;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.list.NewsItem;
import es.jaldelor.server.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * News list.
 *
 */
public class NewsList extends ListActivity implements View.OnClickListener {

    /**
     * Maximum amount of news to be loaded from server per one load attempt.
     */
    public static final int NEWS_MAX_PER_LOAD = 100;

    /**
     * Number of news left to trigger new load attempt from server.
     */
    public static final int NEWS_LEFT_LOAD_TRIGGER = 10;

    /**
     * Amount of days to be loaded per load attempt.
     */
    public static final int NEWS_DAYS_PER_LOAD = 2;

    /**
     * Maximum amount of days allowed in local cache.
     */
    public static final int NEWS_MAX_DAYS_CACHED = 28;

    /**
     * Date formatter for this list.
     */
    private SimpleDateFormat newsDateFormat;

    /**
     * News item adapter for this list.
     */
    private NewsItemAdapter newsItemAdapter;

    /**
     * Database service connection object.
     */
    private DatabaseServiceConnection serviceConnection;

    /**
     * ProgressBar instance.
     */
    private ProgressBar loadingProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        // setting up a custom date format
        newsDateFormat = new SimpleDateFormat(
                getString(R.string.news_date_format_list));

        // setting up the loading indicator
        loadingProgressBar = (ProgressBar) findViewById(R.id.news_loading_progress_bar);

        newsItemAdapter = new NewsItemAdapter(this, R.layout.news_list_row,
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                newsDateFormat);
        setListAdapter(newsItemAdapter);

        // initializing database service connection instance
        serviceConnection = new DatabaseServiceConnection();
        // The scroll listener shares the connection and adapter with the initial load and uses the
        // "new" key. It gets null where PostList passes its progress bar.
        getListView()
                .setOnScrollListener(
                        new NewsLoadingOnScrollListener(this,
                                serviceConnection, newsItemAdapter,
                                null, "new"));

        // initializing new database service loader
        // this loader will load news from database
        new LoadNewsFromDatabaseTask(serviceConnection, newsItemAdapter, "new",
                new Date()) {
            // Runs after the cached news are loaded into the adapter, so cached items come before
            // any server request starts.
            @Override
            protected void onPostExecute(LoadedNews result) {
                super.onPostExecute(result);
                // With network, fresh news are always requested, even when the cache had items.
                // Without network, only the cache is shown.
                if (ServerApi.isNetworkAvailable()) {
                    // loading fresh news from server
                    new LoadFreshNewsTask(newsItemAdapter, NewsList.this, "new",
                            serviceConnection).execute();
                } else {
                    // A null result, a null list and an empty list all count as no cached news,
                    // and only then is the "no news" label set.
                    if (result == null || result.getNewsItems() == null
                            || result.getNewsItems().size() == 0) {
                        // there are no cached news
                        // with no network we can add a stub to be shown in a
                        // list
                        newsItemAdapter.setNoNewsLabel();
                    }
                }
            }
        }.execute();

        // The tasks start before the service is bound. Binding goes through the application
        // context, so onDestroy must unbind through that same context.
        Intent databaseServiceIntent = new Intent(this, DatabaseService.class);
        getApplicationContext().bindService(databaseServiceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);

        // map buttons
        Button map = (Button) findViewById(R.id.show_news_on_map);
        Button mapIcon = (Button) findViewById(R.id.show_news_on_map_icon);
        map.setOnClickListener(this);
        mapIcon.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, using the same application context.
        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        NewsItem newsItem = (NewsItem) l.getItemAtPosition(position);

        // Date rows only group the list by day; clicking one opens nothing.
        if (!newsItem.getIsDateRow()) {
            Intent intent = new Intent(this, NewsDetails.class);
            // The id is passed as an intent extra and also stored on Global as the current news
            // id.
            intent.putExtra("news_id", newsItem.getId());
            ((Global)getApplication()).setCurrentNewsId(newsItem.getId());
            startActivity(intent);
        }
    }

	@Override
	public void onClick(View v) {
		 System.out.println(v.getId());
		 // Both map buttons open the same Maps screen.
		 switch (v.getId()) {
		 case R.id.show_news_on_map: 
              startActivity(new Intent(this, Maps.class));
    		 break;
		 case R.id.show_news_on_map_icon: 
	            startActivity(new Intent(this, Maps.class));
	  		 break;
		 }
	}
}
