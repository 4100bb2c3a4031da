/*
 * Checks the two radio screens. The web player is shown in the tab registered under
 * Application.MAPS_TAB_TAG. The standalone player is launched through the Launcher with
 * LaunchType.MRC_RADIO. Every test starts Device before it and stops it after, and some stop it
 * midway to launch again offline. The player test follows a play, pause and stop cycle through the
 * radio service and an ongoing notification whose intent leads back to the launcher.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.Launcher;
import es.jaldelor.R;

/** The radio tab's web player, and the radio player with its service and notification. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RadioTest {
    /**
     * Base URL of the radio pages; the web player loads full_player.html from it and the
     * standalone player loads description.html.
     */
    private static final String STAND_IN = "http://images.app-backend.example:8080/radio/";

    @Before
    public void standIn() throws Exception {
        Device.startStandIn();
        Device.start();
    }

    @After
    public void leave() {
        Device.stop();
    }

    @Test
    public void radioTabOpensThePlayerPageOrTellsItIsOffline() throws Exception {
        Application main = (Application) Device.launch(new Intent());
        // The radio web page is the activity behind the MAPS_TAB_TAG tab, so that tab is opened
        // here.
        MRCWebRadio radio = (MRCWebRadio) Device.showTab(main, Application.MAPS_TAB_TAG);
        assertEquals(STAND_IN + "full_player.html", shadowOf((WebView) radio.findViewById(R.id.mrc_player)).getLastLoadedUrl());
        // Stopping here lets the same test launch a fresh app again after going offline.
        Device.stop();

        Device.goOffline();
        main = (Application) Device.launch(new Intent());
        radio = (MRCWebRadio) Device.showTab(main, Application.MAPS_TAB_TAG);
        // Offline, the loader label carries the message in place of the player page.
        assertEquals("The radio is not available offline", ((TextView) radio.findViewById(R.id.mrc_player_loader)).getText().toString());
    }

    @Test
    public void playerPlaysWithAnOngoingNotificationThatReopensIt() throws Exception {
        // The launch type extra makes the launcher open the standalone player instead of the
        // tabbed app.
        MRCRadio player = (MRCRadio) Device.launch(new Intent().putExtra(Launcher.EXTRA_LAUNCH_TYPE, Launcher.LaunchType.MRC_RADIO));
        WebView runningText = player.findViewById(R.id.running_text);
        assertEquals(STAND_IN + "description.html", shadowOf(runningText).getLastLoadedUrl());
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);

        // Start must make the radio service held by Global play, show pause in place of start,
        // start the running text by script and post notification 1 as ongoing.
        player.findViewById(R.id.buttonStart).performClick();
        assertTrue(((es.jaldelor.Global) player.getApplication()).getMRCRadioService().isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.buttonPause).getVisibility());
        assertEquals("javascript: start_running();", shadowOf(runningText).getLastLoadedUrl());
        Notification ongoing = shadowOf(notifications).getNotification(1);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The notification's intent must target the Launcher with the radio launch type, so
        // tapping it reopens the player.
        Intent reopen = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertEquals(Launcher.class.getName(), reopen.getComponent().getClassName());
        assertEquals(Launcher.LaunchType.MRC_RADIO, reopen.getSerializableExtra(Launcher.EXTRA_LAUNCH_TYPE));

        // Pause brings the start button back but keeps the notification; only stop removes it.
        player.findViewById(R.id.buttonPause).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.buttonStart).getVisibility());
        assertEquals(1, shadowOf(notifications).size());
        player.findViewById(R.id.buttonStop).performClick();
        assertEquals(0, shadowOf(notifications).size());

        // back goes through the launcher to the full application
        Device.back(Device.launcher(), 2);
        // The next activity the launcher starts must be the tabbed Application, not the player
        // again.
        assertTrue(Device.next(Device.launcher()) instanceof Application);
    }

    @Test
    public void withoutTheStreamInfoBothRadioScreensSayTheRadioIsNotAvailable() throws Exception {
        // the connection drops after the start
        Device.launch(new Intent());
        // The app was launched online and loses its connection only now, so the directly built
        // player must refuse to start with a toast.
        Device.goOffline();
        MRCRadio player = Robolectric.buildActivity(MRCRadio.class).setup().get();
        player.findViewById(R.id.buttonStart).performClick();
        assertEquals("The radio is not available offline", ShadowToast.getTextOfLatestToast());

        // the screens open after the app's server access has been shut down
        Device.stop();
        // With Device stopped, both screens behave as offline: the web radio shows the message and
        // the player loads no running text at all.
        MRCWebRadio radio = Robolectric.buildActivity(MRCWebRadio.class).setup().get();
        assertEquals("The radio is not available offline", ((TextView) radio.findViewById(R.id.mrc_player_loader)).getText().toString());
        player = Robolectric.buildActivity(MRCRadio.class).setup().get();
        assertNull(shadowOf((WebView) player.findViewById(R.id.running_text)).getLastLoadedUrl());
    }

    @Test
    public void offlineThePlayerSaysSo() throws Exception {
        // The app goes offline before the launch, so the player starts offline and pressing start
        // only shows the toast.
        Device.goOffline();
        MRCRadio player = (MRCRadio) Device.launch(new Intent().putExtra(Launcher.EXTRA_LAUNCH_TYPE, Launcher.LaunchType.MRC_RADIO));
        player.findViewById(R.id.buttonStart).performClick();
        assertEquals("The radio is not available offline", ShadowToast.getTextOfLatestToast());
    }
}
