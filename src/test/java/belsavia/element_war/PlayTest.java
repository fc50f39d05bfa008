/*
 * Plays each mode through the menu with the loop running, pausing it with stopLoop to arrange
 * boards, timers and bars by hand and resuming with startLoop. Also checks dropping a brick by
 * drag, the top and bottom bar buttons and back key, the bomb with and without stock, and game
 * over with its ranking and save.
 */
package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Test;

/** The three modes, the in-game buttons, the bomb and game over. */
public class PlayTest extends GameCase {

    @Test
    public void modeZeroRowsRiseAndADroppedBrickClearsItsGroup() {
        toMenu();
        device.tap(240, rowY(0));
        // Three frames after choosing row 0 the loading screen shows with mode 0; then play opens
        // on a tip, and tips are turned off before it is tapped away.
        device.waitFrames(3);
        assertEquals(GameCanvas.ST_LOAD, GameCanvas.gameStatus);
        assertEquals(0, GameEngine.mode);
        waitStatus(GameCanvas.ST_PLAY);
        assertEquals("first tip", GameEngine.STATE_SPECIAL_HELP, GameEngine.curState);
        GameEngine.specialHelp = new boolean[] {false, false, false, false};
        device.tap(240, 400);
        assertTrue("rows rise", device.waitFor(() -> GameEngine.board.size() >= 7, 200));

        stopLoop();
        quietRows();
        // Row 2 holds type 5 in columns 0 and 1 with (2, 2) empty, and a loose type 5 sits at (4,
        // 3); dragging it onto (2, 2) completes three in a row.
        at(0, 2).type = 5;
        at(1, 2).type = 5;
        GameEngine.board.removeElement(at(2, 2));
        put(4, 3, 5);
        GameEngine.TIME = 1;
        GameEngine.SCORE_MAX = 0;
        startLoop();
        device.waitFrames(2);
        // The cell's pixel in the shared bitmap shows that a type-0 brick is drawn there.
        assertEquals("a resting brick of type 0, drawn from Data", 0xFFE53935,
                device.screen().getPixel(GameEngine.boardX[0], GameEngine.boardY[0]));
        device.drag(GameEngine.boardX[4], GameEngine.boardY[3], GameEngine.boardX[2], GameEngine.boardY[2]);
        assertTrue(device.waitFor(() -> at(0, 2) == null && at(2, 2) == null, 100));
        // At least 200, the score of a three-brick group.
        assertTrue(GameEngine.SCORE_MAX >= 200);
    }

    @Test
    public void modeOneRunsOnATimerAndEndsAtZero() {
        GameInterface.answerPaidForTests(true);
        GameActivity.pay(1);
        play(1);
        // Mode 1 starts its timer at 3000 and counts it down while the loop runs; set to 2, it
        // runs out within 50 frames and ends the game.
        assertEquals(3000, GameEngine.modeTimeMax);
        int time = GameEngine.modeTime;
        device.waitFrames(3);
        assertTrue(GameEngine.modeTime < time);
        stopLoop();
        GameEngine.modeTime = 2;
        startLoop();
        assertTrue(device.waitFor(() -> GameEngine.curState == GameEngine.STATE_GAMEOVER, 50));
    }

    @Test
    public void modeTwoBarsRiseAndSevenFullEndTheGame() {
        GameInterface.answerPaidForTests(true);
        GameActivity.pay(1);
        play(2);
        // Column 3's bar rises over three frames; all seven bars at 540 end the game.
        short bar = GameEngine.hzH[3];
        device.waitFrames(3);
        assertTrue(GameEngine.hzH[3] > bar);
        stopLoop();
        for (int i = 0; i < 7; i++) {
            GameEngine.hzH[i] = 540;
        }
        startLoop();
        assertTrue(device.waitFor(() -> GameEngine.curState == GameEngine.STATE_GAMEOVER, 50));
    }

