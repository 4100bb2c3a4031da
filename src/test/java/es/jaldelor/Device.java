package es.jaldelor;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The device's part of a run under Robolectric: what a phone gives the app before and while it
 * runs. Not a test; runs and tests start the app through it.
 */
public class Device {

    /** The one external storage folder, mounted, that every run and test shares. */
    public static final File STORAGE = new File("target/sdcard").getAbsoluteFile();

    /**
     * Mounts an empty external storage and starts the manifest's application, as the phone does
     * when the launcher icon is tapped. The test class must load its application lazily.
     */
    public static Global start() {
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return (Global) RuntimeEnvironment.getApplication();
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
        try (Socket socket = new Socket()) {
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
}
