/*
 * Keeps the news entries for a list view, newest first, grouped into day sections that each begin
 * with a date header row. Callers add entries through addItem, which notifies the view, or through
 * the silent variants, which leave notifyDataSetChanged to the caller. A progress row and a
 * no-news label are stored as ordinary entries, and placement passes over the progress row. Only
 * real news rows can be clicked. Subclasses supply the row views.
 */
package es.jaldelor.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import es.jaldelor.helpers.MiscUtils;
import es.jaldelor.list.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractPostItemAdapter extends BaseAdapter {

    /**
     * Header rows and news rows in display order; positions here are the adapter positions.
     */
    private ArrayList<NewsItem> items = new ArrayList<NewsItem>();
    protected Context context;
    protected LayoutInflater inflater;
    protected SimpleDateFormat newsDateFormat;

    public AbstractPostItemAdapter(Context context, int textViewResourceId, LayoutInflater inflater, SimpleDateFormat newsDateFormat) {
        this.context = context;
        this.inflater = inflater;
        this.newsDateFormat = newsDateFormat;
    }

    public void addItem(NewsItem item) {
        addItemSilently(item);
        notifyDataSetChanged();
    }

    public void addAllItemsSilently(List<NewsItem> items) {
        for (NewsItem newsItem : items) {
            addItemSilently(newsItem);
        }
    }

    /**
     * Adds item in list. Put item in correct place according date.
     *
     * @param item Item to be added to list.
     */
    public void addItemSilently(NewsItem item) {

        addItemSilently(item, true);
    }

    /**
     * Adds item in adapter without notification.
     *
     * @param item                   News for adding.
     */
    public void addItemSilently(NewsItem item, boolean addDateItemIfNecessary) {

        // Where a new day section goes; it stays 0 on an empty list, so the first item and its
        // header land at the top.
        int indexForNewSection = 0;
        boolean added = false;

        for (int i = 0; i < items.size(); i++) {

            // A progress row is passed over. If it is the last row, a new section goes after it:
            // with [header, news, progress] and an older day, the index becomes 3.
            if (items.get(i).isProgressBar()) {

                if (i == items.size() -1) {

                    indexForNewSection = i +1;
                }
                continue;
            }

            // The first row of the same day found is that day's header, and the search for a slot
            // starts just after it.
            if (MiscUtils.isSameDay(items.get(i).getDate(), item.getDate())) {

                // Takes the first later slot whose row is older, is the next day's header, or has
                // a lower id, or else the list end (j == size). This keeps a day's rows newest
                // first, and same-time rows by descending id. Example: with [header, id 7], a
                // same-time id 9 goes in at 1, ahead of id 7.
                for (int j = i + 1; j < items.size() + 1; j++) {

                    if ((j < items.size()) && items.get(j).isProgressBar()) {

                        continue;
                    }

                    if (j == items.size() || items.get(j).getDate().before(item.getDate()) || items.get(j).getIsDateRow() || items.get(j).getId() < item.getId()) {

                        items.add(j, item);
                        break;
                    }
                }

                added = true;
                break;

            } else if (items.get(i).getDate().before(item.getDate())) {

                indexForNewSection = i;
                break;

            } else if (i == items.size() - 1) {

                indexForNewSection = i +1;
                break;
            }
        }

        if (added) {

            return;
        }

        // A new day gets a header row carrying the item's date, followed by the item. Progress and
        // no-news rows take the false path and get no header.
        if (addDateItemIfNecessary) {

            NewsItem dateItem = new NewsItem();
            dateItem.setDate(item.getDate());
            dateItem.setIsDateRow(true);
            items.add(indexForNewSection, dateItem);
            items.add(indexForNewSection +1, item);

        } else {

            items.add(indexForNewSection, item);
        }
    }

    public void clear() {

        items.clear();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only news rows are clickable, and headers, progress and no-news rows are not. That is
        // why areAllItemsEnabled returns false.
        return (getItem(position).getIsNew() || getItem(position).getIsNewWithPicture());
    }

    public int getCount() {
        return items.size();
    }
    
    public int getNewsCount() {
    	int result = 0;
    	
    	for (NewsItem ni : items) {
    		if (ni.getIsNew() || ni.getIsNewWithPicture()) {
    			result++;
    		}
    	}
    	
    	return result;
    }

    /**
     * Returns the date of the last item in the list.
     *
     * @return Object of type Date.
     */
    public Date getLastNewsDate() {

        // Throws IndexOutOfBoundsException on an empty list. If the last row is the progress row,
        // this returns the publishedTo date given to setProgressItem.
        return items.get(items.size() - 1).getDate();
    }

    public NewsItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so ids shift when rows are inserted above.
        return position;
    }

    public void setNoNewsLabel() {

        NewsItem noNewsItem = new NewsItem();
        noNewsItem.setNoNewsLabel(true);
        addItemSilently(noNewsItem, false);
    }

    public void setProgressItem(Date publishedTo) {

        NewsItem newsItem = new NewsItem();
        newsItem.setProgressBar(true);
        newsItem.setDate(publishedTo);
        newsItem.setId(0);

        Log.d("AbstractPostItemAdapter", "set progress for " + publishedTo);

        addItemSilently(newsItem, false);
    }

    public void removeProgressItem() {

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).isProgressBar()) {

                // Removes only the first progress row found.
                items.remove(i);
                break;
            }
        }
    }
}