    @Test
    public void inGameButtonsAndBackKey() {
        play(0);
        // Top bar at y 26: x 25 switches music, x 77 effects, x 129 opens the new-game prompt,
        // where (346, 403) returns to play and (134, 403) reloads.
        device.tap(25, 26);
        assertFalse(GameCanvas.sound.music);
        assertFalse(GameCanvas.sound.sound[1].isPlaying());
        device.tap(77, 26);
        assertFalse(GameCanvas.sound.effects);

        device.tap(129, 26);
        assertEquals(GameCanvas.ST_ISNEW, GameCanvas.gameStatus);
        device.tap(346, 403);
        waitStatus(GameCanvas.ST_PLAY);
        device.tap(129, 26);
        device.tap(134, 403);
        waitStatus(GameCanvas.ST_LOAD);
        waitStatus(GameCanvas.ST_PLAY);

        // Bottom bar at y 828: x 25 pauses and any tap resumes; x 454, like the back key, asks
        // about the menu, where (134, 403) leads through ST_SET_FREE to the menu.
        device.tap(25, 828);
        assertEquals(GameCanvas.ST_PAUSE, GameCanvas.gameStatus);
        device.tap(300, 300);
        assertEquals(GameCanvas.ST_PLAY, GameCanvas.gameStatus);

        device.back();
        assertEquals(GameCanvas.ST_BACK_TO_MENU, GameCanvas.gameStatus);
        device.tap(346, 403);
        waitStatus(GameCanvas.ST_PLAY);
        device.tap(454, 828);
        assertEquals(GameCanvas.ST_BACK_TO_MENU, GameCanvas.gameStatus);
        device.tap(134, 403);
        waitStatus(GameCanvas.ST_SET_FREE);
        waitStatus(GameCanvas.ST_MENU);
    }

    @Test
    public void bombClearsTheBoardOrOpensTheShop() {
        play(0);
        // With no bombs the button pauses play and shows a dialog, which is dismissed before a tap
        // resumes.
        device.tap(30, 140);
        assertEquals(GameCanvas.ST_PAUSE, GameCanvas.gameStatus);
        assertTrue(device.waitFor(() -> device.dialog() != null, 20));
        device.dialog().dismiss();
        device.tap(300, 300);

        stopLoop();
        quietRows();
        // With two bombs one is spent and cell (3, 1) clears; zeroing the count and reloading the
        // save gives 1, so spending was saved.
        GameEngine.boomNumber = 2;
        startLoop();
        device.tap(30, 140);
        assertEquals(1, GameEngine.boomNumber);
        assertTrue(device.waitFor(() -> at(3, 1) == null, 20));
        stopLoop();
        GameEngine.boomNumber = 0;
        GameCanvas.loadRMS();
        assertEquals("saved", 1, GameEngine.boomNumber);
    }

    @Test
    public void fullBoardEndsWithResultPanelAndRanking() {
        // The previous best is 900; filling all 70 cells ends the game, 1234 takes first place and
        // 900 moves to second, and the save holds the new entry.
        GameCanvas.top[0][0] = new int[] {2, 900};
        play(0);
        stopLoop();
        quietRows();
        quietCells(21, 70);
        GameEngine.SCORE_MAX = 1234;
        startLoop();
        assertTrue(device.waitFor(() -> GameEngine.curState == GameEngine.STATE_GAMEOVER, 20));
        assertTrue(GameEngine.newRecord);
        assertEquals(1234, GameCanvas.top[0][0][1]);
        assertEquals(900, GameCanvas.top[0][1][1]);
        assertTrue(device.waitFor(() -> GameEngine.index == 10, 30));
        GameCanvas.top[0][0][1] = 0;
        GameCanvas.loadRMS();
        assertEquals("saved", 1234, GameCanvas.top[0][0][1]);

        // Tapping the result panel leads back to the menu with no dialog left showing.
        device.tap(240, 546);
        waitStatus(GameCanvas.ST_SET_FREE);
        waitStatus(GameCanvas.ST_MENU);
        assertNull(device.dialog());
    }
}
