/*
 * Drives the game under Robolectric: a SurfaceView shadow lends the game's drawing thread one
 * shared bitmap and counts every posted frame, while a Device launches GameActivity, feeds it
 * touches, back keys and dialog clicks, and waits on that frame count. After each action idle()
 * runs the main looper, rethrows any failure caught on another thread, and prints newly shown
 * dialogs and toasts. The bitmap, the counter and the lock are statics shared by the drawing
 * thread and the test thread. freshProcess resets the game's statics so that successive launches
 * in one JVM start alike.
 */
package belsavia.element_war;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cmgame.billing.api.GameInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's part of a run under Robolectric: the display surface, the media decoder and the
 * player's hand. The game itself draws and steps in its own loop; this only waits for its frames.
 */
public class Device {

    /** A surface for SurfaceView: a screen bitmap of the display's size, created on attach. */
    @Implements(SurfaceView.class)
    public static class ScreenShadow extends ShadowSurfaceView {
        /**
         * Held from lockCanvas until unlockCanvasAndPost, so screen(), which copies under it,
         * never sees a frame half drawn.
         */
        static final ReentrantLock lock = new ReentrantLock();
        /**
         * Written by the drawing thread and read by the test thread, hence volatile; it stays null
         * until the first lockCanvas and is kept across launches in this JVM.
         */
        static volatile Bitmap screen;
        /**
         * Incremented only while lock is held, so the non-atomic increment has a single writer at
         * a time; waitFrames polls it.
         */
        static volatile int frames;
        /**
         * One holder per shadowed view; getHolder hands it out and onAttachedToWindow announces it
         * to its callbacks.
         */
        final Holder holder = new Holder();

        public static class Holder extends FakeSurfaceHolder {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Acquired here and released only in unlockCanvasAndPost; the dirty rectangle is
                // ignored, so every frame may draw over the whole bitmap.
                lock.lock();
                if (screen == null) {
                    // Sized from the display metrics, which are 480 by 854 pixels under the
                    // w480dp-h854dp-mdpi qualifiers the test classes use.
                    DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
                    screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
                }
                // A fresh Canvas over the same bitmap each time, so a frame starts from what the
                // previous one left unless the game clears it.
                return new Canvas(screen);
            }

            @Override
            public Canvas lockCanvas() {
                return lockCanvas(null);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // Counted before the unlock, so a waiter that sees the new count also finds the
                // frame complete.
                frames++;
                lock.unlock();
            }
        }

