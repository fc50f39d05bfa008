/*
 * Static helpers for a game drawn on a SurfaceView: integer min, max and abs, rectangle hit tests,
 * Paint and Canvas drawing with anchor and transform codes, per-frame motion formulas, and a
 * bitmap cache indexed by the IMG_ constants. Every image-drawing method first calls createImage,
 * which decodes FILESNAME[resID] plus ".png" from assets into bitmap[resID] on first use, then
 * draws with static Matrix and Rect scratch objects that all calls share. drawRoleFrame builds a
 * composite sprite from clip and frame tables by calling the clipped drawImage once per piece,
 * swapping transform codes when the sprite faces left.
 */
package belsavia.element_war;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Abstract base whose static members hold the shared image cache and scratch drawing state, so
 * every subclass instance uses the same cached bitmaps.
 */
public abstract class GameTools extends SurfaceView{

	/**
	 * Status codes returned by the test helpers; QY_SUCCESS, QY_TRUE and QY_TRANS all equal 0, so
	 * a hit test returns 0 for a hit and callers must compare against QY_TRUE rather than treat
	 * the byte as a boolean.
	 */
	public static final byte QY_SUCCESS = 0;
	public static final byte QY_TRUE = 0;
	public static final byte QY_TRANS = 0;
	public static final byte QY_FALSE = -1;
	public static final byte FAIL_NUMBER = -3;
	public static final byte FAIL_PAINT = -2;
	public static final byte FAIL_NULLIMG = -4;
	public static final byte FAIL_FILE = -5;
	public static final byte FAIL_SOUND = -6;
	public static final byte QY_SOUNDOPEN = -7;

	/********** 锚点 ************/
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	
	/**
	 * Anchor values are ORs of the single-bit flags above, for example QY_TOP = LEFT | TOP = 4 +
	 * 16 and QY_HV = HCENTER | VCENTER = 1 + 2; the drawing methods test the bits one by one.
	 */
	public static final int QY_TOP = 20;

	public static final int QY_BOTTOM = 36;

	public static final int QY_RT = 24;

	public static final int QY_RB = 40;

	public static final int QY_TH = 17;

	public static final int QY_BH = 33;

	public static final int QY_HV = 3;

	/**
	 * QY_HORIZONTAL and QY_VERTICAL are transform codes passed as trans, not anchors, even though
	 * QY_HORIZONTAL has the same value as LEFT.
	 */
	public static final byte QY_HORIZONTAL = 4;

	public static final byte QY_VERTICAL = 5;

	public static final int QY_LV = 6;

	public static final int QY_RV = 10;

	/********** 旋转 ************/
	public static final byte QY_270 = 1;
	/**
	 * Transform codes for the trans argument of drawImage; each one selects a case in its switch,
	 * and 0 (QY_TRANS) means draw untransformed.
	 */
	public static final byte QY_180 = 2;
	public static final byte QY_90 = 3;
	public static final byte QY_MIRROR90 = 6;
	public static final byte QY_MIRROR270 = 7;

