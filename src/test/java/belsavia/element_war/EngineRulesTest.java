/*
 * Checks the engine's rules by pausing the loop, laying out boards by hand with the shared helpers
 * and calling runGame a counted number of times, so each outcome is asserted at a known tick.
 * Covers matching and clearing, the four skill bricks, locked bricks, the chain bonus, level
 * progress, the brick-count limits and mode 2's column bars.
 */
package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules that play rests on, stepped tick by tick with the loop stopped. */
public class EngineRulesTest extends GameCase {

    /**
     * Counts queued effects whose third int equals the given effect id.
     */
    private static int count(int effect) {
        int n = 0;
        for (int[] e : GameEngine.EffectV) {
            n += e[2] == effect ? 1 : 0;
        }
        return n;
    }

    /**
     * Lays out the three quiet rows and makes the middle cell (3, 1) a skill brick; no ticks
     * follow in the callers, so what they assert is caused by setST itself.
     */
    private static Brick withSkill(int skill) {
        GameEngine.SCORE_MAX = 0;
        quietRows();
        Brick b = at(3, 1);
        b.skill = (byte) skill;
        b.setST(Brick.ST_NULL);
        return b;
    }

    @Test
    public void groupsOfThreeOrMoreClearAndFourOrMoreLeaveASkillBrick() {
        engineOnly(device, 0);
        quietRows();
        // The quiet rows use types 0 to 3, so types 5 and 6 match only what is set here: three in
        // a row clear, the pair of 6s does not.
        for (int col = 0; col < 3; col++) {
            at(col, 2).type = 5;
        }
        at(4, 2).type = 6;
        at(5, 2).type = 6;
        GameEngine.SCORE_MAX = 0;
        GameEngine.NEED = 0;
        ticks(1);
        assertEquals(Brick.ST_CLEAR_UP, at(0, 2).status);
        assertEquals(Brick.ST_STOP, at(4, 2).status);
        ticks(16);
        assertNull(at(0, 2));
        assertNull(at(2, 2));
        assertEquals(Brick.ST_STOP, at(5, 2).status);
        // Three cleared bricks give 200 points and 3 progress.
        assertEquals(200, GameEngine.SCORE_MAX);
        assertEquals(3, GameEngine.NEED);

        quietRows();
        for (int col = 0; col < 4; col++) {
            at(col, 2).type = 5;
        }
        for (int col = 0; col < 5; col++) {
            at(col, 0).type = 6;
        }
        ticks(16);
        boolean blast = false, fire = false;
        for (Brick b : GameEngine.board) {
            blast |= b.type == 5 && b.skill == Brick.SKILL_BP;
            fire |= b.type == 6 && b.skill == Brick.SKILL_HY;
        }
        assertTrue("4 leave a blast brick", blast);
        assertTrue("5 leave a fire brick", fire);
    }

    @Test
    public void eachSkillReachesItsCells() {
        engineOnly(device, 0);
        withSkill(Brick.SKILL_BP);
        // The blast reaches the 3 by 3 block around (3, 1), nine bricks at 300 each, 2700; columns
        // 1 and 5 are untouched.
        for (int col = 2; col <= 4; col++) {
            for (int row = 0; row <= 2; row++) {
                assertEquals("blast " + col + "," + row, Brick.ST_NULL, at(col, row).status);
            }
        }
        assertEquals(Brick.ST_STOP, at(1, 1).status);
        assertEquals(Brick.ST_STOP, at(5, 1).status);
        assertEquals(9 * 300, GameEngine.SCORE_MAX);

        withSkill(Brick.SKILL_HY);
        assertEquals(Brick.ST_SJ, at(3, 0).status);
        assertEquals(Brick.ST_SJ, at(3, 2).status);
        assertEquals(Brick.ST_STOP, at(2, 1).status);
        assertEquals(1, count(GameEngine.EFF_火焰));

        withSkill(Brick.SKILL_SD);
        // Every brick of row 1 except the source, plus those directly above and below it, change
        // to ST_LJ.
        for (int col = 0; col < 7; col++) {
            assertEquals(col == 3 ? Brick.ST_NULL : Brick.ST_LJ, at(col, 1).status);
        }
        assertEquals(Brick.ST_LJ, at(3, 0).status);
        assertEquals(Brick.ST_LJ, at(3, 2).status);
        assertEquals(Brick.ST_STOP, at(2, 2).status);
        assertEquals(6, count(GameEngine.EFF_闪电2));
        assertEquals(9, count(GameEngine.EFF_闪电3));

        Brick hole = withSkill(Brick.SKILL_HD);
        List<Brick> claimed = new ArrayList<>();
        for (Brick b : GameEngine.board) {
            // Bricks sharing the hole's hdLink, other than the hole itself, are the ones it
            // claims: 15 of the 20 others.
            if (b.hdLink == hole.hdLink && b != hole) {
                claimed.add(b);
            }
        }
        assertEquals(15, claimed.size());
        ticks(2);
        assertEquals(Brick.ST_HD, claimed.get(0).status);
        // Forty more ticks remove every claimed brick and clear the hole's isHD.
        ticks(40);
        for (Brick b : claimed) {
            assertFalse(GameEngine.board.contains(b));
        }
        assertFalse(hole.isHD);
    }

