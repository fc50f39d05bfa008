package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

/** Rankings, help and about. */
public class ScreensTest extends GameCase {

    @Test
    public void rankingsSwipeBetweenPagesAndBackKeyReturns() {
        toMenu();
        device.tap(240, rowY(3));
        waitStatus(GameCanvas.ST_TOP);
        device.drag(400, 400, 100, 400);
        assertTrue(device.waitFor(() -> GameCanvas.moveFinalDis == -GameCanvas.SCREEN_WIDTH, 20));
        device.drag(400, 400, 50, 400);
        assertTrue(device.waitFor(() -> GameCanvas.moveFinalDis == -2 * GameCanvas.SCREEN_WIDTH, 20));
        device.drag(100, 400, 200, 400);
        assertTrue("snaps back", device.waitFor(() -> GameCanvas.moveFinalDis == -2 * GameCanvas.SCREEN_WIDTH, 20));
        device.back();
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
    }

    @Test
    public void helpTurnsSixPagesAndBackButtonReturns() {
        toMenu();
        device.tap(240, rowY(4));
        waitStatus(GameCanvas.ST_HELP);
        for (int page = 1; page <= 6; page++) {
            device.tap(240, 400);
            assertEquals(page % 6, GameCanvas.index);
        }
        device.tap(454, 828);
        waitStatus(GameCanvas.ST_MENU);
    }

    @Test
    public void aboutShowsCompanyTextAndBackButtonReturns() {
        toMenu();
        device.tap(240, rowY(5));
        waitStatus(GameCanvas.ST_ABOUT);
        device.waitFrames(2);
        Bitmap screen = device.screen();
        int red = 0;
        for (int x = 108; x < 300; x++) {
            for (int y = 140; y < 160; y++) {
                if (screen.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        assertTrue("company text", red > 20);
        device.tap(454, 828);
        waitStatus(GameCanvas.ST_MENU);
    }
}
