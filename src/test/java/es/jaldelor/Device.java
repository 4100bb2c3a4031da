package es.jaldelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.apache.http.client.HttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import es.jaldelor.server.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The device's part of a run under Robolectric: what a phone gives the app before and while it
 * runs. Not a test; runs and tests start the app through it. Test classes load their application
 * lazily, so that the storage is mounted before the app starts.
 */
public class Device {

    /** The one external storage folder, mounted, that every run and test shares. */
    public static final File STORAGE = new File("target/sdcard").getAbsoluteFile();

    /**
     * Mounts an empty external storage and starts the manifest's application, as the phone does
     * when the launcher icon is tapped. The app's services are the real ones, bound as they are on
     * a phone (robolectric.bindRealServices).
     */
    public static Global start() {
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come as the clock moves, so that endless animations, such as the ticker's, let
        // the looper go idle.
        ShadowChoreographer.setPaused(true);
        // The phone's media player plays any stream it is given: an hour long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ProxySelector.setDefault(NETWORK);
        return (Global) RuntimeEnvironment.getApplication();
    }

    /** The app's top-level activities, the one in front first. */
    private static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();

    /**
     * Starts the launcher activity with the intent's extras, gives it window focus, lets the
     * splash time pass and the background work finish, and starts what it starts.
     */
    public static Activity launch(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class).putExtras(extras);
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class, intent).setup();
        activities.push(launcher);
        settle();
        launcher.windowFocusChanged(true);
        for (int i = 0; i < 3; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        settle();
        return next(launcher.get());
    }

    private static final ProxySelector NETWORK = ProxySelector.getDefault();

    /**
     * Takes the phone offline: no active network, the connections the app keeps open drop, and
     * every connection the app opens fails, as its sockets are sent to a proxy that is nowhere.
     */
    public static void goOffline() {
        HttpClient client = ReflectionHelpers.getStaticField(Request.class, "client");
        if (client != null)
            client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("offline.invalid", 1080)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The launcher activity, behind all the others. */
    public static Activity launcher() {
        return activities.peekLast().get();
    }

    /** Ends every activity of the app, the launcher last, which shuts its singletons down. */
    public static void stop() {
        while (!activities.isEmpty())
            activities.pop().pause().stop().destroy();
    }

    /**
     * Starts the activity that the given one started last in front of the others, as the phone
     * would, and lets it settle; null when it started none.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            return null;
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activities.peek().pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
        activities.push(started);
        settle();
        return started.get();
    }

    /**
     * Closes the activity in front, with the back key unless it finished itself, hands its result
     * to the activity that asked for it with the request code, and resumes the one behind it.
     */
    public static void back(Activity caller, int requestCode) {
        ActivityController<? extends Activity> closed = activities.pop();
        if (!closed.get().isFinishing())
            closed.get().onBackPressed();
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(closed.get()).getResultCode(),
                shadowOf(closed.get()).getResultIntent());
        closed.pause().stop().destroy();
        activities.peek().resume();
        settle();
    }

    /** Shows the tab with the tag, as a tap on it does, and lets its activity settle. */
    public static Activity showTab(TabActivity host, String tag) {
        host.getTabHost().setCurrentTabByTag(tag);
        settle();
        return host.getLocalActivityManager().getActivity(tag);
    }

    /**
     * Lets the main looper run, a frame at a time, and the background tasks finish, until all is
     * quiet.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 3000 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Draws the activity's window to target/NAME.png and returns the texts shown on it. */
    public static List<String> screen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Starts the stand-in API server (stubs/server) in a JVM of its own, unless it already
     * answers; what this starts stops when the JVM of the run ends.
     */
    public static synchronized void startStandIn() throws Exception {
        if (standInAnswers())
            return;
        final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "apiserver.StandInServer", "stubs/server")
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !standInAnswers(); i++)
            Thread.sleep(100);
        if (!standInAnswers())
            throw new IllegalStateException("The stand-in API server did not start");
    }

    private static boolean standInAnswers() {
        try (Socket socket = new Socket(Proxy.NO_PROXY)) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }

    // The phone's own tab hosting: Robolectric's shadows of these classes only record tab specs,
    // so these pass every call on to the real framework, which creates the tabs' activities.

    /** A child activity's parent is the real one that the framework gave it. */
    @Implements(Activity.class)
    public static class ActivityShadow extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ActivityShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class SdkSandboxShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
