/*
 * Robolectric tests of the app's start, from an empty launch Intent to the main screen. Each test
 * calls Device.start, some after Device.startStandIn and some followed by Device.goOffline, and
 * the @After method calls Device.stop after every test. Tests look up the News tab's activity by
 * its tag, read its adapter through rows, and read the ticker TextView. One test drives a Launcher
 * through its lifecycle by hand, and another calls DatabaseServiceConnection.getService with no
 * service bound.
 */
package es.jaldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.activity.NewsList;
import es.jaldelor.activity.NewsTest;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.database.DatabaseServiceUnavailableException;
import es.jaldelor.list.NewsItem;
import es.jaldelor.server.ServerApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The start: from the launcher icon to the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherTest {

    @After
    public void leave() {
        Device.stop();
    }

    /**
     * Copies every adapter item into a list, in adapter order, so the tests can index and scan it;
     * an empty adapter gives an empty list, and an item that is not a NewsItem throws
     * ClassCastException.
     */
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
        // The News tab's activity is found by its tag "news" in the tab host's local activity
        // manager.
        NewsList news = (NewsList) main.getLocalActivityManager().getActivity("news");
        List<NewsItem> rows = rows(news.getListAdapter());
        // Position 0 holds a date row, not an item, so the items sit under date rows.
        assertTrue(rows.get(0).getIsDateRow());
        // every item of the two newest days with news, once
        List<String> newestDays = new ArrayList<String>();
        // The expected titles come from the same ServerApi the app uses: posts of type "new",
        // counting back from now over two days.
        for (NewsCollector.New item : ServerApi.getInstance().getPostsList(new Date(), 2, "new").getData())
            newestDays.add(item.getTitle());
        NewsTest.assertListsOnceNewestFirst(news.getListView(), newestDays);
        NewsItem newest = null;
        for (NewsItem row : rows)
            if ("Polyethylene prices rise in Europe".equals(row.getTitle()))
                newest = row;
        // If no row has this title, newest stays null and this line throws NullPointerException
        // instead of failing an assertion.
        assertTrue(newest.getIsNewWithPicture());
        String ticker = ((TextView) main.findViewById(R.id.ticker_text)).getText().toString();
        // The ticker must show one of four codes, then digits and spaces, then "$/t"; for example
        // "PVC 1 050 $/t" matches and "PVC 1050" does not.
        assertTrue(ticker, ticker.matches("(LDPE|PP|PVC|PS) [0-9 ]+ \\$/t"));
    }

    @Test
    public void leavingTheSplashDropsTheLaunchItPostponed() throws Exception {
        Device.start();
        Device.goOffline();
        Intent radio = new Intent(RuntimeEnvironment.getApplication(), Launcher.class)
                .putExtra(Launcher.EXTRA_LAUNCH_TYPE, Launcher.LaunchType.MRC_RADIO);
        // setup() creates, starts and resumes the launcher, which carries the radio launch type as
        // an extra; Device.settle runs posted work after setup and again after the window gains
        // focus.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class, radio).setup();
        Device.settle();
        launcher.windowFocusChanged(true);
        Device.settle();
        // The launcher is left before anything it postponed runs; ten seconds of main looper time
        // then pass, so any delayed message has had its chance to fire.
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A null next started activity means nothing was launched after the launcher was
        // destroyed.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void theDatabaseServiceIsAwaitedFiveSecondsAtMost() throws Exception {
        // getService runs on its own thread with no binding ever made. The future gets ten
        // seconds, twice the allowed wait: a TimeoutException here errors the test, a normal
        // return reaches fail(), and only an ExecutionException wrapping
        // DatabaseServiceUnavailableException passes.
        Future<DatabaseService> unbound = Executors.newSingleThreadExecutor().submit(new DatabaseServiceConnection()::getService);
        try {
            unbound.get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof DatabaseServiceUnavailableException);
        }
    }

    @Test
    public void offlineStartOnAnEmptyDatabaseShowsTheNoNewsRow() throws Exception {
        Device.start();
        Device.goOffline();
        Application main = (Application) Device.launch(new Intent());
        List<NewsItem> rows = rows(((NewsList) main.getLocalActivityManager().getActivity("news")).getListAdapter());
        // With no network and no cached posts, the list holds exactly one row, the no-news label,
        // and the ticker stays empty.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isNoNewsLabel());
        assertEquals("", ((TextView) main.findViewById(R.id.ticker_text)).getText().toString());
    }
}
