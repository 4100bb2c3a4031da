/*
 * Turns NewsItem entries into list rows of five kinds: plain news, news with a picture, a date
 * header, a progress row and a "no news" label. getItemViewType picks the kind from the item's
 * flags. getView then inflates or reuses the matching layout and fills it. Only picture rows load
 * an image, through ImageLoader with the adapter's context.
 */
package es.jaldelor.activity.news;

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

public class NewsItemAdapter extends AbstractPostItemAdapter {
    private static final int TYPE_NEW = 0;
    private static final int TYPE_NEW_WITH_PICTURE = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_PROGRESS = 3;
    private static final int TYPE_NO_NEWS_LABEL = 4;
    /**
     * Must stay one above the largest type value, because ListView uses it to size its
     * recycled-view pools. A new row type needs a new constant and a larger count.
     */
    private static final int TYPE_MAX_COUNT = 5;


    public NewsItemAdapter(Context context, int textViewResourceId, LayoutInflater inflater,
                           SimpleDateFormat newsDateFormat) {
        super(context, textViewResourceId, inflater, newsDateFormat);
    }


    @Override
    public int getItemViewType(int position) {
        // The flags are tested in a fixed order, so an item with several flags set gets the first
        // match. For example, a date row that is also marked as a progress bar is shown as a date.
        final NewsItem item = getItem(position);
        final int result;
        if (item.getIsDateRow()) {
            result = TYPE_DATE;
        } else if (item.getIsNewWithPicture()) {
            result = TYPE_NEW_WITH_PICTURE;
        } else if (item.isProgressBar()) {
            result = TYPE_PROGRESS;
        } else if (item.isNoNewsLabel()) {
            result = TYPE_NO_NEWS_LABEL;
        } else {
            result = TYPE_NEW;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // ListView only passes back a convertView of the same view type, so a non-null v already
        // has the layout this case expects.
        View v = convertView;
        int type = getItemViewType(position);
        NewsItem newsItem = getItem(position);
        switch (type) {
            case TYPE_NEW:
                if (v == null) {
                    v = inflater.inflate(R.layout.news_list_row, null);
                }
                if (newsItem != null) {
                    final TextView titleView = (TextView) v.findViewById(R.id.toptext);
                    final TextView abstractView = (TextView) v.findViewById(R.id.post_abstract);
                    titleView.setText(newsItem.getTitle());
                    abstractView.setText(newsItem.getPostAbstract());
                }
                break;
            case TYPE_NEW_WITH_PICTURE:
                if (v == null) {
                    v = inflater.inflate(R.layout.news_list_with_picture_row, null);
                }
                if (newsItem != null) {
                    final TextView titleView = (TextView) v.findViewById(R.id.toptext);
                    final TextView abstractView = (TextView) v.findViewById(R.id.post_abstract);
                    final ImageView imageView = (ImageView) v.findViewById(R.id.icon);
                    titleView.setText(newsItem.getTitle());
                    abstractView.setText(newsItem.getPostAbstract());
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity for picture rows to work.
                    ImageLoader.getInstance().displayImage((Activity) this.context, imageView, newsItem.getImageUrl());
                }
                break;
            case TYPE_DATE:
                if (v == null) {
                    v = inflater.inflate(R.layout.news_list_date_row, null);
                }
                if (newsItem != null) {
                    final TextView td = (TextView) v.findViewById(R.id.date);
                    // The detailed date format is read from resources and a new formatter is built
                    // for each date row.
                    String formattedDate = new SimpleDateFormat(context.getString(R.string.news_date_format_detailed)).format(newsItem.getDate());
                    // Makes only the first character upper case. For example, "monday 5" becomes
                    // "Monday 5".
                    formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1, formattedDate.length());
                    td.setText(formattedDate);
                }
                break;
            // Progress and no-news rows are static layouts with nothing to bind.
            case TYPE_PROGRESS:
                if (v == null) {
                    v = inflater.inflate(R.layout.news_list_progress, null);
                }
                break;
            case TYPE_NO_NEWS_LABEL:
                if (v == null) {
                    v = inflater.inflate(R.layout.news_list_no_news, null);
                }
                break;
        }
        return v;
    }

}
