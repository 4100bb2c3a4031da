package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.R;
import es.jaldelor.activity.news.NewsDetailsRead;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.helpers.ImageCache;
import es.jaldelor.list.NewsItem;

import java.util.Date;

/** The news list, reading an item, and the older days that scrolling loads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsTest {

    @Before
    public void standIn() throws Exception {
        Device.startStandIn();
        Device.start();
    }

    @After
    public void leave() {
        Device.stop();
    }

    public static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(((NewsItem) list.getAdapter().getItem(i)).getTitle()))
                return i;
        return -1;
    }

    public static NewsList newsTab() {
        Application main = (Application) Device.launch(new Intent());
        return (NewsList) main.getLocalActivityManager().getActivity("news");
    }

    @Test
    public void freshNewsFromTheServerJoinTheCachedOnesWithTheirPictures() throws Exception {
        // the app last ran ten days ago, so one old item is cached
        ServiceController<DatabaseService> db = Robolectric.buildService(DatabaseService.class).create();
        NewsCollector.New cached = new NewsCollector.New();
        cached.setId(107);
        cached.setTitle("Cached item");
        cached.setType("new");
        cached.setDate(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        db.get().getPostRepository().addPostOrUpdate(cached);
        db.destroy();

        ListView list = newsTab().getListView();
        int picture = position(list, "Polyethylene prices rise in Europe");
        int plain = position(list, "Rail tariffs for polymers to change");
        assertTrue(picture > 0 && plain > picture);
        assertTrue(list.getAdapter().isEnabled(picture));
        assertTrue("a fresh item without a picture can be opened", list.getAdapter().isEnabled(plain));
        // the fresh pages stop at the page that holds the cached item
        assertTrue(position(list, "Cached item") > plain);
        assertEquals(-1, position(list, "Recycled PET gains market share"));

        String url = ((NewsItem) list.getAdapter().getItem(picture)).getImageUrl();
        for (int i = 0; i < 100 && !ImageCache.getInstance().isImageCached(url); i++)
            Thread.sleep(50);
        Device.settle();
        ImageView icon = list.getChildAt(picture - list.getFirstVisiblePosition()).findViewById(R.id.icon);
        assertEquals(160, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void readingAnItemShowsItsTextAndOpensItsPicture() throws Exception {
        NewsList news = newsTab();
        ListView list = news.getListView();
        int row = position(list, "Polyethylene prices rise in Europe");
        String url = ((NewsItem) list.getAdapter().getItem(row)).getImageUrl();
        for (int i = 0; i < 100 && !ImageCache.getInstance().isImageCached(url); i++)
            Thread.sleep(50);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        NewsDetails details = (NewsDetails) Device.next(news);
        NewsDetailsRead read = (NewsDetailsRead) details.getLocalActivityManager().getActivity("read");
        assertEquals("Polyethylene prices rise in Europe", ((TextView) read.findViewById(R.id.newsDetailsTitle)).getText().toString());
        assertFalse(((TextView) read.findViewById(R.id.newsDetailsDate)).getText().toString().isEmpty());

        WebView page = read.findViewById(R.id.webwiev);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Spot prices for polyethylene"));
        assertTrue(html.contains(ImageCache.getInstance().getCachedFileForUrl(url).getAbsolutePath()));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/showImage");
        assertEquals(View.VISIBLE, read.findViewById(R.id.image_popup_cover).getVisibility());
        assertNotNull(((ImageView) read.findViewById(R.id.image_popup_view)).getDrawable());
    }

    /** Scrolls near the end of the list until its oldest item, which only the server had, shows. */
    public static void scrollToTheEnd(ListView list) {
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < 20 && position(list, OLDEST) < 0; i++) {
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            Device.settle();
        }
    }

    private static final String OLDEST = "Recycled PET gains market share";

    @Test
    public void scrollingNearTheEndLoadsOlderDaysFromTheDatabaseThenTheServer() throws Exception {
        ListView list = newsTab().getListView();
        scrollToTheEnd(list);
        assertTrue(position(list, OLDEST) > position(list, "Rail tariffs for polymers to change"));
    }
}
