/*
 * Reads from the local database the posts of one type published in the last N days, showing a
 * progress bar while the query runs. The caller gets the list by overriding onPostExecute, as Maps
 * does, while this class only toggles the progress bar.
 */
package es.jaldelor.activity.maps;

import android.view.View;
import android.widget.ProgressBar;

import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.WatchableAsyncTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoadMapsNewsFromDatabaseTask extends WatchableAsyncTask<Integer, Void, List<NewsCollector.New>> {
    public static final int PROGRESS_LOAD_FAILED = -1;

    private final DatabaseServiceConnection serviceConnection;
    private final String postType;
    private final ProgressBar loadingProgressBar;

    public LoadMapsNewsFromDatabaseTask(DatabaseServiceConnection serviceConnection, String postType, ProgressBar loadingProgressBar) {
        this.serviceConnection = serviceConnection;
        this.postType = postType;
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(List<NewsCollector.New> result) {
        super.onPostExecute(result);
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected List<NewsCollector.New> background(Integer... params) {
        if (params == null || params.length < 1) {
            throw new IllegalArgumentException("At least one parameter should be given: number of days to load");
        }

        // The window ends now and starts daysToLoad days earlier. With 7, a call at noon on the
        // 10th covers noon on the 3rd up to now, and Calendar.add carries the subtraction across
        // month and year boundaries.
        Integer daysToLoad = params[0];

        Date publishedTo = new Date();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysToLoad);
        Date publishedFrom = c.getTime();

        return serviceConnection.getService().getPostRepository().selectPostsByDate(postType, publishedFrom, publishedTo);
    }
}
