/*
 * Checks the launched app end to end through Device: application class, fullscreen window, sound
 * loading and opening screen, the menu's music and effects icons judged by screen pixels, the exit
 * dialog with cancel and confirm, a call pausing and resuming the loop, saved data read back after
 * a relaunch, and the menu's last row.
 */
package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.view.WindowManager;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch, menu switches, exit, interruption, saving, more games. */
public class LaunchTest extends GameCase {

    @Test
    public void launchShowsOpeningThenMenuOnTap() {
        // The application class comes from the manifest, as on a device.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
        assertTrue((device.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // All 23 sounds are loaded at launch; sound 0 plays once the menu shows.
        for (int i = 0; i < 23; i++) {
            assertNotNull("sound " + i, GameCanvas.sound.sound[i]);
        }
        assertTrue(GameCanvas.sound.music && GameCanvas.sound.effects);
        assertEquals(GameCanvas.ST_OPEN, GameCanvas.gameStatus);
        // Resetting gameIndex puts the tap before toMenu's threshold of 30, so the opening screen
        // ignores it.
        GameCanvas.gameIndex = 0;
        device.tap(240, 600);
        assertEquals("too early for the tap", GameCanvas.ST_OPEN, GameCanvas.gameStatus);
        toMenu();
        device.waitFrames(2);
        assertTrue(GameCanvas.sound.sound[0].isPlaying());
    }

    @Test
    public void menuIconsSwitchMusicAndEffects() {
        toMenu();
        device.waitFrames(2);
        // Pixel (3, 3) lies inside the music icon tapped at (25, 26); it changes when music goes
        // off and returns when it comes back on, and pixel (55, 3) does the same for the effects
        // icon at (77, 26).
        int musicOn = device.screen().getPixel(3, 3);
        device.tap(25, 26);
        device.waitFrames(4);
        assertFalse(GameCanvas.sound.music);
        assertFalse(GameCanvas.sound.sound[0].isPlaying());
        assertNotEquals(musicOn, device.screen().getPixel(3, 3));
        device.tap(25, 26);
        device.waitFrames(4);
        assertTrue(GameCanvas.sound.music);
        assertTrue(GameCanvas.sound.sound[0].isPlaying());
        assertEquals(musicOn, device.screen().getPixel(3, 3));
        int effectsOn = device.screen().getPixel(55, 3);
        device.tap(77, 26);
        device.waitFrames(4);
        assertFalse(GameCanvas.sound.effects);
        assertNotEquals(effectsOn, device.screen().getPixel(55, 3));
    }

    /**
     * Thrown from checkExit carrying the exit status, which aborts System.exit and unwinds to the
     * test's catch.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void exitAsksTheSdkAndCancelGoesOn() {
        toMenu();
        // Menu row 6 opens the exit dialog; cancelling shows a toast and keeps the loop and the
        // menu.
        device.tap(240, rowY(6));
        assertTrue(device.waitFor(() -> device.dialog() != null, 50));
        device.button(DialogInterface.BUTTON_NEGATIVE);
        device.idle();
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
        device.waitFrames(3);
        assertTrue("the loop goes on", GameCanvas.gamethread.isAlive());
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);

        // The back key opens the same exit dialog.
        device.back();
        assertTrue(device.waitFor(() -> device.dialog() != null, 50));
        // Every other permission check passes and only exit is turned into ExitCalled, so reaching
        // fail means confirming did not exit; the manager is removed in finally so later tests run
        // without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            device.button(DialogInterface.BUTTON_POSITIVE);
            device.idle();
            fail("confirm ends the app");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void callPausesLoopAndMusicThenTapReturns() {
        play(0);
        // Pausing stops the thread and the game music, sound 1, and shows ST_PHONE; after
        // resuming, a tap at the centre returns to play.
        device.controller.pause();
        assertFalse(GameCanvas.gamethread.isAlive());
        assertFalse(GameCanvas.sound.sound[1].isPlaying());
        assertEquals(GameCanvas.ST_PHONE, GameCanvas.gameStatus);
        device.controller.resume();
        device.waitFrames(2);
        assertTrue(GameCanvas.gamethread.isAlive());
        device.tap(240, 400);
        assertEquals(GameCanvas.ST_PLAY, GameCanvas.gameStatus);
    }

    @Test
    public void saveFileIsReadAtNextLaunch() {
        // Values are saved, the statics reset by freshProcess, and the relaunch must read every
        // one back from the save.
        GameCanvas.top[2][0] = new int[] {7, 4321};
        GameEngine.gameRank = 4;
        GameActivity.isPayGame = true;
        GameActivity.isPayNewGift = true;
        GameEngine.boomNumber = 12;
        GameCanvas.saveRMS();
        device.finish();
        Device.freshProcess();
        device = Device.launch();
        assertEquals(4321, GameCanvas.top[2][0][1]);
        assertEquals(7, GameCanvas.top[2][0][0]);
        assertEquals(4, GameEngine.gameRank);
        assertTrue(GameActivity.isPayGame && GameActivity.isPayNewGift);
        assertEquals(12, GameEngine.boomNumber);
    }

    @Test
    public void lastMenuRowAsksForMoreGames() {
        toMenu();
        int before = ShadowToast.shownToastCount();
        // The tap at y 730 shows exactly one toast and leaves the menu in place.
        device.tap(240, 730);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
    }
}