    @Test
    public void lockedBrickCannotBePickedAndClearingUnlocksIt() {
        engineOnly(device, 0);
        quietRows();
        Brick locked = put(3, 3, 5);
        locked.lock = Brick.LOCK_ON;
        // A touch on a locked brick leaves it resting; once unlocked, the same touch selects it.
        GameCanvas.engine.touch(GameEngine.boardX[3], GameEngine.boardY[3]);
        assertEquals(Brick.ST_STOP, locked.status);
        locked.lock = Brick.LOCK_OFF;
        GameCanvas.engine.touch(GameEngine.boardX[3], GameEngine.boardY[3]);
        assertEquals(Brick.ST_PITCH_ON, locked.status);

        quietRows();
        at(0, 2).type = 6;
        at(1, 2).type = 6;
        locked = at(2, 2);
        locked.type = 6;
        locked.lock = Brick.LOCK_ON;
        // A locked brick in a cleared group loses its lock first, within 14 ticks, and leaves the
        // board two ticks later.
        ticks(14);
        assertEquals(Brick.LOCK_OFF, locked.lock);
        assertEquals(1, count(GameEngine.EFF_UNLOCK));
        ticks(2);
        assertFalse(GameEngine.board.contains(locked));
    }

    @Test
    public void chainBonusGrowsWithEachLinkAndLapses() {
        engineOnly(device, 0);
        quietRows();
        GameEngine.SCORE_MAX = 0;
        // The first call adds nothing and later links add 500, 1000 and 1600, 3100 in total; the
        // chain count of 4 holds for 49 ticks and lapses to 0 on the 50th.
        GameEngine.refreshChainTime();
        assertEquals(0, GameEngine.SCORE_MAX);
        GameEngine.refreshChainTime();
        assertEquals(500, GameEngine.SCORE_MAX);
        GameEngine.refreshChainTime();
        GameEngine.refreshChainTime();
        assertEquals(500 + 1000 + 1600, GameEngine.SCORE_MAX);
        ticks(49);
        assertEquals(4, GameEngine.CHAIN);
        ticks(1);
        assertEquals(0, GameEngine.CHAIN);
    }

    @Test
    public void fullProgressRaisesTheLevelAndTheLastLevelEnds() {
        engineOnly(device, 0);
        quietRows();
        // One short of NEED_MAX keeps rank 0; reaching it raises the rank to 1, sets isPass and
        // resets progress to 0.
        GameEngine.NEED = (short) (GameEngine.NEED_MAX[0] - 1);
        ticks(1);
        assertEquals(0, GameEngine.gameRank);
        GameEngine.NEED = GameEngine.NEED_MAX[0];
        ticks(1);
        assertEquals(1, GameEngine.gameRank);
        assertTrue(GameCanvas.engine.isPass);
        assertEquals(0, GameEngine.NEED);

        GameEngine.isPop = true;
        // At rank 98 full progress keeps the rank, moves to STATE_GG, and within 80 ticks the
        // canvas reaches ST_SET_FREE.
        GameEngine.gameRank = 98;
        GameEngine.NEED = GameEngine.NEED_MAX[98];
        ticks(1);
        assertEquals(98, GameEngine.gameRank);
        assertEquals(GameEngine.STATE_GG, GameEngine.curState);
        ticks(80);
        assertEquals(GameCanvas.ST_SET_FREE, GameCanvas.gameStatus);
    }

    @Test
    public void sixtyBricksWarnAndSeventyEnd() {
        engineOnly(device, 0);
        quietRows();
        // Cells 0 to 59 make 60 bricks, which warn but keep play going; filling to 70 ends the
        // game.
        quietCells(21, 60);
        ticks(1);
        assertTrue(GameCanvas.engine.isDan);
        assertEquals(GameEngine.STATE_PLAY, GameEngine.curState);
        quietCells(60, 70);
        // A full ranking whose lowest entry is 100: a score of 150 enters it and, being below 200,
        // takes the last slot.
        GameCanvas.top[0] = new int[][] {{9, 500}, {8, 400}, {7, 300}, {6, 200}, {5, 100}};
        GameEngine.SCORE_MAX = 150;
        ticks(1);
        assertEquals(GameEngine.STATE_GAMEOVER, GameEngine.curState);
        assertTrue("a score that enters the ranking is a new record", GameEngine.newRecord);
        assertEquals(150, GameCanvas.top[0][4][1]);
    }

    @Test
    public void modeTwoBarsWarnAtFiveAndClearsLowerTheirColumns() {
        engineOnly(device, 2);
        quietRows();
        for (int i = 0; i < 7; i++) {
            // Four columns at 540 give no warning; a fifth at 540 sets isDan.
            GameEngine.hzH[i] = (short) (i < 4 ? 540 : 0);
        }
        ticks(1);
        assertFalse(GameCanvas.engine.isDan);
        GameEngine.hzH[4] = 540;
        ticks(1);
        assertTrue(GameCanvas.engine.isDan);
        assertEquals(GameEngine.STATE_PLAY, GameEngine.curState);

        quietRows();
        // Three type-5 bricks up column 3 and three type-6 bricks across row 2 in columns 4 to 6.
        for (int row = 0; row < 3; row++) {
            at(3, row).type = 5;
        }
        for (int col = 4; col < 7; col++) {
            at(col, 2).type = 6;
        }
        GameEngine.hzH[3] = 400;
        GameEngine.hzH[4] = 200;
        GameEngine.hzH[5] = 10;
        int n = 0;
        // Bars rise by one per tick, so the n ticks counted until (3, 0) clears are added to the
        // expected heights: three cleared in column 3 lower it by 300, one in column 4 by 50, and
        // column 5's 10 clamps at 0.
        while (at(3, 0) != null && n < 30) {
            ticks(1);
            n++;
        }
        assertEquals("three cleared", 400 + n - 300, GameEngine.hzH[3]);
        assertEquals("one cleared", 200 + n - 50, GameEngine.hzH[4]);
        assertEquals("never below 0", 0, GameEngine.hzH[5]);
    }
}
