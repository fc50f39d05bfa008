/*
 * Runs the game's screen state machine on a SurfaceView: a background loop thread calls onDraw
 * about every 80 ms, which paints the current status screen into a fixed 480×854 off-screen bitmap
 * and then stretches that bitmap onto the device canvas. Touch and back-key handlers change status
 * through setST, which resets the shared per-screen counters (index, buttonIndex, waitTime, drag
 * offsets) and starts or pauses music. Most menu choices are not acted on at once: a release arms
 * a waitTime slot with 2, and that screen's draw method counts it down and switches status when it
 * reaches zero, so a pressed button image can be shown first. High scores, rank, purchase flags
 * and the bomb count live in one private file that saveRMS writes and loadRMS reads back in the
 * same field order.
 */
package belsavia.element_war;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class GameCanvas extends GameTools implements SurfaceHolder.Callback {

	/**
	 * Logical resolution for all drawing and hit rectangles; bufferMap has this size and touch
	 * coordinates are scaled into it.
	 */
	public final static int SCREEN_WIDTH = 480;
	public final static int SCREEN_HEIGHT = 854;

	/**
	 * Values of gameStatus; onDraw, onTouchEvent and onKeyDown each switch on them.
	 */
	protected static final byte ST_OPEN = 0;

	protected static final byte ST_MENU = 1;

	protected static final byte ST_TOP = 2;

	protected static final byte ST_HELP = 3;

	protected static final byte ST_ABOUT = 4;

	protected static final byte ST_LOAD = 5;

	protected static final byte ST_PLAY = 6;

	protected static final byte ST_PAUSE = 7;

	protected static final byte ST_SET_FREE = 8;

	protected static final byte ST_BACK_TO_MENU = 9;

	protected static final byte ST_ISNEW = 10;
	
	/**
	 * Has no case in onDraw's switch; a separate check draws the pause overlay over the frame
	 * already in bufferMap, and any release returns to lastStatus.
	 */
	protected static final byte ST_PHONE = 11;
	
	/**
	 * The single view instance, assigned in the constructor so static code such as drawLoad's
	 * createImage calls can reach it.
	 */
	static GameCanvas me;
	
	static GameEngine engine;

	/**
	 * Current ST_* value; written by setST, and directly to ST_PLAY when a pause is dismissed.
	 */
	static byte gameStatus = 0;

	/**
	 * Status before the latest setST; back navigation uses it. Returning through setST(lastStatus)
	 * overwrites it with the screen being left.
	 */
	static byte lastStatus = 0;

	/**
	 * Shared per-screen counter reset to 0 by setST: the help page (0–5), the loading frame, the
	 * chosen menu item, and the snap animation step on the ranking screen.
	 */
	static int index = 0;

	static int gif_index = 0;

	static int gif_index2 = 0;

	/**
	 * Countdown slots for delayed actions. A release sets a slot to 2; the screen's draw method
	 * decrements it each frame and acts when it reaches 0, two frames (about 160 ms at 80 ms per
	 * frame) later. Only slots 0 and 1 are read here.
	 */
	static byte[] waitTime = new byte[5];

	/**
	 * Checked at the start of each loop iteration; when true the loop shows the exit dialog and
	 * stops.
	 */
	static boolean isexit = false;

	/**
	 * Canvas over bufferMap; every screen draws here rather than on the surface canvas.
	 */
	public static Canvas buffercanvas = null;

	public static Paint gamepaint = null;

	/**
	 * Replaced by startGameThread each time the loop restarts, since a Thread object can only be
	 * started once.
	 */
	static TutorialThread gamethread = null;

	static Bitmap bufferMap;

	/**
	 * Target frame length in milliseconds; the loop sleeps only for the remainder, so a frame that
	 * takes longer runs on without delay.
	 */
	final static int sleepTime = 80;

	/**
	 * Frame counter advanced by the loop and wrapped to 0 above 99999999; drawOpen and drawHelp
	 * blink prompts on every 4th frame, and the title screen ignores taps until it passes 30.
	 */
	static int gameIndex = 0;

	static Sound sound = null;

	/**
	 * High scores as three tables (shown as three pages) of five {level, score} entries, kept in
	 * descending score order by sortTop.
	 */
	static int[][][] top = new int[3][5][2];

	/**
	 * Snap target flags for the three ranking pages; a drag release sets one of them, and it
	 * clears when its snap animation ends.
	 */
	static boolean[] page = new boolean[3];

	/**
	 * When true, menu items 1 and 2 do nothing after their countdown.
	 */
	static boolean isDemo = false;

	/**
	 * Chosen by setST on entering ST_LOAD or ST_SET_FREE; offsets the help image drawLoad shows in
	 * mode 0.
	 */
	static byte loadIndex = 0;

	/**
	 * Hit rectangles {x, y, width, height} in logical coordinates. Entries 0–6 are the seven
	 * stacked menu buttons 85 px apart, 7 and 8 the music and effects toggles at the top-left, and
	 * the last one opens the more-games page; the order must match the index cases in drawMenu.
	 */
	static short[][] posMenu = new short[][] { // 主菜单
	{ 80, 98, 320, 74 },
			{ 80, 183, 320, 74 },
			{ 80, 268, 320, 74 },
			{ 80, 353, 320, 74 },
			{ 80, 438, 320, 74 },
			{ 80, 523, 320, 74 },
			{ 80, 608, 320, 74 },
			{ 0, 0, 51, 52 },
			{ 52, 0, 51, 52 },
			{ 80, 693, 320, 74 }, };

	/**
	 * Back button in the bottom-right corner; posHelp holds the same rectangle and also serves the
	 * about screen.
	 */
	static short[][] posTop = new short[][] { // 排行榜
	{ 429, 803, 51, 51 }, };

	static short[][] posHelp = new short[][] { // 帮助
	{ 429, 803, 51, 51 }, };

	/**
	 * Two stacked game-over buttons; a release on entry 0 or 1 arms waitTime slot 0 or 1.
	 */
	static short[][] posGameover = new short[][] { // 游戏结束
	{ 130, 449, 220, 60 }, { 130, 516, 220, 60 }, };

	/**
	 * In-game buttons: 0 music, 1 effects, 2 restart prompt (ST_ISNEW), 3 pause, 4 back-to-menu
	 * prompt; the first three sit along the top-left edge, the last two in the bottom corners.
	 */
	static short[][] posPlay = new short[][] { // 游戏中
	{ 0, 0, 51, 52 },
			{ 52, 0, 51, 52 },
			{ 104, 0, 51, 52 },
			{ 0, 802, 51, 52 },
			{ 429, 802, 51, 52 }, };

	/**
	 * Left and right buttons of the confirm dialog shared by ST_BACK_TO_MENU and ST_ISNEW; 0
	 * confirms and 1 returns.
	 */
	static short[][] posBackToMenu = new short[][] {
	{ 84, 380, 101, 47 },
			{ 296, 380, 101, 47 }, };

	/**
	 * Rectangle index hit by the last press; a release acts only on the rectangle with this index.
	 * setST resets it to 0, so right after a status change a release on button 0 can act even if
	 * the press missed every rectangle.
	 */
	static byte buttonIndex = 0;

	/**
	 * touchX/touchY hold the press position, touchX2/touchY2 the latest move, touchX3/touchY3 the
	 * release, all in logical coordinates.
	 */
	static short touchX, touchX2, touchX3, touchY, touchY2, touchY3;

	/**
	 * Baselines of the five about-screen text lines, 40 px apart.
	 */
	private int[] aboutY = { 160, 200, 240, 280, 320 };

	private int aboutX = 108;

	/**
	 * Recomputed on every press during play; false while any brick on the board has isHD set,
	 * which skips engine.touch for that press.
	 */
	static boolean canTouch = true;
	
	static boolean threadrun = true;
	
	/**
	 * Horizontal offset of the current ranking-screen drag, measured from the press x.
	 * moveFinalDis is the committed page offset, settling at 0, −480 or −960; on release the drag
	 * offset is added to it and cleared.
	 */
	static int moveTempDis;

	static int moveFinalDis;

	/**
	 * Set by a release on the ranking screen so the next drawTop picks a page to snap to.
	 */
	static boolean isMove;

	/**
	 * Builds the off-screen buffer and paint before anything draws, restores saved data, registers
	 * 23 sounds and enters ST_OPEN. The loop thread is not started here; surfaceCreated starts it.
	 */
	public GameCanvas(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusableInTouchMode(true);
		gamethread = new TutorialThread(getHolder(), this);
		bufferMap = Bitmap
				.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		buffercanvas = new Canvas(bufferMap);
		gamepaint = new Paint();
		gamepaint.setAntiAlias(true);
		gamepaint.setTextSize(FONT_SIZE);
		me = this;
		// me must already be assigned because it is what GameEngine receives.
		engine = new GameEngine(me);
		loadRMS();
		sound = new Sound(context, 23, 9);
		for (int i = 0; i < 23; i++){
			// Relies on the 23 raw sound resource ids being consecutive, starting at dx_kaiji.
			sound.createSound(i, R.raw.dx_kaiji + i);
		}
		sound.start(0, sound.music, sound.effects);
		// setST(ST_OPEN) also calls sound.start(0, ...) a second time.
		setST(ST_OPEN);
	}

	/**
	 * Draws one frame: the status's screen is painted into bufferMap, then the whole buffer is
	 * stretched onto c. ST_PLAY advances game logic before drawing, so logic runs once per frame;
	 * ST_PAUSE only draws, freezing the game under the overlay.
	 */
	@Override
	public void onDraw(Canvas c) {
		switch (gameStatus) {
		case ST_OPEN:
			drawOpen(0, 0);
			break;
		case ST_MENU:
			drawMenu(0, 0);
			break;
		case ST_TOP:
			drawTop(0, 0);
			break;
		case ST_HELP:
			drawHelp(0, 0);
			break;
		case ST_ABOUT:
			drawAbout(0, 0);
			break;
		case ST_LOAD:
		case ST_SET_FREE:
			drawLoad(0, 0);
			break;
		case ST_PLAY:
			engine.runGame();
			engine.drawGame(buffercanvas, gamepaint);
			break;
		case ST_PAUSE:
			engine.drawGame(buffercanvas, gamepaint);
			drawImage(buffercanvas, gamepaint, IMG_FG_COMMON, 240, 427, 0, 3);
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE0, 240, 427, 0, 33);
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE1, 240, 427, 0, 17);
			break;
		case ST_BACK_TO_MENU:
			drawContinue(0, 0, 1);
			break;
		case ST_ISNEW:
			drawContinue(0, 0, 0);
			break;
		default:
			break;
		}
		// With no case above for ST_PHONE, the buffer still holds the last frame and the overlay
		// is drawn over it every frame.
		if(gameStatus == ST_PHONE){
			drawImage(buffercanvas, gamepaint, IMG_FG_COMMON, 240, 427, 0, 3);
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE0, 240, 427, 0, 33);
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE1, 240, 427, 0, 17);		
		}
		// actWidth and actHeight are the device size; stretching the 480×854 buffer to it matches
		// the scaling of touch input in onTouchEvent.
		if (bufferMap != null) {
			drawImage(c, gamepaint, bufferMap, GameActivity.actWidth,
					GameActivity.actHeight);
		}
	}

	/**
	 * Title screen. The prompt appears only after 30 frames and then only on every 4th frame,
	 * which makes it blink.
	 */
	public void drawOpen(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU_T, x + (SCREEN_WIDTH >> 1), y + 100,0, 17);
		if (gameIndex > 30 && gameIndex % 4 == 0){
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE1, x + (SCREEN_WIDTH >> 1), y + SCREEN_HEIGHT - 60,0, 33);	
		}
	}

	/**
	 * Inserts (level, score) into a five-entry table sorted by descending score. The new entry
	 * replaces the last one only if its score is higher, then one backward bubble pass lifts it
	 * into place. Example: {90,70,50,30,10} plus 60 gives {90,70,50,30,60}, then swaps past 30 and
	 * 50 to {90,70,60,50,30}. A score equal to the last entry is not inserted. The file is saved
	 * even when nothing changed.
	 */
	public static void sortTop(int top[][], int level, int score) {
		if (score > top[4][1]) {
			top[4][0] = level;
			top[4][1] = score;
			for (int i = top.length - 1; i > 0; i--) {
				if (top[i][1] > top[i - 1][1]) {
					int temp = top[i - 1][0];
					int temp2 = top[i - 1][1];
					top[i - 1][0] = top[i][0];
					top[i - 1][1] = top[i][1];
					top[i][0] = temp;
					top[i][1] = temp2;
				}
			}
		}
		saveRMS();
	}

	/**
	 * Lays the three ranking pages side by side, 480 px apart. Each is drawn at its base x plus
	 * moveFinalDis plus the live drag moveTempDis, so dragging slides all three; at moveFinalDis =
	 * −480, page 1 is centred and page 0 is off to the left.
	 */
	private void drawTop(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		for(int i = 0;i < 3;i++){
			drawImage(buffercanvas, gamepaint, IMG_F_TOP0, x + (SCREEN_WIDTH >> 1) + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y,0, 17);
			drawImage(buffercanvas, gamepaint, IMG_F_MENU0, x + (SCREEN_WIDTH >> 1) + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 47,0, 3);
			drawImage(buffercanvas, gamepaint, IMG_STR_MENU3, x + (SCREEN_WIDTH >> 1) + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 45,0, 3);
			drawImage(buffercanvas, gamepaint, IMG_F_TOP1, x + (SCREEN_WIDTH >> 1) + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 103,0, 3);
			drawImage(buffercanvas, gamepaint, IMG_STR_TOP0 + i, x + (SCREEN_WIDTH >> 1) + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 103,0, 3);
			drawImage(buffercanvas, gamepaint, IMG_STR_TOP3, x + (SCREEN_WIDTH >> 1) - 122 - 10 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 180,0, 33);
		}
		// Drawn on the first page only, matching the level column, which is drawn only for i == 0.
		drawImage(buffercanvas, gamepaint, IMG_STR_TOP4, x + (SCREEN_WIDTH >> 1) - 30 + moveTempDis + moveFinalDis, y + 180,0, 33);
		for(int i = 0;i < 3;i++){
			drawImage(buffercanvas, gamepaint, IMG_STR_TOP5, x + (SCREEN_WIDTH >> 1) + 122 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 180,0, 33);
			for (int j = 0; j < top[i].length; j++) {
				// Rank number j + 1; rows start at y 245 and are 55 px apart.
				GameEngine.drawNumber2(buffercanvas, gamepaint, IMG_NUM_TOP, Data.num_top,
						j + 1, x + (SCREEN_WIDTH >> 1) - 122 - 10 + 13 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 245 + j * (60 - 5), 2,
						40);
				if(i == 0){
					GameEngine.drawNumber2(buffercanvas, gamepaint, IMG_NUM_TOP, Data.num_top,
							top[i][j][0], x + (SCREEN_WIDTH >> 1) - 30 - 5 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis,
							y + 245 + j * (60 - 5), 0, 40);
				
					drawImage(buffercanvas, gamepaint, IMG_STR_TOP6, x + (SCREEN_WIDTH >> 1) - 30 + 35 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y
							+ 245 + j * (60 - 5) + 2, 0, 40);
				}

				GameEngine.drawNumber2(buffercanvas, gamepaint, IMG_NUM_TOP, Data.num_top,
						top[i][j][1], x + (SCREEN_WIDTH >> 1) + 115 + 40 + i * SCREEN_WIDTH + moveTempDis + moveFinalDis, y + 245 + j
								* (60 - 5), 0, 40);
			}
		}
		drawImage(buffercanvas, gamepaint, IMG_STR_TOP, x + (SCREEN_WIDTH >> 1), y
				+ SCREEN_HEIGHT - 100, 0, 33);
		drawImage(buffercanvas, gamepaint, IMG_BUTTON_BACK, x + SCREEN_WIDTH, y
				+ SCREEN_HEIGHT, 0, 40);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(lastStatus);
			}
		}
		// after a drag, snap to the nearest of the three pages
		if(isMove){
			// Thresholds sit at half a page: an offset ≤ −720 picks page 2, −720 < offset ≤ −240
			// picks page 1, and > −240 picks page 0. A release at −300 picks page 1, and drags
			// past either end snap to page 0 or page 2.
			if(moveFinalDis <= -SCREEN_WIDTH - (SCREEN_WIDTH >> 1)){
				page[2] = true;
			}else if(moveFinalDis <= -(SCREEN_WIDTH >> 1) && moveFinalDis > -SCREEN_WIDTH - (SCREEN_WIDTH >> 1)){
				page[1] = true;
			}else if(moveFinalDis > -(SCREEN_WIDTH >> 1)){
				page[0] = true;
			}
			isMove = false;
		}
		// index was reset to 0 by the release that set isMove. Each frame passes it to setLocation
		// with the target offset and 5, and the flag clears once index passes 5, so a snap spans
		// six frames.
		if(!isMove && page[0]){
			moveFinalDis = setLocation(moveFinalDis, 0, 5, index);
			if(++index > 5){
				index = 5;
				page[0] = false;
			}
		}else if(!isMove && page[1]){
			moveFinalDis = setLocation(moveFinalDis, -SCREEN_WIDTH, 5, index);
			if(++index > 5){
				index = 5;
				page[1] = false;
			}
		}else if(!isMove && page[2]){
			moveFinalDis = setLocation(moveFinalDis, -SCREEN_WIDTH * 2, 5, index);
			if(++index > 5){
				index = 5;
				page[2] = false;
			}
		}
	}

	/**
	 * Static about text and a back button; the waitTime[0] countdown returns to lastStatus.
	 */
	private void drawAbout(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_F_TOP0, x + (SCREEN_WIDTH >> 1), y,0, 17);
		drawImage(buffercanvas, gamepaint, IMG_F_MENU0, x + (SCREEN_WIDTH >> 1), y + 47,0, 3);
		drawImage(buffercanvas, gamepaint, IMG_STR_MENU5, x + (SCREEN_WIDTH >> 1), y + 45,0, 3);
		drawImage(buffercanvas, gamepaint, IMG_BUTTON_BACK, x + SCREEN_WIDTH, y
				+ SCREEN_HEIGHT, 0, 40);
		drawString(buffercanvas, gamepaint, "公司名称：示例网络", Color.RED,
				aboutX, aboutY[0], 20);
		drawString(buffercanvas, gamepaint, "技术工作室", Color.RED, aboutX,
				aboutY[1], 20);
		drawString(buffercanvas, gamepaint, "业务名称：符文魔法大战", Color.RED,
				aboutX, aboutY[2], 20);
		drawString(buffercanvas, gamepaint, "客服电话：000-00000000", Color.RED,
				aboutX, aboutY[3], 20);
		drawString(buffercanvas, gamepaint, "客服邮箱：service@company.example", Color.RED,
				aboutX, aboutY[4], 20);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(lastStatus);
			}
		}
	}

	/**
	 * Shows one of six help pages chosen by index, which taps advance and wrap; the counter shows
	 * index + 1 of 6 and the prompt blinks on every 4th frame.
	 */
	private void drawHelp(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_F_TOP0, x + (SCREEN_WIDTH >> 1), y,0, 17);
		drawImage(buffercanvas, gamepaint, IMG_F_MENU0, x + (SCREEN_WIDTH >> 1), y + 47,0, 3);
		drawImage(buffercanvas, gamepaint, IMG_STR_MENU4, x + (SCREEN_WIDTH >> 1), y+ 45,0, 3);
		drawImage(buffercanvas, gamepaint, IMG_STR_HELP0 + index, x
				+ (SCREEN_WIDTH >> 1), y + 450, 0, 33);
		drawImage(buffercanvas, gamepaint, IMG_HEAD0, x + (SCREEN_WIDTH >> 1), y + 678,0, 40);
		drawString(buffercanvas, gamepaint, String.valueOf(index + 1) + " / "
				+ 6, 0xFFFFFF, x + SCREEN_WIDTH - 75, y + 565, 40);
		if (gameIndex % 4 == 0){
			drawImage(buffercanvas, gamepaint, IMG_STR_PAUSE1, x + (SCREEN_WIDTH >> 1), y + SCREEN_HEIGHT - 60,0, 33);	
		}
		drawImage(buffercanvas, gamepaint, IMG_BUTTON_BACK, x + SCREEN_WIDTH, y
				+ SCREEN_HEIGHT, 0, 40);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(lastStatus);
			}
		}
	}

	/**
	 * Confirm dialog shared by ST_ISNEW (num 0) and ST_BACK_TO_MENU (num 1); the message image is
	 * picked by gameStatus, the actions by num. Each button shows its pressed image while its
	 * waitTime slot counts down. The left button (slot 0) goes to ST_LOAD for num 0 or ST_SET_FREE
	 * for num 1; the right button (slot 1) returns to lastStatus and releases the dialog's
	 * bitmaps.
	 */
	public void drawContinue(int x, int y, int num) {
		drawImage(buffercanvas, gamepaint, IMG_F_COMMON, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 33);
		drawImage(buffercanvas, gamepaint, IMG_F_COMMON, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 5, 17);
		drawImage(buffercanvas, gamepaint, IMG_HEAD0,
				x + (SCREEN_WIDTH >> 1) - 235
						- 5, y + (SCREEN_HEIGHT >> 1) + 165 + 60,
				0, 36);

		drawImage(buffercanvas, gamepaint,
				gameStatus == ST_ISNEW ? IMG_STR_ISNEW : IMG_STR_BACKTOMENU, x + (SCREEN_WIDTH >> 1), y + (SCREEN_HEIGHT >> 1) - 92,
				0, 3);
		drawImage(buffercanvas, gamepaint, waitTime[0] > 0 ? IMG_BUTTON_COMMON1 : IMG_BUTTON_COMMON0, x
				+ (SCREEN_WIDTH >> 1) - 106, y + (SCREEN_HEIGHT >> 1) - 24, 0,
				3);
		drawImage(buffercanvas, gamepaint, IMG_STR_COMMON0, x + (SCREEN_WIDTH >> 1) - 106,
				y + (SCREEN_HEIGHT >> 1) - 24 + 10, 0, 33);
		drawImage(buffercanvas, gamepaint, waitTime[1] > 0 ? IMG_BUTTON_COMMON1 : IMG_BUTTON_COMMON0, x
				+ (SCREEN_WIDTH >> 1) + 106, y + (SCREEN_HEIGHT >> 1) - 24, 0,
				3);
		drawImage(buffercanvas, gamepaint, IMG_STR_COMMON1, x + (SCREEN_WIDTH >> 1) + 106,
				y + (SCREEN_HEIGHT >> 1) - 24 + 10, 0, 33);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				switch (num) {
				case 0:
					setST(ST_LOAD);
					break;
				case 1:
					setST(ST_SET_FREE);
					break;
				default:
					break;
				}
			}
		}
		if (waitTime[1] > 0) {
			waitTime[1]--;
			if (waitTime[1] == 0) {
				switch (num) {
				case 0:
					setST(lastStatus);
					break;
				case 1:
					setST(lastStatus);
					break;
				default:
					break;
				}
				removeBitmap(IMG_BUTTON_COMMON0);
				removeBitmap(IMG_BUTTON_COMMON1);
				removeBitmap(IMG_F_COMMON);
				removeBitmap(IMG_STR_COMMON0);
				removeBitmap(IMG_STR_COMMON1);
				removeBitmap(IMG_STR_BACKTOMENU);
				removeBitmap(IMG_STR_ISNEW);
				removeBitmap(IMG_HEAD0);
			}
		}
	}

	/**
	 * Fills a full 480×854 area at (x, y) with one color.
	 */
	public static void drawCleanScreen(int x, int y, int color) {
		qy_fillRect(buffercanvas, gamepaint, color, x, y, SCREEN_WIDTH,
				SCREEN_HEIGHT);
	}

	/**
	 * Every status change goes through here. It records the old status and resets all per-screen
	 * counters, so a new screen never inherits a countdown, page number or drag offset, then runs
	 * the entry action for the new status.
	 */
	public static void setST(byte st) {
		lastStatus = gameStatus;
		gameStatus = st;
		index = 0;
		buttonIndex = 0;
		gif_index = 0;
		gif_index2 = 0;
		moveTempDis = 0;
		moveFinalDis = 0;
		for (int i = 0; i < waitTime.length; i++) {
			waitTime[i] = 0;
		}
		switch (gameStatus) {
		case ST_OPEN:
			sound.start(0, sound.music, sound.effects);
			break;
		case ST_MENU:
			// Pauses sound 1, the track drawLoad starts for play, and starts sound 0 for the menu.
			sound.paused(1);
			sound.start(0, sound.music, sound.effects);
			break;
		case ST_HELP:
			engine.curPage = 0;
			engine.MaxRowOfPage = 10;
			break;
		case ST_ABOUT:
			engine.curPage = 0;
			engine.MaxRowOfPage = 10;
			break;
		case ST_LOAD:
		case ST_SET_FREE:
			// nextInt(3) picks the help image that drawLoad shows in mode 0.
			loadIndex = (byte) nextInt(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by ST_LOAD and ST_SET_FREE. index counts frames from 0, and the red bar is index *
	 * 480 / 20 px wide, so it fills the screen at index 20 and stays full through 41. The status
	 * switches when index reaches 42, about 3.4 s at 80 ms per frame.
	 */
	private void drawLoad(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_F_COMMON, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_F_TOP0, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		switch (GameEngine.mode) {
		case GameEngine.MODE_0:
			drawImage(buffercanvas, gamepaint, IMG_STR_HELP0 + loadIndex, x
					+ (SCREEN_WIDTH >> 1), y + 500 - 30, 0,
					33);
			drawImage(buffercanvas, gamepaint, IMG_HEAD0, x, y + 500 - 30
					- 70, 0, 20);
			break;
		case GameEngine.MODE_1:
			drawImage(buffercanvas, gamepaint, IMG_STR_HELP4, x + (SCREEN_WIDTH >> 1), y
					+ 500 - 30, 0, 33);
			drawImage(buffercanvas, gamepaint, IMG_HEAD1, x, y + 500 - 30
					- 70, 0, 20);
			break;
		case GameEngine.MODE_2:
			drawImage(buffercanvas, gamepaint, IMG_STR_HELP5, x + (SCREEN_WIDTH >> 1), y
					+ 500 - 30, 0, 33);
			drawImage(buffercanvas, gamepaint, IMG_HEAD2, x, y + 500 - 30
					- 70, 0, 20);
			break;
		default:
			break;
		}
		if (gameStatus == ST_LOAD) {
			qy_fillRect(buffercanvas, gamepaint, 0xFF0000, x, y + SCREEN_HEIGHT
					- 5 - 2, (index * SCREEN_WIDTH / 20), 2);
			drawImage(buffercanvas, gamepaint, IMG_LOADING, x + (SCREEN_WIDTH >> 1), y
					+ SCREEN_HEIGHT - 30, 0, 33);
			// initGame receives the current frame number each frame, so loading work is spread
			// across frames 0–41.
			engine.initGame(index);
		} else {
			drawString(buffercanvas, gamepaint, "释放资源...", 0xFFFFFF, x
					+ (SCREEN_WIDTH >> 1), y + SCREEN_HEIGHT - 15, 33);
			qy_fillRect(buffercanvas, gamepaint, 0xFF0000, x, y + SCREEN_HEIGHT
					- 5 - 2, (index * SCREEN_WIDTH / 20), 2);
		}
		if (++index >= 42) {
			switch (gameStatus) {
			case ST_LOAD:
				setST(ST_PLAY);
				sound.paused(0);
				// All three modes start the same sound 1.
				switch (GameEngine.mode) {
				case GameEngine.MODE_0:
					sound.start(1, sound.music, sound.effects);
					break;
				case GameEngine.MODE_1:
					sound.start(1, sound.music, sound.effects);
					break;
				case GameEngine.MODE_2:
					sound.start(1, sound.music, sound.effects);
					break;
				default:
					break;
				}
				break;
			case ST_SET_FREE:
				// Frees game state with initGame(0), then returns to the menu.
				engine.initGame(0);
				setST(ST_MENU);
				break;
			default:
				break;
			}
			// Releases the menu background images and recreates every help image from
			// IMG_STR_HELP0 through IMG_STR_HELP5.
			removeBitmap(IMG_BG_MENU);
			removeBitmap(IMG_F_COMMON);
			removeBitmap(IMG_F_TOP0);
			for (int i = IMG_STR_HELP0; i <= IMG_STR_HELP5; i++) {
				createImage(me, i);
			}
		}
	}

	/**
	 * Main menu with seven stacked buttons, the two sound toggles and the more-games button. The
	 * item in index is drawn pressed while waitTime[0] counts down, and when the count reaches 0
	 * the switch below acts on it.
	 */
	public void drawMenu(int x, int y) {
		drawImage(buffercanvas, gamepaint, IMG_BG_MENU, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		drawImage(buffercanvas, gamepaint, IMG_FG_COMMON, x + (SCREEN_WIDTH >> 1), y
				+ (SCREEN_HEIGHT >> 1), 0, 3);
		for (int i = 0; i < 7; i++) {
			drawImage(buffercanvas, gamepaint, (index == i && waitTime[0] > 0)?IMG_F_MENU1:IMG_F_MENU0, x
					+ (SCREEN_WIDTH >> 1), y + 135 + i * 85, 0,
					3);
			drawImage(buffercanvas, gamepaint, IMG_STR_MENU0 + i, x
					+ (SCREEN_WIDTH >> 1), y + 135 - 2 + i * 85, 0,
					3);

		}
		drawImage(buffercanvas, gamepaint, sound.music ? IMG_BUTTON_MENU0 : IMG_BUTTON_MENU1, x, y, 0,
				20);
		drawImage(buffercanvas, gamepaint,
				sound.effects ? IMG_BUTTON_MENU2 : IMG_BUTTON_MENU3, x + 52, y, 0,
				20);
		drawImage(buffercanvas, gamepaint, IMG_F_MENU0, x + (SCREEN_WIDTH >> 1), y + 135 + 595, 0,
				3);
		drawImage(buffercanvas, gamepaint, IMG_MORE_GAME, x + (SCREEN_WIDTH >> 1), y + 135 - 2 + 595, 0,
				3);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				switch (index) {
				case 0:
					// mode takes the menu index itself, 0, 1 or 2.
					GameEngine.mode = (byte) index;
					setST(ST_LOAD);
					break;
				case 1:
					if (!isDemo) {
						GameEngine.mode = (byte) index;
						setST(ST_LOAD);
					}
					break;
				case 2:
					if(!isDemo){
						GameEngine.mode = (byte) index;
						setST(ST_LOAD);
					}
					break;
				case 3:
					setST(ST_TOP);
					break;
				case 4:
					setST(ST_HELP);
					break;
				case 5:
					setST(ST_ABOUT);
					break;
				case 6:
					// The loop sees isexit at the start of its next iteration and shows the exit
					// dialog.
					isexit = true;
					break;
				case 7:
					sound.music = !sound.music;
					if(sound.music)
						sound.start(0, sound.music, sound.effects);
					else
						sound.paused(0);
					break;
				case 8:
					sound.effects = !sound.effects;
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Bounds are inclusive on every edge, so {x, y, w, h} covers w + 1 by h + 1 pixels; posTop's x
	 * 429 with width 51 accepts x up to 480.
	 */
	public boolean judgeClick(int mX, int mY, int x1, int y1, int width,
			int height) {
		if (mX >= x1 && mX <= x1 + width && mY >= y1 && mY <= y1 + height) {
			return true;
		}
		return false;
	}

	/**
	 * Touch positions are scaled from the device size to the logical 480×854 space. For example,
	 * (540, 960) on a 1080×1920 screen becomes (240, 427). A press records buttonIndex, and a
	 * release acts only when it lands in the rectangle with that same index. If a press hits
	 * nothing, buttonIndex keeps its previous value.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The float product is divided before the cast, and the cast to short truncates toward
			// zero.
			touchX = (short) (event.getX() * SCREEN_WIDTH / GameActivity.actWidth);
			touchY = (short) (event.getY() * SCREEN_HEIGHT / GameActivity.actHeight);
			switch (gameStatus) {
			case ST_MENU:
				// The loop does not stop at the first hit, so if rectangles overlapped, the last
				// match would set buttonIndex.
				for (int i = 0; i < posMenu.length; i++) {
					if (judgeClick(touchX, touchY, posMenu[i][0],
							posMenu[i][1], posMenu[i][2], posMenu[i][3])) {
						buttonIndex = (byte) i;
					}
				}
				break;
			case ST_TOP:
				for (int i = 0; i < posTop.length; i++) {
					if (judgeClick(touchX, touchY, posTop[i][0], posTop[i][1],
							posTop[i][2], posTop[i][3])) {
						buttonIndex = 0;
					}
				}
				break;
			case ST_HELP:
				for (int i = 0; i < posHelp.length; i++) {
					if (judgeClick(touchX, touchY, posHelp[i][0], posHelp[i][1],
							posHelp[i][2], posHelp[i][3])) {
						buttonIndex = (byte) i;
					}
				}
				break;
			case ST_ABOUT:
				for (int i = 0; i < posHelp.length; i++) {
					if (judgeClick(touchX, touchY, posHelp[i][0], posHelp[i][1],
							posHelp[i][2], posHelp[i][3])) {
						buttonIndex = (byte) i;
					}
				}
				break;
			case ST_PLAY:
				switch (GameEngine.curState) {
				case GameEngine.STATE_PLAY:
					for (int i = 0; i < posPlay.length; i++) {
						if (judgeClick(touchX, touchY, posPlay[i][0],
								posPlay[i][1], posPlay[i][2], posPlay[i][3])) {
							buttonIndex = (byte) i;
						}
					}
					
					// A press during play is passed to the engine only while no brick has isHD
					// set; ACTION_MOVE applies the same check.
					canTouch = true;
					for(int i = 0;i < GameEngine.board.size();i++){
						Brick b = GameEngine.board.elementAt(i);
						if(b.isHD){
							canTouch = false;
							break;
						}
					}
					if(canTouch){
						engine.touch(touchX, touchY);
					}
					break;
				case GameEngine.STATE_GAMEOVER:
					for (int i = 0; i < posGameover.length; i++) {
						if (judgeClick(touchX, touchY, posGameover[i][0],
								posGameover[i][1], posGameover[i][2],
								posGameover[i][3])) {
							buttonIndex = (byte) i;
						}
					}
					break;
				default:
					break;
				}
				break;
			case ST_BACK_TO_MENU:
				for (int i = 0; i < posBackToMenu.length; i++) {
					if (judgeClick(touchX, touchY, posBackToMenu[i][0],
							posBackToMenu[i][1], posBackToMenu[i][2],
							posBackToMenu[i][3])) {
						buttonIndex = (byte) i;
					}
				}
				break;
			case ST_ISNEW:
				for (int i = 0; i < posBackToMenu.length; i++) {
					if (judgeClick(touchX, touchY, posBackToMenu[i][0],
							posBackToMenu[i][1], posBackToMenu[i][2],
							posBackToMenu[i][3])) {
						buttonIndex = (byte) i;
					}
				}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			touchX3 = (short) (event.getX() * SCREEN_WIDTH / GameActivity.actWidth);
			touchY3 = (short) (event.getY() * SCREEN_HEIGHT / GameActivity.actHeight);
			switch (gameStatus) {
			case ST_OPEN:
				// Taps during the first 30 frames (about 2.4 s) are ignored.
				if (gameIndex > 30) {
					setST(ST_MENU);
					sound.start(11, sound.music, sound.effects);
				}
				break;
			case ST_MENU:
				for (int i = 0; i < posMenu.length; i++) {
					if (judgeClick(touchX3, touchY3, posMenu[i][0],
							posMenu[i][1], posMenu[i][2], posMenu[i][3])) {
						if (buttonIndex == i) {
							// The last rectangle opens the more-games page at once. Items 1 and 2
							// need isPayGame, otherwise a toast is shown; every other item is
							// scheduled through index and waitTime[0]. The click sound plays for
							// any matching button, even when the toast appears.
							if(i == posMenu.length - 1){
								GameInterface.viewMoreGames(GameActivity.instance);
							}else{
								if(i == 1 || i == 2){
									if(GameActivity.isPayGame){
										index = i;
										waitTime[0] = 2;
									}else{
										Toast.makeText(GameActivity.instance, "别太心急哦！请先试玩元素混战模式！", Toast.LENGTH_SHORT).show();
									}
								}else{
									index = i;
									waitTime[0] = 2;
								}
							}
							sound.start(11, sound.music, sound.effects);
						}
					}
				}
				break;
			case ST_TOP:
				if (judgeClick(touchX3, touchY3, posTop[0][0], posTop[0][1],
						posTop[0][2], posTop[0][3])) {
					if (buttonIndex == 0) {
						waitTime[0] = 2;
						sound.start(11, sound.music, sound.effects);
						break;
					}
				}
				// A release off the back button ends a drag: the offset is committed and the snap
				// restarts from step 0. The break inside the back-button branch skips this.
				moveFinalDis += moveTempDis;
				moveTempDis = 0;
				index = 0;
				isMove = true;
				break;
			case ST_HELP:
				if (judgeClick(touchX3, touchY3, posHelp[0][0], posHelp[0][1],
						posHelp[0][2], posHelp[0][3]) && buttonIndex == 0) {
					waitTime[0] = 2;
				}else{
					// Any tap off the back button turns the help page, wrapping from the sixth
					// page to the first.
					if(++index > 5)
						index = 0;
				}
				sound.start(11, sound.music, sound.effects);
				break;
			case ST_ABOUT:
				if (judgeClick(touchX3, touchY3, posHelp[0][0], posHelp[0][1],
						posHelp[0][2], posHelp[0][3])) {
					if (buttonIndex == 0) {
						waitTime[0] = 2;
						sound.start(11, sound.music, sound.effects);
					}
				}
				break;
			case ST_PLAY:
				switch (GameEngine.curState) {
				case GameEngine.STATE_PLAY:
					// In-play buttons are tested against the press position together with
					// buttonIndex and act at once, with no countdown.
					if (judgeClick(touchX, touchY, posPlay[0][0], posPlay[0][1],
							posPlay[0][2], posPlay[0][3])) {
						if (buttonIndex == 0) {
							sound.music = !sound.music;
							switch (GameEngine.mode) {
							case GameEngine.MODE_0:
								if(sound.music)
									sound.start(1, sound.music, sound.effects);
								else
									sound.paused(1);
								break;
							case GameEngine.MODE_1:
								if(sound.music)
									sound.start(1, sound.music, sound.effects);
								else
									sound.paused(1);
								break;
							case GameEngine.MODE_2:
								if(sound.music)
									sound.start(1, sound.music, sound.effects);
								else
									sound.paused(1);
								break;
							default:
								break;
							}
						}	
					}
					if (judgeClick(touchX, touchY, posPlay[1][0], posPlay[1][1],
							posPlay[1][2], posPlay[1][3])) {
						if (buttonIndex == 1) {
							sound.effects = !sound.effects;
							if(sound.effects)
								sound.start(11, sound.music, sound.effects);
						}
					}
					if (judgeClick(touchX, touchY, posPlay[2][0], posPlay[2][1],
							posPlay[2][2], posPlay[2][3])) {
						if (buttonIndex == 2){
							setST(ST_ISNEW);
							sound.start(11, sound.music, sound.effects);
						}
					}
					if (judgeClick(touchX, touchY, posPlay[3][0], posPlay[3][1],
							posPlay[3][2], posPlay[3][3])) {
						if (buttonIndex == 3){
							setST(ST_PAUSE);
							sound.start(11, sound.music, sound.effects);
						}
					}
					if (judgeClick(touchX, touchY, posPlay[4][0], posPlay[4][1],
							posPlay[4][2], posPlay[4][3])) {
						if (buttonIndex == 4){
							setST(ST_BACK_TO_MENU);
							sound.start(11, sound.music, sound.effects);
						}
					}
					// engine.released receives the release position; the shop and bomb areas below
					// are tested against the press position.
					engine.released(touchX3, touchY3);
					// Pauses the game and sends message 1 to payHandler.
					if (judgeClick(touchX, touchY, GameEngine.shopXY[0],
							GameEngine.shopXY[1], GameEngine.shopWH[0],
							GameEngine.shopWH[1])) {
						setST(ST_PAUSE);
						GameActivity.payHandler.sendEmptyMessage(1);
					}
					if(judgeClick(touchX, touchY, GameEngine.boomXY[0],
							GameEngine.boomXY[1], GameEngine.boomWH[0],
							GameEngine.boomWH[1])){
						// A bomb is deducted and saved before it is used; with none left, the
						// release takes the same pause-and-pay path as the shop.
						if(GameEngine.boomNumber > 0){
							GameEngine.boomNumber--;
							saveRMS();
							engine.boomBrick();
						}else{
							setST(ST_PAUSE);
							GameActivity.payHandler.sendEmptyMessage(1);
						}
					}
					break;
				case GameEngine.STATE_GAME_HELP:
					// Any release dismisses the help overlay. Special help also frees that overlay's
					// images.
					GameEngine.setState(GameEngine.STATE_PLAY);
					GameEngine.gameHelp = false;
					sound.start(11, sound.music, sound.effects);
					break;
				case GameEngine.STATE_SPECIAL_HELP:
					GameEngine.setState(GameEngine.STATE_PLAY);
					GameEngine.specialHelp[GameEngine.shIndex] = false;
					sound.start(11, sound.music, sound.effects);
					removeBitmap(IMG_F_TOP0);
					removeBitmap(IMG_HEAD0);
					removeBitmap(IMG_STR_HELP0 + GameEngine.shIndex);
					break;
				case GameEngine.STATE_GAMEOVER:
					if (judgeClick(touchX3, touchY3, posGameover[0][0],
							posGameover[0][1], posGameover[0][2],
							posGameover[0][3])) {
						// The game-over buttons only respond once GameEngine.index equals 10; they
						// arm waitTime slots 0 and 1.
						if (buttonIndex == 0 && GameEngine.index == 10) {
							waitTime[0] = 2;
							sound.start(11, sound.music, sound.effects);
						}
					}
					if (judgeClick(touchX3, touchY3, posGameover[1][0],
							posGameover[1][1], posGameover[1][2],
							posGameover[1][3])) {
						if (buttonIndex == 1 && GameEngine.index == 10) {
							waitTime[1] = 2;
							sound.start(11, sound.music, sound.effects);
						}
					}
					break;
				default:
					break;
				}
				break;
			case ST_PAUSE:
				// Assigns gameStatus directly instead of calling setST, so lastStatus, index and
				// the other counters keep their in-game values.
				gameStatus = ST_PLAY;
				sound.start(11, sound.music, sound.effects);
				removeBitmap(IMG_STR_PAUSE0);
				removeBitmap(IMG_STR_PAUSE1);
				removeBitmap(IMG_FG_COMMON);
				break;
			case ST_BACK_TO_MENU:
				// Only arms slot 0 or 1; drawContinue performs the action when the slot reaches 0.
				if (judgeClick(touchX3, touchY3, posBackToMenu[0][0],
						posBackToMenu[0][1], posBackToMenu[0][2],
						posBackToMenu[0][3])) {
					if (buttonIndex == 0) {
						waitTime[0] = 2;
						sound.start(11, sound.music, sound.effects);
					}
				}
				if (judgeClick(touchX3, touchY3, posBackToMenu[1][0],
						posBackToMenu[1][1], posBackToMenu[1][2],
						posBackToMenu[1][3])) {
					if (buttonIndex == 1) {
						waitTime[1] = 2;
						sound.start(11, sound.music, sound.effects);
					}
				}
				break;
			case ST_ISNEW:
				if (judgeClick(touchX3, touchY3, posBackToMenu[0][0],
						posBackToMenu[0][1], posBackToMenu[0][2],
						posBackToMenu[0][3])) {
					if (buttonIndex == 0) {
						waitTime[0] = 2;
						sound.start(11, sound.music, sound.effects);
					}
				}
				if (judgeClick(touchX3, touchY3, posBackToMenu[1][0],
						posBackToMenu[1][1], posBackToMenu[1][2],
						posBackToMenu[1][3])) {
					if (buttonIndex == 1) {
						waitTime[1] = 2;
						sound.start(11, sound.music, sound.effects);
					}
				}
				break;
			case ST_PHONE:
				// Any release returns to the previous status through setST and releases the
				// overlay bitmaps.
				setST(lastStatus);
				sound.start(11, sound.music, sound.effects);
				removeBitmap(IMG_STR_PAUSE0);
				removeBitmap(IMG_STR_PAUSE1);
				removeBitmap(IMG_FG_COMMON);
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchX2 = (short) (event.getX() * SCREEN_WIDTH / GameActivity.actWidth);
			touchY2 = (short) (event.getY() * SCREEN_HEIGHT / GameActivity.actHeight);
			switch (gameStatus) {
			case ST_TOP:
				// The drag offset is measured from the press x, so it resets with every new press.
				moveTempDis = touchX2 - touchX;
				break;
			case ST_PLAY:
				switch (GameEngine.curState) {
				case GameEngine.STATE_PLAY:
					// While any brick has isHD set, the move is reported as not handled and never
					// reaches the engine.
					for(int i = 0;i < GameEngine.board.size();i++){
						Brick b = GameEngine.board.elementAt(i);
						if(b.isHD){
							return false;
						}
					}
					engine.move(touchX2, touchY2);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Starts a fresh loop unless GameActivity reports a pause.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!GameActivity.isPause) {
			startGameThread();
		}
		System.out.println("surfaceCreated");
	}

	/**
	 * Only logs; the loop's null checks skip drawing while no canvas is available.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed");
	}

	/**
	 * Frame loop that draws through the surface holder at a fixed rate until threadrun is false or
	 * an exit is requested.
	 */
	class TutorialThread extends Thread {

		private SurfaceHolder surfaceHolder;
		private GameCanvas gameView;

		public TutorialThread(SurfaceHolder surfaceHolder, GameCanvas gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}

		@Override
		@SuppressLint("WrongCall")
		public void run() {
			// isexit is checked before the canvas is locked; break ends this thread, and
			// cancelling the dialog starts a new one.
			while (threadrun) {
				Canvas c;
				long starttime = System.currentTimeMillis();
				if(isexit){
					exitGame();
					break;
				}
				// The frame is drawn on this thread by calling onDraw directly with the locked
				// canvas, which is why the lint warning is suppressed.
				c = surfaceHolder.lockCanvas(null);
				if (c != null)
					gameView.onDraw(c);
				if (c != null)
					surfaceHolder.unlockCanvasAndPost(c);

				// Sleeps only for the rest of the frame: a 30 ms frame sleeps 50 ms, a 90 ms frame
				// not at all.
				int time = (int) (System.currentTimeMillis() - starttime);
				if (time < sleepTime) {
					try {
						Thread.sleep(sleepTime - time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				gameIndex++;

				// Wrapping keeps the counter positive, so the modulo-4 blinking and the > 30
				// checks keep working.
				if (gameIndex > 99999999) {
					gameIndex = 0;
				}
			}
		}
	}

	/**
	 * The record is the 30 ints of top in i, j, k order, then the rank byte, two purchase booleans
	 * and the bomb count as an int; loadRMS must read in exactly this order. Mode 0 is
	 * Context.MODE_PRIVATE, which replaces the file. An exception is logged and the rest of the
	 * write is skipped.
	 */
	public static void saveRMS() {
		FileOutputStream fos = null;
		try {
			fos = GameActivity.instance.openFileOutput("belsavia_element_war_save", 0);
		} catch (Exception e) {
			System.out.println("FileOutputStream 出错");
		}
		DataOutputStream dos = new DataOutputStream(fos);
		try {
			for (int i = 0; i < top.length; i++) {
				for (int j = 0; j < top[i].length; j++) {
					for (int k = 0; k < top[i][j].length; k++) {
						dos.writeInt(top[i][j][k]);
					}
				}
			}
			dos.writeByte(GameEngine.gameRank);
			dos.writeBoolean(GameActivity.isPayGame);
			dos.writeBoolean(GameActivity.isPayNewGift);
			dos.writeInt(GameEngine.boomNumber);
			dos.close();
			fos.close();
		} catch (Exception e) {
			System.out.println("writeInt 出错");
		}
	}

	/**
	 * Mirrors saveRMS field by field. If reading fails partway, for example because the file ends
	 * early, fields already read keep their new values and the rest keep their current ones.
	 */
	public static void loadRMS() {
		FileInputStream fis = null;
		try {
			fis = GameActivity.instance.openFileInput("belsavia_element_war_save");
		} catch (Exception e) {
			System.out.println("FileInputStream 出错");
		}
		DataInputStream dis = new DataInputStream(fis);
		try {
			for (int i = 0; i < top.length; i++) {
				for (int j = 0; j < top[i].length; j++) {
					for (int k = 0; k < top[i][j].length; k++) {
						top[i][j][k] = dis.readInt();
					}
				}
			}
			GameEngine.gameRank = dis.readByte();
			GameActivity.isPayGame = dis.readBoolean();
			GameActivity.isPayNewGift = dis.readBoolean();
			GameEngine.boomNumber = dis.readInt();
			dis.close();
			fis.close();
		} catch (Exception e) {
			System.out.println("readInt 出错");
		}
	}

	/**
	 * The back key always counts as handled. On the menu it requests exit, in play it opens the
	 * back-to-menu dialog, on the loading, freeing and title screens it does nothing, and anywhere
	 * else it returns to lastStatus.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (gameStatus) {
			case ST_MENU:
				isexit = true;
				break;
			case ST_PLAY:
				setST(ST_BACK_TO_MENU);
				break;
			default:
				if (gameStatus != ST_LOAD && gameStatus != ST_SET_FREE && gameStatus != ST_OPEN) {
					setST(lastStatus);
				}
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitGame() {
		// Called on the loop thread, which stops after this call. Cancelling clears isexit and
		// starts a fresh loop with startGameThread. Confirming ends the process.
		GameInterface.exit(GameActivity.instance, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				isexit = false;
				startGameThread();
				Toast.makeText(GameActivity.instance, "取消退出", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * A new thread is built each time because a finished Thread cannot be restarted; threadrun is
	 * set before start so the new loop runs.
	 */
	public void startGameThread() {
		gamethread = new TutorialThread(getHolder(), this);
		threadrun = true;
		gamethread.start();
	}
}
