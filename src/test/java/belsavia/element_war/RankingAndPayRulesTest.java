package belsavia.element_war;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** GameCanvas.sortTop, and GameActivity.payCallback for each pay code, paid and unpaid. */
public class RankingAndPayRulesTest extends GameCase {

    private static int[] scores(int[][] top) {
        int[] s = new int[top.length];
        for (int i = 0; i < top.length; i++) {
            s[i] = top[i][1];
        }
        return s;
    }

    @Test
    public void sortTopKeepsFiveHighestFirst() {
        int[][] top = {{5, 90}, {4, 70}, {3, 50}, {2, 30}, {1, 10}};
        GameCanvas.sortTop(top, 9, 60);
        assertArrayEquals(new int[] {90, 70, 60, 50, 30}, scores(top));
        assertEquals(9, top[2][0]);
        GameCanvas.sortTop(top, 8, 50);
        assertArrayEquals(new int[] {90, 70, 60, 50, 50}, scores(top));
        assertEquals("a tie stays below the older score", 3, top[3][0]);
        GameCanvas.sortTop(top, 7, 50);
        assertEquals("not above the last", 8, top[4][0]);
        GameCanvas.sortTop(top, 6, 100);
        assertArrayEquals(new int[] {100, 90, 70, 60, 50}, scores(top));
    }

    @Test
    public void paidCodesGrantTheirPacksAndUnpaidChangesNothing() {
        GameInterface.answerPaidForTests(true);
        for (int code = 3; code <= 15; code++) {
            int before = GameEngine.boomNumber;
            GameActivity.pay(code);
            assertEquals("code " + code, GameActivity.boomNum[code - 2], GameEngine.boomNumber - before);
        }
        int bombs = GameEngine.boomNumber;
        GameActivity.pay(2);
        GameActivity.pay(2);
        assertEquals("the gift once", bombs + 1, GameEngine.boomNumber);
        assertTrue(GameActivity.isPayNewGift);
        GameActivity.pay(1);
        assertTrue(GameActivity.isPayGame);
        GameEngine.boomNumber = 0;
        GameCanvas.loadRMS();
        assertEquals("saved", bombs + 1, GameEngine.boomNumber);

        GameInterface.answerPaidForTests(false);
        GameActivity.isPayGame = false;
        GameActivity.pay(5);
        device.idle();
        assertEquals(bombs + 1, GameEngine.boomNumber);
        assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(GameCanvas.ST_OPEN, GameCanvas.gameStatus);
        GameEngine.isPop = true;
        GameActivity.pay(1);
        assertFalse(GameActivity.isPayGame);
        assertFalse(GameEngine.isPop);
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
    }
}
