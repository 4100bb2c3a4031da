/*
 * Checks the markets tab. Without a login, the tab sends the user to MRCLogin, and dismissing the
 * login returns the tabs to news. A login or registration keeps the markets tab and loads the
 * country treemap. The other tests call ServerApi.authenticate directly. They then check the
 * treemap layout, the details treemap and its slices, the statistics sub-tab with its accordion
 * and chart, and the treemap shown offline from the cache. Each test starts Device and launches
 * main before, and stops Device after.
 */
package es.jaldelor.activity.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import edu.umd.cs.treemap.Rect;
import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.Global;
import es.jaldelor.MRCLogin;
import es.jaldelor.R;
import es.jaldelor.activity.BartChartView;
import es.jaldelor.activity.Markets;
import es.jaldelor.chart.TreeMapView;
import es.jaldelor.chart.TreemapItemLoaded;
import es.jaldelor.server.ServerApi;

/** The markets tab: login gate, treemap, detailed treemap, statistics and the offline cache. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MarketsTest {
    /**
     * The main screen launched in start; the offline test replaces it with a second launch.
     */
    private Application main;

    @Before
    public void start() throws Exception {
        Device.startStandIn();
        Device.start();
        main = (Application) Device.launch(new Intent());
    }

    @After
    public void leave() {
        Device.stop();
    }

    private Markets marketsTab() throws Exception {
        // Opens the markets tab and returns its activity, which hosts the treemap and statistics
        // sub-activities.
        return (Markets) Device.showTab(main, Application.MARKETS_TAB_TAG);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the cells from the TreeMapView's model; each has its load and its laid-out bounds.
     */
    private static TreemapItemLoaded[] cells(Activity screen) {
        return ((TreeMapView) screen.findViewById(R.id.treemap)).getModel().getItems();
    }

    /**
     * Taps the centre of a cell with a down and up pair at one time, so a cell at x 10 and w 40 is
     * tapped at x 30.
     */
    private static void tap(View view, Rect cell) {
        float x = (float) (cell.x + cell.w / 2), y = (float) (cell.y + cell.h / 2);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void withoutALoginTheMarketsAskForOneAndLoadAfterIt() throws Exception {
        Markets markets = marketsTab();
        // The treemap sub-activity is taken before the login so that the same instance can be
        // checked after loading.
        MarketsTreemap treemap = (MarketsTreemap) markets.getLocalActivityManager().getActivity("markets_treemap");
        assertTrue(Device.next(markets) instanceof MRCLogin);
        // Leaving the login screen without logging in puts the tabs back on news.
        Device.back(markets, Global.LOGIN_ACTIVITY);
        assertEquals(Application.NEWS_TAB_TAG, main.getTabHost().getCurrentTabTag());

        // Opening the tab again asks for a login once more.
        marketsTab();
        MRCLogin login = (MRCLogin) Device.next(markets);
        ((EditText) login.findViewById(R.id.login)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // After the login the tab stays on markets, and the treemap loads Russia with four
        // product-type cells.
        Device.back(markets, Global.LOGIN_ACTIVITY);
        assertEquals(Application.MARKETS_TAB_TAG, main.getTabHost().getCurrentTabTag());
        assertEquals("Russia", ((Spinner) treemap.findViewById(R.id.treemap_spinner_countries)).getSelectedItem().toString());
        assertEquals(4, cells(treemap).length);
    }

    @Test
    public void registeringFromTheMarketsPromptKeepsTheMarketsTabAndLoadsIt() throws Exception {
        Markets markets = marketsTab();
        MarketsTreemap treemap = (MarketsTreemap) markets.getLocalActivityManager().getActivity("markets_treemap");
        MRCLogin login = (MRCLogin) Device.next(markets);
        // The registration form is reached from the login screen, and a nanoTime suffix gives each
        // run an email not used before.
        login.findViewById(R.id.text_registration).performClick();
        ((EditText) login.findViewById(R.id.register_email)).setText("reader" + System.nanoTime() + "@example.com");
        ((EditText) login.findViewById(R.id.register_name)).setText("Nina");
        login.findViewById(R.id.btn_register).performClick();
        Device.back(markets, Global.LOGIN_ACTIVITY);
        assertEquals(Application.MARKETS_TAB_TAG, main.getTabHost().getCurrentTabTag());
        assertEquals(4, cells(treemap).length);
    }

    @Test
    public void treemapShowsTheProductTypesAndOpensTheirBrandsAndProducers() throws Exception {
        ServerApi.getInstance().authenticate("reader@example.com", "secret");
        Markets markets = marketsTab();
        MarketsTreemap treemap = (MarketsTreemap) markets.getLocalActivityManager().getActivity("markets_treemap");
        assertEquals("Russia", text(treemap, R.id.treemap_header_country));
        assertEquals("Consumption, t", text(treemap, R.id.treemap_header_direction));
        TreemapItemLoaded[] cells = cells(treemap);
        // The shares must add up to 100 within half a point of rounding, and the cell areas must
        // add up to the view's area within 1.
        double shares = 0, area = 0;
        for (TreemapItemLoaded cell : cells) {
            shares += Double.parseDouble(cell.getLoad().getFormattedShare());
            area += cell.getBounds().w * cell.getBounds().h;
        }
        assertEquals(100, shares, 0.5);
        View view = treemap.findViewById(R.id.treemap);
        assertEquals(view.getWidth() * view.getHeight(), area, 1);

        // another direction redraws
        ((Spinner) treemap.findViewById(R.id.treemap_spinner_directions)).setSelection(3);
        // Selecting index 3 of the directions spinner switches the header to export once the
        // redraw settles.
        Device.settle();
        assertEquals("Export, t", text(treemap, R.id.treemap_header_direction));

        TreemapItemLoaded polyethylene = null;
        for (TreemapItemLoaded cell : cells(treemap))
            if (cell.getLoad().getItemName().equals("Polyethylene"))
                polyethylene = cell;
        // Tapping the polyethylene cell opens the details treemap for it, keeping the export
        // direction.
        tap(view, polyethylene.getBounds());
        MarketsDetailsTreemap details = (MarketsDetailsTreemap) Device.next(markets);
        assertEquals("Polyethylene;", text(details, R.id.parent_title));
        assertEquals("Export, t", text(details, R.id.detailed_treemap_header_direction));
        assertEquals(3, cells(details).length);
        assertEquals("NP-LD 100", cells(details)[0].getLoad().getItemName());
        // The producers slice replaces the brand cells with producer cells after settling.
        details.findViewById(R.id.treemap_slice_type_producers).performClick();
        Device.settle();
        assertEquals("Northpolymer", cells(details)[0].getLoad().getItemName());
    }

    @Test
    public void statisticsShowTheDirectionsChartAndManufacturers() throws Exception {
        ServerApi.getInstance().authenticate("reader@example.com", "secret");
        Markets markets = marketsTab();
        // The statistics live in the markets_table sub-tab of the markets tab.
        MarketsMarkets statistics = (MarketsMarkets) Device.showTab(markets, "markets_table");
        assertEquals("Polyethylene", text(statistics, R.id.markets_product_type));
        assertEquals("Russia, November 2026", text(statistics, R.id.markets_country));
        assertEquals("Consumption", text(statistics, R.id.markets_directions_main_name));
        assertTrue(text(statistics, R.id.markets_directions_main_mtm_value).endsWith("% m/m"));
        // three other directions, two rows each
        assertEquals(6, ((TableLayout) statistics.findViewById(R.id.markets_direction_table)).getChildCount());

        // Each accordion section is a header row followed by its rows; opening another header
        // closes the first section.
        TableLayout accordion = (TableLayout) ((LinearLayout) statistics.findViewById(R.id.markets_acordeon)).getChildAt(0);
        View firstRow = accordion.getChildAt(1);
        assertEquals(View.VISIBLE, firstRow.getVisibility());
        // The search for the Production header starts at index 4, past the first header and three
        // rows, and moves on until the header is found.
        int secondHeader = 1 + 3 + 0;
        while (!((TextView) ((TableRow) accordion.getChildAt(secondHeader)).getChildAt(0)).getText().toString().equals("Production"))
            secondHeader++;
        accordion.getChildAt(secondHeader).performClick();
        assertEquals(View.GONE, firstRow.getVisibility());
        assertEquals(View.VISIBLE, accordion.getChildAt(secondHeader + 1).getVisibility());

        View chart = ((LinearLayout) statistics.findViewById(R.id.markets_chart)).getChildAt(1);
        chart.performClick();
        BartChartView fullChart = (BartChartView) Device.next(statistics);
        // The full chart gets twelve monthly values, the last labelled Nov 26.
        assertEquals(12, fullChart.getIntent().getDoubleArrayExtra("bar_chart_data").length);
        assertEquals("Nov 26", fullChart.getIntent().getStringArrayExtra("server_legend_values")[11]);
        Device.screen(fullChart, "chart");

        // a product type with five months of figures draws its chart too
        Intent fiveMonths = new Intent(statistics, BartChartView.class)
                .putExtra("bar_chart_data", new double[] {5, 6, 7, 6, 8})
                .putExtra("server_legend_values", new String[] {"Jul 26", "Aug 26", "Sep 26", "Oct 26", "Nov 26"});
        // A series shorter than twelve months, five here, must also build and draw.
        Device.screen(Robolectric.buildActivity(BartChartView.class, fiveMonths).setup().get(), "chart");
    }

    @Test
    public void offlineTheTreemapShowsTheCachedMainSlice() throws Exception {
        ServerApi.getInstance().authenticate("reader@example.com", "secret");
        // The first cell is remembered online so that the cached slice shown offline can be
        // compared with it.
        MarketsTreemap online = (MarketsTreemap) marketsTab().getLocalActivityManager().getActivity("markets_treemap");
        String firstCell = cells(online)[0].getLoad().getItemName();
        Device.stop();

        Device.goOffline();
        // Relaunching offline makes the treemap come from what the online run cached.
        main = (Application) Device.launch(new Intent());
        MarketsTreemap offline = (MarketsTreemap) marketsTab().getLocalActivityManager().getActivity("markets_treemap");
        assertEquals("Russia", text(offline, R.id.treemap_header_country));
        assertEquals("Consumption, t", text(offline, R.id.treemap_header_direction));
        assertEquals(firstCell, cells(offline)[0].getLoad().getItemName());
        // The cached cells are laid out again, so they carry bounds.
        assertNotNull(cells(offline)[0].getBounds());
    }
}
