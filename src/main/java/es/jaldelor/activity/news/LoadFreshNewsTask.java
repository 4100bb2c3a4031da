/*
 * Walks backwards through time from now, fetching one page of posts per round and storing each
 * post in the database. It stops when a page holds a post the database already had, when the
 * server returns an empty page, when the task is cancelled or when a step fails. All adapter
 * changes are posted to the UI thread through the activity, while database and server calls stay
 * on the task's thread. Each round first shows a progress item for the page's end date, then swaps
 * it for the newly added posts.
 */
package es.jaldelor.activity.news;

import android.app.Activity;
import android.util.Log;

import es.jaldelor.activity.AbstractPostItemAdapter;
import es.jaldelor.activity.NewsList;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.list.NewsItem;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Task which loads news from server for one concrete post type. 
 * Loads pages of news until it reaches news which is already stored in Db.
 * Stores loaded news in Db directly, and adds new news to the adapter
 * on the UI thread.
 * 
 */
public class LoadFreshNewsTask extends WatchableAsyncTask<Void, Void, Void> {

	private final AbstractPostItemAdapter newsItemAdapter;
	private final DatabaseServiceConnection serviceConnection;
	private final String postType;
	private final Activity newsList;
	
	public LoadFreshNewsTask(
			AbstractPostItemAdapter newsItemAdapter, 
			Activity newsList, 
			String postType, 
			DatabaseServiceConnection serviceConnection
	) {
		this.newsItemAdapter = newsItemAdapter;
		this.postType = postType;
		this.serviceConnection = serviceConnection; 
		this.newsList = newsList;
	}
	
	
	@Override
	protected Void background(Void... params) {
		Log.d("LoadFreshNewsTask", "doInBackground started");
	
		Date newsPublishedTo = new Date();
		boolean allFresh = false;
		
		DatabaseService db = serviceConnection.getService();

		while (!allFresh && !isCancelled()) {
			// The anonymous Runnable can only capture a final variable. The copy also keeps the
			// shown date fixed while the loop moves newsPublishedTo on.
			final Date newsPublishedToCopy = new Date(newsPublishedTo.getTime()); 
			newsList.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						newsItemAdapter.setProgressItem(newsPublishedToCopy);
						newsItemAdapter.notifyDataSetChanged();
					}
				});
			
			NewsCollector result;
			try {
				result = ServerApi.getInstance().getPostsList(newsPublishedTo, NewsList.NEWS_DAYS_PER_LOAD, postType);
			} catch (ServerCallException e) {
				return removeProgressItem();
			}
			if (result == null || result.getData() == null) {
				return removeProgressItem();
			}

			try {
				final List<NewsItem> newsItems = new ArrayList<NewsItem>();
				for (NewsCollector.New loadedNews : result.getData()) {
					// Every post in the page is stored, even after a known one has been met. Only
					// posts the repository reports as added are shown, and any post that was not
					// added ends the loop after this page.
					boolean added = db.getPostRepository().addPostOrUpdate(loadedNews);
					if (added) {
						newsItems.add(createNewsItem(loadedNews));
					} else {
						allFresh = true;
					}
				}
				newsList.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							newsItemAdapter.addAllItemsSilently(newsItems);
							newsItemAdapter.removeProgressItem();
							newsItemAdapter.notifyDataSetChanged();
						}
					});
			} catch (DatabaseClosedException e) {
				return removeProgressItem();
			}
			
			// no more news on server
			if (result.getData().length == 0) {
				break;
			}
			
			//prepare next interval of dates
			Date lastNewsPublished = new Date(result.getData()[result.getData().length - 1].getDate().getTime());
			lastNewsPublished.setDate(lastNewsPublished.getDate() - 1);
			newsPublishedTo = lastNewsPublished;
		}
		Log.d("LoadFreshNewsTask", "doInBackground finished");
		return null;
	}
	
	/**
	 * Takes the progress item of a page that failed off the list, on the UI thread. Returns the
	 * task's null result.
	 */
	private Void removeProgressItem() {
		newsList.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					newsItemAdapter.removeProgressItem();
					newsItemAdapter.notifyDataSetChanged();
				}
			});
		return null;
	}

	private NewsItem createNewsItem(NewsCollector.New news) {
		NewsItem postItem = new NewsItem();
		postItem.setId(news.getId());
		postItem.setTitle(news.getTitle());
		postItem.setText(news.getText());
		postItem.setDate(news.getDate());
		postItem.setPostAbstract(news.getPostAbstract());
		
		// Posts with an image get the picture flag and its URL; others are marked new without a
		// picture.
		if (news.hasImage()) {
			postItem.setIsNewWithPicture(true);
			postItem.setImageUrl(news.getImageUrl());
		} else {
			postItem.setIsNew(true);
			postItem.setIsNewWithPicture(false);
		}
	
		// Author fields are set only when the post has an author.
		if (news.getAuthor() != null) {
			postItem.setAvatarUrl(news.getAuthor().getAvatar_url());
			postItem.setAuthorName(news.getAuthor().getName());
		}
		return postItem;
	}

}
