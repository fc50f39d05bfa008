/*
 * Runs the game as a full-screen Android activity and handles its in-app purchases. onCreate
 * stores the activity in the static instance, measures the screen and sets a GameCanvas as the
 * content view. onPause stops and joins the game thread, and onResume starts it again. A purchase
 * passes through static handlers and shared state: payHandler shows the unlock prompt or a bomb
 * pack list, payConfirmHandler shows a confirm dialog for one pack, pay stores the code in
 * temp_payCode and starts billing, and payCallback reads temp_payCode to grant the unlock or bombs
 * and then saves. Every dialog and toast uses instance as its context, so onCreate must have run
 * before any message is sent to the handlers.
 */
package belsavia.element_war;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

/**
 * The static fields are shared by the activity, both handlers and the billing callback, so they
 * belong to the class rather than to one activity object; instance refers to the activity whose
 * onCreate ran last.
 */
public class GameActivity extends Activity {

    /**
     * Used as the context for every dialog, setOwnerActivity call and toast in this class.
     * onCreate sets it right after super.onCreate, before anything else in the method runs.
     */
    public static GameActivity instance;

    /**
     * Screen size in pixels. setFullScreen fills both from the default display, and both stay 0
     * until onCreate has run.
     */
    public static int actWidth = 0;
    public static int actHeight = 0;

    /**
     * onPause sets this and onResume reads it to decide whether the game thread must be started
     * again.
     */
    static boolean isPause = false;

    /**
     * The null check in onCreate keeps a canvas that already exists on this object, so at most one
     * canvas is built per activity object.
     */
    public GameCanvas canv;

    public static boolean isInSms = false;

    public static boolean isMusic = false;

    // 计费点集合
    static final String[] PAY_CODE = { "", "001", "002", "003", "004", "005",
            "006", "007", "008", "009", "010", "011", "012", "013", "014",
            "015" };

    public static final byte RECHARGE_BOOM = 0x0000;
    public static final byte RESURRECTION = 0x0001;

    // 各计费点对应的炸弹数
    static final int[] boomNum = new int[] { 1, 1, 2, 3, 4, 6, 8, 10, 15, 25,
            35, 50, 70, 99 };

    /**
     * Holds the code from the most recent pay call, 1 to 15, and payCallback reads it when billing
     * reports back. The same number is the PAY_CODE index and, for codes 2 to 15, picks a reward
     * of boomNum[code - 2] bombs; for example, code 7 gives boomNum[5] = 6. A new pay call
     * replaces the stored value.
     */
    public static int temp_payCode = 0;// 付费Code

    /**
     * isPayNewGift decides which bomb list payHandler shows and stops the gift from being granted
     * twice. isPayGame records a successful code 1 purchase and decides whether cancelling the
     * unlock clears GameEngine.isPop. Only payCallback sets either flag to true, and only after a
     * success.
     */
    public static boolean isPayNewGift = false, isPayGame = false;

