/*
 * Stand-in for the operator's game billing SDK (cn.cmgame.billing.api.GameInterface), which no
 * registry serves: a billing service is not rebuilt here. It holds only the members the game calls.
 * Billing always answers unpaid; only a test's own call to answerPaidForTests can change that.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GameInterface {

    public static final int BILLING_SUCCESS = 1;
    public static final int BILLING_FAILED = 2;

    private static boolean paid = false;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** For tests only: makes the following purchases answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    /** Answers at once, on the calling thread, with the pay code it was given. */
    public static void doBilling(Activity activity, boolean useSms, boolean isRepeated,
            String payCode, String cpParam, IPayCallback callback) {
        callback.onResult(paid ? BILLING_SUCCESS : BILLING_FAILED, payCode, null);
    }

    /** The SDK's exit question, asked on the activity's UI thread whatever thread calls it. */
    public static void exit(final Activity activity, final GameExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onConfirmExit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancelExit();
                            }
                        })
                        .show();
            }
        });
    }

    /** The more-games page cannot be had here: a sign on screen says it was asked. */
    public static void viewMoreGames(Context context) {
        Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
    }
}