	/*******************图片ID**************************/
	public static final byte IMG_ARROW_TOP = 0;
	/**
	 * Each IMG_ value is the index of the matching name in FILESNAME and of the cache slot in
	 * bitmap, so the three lists must stay in the same order.
	 */
	public static final byte IMG_BG_MENU = 1;
	public static final byte IMG_BG_MENU_T = 2;
	public static final byte IMG_BG_PLAY0 = 3;
	public static final byte IMG_BG_PLAY1 = 4;
	public static final byte IMG_BG_PLAY2 = 5;
	public static final byte IMG_BP0 = 6;
	public static final byte IMG_BP1 = 7;
	public static final byte IMG_BP2 = 8;
	public static final byte IMG_BP3 = 9;
	public static final byte IMG_BP4 = 10;
	public static final byte IMG_BP5 = 11;
	public static final byte IMG_BP6 = 12;
	public static final byte IMG_BP7 = 13;
	public static final byte IMG_BP8 = 14;
	public static final byte IMG_BUTTON_BACK = 15;
	public static final byte IMG_BUTTON_COMMON0 = 16;
	public static final byte IMG_BUTTON_COMMON1 = 17;
	public static final byte IMG_BUTTON_MENU0 = 18;
	public static final byte IMG_BUTTON_MENU1 = 19;
	public static final byte IMG_BUTTON_MENU2 = 20;
	public static final byte IMG_BUTTON_MENU3 = 21;
	public static final byte IMG_BUTTON_PLAY = 22;
	public static final byte IMG_BUTTON_SURE = 23;
	public static final byte IMG_DEMO = 24;
	public static final byte IMG_E_BP0 = 25;
	public static final byte IMG_E_BP1 = 26;
	public static final byte IMG_E_BP2 = 27;
	public static final byte IMG_E_BP3 = 28;
	public static final byte IMG_E_BP4 = 29;
	public static final byte IMG_E_BP5 = 30;
	public static final byte IMG_E_HD0 = 31;
	public static final byte IMG_E_HD1 = 32;
	public static final byte IMG_E_HD2 = 33;
	public static final byte IMG_E_HD3 = 34;
	public static final byte IMG_E_HD4 = 35;
	public static final byte IMG_E_HD5 = 36;
	public static final byte IMG_E_HY0 = 37;
	public static final byte IMG_E_HY1 = 38;
	public static final byte IMG_E_HY2 = 39;
	public static final byte IMG_E_HY3 = 40;
	public static final byte IMG_E_HY4 = 41;
	public static final byte IMG_E_HY5 = 42;
	public static final byte IMG_E_NEED0 = 43;
	public static final byte IMG_E_NEED1 = 44;
	public static final byte IMG_E_SD0 = 45;
	public static final byte IMG_E_SD1 = 46;
	public static final byte IMG_E_SD2 = 47;
	public static final byte IMG_E_SD3 = 48;
	public static final byte IMG_E_SD4 = 49;
	public static final byte IMG_E_SD5 = 50;
	public static final byte IMG_F_COMMON = 51;
	public static final byte IMG_F_GAMEOVER0 = 52;
	public static final byte IMG_F_GAMEOVER1 = 53;
	public static final byte IMG_F_GAMEOVER2 = 54;
	public static final byte IMG_F_MENU0 = 55;
	public static final byte IMG_F_MENU1 = 56;
	public static final byte IMG_F_PLAY0 = 57;
	public static final byte IMG_F_PLAY1 = 58;
	public static final byte IMG_F_TOP0 = 59;
	public static final byte IMG_F_TOP1 = 60;
	public static final byte IMG_FG_COMMON = 61;
	public static final byte IMG_HD0 = 62;
	public static final byte IMG_HEAD0 = 63;
	public static final byte IMG_HEAD1 = 64;
	public static final byte IMG_HEAD2 = 65;
	public static final byte IMG_HY0 = 66;
	public static final byte IMG_HY1 = 67;
	public static final byte IMG_HY2 = 68;
	public static final byte IMG_HY3 = 69;
	public static final byte IMG_HY4 = 70;
	public static final byte IMG_HY5 = 71;
	public static final byte IMG_HZ = 72;
	public static final byte IMG_LOADING = 73;
	public static final byte IMG_LOCK0 = 74;
	public static final byte IMG_LOCK1 = 75;
	public static final byte IMG_LOCK2 = 76;
	public static final byte IMG_NUM_PLAY0 = 77;
	public static final byte IMG_NUM_PLAY1 = 78;
	public static final byte IMG_NUM_PLAY2 = 79;
	public static final byte IMG_NUM_PLAY3 = 80;
	public static final byte IMG_NUM_TOP = 81;
	public static final byte IMG_S0_0 = 82;
	public static final byte IMG_S0_1 = 83;
	public static final byte IMG_S0_2 = 84;
	public static final byte IMG_S0_3 = 85;
	public static final byte IMG_S0_4 = 86;
	public static final byte IMG_S1_0 = 87;
	public static final byte IMG_S1_1 = 88;
	public static final byte IMG_S1_2 = 89;
	public static final byte IMG_S1_3 = 90;
	public static final byte IMG_S1_4 = 91;
	public static final byte IMG_S2_0 = 92;
	public static final byte IMG_S2_1 = 93;
	public static final byte IMG_S2_2 = 94;
	public static final byte IMG_S2_3 = 95;
	public static final byte IMG_S2_4 = 96;
	public static final byte IMG_S3_0 = 97;
	public static final byte IMG_S3_1 = 98;
	public static final byte IMG_S3_2 = 99;
	public static final byte IMG_S3_3 = 100;
	public static final byte IMG_S3_4 = 101;
	public static final byte IMG_S4_0 = 102;
	public static final byte IMG_S4_1 = 103;
	public static final byte IMG_S4_2 = 104;
	public static final byte IMG_S4_3 = 105;
	public static final byte IMG_S4_4 = 106;
	public static final byte IMG_S5_0 = 107;
	public static final byte IMG_S5_1 = 108;
	public static final byte IMG_S5_2 = 109;
	public static final byte IMG_S5_3 = 110;
	public static final byte IMG_S5_4 = 111;
	public static final byte IMG_S6_0 = 112;
	public static final byte IMG_S6_1 = 113;
	public static final byte IMG_S6_2 = 114;
	public static final byte IMG_S6_3 = 115;
	public static final byte IMG_S6_4 = 116;
	public static final byte IMG_S7_0 = 117;
	public static final byte IMG_S7_1 = 118;
	public static final byte IMG_S7_2 = 119;
	public static final byte IMG_S7_3 = 120;
	public static final byte IMG_S7_4 = 121;
	public static final byte IMG_SD0_0 = 122;
	public static final byte IMG_SD0_1 = 123;
	public static final byte IMG_SD0_2 = 124;
	public static final byte IMG_SD1_0 = 125;
	public static final byte IMG_SD1_1 = 126;
	public static final byte IMG_SD1_2 = 127;
	/**
	 * Indexes from 128 up are declared short because a Java byte only holds values up to 127.
	 */
	public static final short IMG_SHY2 = 128;
	public static final short IMG_SSD2 = 129;
	public static final short IMG_STR_BACKTOMENU = 130;
	public static final short IMG_STR_COMMON0 = 131;
	public static final short IMG_STR_COMMON1 = 132;
	public static final short IMG_STR_GAMEOVER0 = 133;
	public static final short IMG_STR_GAMEOVER1 = 134;
	public static final short IMG_STR_GAMEOVER2 = 135;
	public static final short IMG_STR_GAMEOVER3 = 136;
	public static final short IMG_STR_GAMEOVER4 = 137;
	public static final short IMG_STR_GAMEOVER5 = 138;
	public static final short IMG_STR_GAMEOVER6 = 139;
	public static final short IMG_STR_HELP0 = 140;
	public static final short IMG_STR_HELP1 = 141;
	public static final short IMG_STR_HELP2 = 142;
	public static final short IMG_STR_HELP3 = 143;
	public static final short IMG_STR_HELP4 = 144;
	public static final short IMG_STR_HELP5 = 145;
	public static final short IMG_STR_ISNEW = 146;
	public static final short IMG_STR_MENU0 = 147;
	public static final short IMG_STR_MENU1 = 148;
	public static final short IMG_STR_MENU2 = 149;
	public static final short IMG_STR_MENU3 = 150;
	public static final short IMG_STR_MENU4 = 151;
	public static final short IMG_STR_MENU5 = 152;
	public static final short IMG_STR_MENU6 = 153;
	public static final short IMG_STR_PASS = 154;
	public static final short IMG_STR_PAUSE0 = 155;
	public static final short IMG_STR_PAUSE1 = 156;
	public static final short IMG_STR_PLAY0 = 157;
	public static final short IMG_STR_PLAY1 = 158;
	public static final short IMG_STR_PLAY2 = 159;
	public static final short IMG_STR_PLAY3 = 160;
	public static final short IMG_STR_TOP = 161;
	public static final short IMG_STR_TOP0 = 162;
	public static final short IMG_STR_TOP1 = 163;
	public static final short IMG_STR_TOP2 = 164;
	public static final short IMG_STR_TOP3 = 165;
	public static final short IMG_STR_TOP4 = 166;
	public static final short IMG_STR_TOP5 = 167;
	public static final short IMG_STR_TOP6 = 168;
	public static final short IMG_UI_PLAY0 = 169;
	public static final short IMG_UI_PLAY1 = 170;
	public static final short IMG_YM0 = 171;
	public static final short IMG_YM1 = 172;
	public static final short IMG_YM2 = 173;
	public static final short IMG_YM3 = 174;
	public static final short IMG_YM4 = 175;
	public static final short IMG_YM5 = 176;
	public static final short	IMG_MORE_GAME=177;
	public static final short	IMG_MORE_SHOP=178;
	public static final short	IMG_BOOM=179;

