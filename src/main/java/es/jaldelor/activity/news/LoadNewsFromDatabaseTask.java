/*
 * Reads one page of stored posts of a single post type, ending at the constructor's date, and
 * turns them into list items for the adapter. onPreExecute shows a progress item for that date.
 * background queries the post repository and packs the items, with the page's date range, into a
 * LoadedNews. onPostExecute adds the items and removes the progress item. Both the query and the
 * returned range use the date given to the constructor.
 */
package es.jaldelor.activity.news;

import es.jaldelor.activity.AbstractPostItemAdapter;
import es.jaldelor.activity.NewsList;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.list.NewsItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Task which loads news from database for post type.
 * Returns list of loaded news to caller via LoadedNews class. 
 * Loads news published before the date given in the constructor.
 *
 */

public class LoadNewsFromDatabaseTask extends WatchableAsyncTask<Date, Void, LoadNewsFromDatabaseTask.LoadedNews> {

	private final DatabaseServiceConnection serviceConnection;
	protected final String postType;
	private final AbstractPostItemAdapter newsItemAdapter;
	protected Date newsPublishedTo; 
	public static final int PROGRESS_LOAD_FAILED = -1;

	public LoadNewsFromDatabaseTask(DatabaseServiceConnection serviceConnection, AbstractPostItemAdapter newsItemAdapter, 
			String postType, Date newsPublishedTo) {
		this.serviceConnection = serviceConnection;
		this.newsItemAdapter = newsItemAdapter;
		this.postType = postType;		
		this.newsPublishedTo = newsPublishedTo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without a date no progress item is added, but the list is still refreshed.
		if (newsPublishedTo != null) {
			newsItemAdapter.setProgressItem(newsPublishedTo);
		}
		newsItemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(LoadedNews result) {
		super.onPostExecute(result);
		
		// A null result means the database was closed; the progress item is removed either way.
		if (result != null) {
			newsItemAdapter.addAllItemsSilently(result.getNewsItems());
		}
		newsItemAdapter.removeProgressItem();		
		newsItemAdapter.notifyDataSetChanged();
	}

	@Override
	protected LoadedNews background(Date... params) {
		List<NewsCollector.New> newsFromDb;
		LoadedNews result = null;
		try {
			newsFromDb = serviceConnection.getService().getPostRepository().selectPostsByDate(postType, newsPublishedTo, NewsList.NEWS_DAYS_PER_LOAD);
		} catch (DatabaseClosedException e) {
			return result;
		}

		List<NewsItem> newsItems = new ArrayList<NewsItem>();

		for (NewsCollector.New news : newsFromDb) {
			NewsItem postItem = new NewsItem();
			postItem.setId(news.getId());
			postItem.setTitle(news.getTitle());
			postItem.setText(news.getText());
			postItem.setDate(news.getDate());
			postItem.setPostAbstract(news.getPostAbstract());
			// Same mapping as LoadFreshNewsTask.createNewsItem: posts with an image get the
			// picture flag and URL, others are marked new without a picture. Author fields are set
			// only when an author exists.
			if (news.hasImage()) {
				postItem.setIsNewWithPicture(true);
				postItem.setImageUrl(news.getImageUrl());
			} else {
				postItem.setIsNew(true);
				postItem.setIsNewWithPicture(false);
			}
			if (news.getAuthor() != null) {
				postItem.setAvatarUrl(news.getAuthor().getAvatar_url());
				postItem.setAuthorName(news.getAuthor().getName());
			}
			newsItems.add(postItem);
		}
		
		result = new LoadedNews();
		result.setNewsItems(newsItems);
		
		// publishedTo is the query's end date and publishedFrom is the date of the last post
		// returned. With no posts, publishedFrom is left unset.
		NewsFromServer newsDates = new NewsFromServer();
		newsDates.setPublishedTo(newsPublishedTo);
		if (newsFromDb.size() > 0) {
			newsDates.setPublishedFrom(newsFromDb.get(newsFromDb.size() - 1).getDate());
		}
		result.setNewsDates(newsDates);
		
		return result;
	}
	
	/**
	 * Holds result of loading news task. Publish dates of loaded news and list of ListItems.
	 *
	 */
	public class LoadedNews {
		
		private List<NewsItem> newsItems;
		private NewsFromServer newsDates;
		
		public void setNewsItems(List<NewsItem> newsItems) {
			this.newsItems = newsItems;
		}

		public List<NewsItem> getNewsItems() {
			return newsItems;
		}
		
		public void setNewsDates(NewsFromServer newsDates) {
			this.newsDates = newsDates;
		}
		
		public NewsFromServer getNewsDates() {
			return newsDates;
		}
	
	}
}
