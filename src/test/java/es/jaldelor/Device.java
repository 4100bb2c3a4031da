package es.jaldelor;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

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

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