        @Implementation
        protected SurfaceHolder getHolder() {
            // Handing out the fake holder is what routes the game's drawing into the shared
            // bitmap.
            return holder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            // Robolectric provides no real surface, so surfaceCreated is fired by hand on attach;
            // a callback added after attachment gets no call.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    /**
     * Set by the default uncaught exception handler, possibly from the game's thread; the next
     * idle() turns it into a test failure.
     */
    private Throwable loopFailure;
    /**
     * Compared by identity so each dialog instance is printed once.
     */
    private AlertDialog shownDialog;
    private int shownToasts;

    /** Launches the app from the manifest as a new process would find it. */
    public static Device launch() {
        // Every media source reports a 500 ms duration with no preparation delay, so sounds load
        // without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Billing answers unpaid unless a test switches it, as PlayTest does before pay(1).
        GameInterface.answerPaidForTests(false);
        Device device = new Device();
        // A crash on the game's own thread would otherwise only be printed; the handler is
        // process-wide and replaced by each launch.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> device.loopFailure = e);
        // setup() takes the activity through create, start and resume and makes it visible, which
        // attaches the SurfaceView and so fires surfaceCreated.
        device.controller = Robolectric.buildActivity(GameActivity.class).setup();
        device.activity = device.controller.get();
        device.idle();
        return device;
    }

    /** The game's statics as a new process has them, for the next launch in this JVM. */
    public static void freshProcess() {
        GameActivity.isPause = false;
        GameActivity.isPayGame = false;
        GameActivity.isPayNewGift = false;
        GameCanvas.isexit = false;
        GameCanvas.gameIndex = 0;
        GameCanvas.top = new int[3][5][2];
        GameEngine.gameRank = 0;
        GameEngine.boomNumber = 0;
        GameEngine.isPop = false;
        GameEngine.gameHelp = false;
        GameEngine.specialHelp = new boolean[] {true, true, true, true};
        GameEngine.curState = 0;
        // The board Vector is emptied in place, so any code that holds a reference to it sees the
        // reset.
        GameEngine.board.removeAllElements();
    }

    /** Runs the steps, separated by ';', printing each. */
    public void run(String steps) {
        // "wait 40; tap 240 500" splits into "wait 40" and " tap 240 500", then into words; an
        // empty step, such as after a trailing ';' or from an empty property, yields an empty
        // first word and is skipped.
        for (String step : steps.split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "wait": waitFrames(i(w[1])); break;
                case "tap": tap(i(w[1]), i(w[2])); break;
                case "drag": drag(i(w[1]), i(w[2]), i(w[3]), i(w[4])); break;
                case "back": back(); break;
                case "yes": button(DialogInterface.BUTTON_POSITIVE); break;
                case "no": button(DialogInterface.BUTTON_NEGATIVE); break;
                case "pick": pick(i(w[1])); break;
                case "pause": controller.pause(); break;
                case "resume": controller.resume(); break;
                case "shot": shot(w[1]); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Idling after each step reports its dialogs, toasts and failures before the next step
            // runs.
            idle();
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    /** Lets n frames of the game's loop pass while the main looper runs; at once if no loop runs. */
    public void waitFrames(int n) {
        // The target is relative to the count at entry: with 100 frames posted and n = 3, the loop
        // waits for 103.
        int end = ScreenShadow.frames + n;
        // A minute plus a second per frame, 63 s for n = 3, so an alive but stalled loop cannot
        // hang the test; reaching the bound returns without error.
        long bound = System.currentTimeMillis() + 60_000L + n * 1000L;
        // Also stops once the game's thread is dead, so waiting while the loop is stopped returns
        // at once.
        while (ScreenShadow.frames < end && GameCanvas.gamethread.isAlive()
                && System.currentTimeMillis() < bound) {
            // The main looper keeps running while waiting, so messages the game thread posts to it
            // are handled meanwhile.
            idle();
            sleep(5);
        }
        idle();
    }

    /** Waits for the loop until the condition holds, a generous number of frames at most. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, int maxFrames) {
        // The condition is checked before each frame, so it returns at once if it already holds;
        // with maxFrames 0 it only checks.
        for (int f = 0; f < maxFrames && !condition.getAsBoolean(); f++) {
            waitFrames(1);
        }
        return condition.getAsBoolean();
    }

    public void idle() {
        // Robolectric's paused main looper runs posted tasks only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        if (loopFailure != null) {
            throw new AssertionError("the game failed", loopFailure);
        }
        AlertDialog dialog = dialog();
        if (dialog != null && dialog != shownDialog) {
            shownDialog = dialog;
            ShadowAlertDialog d = shadowOf(dialog);
            System.out.println("  dialog: " + d.getTitle() + (d.getMessage() == null ? "" : " / " + d.getMessage()));
            if (dialog.getListView() != null) {
                for (int k = 0; k < d.getItems().length; k++) {
                    System.out.println("    " + k + ": " + d.getItems()[k]);
                }
            }
        }
        // Counts up to Robolectric's running total of shown toasts, so each new toast is logged
        // once.
        for (; shownToasts < ShadowToast.shownToastCount(); shownToasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no meta state,
        // dispatched through the activity as a real touch would be.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Four moves at quarter steps, each followed by one frame so the loop sees every position:
        // from x 100 to 300 the moves go to 150, 200, 250 and 300.
        for (int k = 1; k <= 4; k++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4);
            waitFrames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The showing dialog, or null. */
    public AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public void button(int which) {
        // dialog() is null when nothing shows, so callers wait for a dialog before pressing its
        // button.
        dialog().getButton(which).performClick();
    }

    public void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
    }

    /** The screen as last drawn by the game's loop. */
    public Bitmap screen() {
        ScreenShadow.lock.lock();
        try {
            // The copy is taken under the lock, so later frames leave the returned bitmap
            // unchanged.
            return ScreenShadow.screen.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            ScreenShadow.lock.unlock();
        }
    }

    public void shot(String name) {
        // Relative to the working directory; an existing directory is kept and a shot with the
        // same name overwrites its file.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Leaves the app as a call does: the loop stopped. */
    public void finish() {
        // Pausing stops the game's thread, as LaunchTest asserts, so no loop outlives the test.
        if (GameCanvas.gamethread.isAlive()) {
            controller.pause();
        }
        idle();
    }
}
