/*
 * Robolectric tests of the News and Posts lists, of reading an item, and of loading older days by
 * scrolling. @Before calls Device.startStandIn and Device.start, and @After calls Device.stop.
 * cache writes items straight into the database before the launch, so the app finds them as if an
 * earlier run had stored them; Device.goOffline then leaves the database as the only source.
 * Picture downloads finish off the main thread, so tests poll ImageCache before checking icons or
 * HTML. newsTab and assertListsOnceNewestFirst are public and are also called from CommentsTest
 * and LauncherTest.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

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

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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

    /**
     * Scans the adapter linearly and returns the position of the first item with this exact title,
     * or -1 if there is none; each item must be a NewsItem.
     */
    public static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(((NewsItem) list.getAdapter().getItem(i)).getTitle()))
                return i;
        return -1;
    }

    public static NewsList newsTab() {
        // Launches the main screen from an empty Intent and returns the activity under the "news"
        // tab tag.
        Application main = (Application) Device.launch(new Intent());
        return (NewsList) main.getLocalActivityManager().getActivity("news");
    }

    @Test
    public void freshNewsFromTheServerJoinTheCachedOnesWithTheirPictures() throws Exception {
        // the app last ran ten days ago, so one old item is cached
        cache(103, "Cached item", new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));

        ListView list = newsTab().getListView();
        int picture = position(list, "Polyethylene prices rise in Europe");
        int plain = position(list, "Rail tariffs for polymers to change");
        // The picture item is never at position 0, which holds a date row, and it lists before the
        // plain item.
        assertTrue(picture > 0 && plain > picture);
        assertTrue(list.getAdapter().isEnabled(picture));
        assertTrue("a fresh item without a picture can be opened", list.getAdapter().isEnabled(plain));
        // the fresh pages stop at the page that holds the cached item
        assertTrue(position(list, "Cached item") > plain);
        // This item lies past the page that held the cached one, so it is never fetched and never
        // listed.
        assertEquals(-1, position(list, "Recycled PET gains market share"));

        String url = ((NewsItem) list.getAdapter().getItem(picture)).getImageUrl();
        // Polls up to 100 times at 50 ms, about five seconds, until the picture is cached; settle
        // then runs the UI work that binds it to its row.
        for (int i = 0; i < 100 && !ImageCache.getInstance().isImageCached(url); i++)
            Thread.sleep(50);
        Device.settle();
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one; for example, position 3 with position 1 first visible is child 2.
        ImageView icon = list.getChildAt(picture - list.getFirstVisiblePosition()).findViewById(R.id.icon);
        assertEquals(160, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // a picture whose download breaks off is not kept as cached
        try (ServerSocket pictures = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket connection = pictures.accept()) {
                    // Reads up to 1024 bytes of the request before answering it.
                    connection.getInputStream().read(new byte[1024]);
                    // The reply declares chunked encoding and a chunk of hex 400, which is 1024
                    // bytes, but sends only four. The socket then closes at the end of the try, so
                    // the body is cut short.
                    connection.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG".getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                }
            }).start();
            String broken = "http://localhost:" + pictures.getLocalPort() + "/images/broken.png";
            // The cut-off download yields no image, and nothing is left cached under its URL.
            assertNull(ImageCache.getInstance().getImage(broken));
            assertFalse(ImageCache.getInstance().isImageCached(broken));
        }
    }

    @Test
    public void aServerPageThatFailsLeavesNoLoadingRow() throws Exception {
        NewsList news = newsTab();
        // Going offline after the News tab has loaded makes the Posts tab's server request fail
        // when the tab opens.
        Device.goOffline();
        PostList posts = (PostList) Device.showTab((Application) news.getParent(), "posts");
        assertTrue(posts.getListAdapter().getCount() > 0);
        // Every row is checked, so a loading row left behind at any position fails the test.
        for (int i = 0; i < posts.getListAdapter().getCount(); i++)
            assertFalse(((NewsItem) posts.getListAdapter().getItem(i)).isProgressBar());
    }

    /** Stores a news item in the database, as an earlier run of the app did. */
    private static void cache(int id, String title, Date date) {
        // create() runs only onCreate. The item is written through the post repository, and the
        // service is destroyed again before the app starts.
        ServiceController<DatabaseService> db = Robolectric.buildService(DatabaseService.class).create();
        NewsCollector.New cached = new NewsCollector.New();
        cached.setId(id);
        cached.setTitle(title);
        // Type "new" puts the item on the News tab rather than the Posts tab.
        cached.setType("new");
        cached.setDate(date);
        db.get().getPostRepository().addPostOrUpdate(cached);
        db.destroy();
    }

    /**
     * Keeps the current minutes and seconds and changes only the day and the hour; for example,
     * daysAgoAt(4, 23) is four days ago at 23 and the current minute.
     */
    private static Date daysAgoAt(int days, int hour) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        return date.getTime();
    }

    @Test
    public void offlineScrollingLoadsTheWholePreviousDayFromTheDatabase() throws Exception {
        // The items fall on three separate days, at 12, 01 and 23 o'clock. The 01 and 23 items sit
        // near the ends of their days, so each day loaded offline must cover its whole calendar
        // date for all three to appear.
        cache(1, "Noon", daysAgoAt(2, 12));
        cache(2, "Early morning", daysAgoAt(3, 1));
        cache(3, "Late evening of the day before", daysAgoAt(4, 23));
        Device.goOffline();
        ListView list = newsTab().getListView();
        scrollToTheEnd(list);
        assertListsOnceNewestFirst(list, List.of("Noon", "Early morning", "Late evening of the day before"));
    }

    @Test
    public void readingAnItemShowsItsTextAndOpensItsPicture() throws Exception {
        NewsList news = newsTab();
        ListView list = news.getListView();
        int row = position(list, "Polyethylene prices rise in Europe");
        String url = ((NewsItem) list.getAdapter().getItem(row)).getImageUrl();
        for (int i = 0; i < 100 && !ImageCache.getInstance().isImageCached(url); i++)
            Thread.sleep(50);
        // This time the clicked row's view is passed, found by its offset from the first visible
        // position.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        NewsDetails details = (NewsDetails) Device.next(news);
        // The details screen hosts its own tabs, and the reading activity is under the tag "read".
        NewsDetailsRead read = (NewsDetailsRead) details.getLocalActivityManager().getActivity("read");
        assertEquals("Polyethylene prices rise in Europe", ((TextView) read.findViewById(R.id.newsDetailsTitle)).getText().toString());
        assertFalse(((TextView) read.findViewById(R.id.newsDetailsDate)).getText().toString().isEmpty());

        WebView page = read.findViewById(R.id.webwiev);
        // The item text is loaded with loadDataWithBaseURL, and the shadow keeps the data it was
        // given.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Spot prices for polyethylene"));
        // The HTML names the picture by its cached file's absolute path, which is why the test
        // waits for the cache first.
        assertTrue(html.contains(ImageCache.getInstance().getCachedFileForUrl(url).getAbsolutePath()));
        // a link in the text opens as a link, not the picture
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/prices"));
        assertFalse(read.findViewById(R.id.image_popup_cover).isShown());
        // The showImage URL opens the picture popup; the call's return value is not checked here.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/showImage");
        assertEquals(View.VISIBLE, read.findViewById(R.id.image_popup_cover).getVisibility());
        assertNotNull(((ImageView) read.findViewById(R.id.image_popup_view)).getDrawable());
    }

    /** Scrolls to the end of the list and touches it there until that loads no more rows. */
    public static void scrollToTheEnd(ListView list) {
        // The list's scroll listener is read from ListView's private mOnScrollListener field,
        // because no public getter returns it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // rows starts at -1 so the loop runs at least once, and it stops when a pass leaves the
        // count unchanged. For example, counts of 12, then 20, then 20 take two passes.
        for (int rows = -1; rows != list.getCount(); ) {
            rows = list.getCount();
            list.setSelection(rows - 1);
            Device.settle();
            // The listener is called directly with a touch-scroll state while the last row is
            // selected, as if the list were touched at its end; settle then runs any loading this
            // starts.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            Device.settle();
        }
    }

    /** The titles of the stand-in's items of the type ("new" or "post"). */
    public static List<String> standInTitles(String type) throws IOException {
        List<String> titles = new ArrayList<String>();
        // Reads stubs/server/data.json relative to the working directory, takes its "posts" array
        // and keeps the titles whose "type" equals the argument, in file order.
        for (JsonElement post : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("posts"))
            if (type.equals(post.getAsJsonObject().get("type").getAsString()))
                titles.add(post.getAsJsonObject().get("title").getAsString());
        return titles;
    }

    /** The list shows each of the titles once and no other item, newest first. */
    public static void assertListsOnceNewestFirst(ListView list, List<String> titles) {
        List<String> shown = new ArrayList<String>();
        Date previous = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NewsItem item = (NewsItem) list.getAdapter().getItem(i);
            // Only rows flagged getIsNew or getIsNewWithPicture count; any other row is skipped.
            if (item.getIsNew() || item.getIsNewWithPicture()) {
                // Dates must not increase down the list, while equal dates pass; the failure
                // message is the out-of-order item's title.
                assertTrue(item.getTitle(), previous == null || !item.getDate().after(previous));
                previous = item.getDate();
                shown.add(item.getTitle());
            }
        }
        // Both lists are sorted before comparing, so order is checked only through the dates
        // above. A duplicate, missing or extra title makes the lists differ.
        Collections.sort(shown);
        List<String> expected = new ArrayList<String>(titles);
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    @Test
    public void scrollingToTheEndListsEveryItemOfTheServerOnceOnTheNewsAndPostsTabs() throws Exception {
        NewsList news = newsTab();
        scrollToTheEnd(news.getListView());
        assertListsOnceNewestFirst(news.getListView(), standInTitles("new"));

        // The Posts tab is reached through the same main screen, the News activity's parent, after
        // the News list has been scrolled to its end.
        PostList posts = (PostList) Device.showTab((Application) news.getParent(), "posts");
        scrollToTheEnd(posts.getListView());
        assertListsOnceNewestFirst(posts.getListView(), standInTitles("post"));
    }
}
