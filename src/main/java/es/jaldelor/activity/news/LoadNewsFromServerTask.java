/*
 * Fetches one page of posts of a single post type, ending at the constructor's date, and stores
 * each post in the database. It returns the page's date range with a flag telling whether every
 * post was new. With fromScratch set, the stored posts of that type and the image cache are wiped
 * first. The adapter may be null; when present, it gets a progress item before the work and has it
 * removed after.
 */
package es.jaldelor.activity.news;

import android.widget.ProgressBar;

import es.jaldelor.activity.AbstractPostItemAdapter;
import es.jaldelor.activity.NewsList;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.ImageCache;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.helpers.watch.Watch;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.util.Date;

/**
 * Task which loads news from server for one concrete post type. 
 * After posts loaded posts being saved in database.
 * Returns the publish dates of loaded news to caller via NewsFromServer class,
 * including whether all loaded news were new to the database.
 *
 */
public class LoadNewsFromServerTask extends WatchableAsyncTask<Date, Integer, NewsFromServer> {
	
	private final AbstractPostItemAdapter postItemAdapter;
	private final DatabaseServiceConnection serviceConnection;
	protected final String postType;
	private final boolean fromScratch;
	private Date publishedTo;	
	public static final int PROGRESS_LOAD_FAILED = -1;

	public LoadNewsFromServerTask(
			DatabaseServiceConnection serviceConnection, 
			ProgressBar loadingProgressBar, 
			String postType,
			AbstractPostItemAdapter postItemAdapter,
			boolean fromScratch,
			Date publishedTo
	) {
		this.serviceConnection = serviceConnection;
		this.postType = postType;
		this.postItemAdapter = postItemAdapter;
		this.fromScratch = fromScratch;
		this.publishedTo = publishedTo;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (postItemAdapter != null && publishedTo != null) {
			postItemAdapter.setProgressItem(publishedTo);
		}
	}

	@Override
	protected void onPostExecute(NewsFromServer result) {
		super.onPostExecute(result);
		if (postItemAdapter != null) {
			postItemAdapter.removeProgressItem();
			postItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A ServerCallException propagates out of this method instead of being caught here.
	 */
	@Override
	protected NewsFromServer background(Date... params) throws ServerCallException {

		DatabaseService db = serviceConnection.getService();

		// Wiping comes before the fetch, so a failed request leaves this post type with no stored
		// posts.
		if (fromScratch) {
			db.getPostRepository().deletePosts(postType);
			ImageCache.getInstance().purge();
		}

		NewsCollector newsFromServer = ServerApi.getInstance().getPostsList(publishedTo, NewsList.NEWS_DAYS_PER_LOAD, postType);
		
		NewsFromServer result = new NewsFromServer();

		if (newsFromServer.getData() != null) {
			for (NewsCollector.New loadedNews : newsFromServer.getData()) {
				boolean added = db.getPostRepository().addPostOrUpdate(loadedNews);
				// allFresh is only set here, and only to false, when the repository reports that a
				// post was not newly added.
				if (!added) {
					result.setAllFresh(false);
				}
			}
			Watch.getInstance().sample(Watch.WATCH_MESSAGE_NEWS_ADDED_TO_DB);
		}
		
		result.setPublishedTo(publishedTo);
		if (newsFromServer.getData() != null && newsFromServer.getData().length > 0) {
			// publishedFrom is the date of the last post in the page; it stays unset when the page
			// is empty or missing.
			result.setPublishedFrom(newsFromServer.getData()[newsFromServer.getData().length - 1].getDate());
		}
		
		return result;
	}
	
}