	/******** 图片名 ************/
	public static final String[] FILESNAME = {
		"arrow_top",
		"bg_menu",
		"bg_menu_t",
		"bg_play0",
		"bg_play1",
		"bg_play2",
		"bp0",
		"bp1",
		"bp2",
		"bp3",
		"bp4",
		"bp5",
		"bp6",
		"bp7",
		"bp8",
		"button_back",
		"button_common0",
		"button_common1",
		"button_menu0",
		"button_menu1",
		"button_menu2",
		"button_menu3",
		"button_play",
		"button_sure",
		"demo",
		"e_bp0",
		"e_bp1",
		"e_bp2",
		"e_bp3",
		"e_bp4",
		"e_bp5",
		"e_hd0",
		"e_hd1",
		"e_hd2",
		"e_hd3",
		"e_hd4",
		"e_hd5",
		"e_hy0",
		"e_hy1",
		"e_hy2",
		"e_hy3",
		"e_hy4",
		"e_hy5",
		"e_need0",
		"e_need1",
		"e_sd0",
		"e_sd1",
		"e_sd2",
		"e_sd3",
		"e_sd4",
		"e_sd5",
		"f_common",
		"f_gameover0",
		"f_gameover1",
		"f_gameover2",
		"f_menu0",
		"f_menu1",
		"f_play0",
		"f_play1",
		"f_top0",
		"f_top1",
		"fg_common",
		"hd0",
		"head0",
		"head1",
		"head2",
		"hy0",
		"hy1",
		"hy2",
		"hy3",
		"hy4",
		"hy5",
		"hz",
		"loading",
		"lock0",
		"lock1",
		"lock2",
		"num_play0",
		"num_play1",
		"num_play2",
		"num_play3",
		"num_top",
		"s0_0",
		"s0_1",
		"s0_2",
		"s0_3",
		"s0_4",
		"s1_0",
		"s1_1",
		"s1_2",
		"s1_3",
		"s1_4",
		"s2_0",
		"s2_1",
		"s2_2",
		"s2_3",
		"s2_4",
		"s3_0",
		"s3_1",
		"s3_2",
		"s3_3",
		"s3_4",
		"s4_0",
		"s4_1",
		"s4_2",
		"s4_3",
		"s4_4",
		"s5_0",
		"s5_1",
		"s5_2",
		"s5_3",
		"s5_4",
		"s6_0",
		"s6_1",
		"s6_2",
		"s6_3",
		"s6_4",
		"s7_0",
		"s7_1",
		"s7_2",
		"s7_3",
		"s7_4",
		"sd0_0",
		"sd0_1",
		"sd0_2",
		"sd1_0",
		"sd1_1",
		"sd1_2",
		"shy2",
		"ssd2",
		"str_backtomenu",
		"str_common0",
		"str_common1",
		"str_gameover0",
		"str_gameover1",
		"str_gameover2",
		"str_gameover3",
		"str_gameover4",
		"str_gameover5",
		"str_gameover6",
		"str_help0",
		"str_help1",
		"str_help2",
		"str_help3",
		"str_help4",
		"str_help5",
		"str_isnew",
		"str_menu0",
		"str_menu1",
		"str_menu2",
		"str_menu3",
		"str_menu4",
		"str_menu5",
		"str_menu6",
		"str_pass",
		"str_pause0",
		"str_pause1",
		"str_play0",
		"str_play1",
		"str_play2",
		"str_play3",
		"str_top",
		"str_top0",
		"str_top1",
		"str_top2",
		"str_top3",
		"str_top4",
		"str_top5",
		"str_top6",
		"ui_play0",
		"ui_play1",
		"ym0",
		"ym1",
		"ym2",
		"ym3",
		"ym4",
		"ym5",
		"more_game",
		"more_shop",
		"boom"
	};


