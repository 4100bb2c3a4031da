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
import es.jaldelor.list.NewsItem;

import java.util.ArrayList;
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
        List<NewsItem> rows = rows(((NewsList) main.getLocalActivityManager().getActivity("news")).getListAdapter());
        assertTrue(rows.get(0).getIsDateRow());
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
