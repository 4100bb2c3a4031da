/*
 * Binds NewsItem entries to four row layouts: posts, date headers, a progress row and a no-news
 * label. getItemViewType sorts each item into one type, getViewTypeCount reports the four types so
 * the list keeps recycled rows apart by type, and getView reuses the row it is handed or inflates
 * that type's layout, then fills in the text and avatar. Only post and date rows read item data;
 * the progress and no-news rows are static layouts.
 */
package es.jaldelor.activity.posts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.activity.AbstractPostItemAdapter;
import es.jaldelor.helpers.ImageLoader;
import es.jaldelor.list.NewsItem;

import java.text.SimpleDateFormat;

public class PostItemAdapter extends AbstractPostItemAdapter {
	/**
	 * Types run from 0 to 3 because a list adapter must return view types below getViewTypeCount.
	 */
	private static final int TYPE_POST = 0;
	private static final int TYPE_DATE = 1;
	private static final int TYPE_PROGRESS = 2;
	private static final int TYPE_NO_NEWS_LABEL = 3;
	private static final int TYPE_MAX_COUNT = 4;

	public PostItemAdapter(Context context, int textViewResourceId, LayoutInflater inflater, SimpleDateFormat newsDateFormat) {
		super(context, textViewResourceId, inflater, newsDateFormat);
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		NewsItem item = getItem(position);

		// Flags are tested in this order, so an item with several flags set takes the first match,
		// and an item with none is a post.
		if (item.getIsDateRow()) {
			result = TYPE_DATE;
		} else if (item.isProgressBar()) {
			result = TYPE_PROGRESS;
		} else if (item.isNoNewsLabel()) {
			result = TYPE_NO_NEWS_LABEL;
		} else {
			result = TYPE_POST;
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		// This is 4, one more than the highest type value of 3.
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		int viewType = getItemViewType(position);
		final NewsItem newsItem = getItem(position);

		switch (viewType) {
			case TYPE_POST: {
				// Post news list row
				if (v == null)
					v = inflater.inflate(R.layout.post_list_row, null);

				if (newsItem != null) {
					final TextView tt = (TextView) v.findViewById(R.id.toptext);
					final TextView authorText = (TextView) v.findViewById(R.id.post_author);
					final TextView abstractText = (TextView) v.findViewById(R.id.post_abstract);
					ImageView iv = (ImageView) v.findViewById(R.id.avatar);

					tt.setText(newsItem.getTitle());
					authorText.setText(newsItem.getAuthorName());
					abstractText.setText(newsItem.getPostAbstract());

					// Without an avatar URL the ImageView is cleared of a recycled row's avatar.
					if (newsItem.getAvatarUrl() != null) {
						ImageLoader.getInstance().displayImage((Activity) context, iv, newsItem.getAvatarUrl());
					} else {
						iv.setImageDrawable(null);
					}
				}

				break;
			}
			case TYPE_DATE: {
				// Date row
				if (v == null)
					v = inflater.inflate(R.layout.post_list_date_row, null);

				if (newsItem != null) {
					final TextView td = (TextView) v.findViewById(R.id.date);
					// A new formatter is built from the detailed date string resource each time a
					// date row is bound.
					SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.news_date_format_detailed));

					String date = sdf.format(newsItem.getDate());
					// Only the first character is upper-cased, e.g. a formatted "monday ..."
					// becomes "Monday ...".
					date = date.substring(0, 1).toUpperCase() + date.substring(1, date.length());

					td.setText(date);
				}

				break;
			}
			case TYPE_PROGRESS: {
				// Progress bar row
				if (v == null)
					v = inflater.inflate(R.layout.news_list_progress, null);

				break;
			}
			case TYPE_NO_NEWS_LABEL: {
				// No news exists row
				if (v == null)
					v = inflater.inflate(R.layout.news_list_no_news, null);

				break;
			}
		}

		return v;
	}
}