	/*******************  封装的图片  *******************/

	static Bitmap[] bitmap = new Bitmap[FILESNAME.length];

	/**
	 * Used by drawString as the text height for vertical anchoring instead of measuring the
	 * string.
	 */
	public static int FONT_SIZE = 20;

	/**
	 * One shared generator for nextInt.
	 */
	private static Random rand = new Random();

	/**
	 * Public scratch matrix reused by the scaling drawImage and drawTranImg; each of them resets
	 * it before use.
	 */
	public static Matrix bmpm = new Matrix();
	/**
	 * Scratch matrix for the transformed branch of the clipped drawImage, reset on every call.
	 */
	private static Matrix mat = new Matrix();
	/**
	 * Source and destination rectangles reused by every untransformed clipped draw, overwritten on
	 * each call.
	 */
	private static Rect srcRect = new Rect();
	private static Rect dstRect = new Rect();

	/**
	 * Passes the context straight to SurfaceView; all helpers below are static and need no
	 * instance.
	 */
	public GameTools(Context context) {
		super(context);	
	}

	/******************数学计算***********************/

	/** 取绝对值 */
	public static int qy_absInt(int c) {
		// Zero falls into the second branch and gives -0, which is 0.
		int a = 0;
		if (c > 0) {
			a = c;
		} else if (c <= 0) {
			a = -c;
		}
		return a;
	}

	/** int型比较函数 */
	public static int qy_MaxInt_Two(int a, int b) {
		// When a equals b, b is returned, which has the same value.
		int c = 0;
		if (a > b) {
			c = a;
		} else {
			c = b;
		}
		return c;
	}
	
	/**
	 * Nested comparisons pick the largest of three; with ties the later argument wins, for example
	 * (5, 5, 3) returns b.
	 */
	public static int qy_MaxInt_Three(int a, int b, int c) {
		int d = 0;
		if (a > b) {
			if (a > c) {
				d = a;
			} else {
				if (b > c) {
					d = b;
				} else {
					d = c;
				}
			}
		} else {
			if (b > c) {
				d = b;
			} else {
				d = c;
			}
		}
		return d;
	}

	/**
	 * When a equals b, b is returned.
	 */
	public static int qy_MinInt_Two(int a, int b) {
		int c = 0;
		if (a < b) {
			c = a;
		} else {
			c = b;
		}
		return c;
	}
	
	/**
	 * Nested comparisons pick the smallest of three, mirroring qy_MaxInt_Three.
	 */
	public static int qy_MinInt_Three(int a, int b, int c) {
		int d = 0;
		if (a < b) {
			if (a < c) {
				d = a;
			} else {
				if (b < c) {
					d = b;
				} else {
					d = c;
				}
			}
		} else {
			if (b < c) {
				d = b;
			} else {
				d = c;
			}
		}
		return d;
	}

	/** 判断函数 */
	public static byte qy_posHitRect(int x, int y, int w, int h, int pX, int pY) {
		// Bounds are inclusive on both ends, so with x=10 and w=20 a point at pX=30 still hits; a
		// negative width or height returns FAIL_NUMBER instead of a result.
		if (w >= 0 && h >= 0) {
			if (pX >= x && pX <= (x + w) && pY >= y && pY <= (y + h)) {
				return QY_TRUE;
			} else {
				return QY_FALSE;
			}
		} else {
			return FAIL_NUMBER;
		}
	}

	/**
	 * Inclusive overlap test of two x, y, w, h rectangles: edges that only touch count as a hit,
	 * and any negative size returns FAIL_NUMBER.
	 */
	public static byte qy_rectHitRect(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		if (w1 >= 0 && h1 >= 0 && w2 >= 0 && h2 >= 0) {
			if ((x1 + w1) >= x2 && x1 <= (x2 + w2) && (y1 + h1) >= y2
					&& y1 <= (y2 + h2)) {
				return QY_TRUE;
			} else {
				return QY_FALSE;
			}
		} else {
			return FAIL_NUMBER;
		}
	}

