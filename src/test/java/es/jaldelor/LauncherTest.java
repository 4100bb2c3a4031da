package es.jaldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.activity.NewsList;
import es.jaldelor.activity.NewsTest;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.list.NewsItem;
import es.jaldelor.server.ServerApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The start: from the launcher icon to the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherTest {

    @After
    public void leave() {
        Device.stop();
    }

    static List<NewsItem> rows(ListAdapter adapter) {
        List<NewsItem> rows = new ArrayList<NewsItem>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((NewsItem) adapter.getItem(i));
        return rows;
    }

    @Test
    public void startShowsTheStandInsNewsUnderDateRowsAndItsTicker() throws Exception {
        Device.startStandIn();
        Device.start();
        Application main = (Application) Device.launch(new Intent());
        assertEquals(5, main.getTabWidget().getTabCount());
        NewsList news = (NewsList) main.getLocalActivityManager().getActivity("news");
        List<NewsItem> rows = rows(news.getListAdapter());
        assertTrue(rows.get(0).getIsDateRow());
        // every item of the two newest days with news, once
        List<String> newestDays = new ArrayList<String>();
        for (NewsCollector.New item : ServerApi.getInstance().getPostsList(new Date(), 2, "new").getData())
            newestDays.add(item.getTitle());
        NewsTest.assertListsOnceNewestFirst(news.getListView(), newestDays);
        NewsItem newest = null;
        for (NewsItem row : rows)
            if ("Polyethylene prices rise in Europe".equals(row.getTitle()))
                newest = row;
        assertTrue(newest.getIsNewWithPicture());
        String ticker = ((TextView) main.findViewById(R.id.ticker_text)).getText().toString();
        assertTrue(ticker, ticker.matches("(LDPE|PP|PVC|PS) [0-9 ]+ \\$/t"));
    }

    @Test
    public void offlineStartOnAnEmptyDatabaseShowsTheNoNewsRow() throws Exception {
        Device.start();
        Device.goOffline();
        Application main = (Application) Device.launch(new Intent());
        List<NewsItem> rows = rows(((NewsList) main.getLocalActivityManager().getActivity("news")).getListAdapter());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isNoNewsLabel());
        assertEquals("", ((TextView) main.findViewById(R.id.ticker_text)).getText().toString());
    }
}
