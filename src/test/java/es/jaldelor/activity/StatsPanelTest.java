/*
 * Checks a hidden panel that lists the timings of recorded server requests. The panel opens only
 * after five quick taps on the logo and shows one row per sample group. It can export the shown
 * groups to a log file, and it unbinds from the database service when stopped. Each test launches
 * the main Application after starting Device, and Device is stopped after each test. The tapLogo
 * helper spaces the taps with real sleeps, so tap speed is wall-clock time.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.R;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.helpers.watch.Sample;
import es.jaldelor.helpers.watch.SampleGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The hidden stats panel behind five quick taps on the logo, and its export. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StatsPanelTest {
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

    /**
     * Sleeps before each tap, so five taps with 20 ms gaps span about 100 ms and five with 300 ms
     * gaps about 1.5 s.
     */
    private void tapLogo(int times, long gapMillis) throws InterruptedException {
        View logo = main.findViewById(R.id.mrc_logo);
        for (int i = 0; i < times; i++) {
            Thread.sleep(gapMillis);
            logo.performClick();
        }
    }

    @Test
    public void slowTapsDoNotOpenThePanel() throws Exception {
        tapLogo(5, 300);
        // With 300 ms gaps the taps count as slow, so no activity may have been started.
        assertNull(shadowOf((android.app.Activity) main).getNextStartedActivity());
    }

    @Test
    public void fiveQuickTapsOpenTheRequestTimingsWhichExportToAFile() throws Exception {
        tapLogo(5, 20);
        // With 20 ms gaps the five taps are quick enough to start the panel.
        StatsPanel stats = (StatsPanel) Device.next(main);
        ListView list = stats.getListView();
        assertTrue(list.getAdapter().getCount() > 0);
        SampleGroup first = (SampleGroup) list.getAdapter().getItem(0);
        // The requests made by the launch are listed, so the first group is a mobile_api request.
        assertTrue(first.getHttpRequestUrl().startsWith("https://api.app-backend.example/mobile_api/"));
        View row = list.getChildAt(0);
        assertEquals("URL: " + first.getHttpRequestUrl(), ((TextView) row.findViewById(R.id.fetched_url)).getText().toString());
        // Times are shown in seconds with three decimals, such as 0.125 s.
        assertTrue(((TextView) row.findViewById(R.id.request_time)).getText().toString().matches("HTTP request: \\d+\\.\\d{3} s"));

        stats.findViewById(R.id.export_to_file).performClick();
        // The export goes to mrc/statistics_export.log under Device.STORAGE, and the toast names
        // its absolute path.
        File export = new File(Device.STORAGE, "mrc/statistics_export.log");
        assertEquals("Export log was created in " + export.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        String[] lines = new String(Files.readAllBytes(export.toPath()), "UTF-8").split("\n");
        // The export starts with a dd.MM.yyyy HH:mm:ss stamp, followed by the first group's URL,
        // its HTTP time and its JSON parse time.
        assertTrue(lines[0].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("URL: " + first.getHttpRequestUrl(), lines[1]);
        assertTrue(lines[2].matches("HTTP request: \\d+\\.\\d{3} s"));
        assertTrue(lines[3].matches("JSON parsed: \\d+\\.\\d{3} s"));

        // a row that hid the database line shows it again for a group with database work
        int plain = -1, database = -1;
        // Keeps the last index of a group with database work and the last without, since the next
        // steps need one row of each.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SampleGroup) list.getAdapter().getItem(i)).workedWithDatabase())
                database = i;
            else
                plain = i;
        }
        // Reusing the plain group's row as convertView checks that the adapter shows db_work_time
        // again rather than keeping it hidden.
        View recycled = list.getAdapter().getView(plain, null, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.db_work_time).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(database, recycled, list).findViewById(R.id.db_work_time).getVisibility());

        // the panel lets go of the database service when it closes
        ServiceConnection connection = ReflectionHelpers.getField(stats, "serviceConnection");
        Device.stop();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void theLastGroupsOfSamplesAreAsManyAsAskedFor() throws Exception {
        DatabaseService db = Robolectric.buildService(DatabaseService.class).create().get();
        Set<Integer> groups = new HashSet<Integer>();
        // getSamples counts groups, not samples: asking for 2 must yield samples from exactly two
        // group ids.
        for (Sample sample : db.getWatchRepository().getSamples(2))
            groups.add(sample.getGroupId());
        assertEquals(2, groups.size());
    }
}
