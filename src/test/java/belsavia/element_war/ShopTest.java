package belsavia.element_war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The trial and its unlock, and the bomb shop. */
public class ShopTest extends GameCase {

    private void waitDialog(String title) {
        assertTrue(title, device.waitFor(() -> device.dialog() != null
                && title.equals(String.valueOf(shadowOf(device.dialog()).getTitle())), 50));
    }

    @Test
    public void unpaidTrialKeepsModesLockedAndLevelSixAsksToUnlock() {
        toMenu();
        device.tap(240, rowY(1));
        device.tap(240, rowY(2));
        device.waitFrames(3);
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
        assertEquals("别太心急哦！请先试玩元素混战模式！", ShadowToast.getTextOfLatestToast());

        GameEngine.gameRank = 5;
        device.tap(240, rowY(0));
        waitStatus(GameCanvas.ST_PLAY);
        device.tap(240, 400);
        waitDialog("开启正版");
        assertEquals(GameCanvas.ST_PAUSE, GameCanvas.gameStatus);
        device.button(DialogInterface.BUTTON_POSITIVE);
        device.idle();
        assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
        assertFalse(GameActivity.isPayGame);

        device.tap(240, rowY(0));
        waitStatus(GameCanvas.ST_PLAY);
        waitDialog("开启正版");
        GameInterface.answerPaidForTests(true);
        device.button(DialogInterface.BUTTON_POSITIVE);
        device.idle();
        assertTrue(GameActivity.isPayGame);
    }

    /** Resumes play if paused; the shop button, a pack from its list, confirm. */
    private void buy(int item, String title) {
        if (GameCanvas.gameStatus == GameCanvas.ST_PAUSE) {
            device.tap(300, 300);
        }
        device.tap(214, 45);
        assertEquals(GameCanvas.ST_PAUSE, GameCanvas.gameStatus);
        waitDialog("购买魔法炸弹");
        device.pick(item);
        waitDialog(title);
        device.button(DialogInterface.BUTTON_POSITIVE);
        device.idle();
    }

    @Test
    public void shopListsPacksAndPaysForTheChosenOne() {
        play(0);
        buy(2, "购买魔法炸弹2个");
        assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameEngine.boomNumber);

        GameInterface.answerPaidForTests(true);
        buy(2, "购买魔法炸弹2个");
        assertEquals(2, GameEngine.boomNumber);
        stopLoop();
        GameEngine.boomNumber = 0;
        GameCanvas.loadRMS();
        assertEquals("saved", 2, GameEngine.boomNumber);
        startLoop();

        buy(0, "新手炸弹礼包");
        assertEquals(3, GameEngine.boomNumber);
        device.tap(300, 300);
        device.tap(214, 45);
        waitDialog("购买魔法炸弹");
        assertEquals("gift bought", "魔法炸弹1个", shadowOf(device.dialog()).getItems()[0]);
    }
}