    /**
     * Order matters here: instance is stored before anything can post to the handlers, and
     * setFullScreen runs before setContentView because Android accepts requestWindowFeature only
     * before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setFullScreen();
        if (canv == null) {
            canv = new GameCanvas(this);
        }
        // With the title bar removed and the full-screen flag set, the canvas fills the display
        // that setFullScreen measured.
        setContentView(canv);

        // Makes the hardware volume keys change the music stream while this activity is in front,
        // instead of the default stream.
        instance.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // 获取音效状态
        GameCanvas.sound.music = GameInterface.isMusicEnabled();
        // The effects flag takes the same isMusicEnabled result as the music flag, so both start
        // on or both start off.
        GameCanvas.sound.effects = GameInterface.isMusicEnabled();
    }

    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * Shows the purchase entry dialogs. Message what 0 opens the unlock prompt, what 1 opens the
     * bomb pack list, and any other value does nothing. Picking an entry does not start billing;
     * it posts to payConfirmHandler, so each bomb purchase passes through a second dialog before
     * pay runs.
     */
    public static Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// 开启正版
            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "开启正版";
                final String[] infoStr = { "立即开启正版，仅需0.1元，即可拥有！" };
                buider.setTitle(infoTitle);
                buider.setMessage(infoStr[0]);
                // The dialog cannot be cancelled, so back or a tap outside does not close it. The
                // player must press one of the two buttons, which means one of the two listeners
                // below always runs.
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 1 is the unlock. On success payCallback sets isPayGame; on
                                // failure it goes back to the menu, like the cancel button does.
                                GameActivity.pay(1);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                // Refusing the unlock returns to the menu. isPop is cleared only
                                // while the game is still unpaid.
                                GameCanvas.setST(GameCanvas.ST_MENU);
                                if (!isPayGame)
                                    GameEngine.isPop = false;
                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
            }
                // Reached as soon as the dialog is shown. The button listeners run later, when the
                // player presses a button.
                super.handleMessage(msg);
                break;
            case 1:// 购买魔法炸弹

                // Once the gift is bought its entry is dropped from the list, so list index i
                // sends payConfirmHandler message i + 1. The trailing "取消" entry (index 13) reaches
                // default and does nothing.
                if (isPayNewGift) {
                    final String infoTitle = "购买魔法炸弹";

                    // Thirteen packs and a closing 取消 entry; the pack sizes shown match boomNum[1]
                    // to boomNum[13] in order.
                    final String[] infoStr = { "魔法炸弹1个", "魔法炸弹2个", "魔法炸弹3个",
                            "魔法炸弹4个", "魔法炸弹6个", "魔法炸弹8个", "魔法炸弹10个",
                            "魔法炸弹15个", "魔法炸弹25个", "魔法炸弹35个", "魔法炸弹50个",
                            "魔法炸弹70个", "魔法炸弹99个", "取消" };

                    AlertDialog.Builder buider = new AlertDialog.Builder(
                            GameActivity.instance);

                    buider.setTitle(infoTitle);
                    buider.setCancelable(false);
                    // Each index i sends message i + 1. For example, index 4, the six-bomb pack,
                    // sends 5, and the confirm dialog for message 5 calls pay(7).
                    buider.setItems(infoStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            switch (arg1) {
                            case 0:
                                payConfirmHandler.sendEmptyMessage(1);
                                break;
                            case 1:
                                payConfirmHandler.sendEmptyMessage(2);
                                break;
                            case 2:
                                payConfirmHandler.sendEmptyMessage(3);
                                break;
                            case 3:
                                payConfirmHandler.sendEmptyMessage(4);
                                break;
                            case 4:
                                payConfirmHandler.sendEmptyMessage(5);
                                break;
                            case 5:
                                payConfirmHandler.sendEmptyMessage(6);
                                break;
                            case 6:
                                payConfirmHandler.sendEmptyMessage(7);
                                break;
                            case 7:
                                payConfirmHandler.sendEmptyMessage(8);
                                break;
                            case 8:
                                payConfirmHandler.sendEmptyMessage(9);
                                break;
                            case 9:
                                payConfirmHandler.sendEmptyMessage(10);
                                break;
                            case 10:
                                payConfirmHandler.sendEmptyMessage(11);
                                break;
                            case 11:
                                payConfirmHandler.sendEmptyMessage(12);
                                break;
                            case 12:
                                payConfirmHandler.sendEmptyMessage(13);
                                break;
                            // Index 13, the 取消 entry, ends up here and only closes the list.
                            default:
                                break;
                            }
                        }
                    });

                    AlertDialog ad = buider.create();
                    ad.setOwnerActivity(GameActivity.instance);
                    ad.show();
                    super.handleMessage(msg);

                } else {
                    final String infoTitle = "购买魔法炸弹";

                    // Full list, shown while the gift is unbought: index 0 is the gift, indexes 1
                    // to 13 are the packs and index 14 is 取消.
                    final String[] infoStr = { "新手炸弹礼包", "魔法炸弹1个", "魔法炸弹2个", "魔法炸弹3个",
                            "魔法炸弹4个", "魔法炸弹6个", "魔法炸弹8个", "魔法炸弹10个",
                            "魔法炸弹15个", "魔法炸弹25个", "魔法炸弹35个", "魔法炸弹50个",
                            "魔法炸弹70个", "魔法炸弹99个", "取消" };

                    AlertDialog.Builder buider = new AlertDialog.Builder(
                            GameActivity.instance);

                    buider.setTitle(infoTitle);
                    buider.setCancelable(false);
                    // Each index i sends message i unchanged, so the six-bomb pack at index 5 also
                    // sends 5. Both lists therefore open the same confirm dialog for the same
                    // pack.
                    buider.setItems(infoStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            switch (arg1) {
                            case 0:
                                GameActivity.payConfirmHandler.sendEmptyMessage(0);
                                break;
                            case 1:
                                GameActivity.payConfirmHandler.sendEmptyMessage(1);
                                break;
                            case 2:
                                GameActivity.payConfirmHandler.sendEmptyMessage(2);
                                break;
                            case 3:
                                GameActivity.payConfirmHandler.sendEmptyMessage(3);
                                break;
                            case 4:
                                GameActivity.payConfirmHandler.sendEmptyMessage(4);
                                break;
                            case 5:
                                GameActivity.payConfirmHandler.sendEmptyMessage(5);
                                break;
                            case 6:
                                GameActivity.payConfirmHandler.sendEmptyMessage(6);
                                break;
                            case 7:
                                GameActivity.payConfirmHandler.sendEmptyMessage(7);
                                break;
                            case 8:
                                GameActivity.payConfirmHandler.sendEmptyMessage(8);
                                break;
                            case 9:
                                GameActivity.payConfirmHandler.sendEmptyMessage(9);
                                break;
                            case 10:
                                GameActivity.payConfirmHandler.sendEmptyMessage(10);
                                break;
                            case 11:
                                GameActivity.payConfirmHandler.sendEmptyMessage(11);
                                break;
                            case 12:
                                GameActivity.payConfirmHandler.sendEmptyMessage(12);
                                break;
                            case 13:
                                GameActivity.payConfirmHandler.sendEmptyMessage(13);
                                break;
                            // Index 14, 取消, has no case of its own and closes the list without
                            // sending a message.
                            default:
                                break;
                            }
                        }
                    });

                    AlertDialog ad = buider.create();
                    ad.setOwnerActivity(GameActivity.instance);
                    ad.show();
                    super.handleMessage(msg);
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows one confirm dialog for a single pack. Message k, from 0 to 13, offers one pack and on
     * 确定 calls pay(k + 2). The 取消 listener is empty, so the dialog closes and nothing else
     * changes. Values outside 0 to 13 do nothing.
     */
    public static Handler payConfirmHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// 新手炸弹礼包
            {
                // Only the full list sends message 0, because the list shown after the gift has
                // been bought starts its messages at 1.
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "新手炸弹礼包";
                final String[] infoStr = { "立即购买新手炸弹礼包，获得1个魔法炸弹，仅需0.1元，即可拥有！" };
                buider.setTitle(infoTitle);
                buider.setMessage(infoStr[0]);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 2 adds boomNum[0] = 1 bomb on success, and only while
                                // isPayNewGift is still false.
                                GameActivity.pay(2);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;

            case 1:// 魔法炸弹1个 1元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 1 + "个";
                buider.setMessage("立即购买魔法炸弹1个，仅需1元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Message 1 leads to code 3, which adds boomNum[1] = 1 bomb. The
                                // price is fixed text in the message string and is not taken from
                                // PAY_CODE or boomNum.
                                GameActivity.pay(3);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }

                break;

            case 2:// 魔法炸弹2个 1.5元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 2 + "个";
                buider.setMessage("立即购买魔法炸弹2个，仅需1.5元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 4 adds boomNum[2] = 2 bombs, matching the 2 in this
                                // dialog's title.
                                GameActivity.pay(4);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }

                break;
            case 3:// 魔法炸弹3个 2元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 3 + "个";
                buider.setMessage("立即购买魔法炸弹3个，仅需2元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(5);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 4:// 魔法炸弹4个 2.5元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 4 + "个";
                buider.setMessage("立即购买魔法炸弹4个，仅需2.5元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(6);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 5:// 魔法炸弹6个 3元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 6 + "个";
                buider.setMessage("立即购买魔法炸弹6个，仅需3元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(7);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 6:// 魔法炸弹8个 3.5元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 8 + "个";
                buider.setMessage("立即购买魔法炸弹8个，仅需3.5元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 8 adds boomNum[6] = 8 bombs; the title number, the pay code
                                // and the boomNum index move together, as code = message + 2 =
                                // index + 2.
                                GameActivity.pay(8);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 7:// 魔法炸弹10个 4元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 10 + "个";
                buider.setMessage("立即购买魔法炸弹10个，仅需4元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(9);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 8:// 魔法炸弹15个 5元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 15 + "个";
                buider.setMessage("立即购买魔法炸弹15个，仅需5元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(10);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 9:// 魔法炸弹25个 6元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 25 + "个";
                buider.setMessage("立即购买魔法炸弹25个，仅需6元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(11);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 10:// 魔法炸弹35个 7元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 35 + "个";
                buider.setMessage("立即购买魔法炸弹35个，仅需7元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(12);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 11:// 魔法炸弹50个 8元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 50 + "个";
                buider.setMessage("立即购买魔法炸弹50个，仅需8元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                GameActivity.pay(13);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 12:// 魔法炸弹70个 9元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 70 + "个";
                buider.setMessage("立即购买魔法炸弹70个，仅需9元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 14 adds boomNum[12] = 70 bombs.
                                GameActivity.pay(14);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            case 13:// 魔法炸弹99个 10元

            {
                AlertDialog.Builder buider = new AlertDialog.Builder(
                        GameActivity.instance);
                final String infoTitle = "购买魔法炸弹" + 99 + "个";
                buider.setMessage("立即购买魔法炸弹99个，仅需10元，即可拥有！");
                buider.setTitle(infoTitle);
                buider.setCancelable(false);
                buider.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Code 15 is the last index into PAY_CODE and gives boomNum[13] =
                                // 99, the last entry of boomNum.
                                GameActivity.pay(15);
                            }
                        });
                buider.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                AlertDialog ad = buider.create();
                ad.setOwnerActivity(GameActivity.instance);
                ad.show();
                super.handleMessage(msg);
            }
                break;
            default:
                break;
            }

        }
    };

    /**
     * Receives the billing result for the code held in temp_payCode. A resultCode of 1 counts as
     * success and every other value as failure. Both paths end by showing result as a short toast
     * on instance.
     */
    final static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
        public void onResult(int resultCode, String billingIndex,
                Object obj) {

            // Stays as set here on success; only the failure branch sets a message.
            String result = "";
            switch (resultCode) {
            case 1: {
                // Code 1 only sets isPayGame. Codes 3 to 15 add boomNum[code - 2] to
                // GameEngine.boomNumber on every success, so repeated purchases add up; for
                // example, buying code 4 twice adds 2 + 2 = 4 bombs.
                switch (temp_payCode) {
                case 1:
                    if (!isPayGame) {
                        isPayGame = true;
                    }
                    break;
                case 2:
                    // The check grants the gift's bomb only on the first success. A later success
                    // with code 2 still saves but adds no bombs.
                    if (!isPayNewGift) {
                        isPayNewGift = true;
                        GameEngine.boomNumber += boomNum[0];

                    }
                    break;
                case 3:
                    GameEngine.boomNumber += boomNum[1];
                    break;
                case 4:
                    GameEngine.boomNumber += boomNum[2];
                    break;
                case 5:
                    GameEngine.boomNumber += boomNum[3];
                    break;
                case 6:
                    GameEngine.boomNumber += boomNum[4];
                    break;
                case 7:
                    GameEngine.boomNumber += boomNum[5];
                    break;
                case 8:
                    GameEngine.boomNumber += boomNum[6];
                    break;
                case 9:
                    GameEngine.boomNumber += boomNum[7];
                    break;
                case 10:
                    GameEngine.boomNumber += boomNum[8];
                    break;
                case 11:
                    GameEngine.boomNumber += boomNum[9];
                    break;
                case 12:
                    GameEngine.boomNumber += boomNum[10];
                    break;
                case 13:
                    GameEngine.boomNumber += boomNum[11];
                    break;
                case 14:
                    GameEngine.boomNumber += boomNum[12];
                    break;
                case 15:
                    GameEngine.boomNumber += boomNum[13];
                    break;
                default:
                    break;
                }

                // Runs after every success, including code 1 and codes with no case, so
                // GameCanvas.saveRMS stores the updated flags and bomb count.
                GameCanvas.saveRMS();

            }
                break;
            default: {
                // Only a failed unlock needs cleanup. It does the same as pressing cancel in the
                // unlock dialog: back to the menu, and isPop is cleared while the game is still
                // unpaid.
                switch (temp_payCode) {
                case 1:
                    GameCanvas.setST(GameCanvas.ST_MENU);
                    if (!isPayGame)
                        GameEngine.isPop = false;
                    break;
                default:
                    break;
                }
                // Set for every failure, including codes 2 to 15, whose failure case above does
                // nothing else.
                result = "购买失败！";
            }

            }

            Toast.makeText(GameActivity.instance, result, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Stores code_id before billing starts, because payCallback learns which item was bought only
     * from temp_payCode. code_id indexes PAY_CODE, so any value outside 0 to 15 throws
     * ArrayIndexOutOfBoundsException; the callers here pass 1 to 15.
     */
    public static void pay(int code_id) {
        temp_payCode = code_id;
        // Code 1 differs from the other codes only in the third doBilling argument, false instead
        // of true. The context, the first flag, the null argument and the callback are the same
        // for every code.
        if (temp_payCode != 1) {
            GameInterface.doBilling(GameActivity.instance, true, true,
                    PAY_CODE[temp_payCode], null, payCallback);
        } else
            GameInterface.doBilling(GameActivity.instance, true, false,
                    PAY_CODE[temp_payCode], null, payCallback);
    }

    // 设置屏幕全屏
    public void setFullScreen() {
        // Called from onCreate before setContentView. Android requires requestWindowFeature before
        // any content is added and throws otherwise.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Width and height are read once, each time onCreate runs, from the default display.
        Display dis = this.getWindowManager().getDefaultDisplay();
        actWidth = dis.getWidth();
        actHeight = dis.getHeight();

    }

    /**
     * Stops the game before the activity leaves the foreground. It clears threadrun, waits for
     * gamethread to end, pauses sound slots 0, 1 and 2, and switches the canvas to ST_PHONE.
     */
    @Override
    protected void onPause() {
        isPause = true;
        // 暂停游戏线程
        GameCanvas.threadrun = false;
        // is stays true until a join returns normally.
        boolean is = true;
        while (is) {
            try {
                // join returns only when the thread has ended. An InterruptedException just
                // repeats the wait, so onPause never goes on while the game thread is still
                // running.
                GameCanvas.gamethread.join();
                is = false;
            } catch (InterruptedException e) {
            }
        }
        // 暂停音乐
        GameCanvas.sound.paused(0);
        GameCanvas.sound.paused(1);
        GameCanvas.sound.paused(2);
        // Switches to ST_PHONE only if not already there, so a repeated pause does not set it
        // again.
        if (GameCanvas.gameStatus != GameCanvas.ST_PHONE)
            GameCanvas.setST(GameCanvas.ST_PHONE);
        super.onPause();
    }

    /**
     * Starts the game thread again through the canvas only after a pause. On the first launch in a
     * new process isPause is still false, so no thread is started here.
     */
    @Override
    protected void onResume() {
        if (isPause) {
            canv.startGameThread();
        }
        super.onResume();
    }

}