	/******************绘图****************************/

	/** 设置颜色 */
	public static void qy_setColor(Paint paint, int colorRGB) {
		// Forces the alpha byte to 0xff, so 0x38a9f5 becomes 0xff38a9f5 and any alpha passed in is
		// replaced by fully opaque.
		colorRGB = 0xff000000 | colorRGB;
		paint.setColor(colorRGB);
	}

	/** 矩形 */
	public static void qy_drawRect(Canvas gs, Paint paint, int x, int y,
			int w, int h) {
		// Switches the shared Paint to stroke style and keeps its current color; the style stays
		// set after the call.
		paint.setStyle(Paint.Style.STROKE);		
		gs.drawRect(x, y, x + w, y + h, paint);
	}
	
	/** 填充矩形 */
	public static void qy_fillRect(Canvas gs, Paint paint, int colorRGB,
			int x, int y, int w, int h) {
		// Sets both the color and fill style on the Paint, so later draws with the same Paint
		// inherit them.
		qy_setColor(paint, colorRGB);
		paint.setStyle(Paint.Style.FILL);
		gs.drawRect(x, y, x + w, y + h, paint);
	}
	
	/*****************图片操作*************************/

	/** 创建图片 */
	public static void createImage(View view, int resID) {
		// Loads lazily: only a null slot triggers a decode, so repeated draws reuse the cached
		// bitmap. On IOException the slot stays null after the stack trace, and
		// BitmapFactory.decodeStream also returns null for undecodable data, so the next call
		// tries again.
		if (bitmap[resID] == null) {
			AssetManager am = view.getResources().getAssets();
			try {
				InputStream is = am.open(FILESNAME[resID] + ".png");
				bitmap[resID] = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 释放图片 */
	public static void removeBitmap(int resID) {
		// Recycles the bitmap and clears the slot, so a later createImage for the same ID reloads
		// it from assets.
		if (bitmap[resID] != null && !bitmap[resID].isRecycled()) {
            bitmap[resID].recycle();
            bitmap[resID] = null;
		}
	}

	/** 释放所有图片 */
	public static void removeAllBitmap() {
		// Walks every slot of the cache; empty or already recycled slots are skipped by
		// removeBitmap.
		for (int i = 0; i < bitmap.length; i++) {
			removeBitmap(i);
		}
	}
	
	/**创建图层 */
	public static void drawImage(Canvas g, Paint paint, Bitmap img, int srcw, int srch){		
		// Scales the whole image from a 480 by 854 design size to srcw by srch, for example
		// srcw=720 and srch=1281 both give a factor of 1.5; drawing starts at the canvas origin.
		bmpm.reset();
		bmpm.postScale((float)srcw/480, (float)srch/854);
		g.drawBitmap(img, bmpm, paint);
	}

	/** 画图 */
	public static void drawImage(Canvas g, Paint paint, int resID, int x,
			int y, int trans, int anchor) {
		// Draws the whole bitmap by passing its full width and height as the clip; the load
		// happens first so getWidth does not run on an empty slot that createImage can fill.
		createImage(GameCanvas.me, resID);
		drawImage(g, paint, resID, 0, 0, bitmap[resID].getWidth(), bitmap[resID]
		                                                             		.getHeight(), x, y, trans, anchor);
	}
	
	/** 画图 */
	public static void drawImage(Canvas g, Paint paint, int resID, int srcx,
			int srcy, int w, int h, int x, int y, int trans, int anchor) {
		// Draws a w by h clip of the cached image at (x, y) adjusted by the anchor; x and y name
		// the anchor point and the rectangle is moved so that point lands there.
		createImage(GameCanvas.me, resID);
		// Untransformed path: copies the clip directly from the source rectangle to a same-sized
		// destination rectangle.
		if(trans == QY_TRANS){
			srcRect.left = srcx;
			srcRect.top = srcy;
			srcRect.right = srcx+w;
			srcRect.bottom = srcy+h;
			// RIGHT is checked before HCENTER, so it wins if both are set; with x=100, w=40 and
			// anchor QY_HV the left edge becomes 80, and with LEFT alone x is unchanged.
			if ((anchor & RIGHT) == RIGHT) {
				x -= w;
			} else if ((anchor & HCENTER) == HCENTER) {
				x -= (w >> 1);
			}
			if ((anchor & BOTTOM) == BOTTOM) {
				y -= h;
			} else if ((anchor & VCENTER) == VCENTER) {
				y -= (h >> 1);
			}
			dstRect.left = x;
			dstRect.top = y;
			dstRect.right = x+w;
			dstRect.bottom = y+h;
			g.drawBitmap(bitmap[resID], srcRect, dstRect, paint);
		}else{
			// Transformed path: the anchor is applied using the unrotated w and h, then each case
			// rotates or flips the image about the origin and adds an offset that moves the result
			// back to start at (moveX, moveY). The matrix is applied to the whole cached bitmap,
			// so only w and h affect where it lands.
			mat.reset();
			int moveX = x;
			int moveY = y;
			if ((anchor & RIGHT) == RIGHT) {
				moveX -= w;
			} else if ((anchor & HCENTER) == HCENTER) {
				moveX -= (w >> 1);
			}
			if ((anchor & BOTTOM) == BOTTOM) {
				moveY -= h;
			} else if ((anchor & VCENTER) == VCENTER) {
				moveY -= (h >> 1);
			}
				// A trans value with no case here draws nothing.
				switch (trans) {
				// Rotating 270 degrees maps a w by h image into x 0..h and y -w..0, so adding w to
				// moveY brings its top edge back to moveY.
				case QY_270:
					moveY += w;
					mat.postRotate(270);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, h, w);
					break;
				// Rotating 180 degrees puts the image in x -w..0 and y -h..0, so both w and h are
				// added.
				case QY_180:
					moveX += w;
					moveY += h;
					mat.postRotate(180);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, w, h);
					break;
				// Rotating 90 degrees maps the image into x -h..0 and y 0..w, so h is added to
				// moveX.
				case QY_90:
					moveX += h;
					mat.postRotate(90);
					drawImage(g, paint,mat, bitmap[resID], moveX, moveY, h, w);
					break;
				// Flipping y and then rotating 180 degrees gives a left-right mirror occupying x
				// -w..0, so w is added to moveX.
				case QY_HORIZONTAL:
					moveX += w;
					mat.setScale(1, -1);
					mat.postRotate(180);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, w, h);
					break;
				// Scaling y by -1 gives an upside-down mirror occupying y -h..0, so h is added to
				// moveY.
				case QY_VERTICAL:
					moveY += h;
					mat.setScale(1, -1);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, w, h);
					break;
				// Flip then rotate 270 sends (x, y) to (-y, -x), an h by w box in the negative
				// quadrant, so both h and w are added.
				case QY_MIRROR90:
					moveX += h;
					moveY += w;
					mat.setScale(1, -1);
					mat.postRotate(270);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, h, w);
					break;
				// Flip then rotate 90 sends (x, y) to (y, x), which already lies in x 0..h and y
				// 0..w, so no offset is needed.
				case QY_MIRROR270:
					mat.setScale(1, -1);
					mat.postRotate(90);
					drawImage(g,paint,mat, bitmap[resID], moveX, moveY, h, w);
					break;
				default:
					break;
				}
		}
	}

		/**
		 * Draws the image rotated by angle degrees; angles strictly between 90 and 270 are
		 * mirrored left-right first and rotated by angle + 180 mod 360 instead, so 120 becomes a
		 * mirror plus 300. A new bitmap is built on each call from the shared bmpm matrix.
		 */
		public static void drawTranImg(Canvas g, Paint paint, int resID, float x, float y, int anchor, int angle) {
			createImage(GameCanvas.me, resID);
	        bmpm.reset();
		    if (angle > 90 && angle < 270) {
		    	bmpm.setScale(-1, 1);
		        angle = (angle +180) % 360;
	            bmpm.postRotate(angle, bitmap[resID].getWidth() / 2, bitmap[resID].getHeight() / 2);
		    } else {
	            bmpm.postRotate(angle, bitmap[resID].getWidth() / 2, bitmap[resID].getHeight() / 2);
		    }
			// Bitmap.createBitmap with a matrix produces a bitmap sized to the transformed bounds,
			// so a 100 by 50 image rotated 90 degrees comes back 50 by 100.
			Bitmap bitmp = Bitmap.createBitmap(bitmap[resID], 0, 0, bitmap[resID].getWidth(),
                    bitmap[resID].getHeight(), bmpm, true);
			// Any anchor other than QY_TOP centers the rotated bitmap on (x, y); in the 50 by 100
			// example x drops by 25 and y by 50.
			if(anchor != QY_TOP){
				x -= bitmp.getWidth() / 2;
				y -= bitmp.getHeight() / 2;
			}
	        g.drawBitmap(bitmp, x, y, paint);
		}

		/** 用给定矩阵在(x, y)处画图片 */
		public static void drawImage(Canvas g, Paint paint, Matrix mat, Bitmap img, int x,
				int y, int w, int h) {
			// Appends the translation to the caller's matrix, so rotation and flips set earlier
			// happen about the origin before the move to (x, y); the matrix passed in is changed
			// by this call.
			mat.postTranslate(x, y); // 设置位移	
		    g.drawBitmap(img, mat, paint);
		}

	/**************************绘制字符串*************************/

	/** 绘制字符串 */
	public static void drawString(Canvas gs, Paint paint, String str, int color, int x,
			int y, int anchor) {
		// A null string draws nothing and leaves the Paint untouched.
		if (str != null) {
			// Horizontal anchoring uses the measured string width, from getStrW, with RIGHT taking
			// priority over HCENTER as in drawImage.
			if ((anchor & RIGHT) == RIGHT) {
				x -= getStrW(str, paint);
			} else if ((anchor & HCENTER) == HCENTER) {
				x -= (getStrW(str, paint) >> 1);
			}
			// Vertical anchoring shifts by FONT_SIZE or half of it rather than the measured
			// height; Canvas.drawText treats the resulting y as the text baseline.
			if ((anchor & BOTTOM) == BOTTOM) {
				y -= FONT_SIZE;
			} else if ((anchor & VCENTER) == VCENTER) {
				y -= (FONT_SIZE >> 1);
			}		
			// Sets the color last so the Paint keeps it after the draw.
			qy_setColor(paint, color);
			gs.drawText(str, x, y, paint);
		}
	}
	
	/**
	 * Shared rectangle that getStrW overwrites on every call.
	 */
	public static Rect strRect = new Rect();
	/** 获取字符串的宽 */
	public static int getStrW(String str, Paint paint) {	
		// getTextBounds gives the bounds of the drawn glyphs, so the width can differ slightly
		// from the text's advance width.
		paint.getTextBounds(str, 0, str.length(), strRect);
		return strRect.width();
	}
	
	/** 矩形碰撞 */
	public static boolean hit(int aleft, int atop, int aw, int ah, int bleft,
			int btop, int bw, int bh) {
		// Each y argument is taken as the rectangle's lower edge and moved up by its height, for
		// example atop=100 with ah=30 becomes 70; the test that follows is inclusive, so touching
		// edges count as a hit.
		atop = atop - ah;
		btop = btop - bh;
		if ((aleft <= bleft + bw) && (bleft <= aleft + aw)
				&& (atop <= btop + bh) && (btop <= atop + ah))
			return true;
		else
			return false;
	}
	
	/** 随机数 */
	public static int nextInt(int Max) {
		// Reduces a random int by the remainder of Max, for example 1234 with Max 10 gives 4; a
		// Max of 0 throws ArithmeticException.
		return Math.abs(rand.nextInt()) % Max;
	}
	
	/** 使用颜色 */
	public static int getColor(char ch) {
		// Maps the letters A to D to RGB values without alpha; qy_setColor adds the alpha when
		// they are drawn.
		int color = 0;
		switch (ch) {
		case 'A':
			color = 0xff0000;
			break;
		case 'B':
			color = 0x38a9f5;
			break;
		case 'C':
			color = 0xffe44d;
			break;
		case 'D':
			color = 0x4fff7b;
			break;
		// Any other character keeps 0, which qy_setColor turns into opaque black.
		default:

			break;
		}
		return color;
	}
	/** 计算位移 */
	public static int setLocation(int x1,int x2,int sumFrame,int nowFrame){
		// Once nowFrame reaches or passes sumFrame the target is returned exactly, which also
		// keeps the division below from hitting zero.
		if(sumFrame<=nowFrame){
			return 	x2;
		}else{
			// Moves x1 by one share of the remaining distance per remaining frame, in integer
			// division: with x1=0, x2=100, sumFrame=10 and nowFrame=6 the result is 0 + 100 / 4 =
			// 25.
			return x1 + (x2 - x1) / (sumFrame - nowFrame);
		}
	}
	/** 计算阿基米德螺旋线位移
	 * @param x1 终点x坐标
	 * @param y1 终点y坐标
	 * @param sumFrame 总帧数
	 * @param nowFrame 当前帧数
	 * @param circle 圈数
	 * @param type 间隔长度
	 * @param isFromPoint 是否是从起点运动到终点
	 * */
	public static int[] setLocation_Archimedes(int x1,int y1,int sumFrame,int nowFrame ,int circle , int type,boolean isFromPoint){
		// The spiral is centered on (x1, y1); angles use a scale where 512 units equal pi radians,
		// so the 1023 per circle below is just short of a full turn.
		int returnPoint[] = new int[2];
		// 角度转动速率
		int I = 1023;
		// Direction factors for x and y; both are 1 here, so the spiral turns the standard way in
		// screen coordinates.
		double fangXiangX = 1;
		double fangXiangY = 1;
		// At or past the last frame the point snaps to the center point exactly.
		if(sumFrame<=nowFrame){
		    returnPoint[0] = x1 ;
		    returnPoint[1] = y1 ;
		}else{
			// When isFromPoint is true n1 counts down to 1, so the radius shrinks toward the
			// center; otherwise n1 counts up from 0 and the point spirals outward from the center.
			int n1 = (isFromPoint==true?sumFrame-nowFrame:nowFrame);
			// The product is computed in int before widening to double, so the division truncates:
			// circle=2, n1=5 and sumFrame=10 give 2 * 1023 * 5 / 10 = 1023.
			double angle =  (circle * I * n1) / sumFrame;// 求阿基米德螺线上的角度
			// 1023 units become pi * 1023 / 512, about 6.277 radians.
			double radian = Math.PI * angle /512;// 角度转换为弧度
			// Radius grows in proportion to the angle, the Archimedean rule r = type * theta; in
			// the example above type=3 gives a radius of about 18.8.
			double radius = type  * radian; // 求螺线长度
			returnPoint[0] = (int) (x1 + fangXiangX * Math.cos(radian) * radius);
			returnPoint[1] = (int) (y1 + fangXiangY * Math.sin(radian) * radius);
		}
		return returnPoint;
	}
	
	/** 画自由帧 
	 * @param imgIndex 帧所对应的图ID
	 * @param clip 切片数据
	 * @param frame 帧的数据
	 * @param isLeft 是否向左
	 * */
	public static void drawRoleFrame(Canvas g, Paint paint, int[][] imgIndex, int x, int y, int frameIndex, short[][] clip,
			short[][] frame, int anchor, boolean isLeft) {
		// A frameIndex of -1 draws nothing; any other value must be a valid row of frame.
		if (frameIndex != -1) {
			// Each frame row is a flat list of triples: clip index, x offset and y offset; isLeft
			// negates the x offset to mirror placement.
			for (int k = 0; k < frame[frameIndex].length; k += 3) {
				int clipIndex = frame[frameIndex][k];
				int frameX = isLeft ? -frame[frameIndex][k + 1]
						: frame[frameIndex][k + 1];
				int frameY = frame[frameIndex][k + 2];
				byte t = 0;
				// A clip row holds an image row index, source x, source y, width and height, plus
				// an optional sixth entry that is a transform code; five-entry rows are drawn
				// plain or mirrored.
				if (clip[clipIndex].length == 6) {
					// Width minus height; it is zero for square clips, which need no extra offset
					// after a quarter turn.
					int wh = clip[clipIndex][3] - clip[clipIndex][4];
					// For left-facing sprites each transform is swapped for the code that also
					// mirrors it left-right; a six-entry clip whose code has no case here keeps t
					// at 0 and is drawn untransformed.
					switch (clip[clipIndex][5]) {
					case QY_180:
						t = isLeft ? QY_VERTICAL : (byte) clip[clipIndex][5];
						break;
					case QY_90:
						t = isLeft ? QY_MIRROR270 : (byte) clip[clipIndex][5];
						// With integer halves, a 40 by 20 clip gives wh=20 and |40/2 - 20 + 20/2|
						// = 10, so a right-facing draw moves x by -10 and y by +10; a left-facing
						// draw flips the x shift to +10.
						if (wh != 0) {
							frameX += isLeft ? (wh > 0 ? Math
									.abs(clip[clipIndex][3] / 2
											- clip[clipIndex][4]
											+ clip[clipIndex][4] / 2)
									: -Math.abs(clip[clipIndex][4] / 2
											- clip[clipIndex][3]
											+ clip[clipIndex][3] / 2))
									: (wh > 0 ? -Math.abs(clip[clipIndex][3]
											/ 2 - clip[clipIndex][4]
											+ clip[clipIndex][4] / 2) : Math
											.abs(clip[clipIndex][4] / 2
													- clip[clipIndex][3]
													+ clip[clipIndex][3] / 2));
							// The y shift uses the same halves in the other order, |20/2 - 40 +
							// 40/2| = 10 for the 40 by 20 example, and is negated when height
							// exceeds width.
							frameY += wh > 0 ? Math.abs(clip[clipIndex][4] / 2
									- clip[clipIndex][3] + clip[clipIndex][3]
									/ 2) : -Math.abs(clip[clipIndex][3] / 2
									- clip[clipIndex][4] + clip[clipIndex][4]
									/ 2);
						}
						break;
					// Same offsets as the 90 degree case, but a left-facing sprite uses
					// QY_MIRROR90.
					case QY_270:
						t = isLeft ? QY_MIRROR90 : (byte) clip[clipIndex][5];
						if (wh != 0) {
							frameX += isLeft ? (wh > 0 ? Math
									.abs(clip[clipIndex][3] / 2
											- clip[clipIndex][4]
											+ clip[clipIndex][4] / 2)
									: -Math.abs(clip[clipIndex][4] / 2
											- clip[clipIndex][3]
											+ clip[clipIndex][3] / 2))
									: (wh > 0 ? -Math.abs(clip[clipIndex][3]
											/ 2 - clip[clipIndex][4]
											+ clip[clipIndex][4] / 2) : Math
											.abs(clip[clipIndex][4] / 2
													- clip[clipIndex][3]
													+ clip[clipIndex][3] / 2));
							frameY += wh > 0 ? Math.abs(clip[clipIndex][4] / 2
									- clip[clipIndex][3] + clip[clipIndex][3]
									/ 2) : -Math.abs(clip[clipIndex][3] / 2
									- clip[clipIndex][4] + clip[clipIndex][4]
									/ 2);
						}
						break;
					// A left-right mirror cancels against the facing flip, so left-facing pieces
					// are drawn plain.
					case QY_HORIZONTAL:
						t = isLeft ? QY_TRANS : (byte) clip[clipIndex][5];
						break;
					// Mirrored upside down plus facing left combines into a 180 degree rotation.
					case QY_VERTICAL:
						t = isLeft ? QY_180 : (byte) clip[clipIndex][5];
						break;
					default:
						break;
					}
				} else {
					// Five-entry clips are mirrored for left-facing sprites and drawn plain
					// otherwise.
					t = isLeft ? QY_HORIZONTAL
							: QY_TRANS;
				}
				// imgIndex[row][0] supplies the resource ID for the clip's image row, and the
				// piece is drawn at the sprite origin plus its frame offset with the shared
				// anchor.
				drawImage(g, paint, imgIndex[clip[clipIndex][0]][0],
						clip[clipIndex][1], clip[clipIndex][2],
						clip[clipIndex][3], clip[clipIndex][4], x + frameX, y
								+ frameY, t, anchor);
			}
		}
	}

	
}
