package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Each test launches the app as a new process would, and leaves it paused (its loop stopped). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp-mdpi", shadows = Device.ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameCase {
    protected Device device;

    @Before
    public void launch() {
        Device.freshProcess();
        device = Device.launch();
    }

    @After
    public void leave() {
        device.finish();
    }

    protected void waitStatus(byte status) {
        assertTrue("status " + status + ", not " + GameCanvas.gameStatus,
                device.waitFor(() -> GameCanvas.gameStatus == status, 300));
    }

    protected static int rowY(int row) {
        return 135 + row * 85;
    }

    /** From the opening screen to the menu, with a tap as the player gives it. */
    protected void toMenu() {
        assertTrue(device.waitFor(() -> GameCanvas.gameIndex > 30, 300));
        device.tap(240, 600);
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
    }

    /** Menu row 0 to 2: loads the mode and taps its first tip away; no tip comes after it. */
    protected void play(int row) {
        toMenu();
        device.tap(240, rowY(row));
        waitStatus(GameCanvas.ST_PLAY);
        assertEquals(GameEngine.STATE_SPECIAL_HELP, GameEngine.curState);
        GameEngine.specialHelp = new boolean[] {false, false, false, false};
        device.tap(240, 400);
        assertEquals(GameEngine.STATE_PLAY, GameEngine.curState);
    }

    /** Stops the loop as a call does; the test then owns the game's state. */
    protected void stopLoop() {
        device.controller.pause();
    }

    /** Restarts the loop and taps the call's pause overlay away, back to the screen left. */
    protected void startLoop() {
        device.controller.resume();
        device.waitFrames(1);
        device.tap(240, 400);
    }

    /** The loop stopped and a game of the mode loaded as the loading screen does, tips seen. */
    protected static void engineOnly(Device device, int mode) {
        device.controller.pause();
        GameEngine.mode = (byte) mode;
        GameEngine.specialHelp = new boolean[] {false, false, false, false};
        for (int i = 0; i < 42; i++) {
            GameCanvas.engine.initGame(i);
        }
        GameEngine.TIME = 1;
    }

    protected static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            GameCanvas.engine.runGame();
        }
    }

    /** A resting brick in a grid cell; row 0 is the bottom. */
    protected static Brick put(int col, int row, int type) {
        Brick b = new Brick(GameEngine.boardX[col], GameEngine.boardY[row], (byte) type,
                Brick.ST_STOP, Brick.SKILL_NULL, Brick.LOCK_OFF);
        GameEngine.board.addElement(b);
        return b;
    }

    /** Three full bottom rows in which no two touching bricks share a type (types 0 to 3), no effects. */
    protected static void quietRows() {
        GameEngine.board.removeAllElements();
        GameEngine.EffectV.removeAllElements();
        GameEngine.EffectV2.removeAllElements();
        quietCells(0, 21);
    }

    /** Grid cells from to to - 1, row by row from the bottom, in the same pattern. */
    protected static void quietCells(int from, int to) {
        for (int i = from; i < to; i++) {
            put(i % 7, i / 7, (i % 7 + 2 * (i / 7)) % 4);
        }
    }

    protected static Brick at(int col, int row) {
        return GameEngine.getBrick(GameEngine.boardX[col], GameEngine.boardY[row]);
    }
}
