package es.jaldelor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Starts the app as its users do, from the launcher icon, against the stand-in API server, then
 * saves the screen to target/start.png and prints its texts. Not a test: the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.startStandIn();
        Device.start();
        Activity screen = Device.launch(new Intent());
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", saved to target/start.png");
        for (String text : Device.screen(screen, "start"))
            System.out.println("  " + text);
    }
}
