package belsavia.element_war;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Android (here Robolectric) launches the game on a 480 x 854 screen, and the steps
 * given as -Dsteps="wait 40; tap 240 500; ..." play it. See README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp-mdpi", shadows = Device.ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() {
        Device device = Device.launch();
        device.run(System.getProperty("steps", ""));
        device.finish();
    }
}
