/*
 * Simulates and draws one play session of a falling-brick matching game on a 7 by 10 grid, keeping
 * much of its state in static fields. Bricks sit in the board vector by pixel centre. New rows are
 * staged in upBoard above the grid and in downBoard and downBoard2 below it, and each staged brick
 * is copied into board once its column has room. Each STATE_PLAY call of runGame moves and
 * collides bricks, flood-fills same-type groups of three or more, feeds the staged rows, marks
 * groups for clearing once the board has settled, steps effects, removes dead bricks and applies
 * the mode's rules: MODE_0 ranks up when NEED reaches NEED_MAX, MODE_1 runs down a clock, and
 * MODE_2 grows per-column bars that clears push back. touch, move and released pick up, drag and
 * drop one unlocked brick, and drawGame paints everything in layers; initGame steps 12 and 20 must
 * have run before play, since rollType reads b_type and every placement reads boardX and boardY.
 */
package belsavia.element_war;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public final class GameEngine
{
	/**
	 * Active game mode, one of MODE_0 (ranked levels with a NEED goal), MODE_1 (countdown clock)
	 * or MODE_2 (column bars); it also selects which GameCanvas.top table is used on game over.
	 */
	static byte mode;
	static final byte MODE_0 = 0;
	static final byte MODE_1 = 1;
	static final byte MODE_2 = 2;

	static final byte EFF_YM = 0;
	static final byte EFF_爆破 = 1;
	static final byte EFF_火焰 = 2;
	static final byte EFF_闪电 = 3;
	static final byte EFF_闪电2 = 4;
	static final byte EFF_闪电3 = 5;
	static final byte EFF_黑洞 = 6;
	static final byte EFF_SCORE = 7;
	static final byte EFF_SCORE2 = 8;
	static final byte EFF_CHAIN = 9;
	static final byte EFF_CHAIN2 = 10;
	static final byte EFF_UNLOCK = 11;
	static final byte EFF_NEED = 12;

	GameCanvas canvas;
	Data data;
	
	public GameEngine(GameCanvas mc)
	{
		canvas = mc;
		data = new Data();
	}
	
	/**
	 * Grid geometry in pixels: column i is centred at bx + i*CELL_X (78 to 402) and row j at by -
	 * j*CELL_Y (691 down at the bottom, 241 at the top), so row 0 is the lowest row on screen.
	 */
	static final byte CELL_X = 54;
	static final byte CELL_Y = 50;
	static final short bx = 78;
	static final short by = 691;
	static final int x_num = 7;
	static final int y_num = 10;
	
	static short[] boardX;
	static short[] boardY;
	/**
	 * Every brick in play, positioned by pixel centre rather than by cell index; all lookups scan
	 * it linearly and return the first match, and it is static so the static skill helpers can
	 * reach it.
	 */
	static Vector<Brick> board = new Vector<Brick>();
	/**
	 * Effect records drawn below (EffectV) and above (EffectV2) the interface; each is an int[7]
	 * in the layout AddBlastEffectList builds.
	 */
	public static Vector<int[]> EffectV = new Vector<int[]>();
	public static Vector<int[]> EffectV2 = new Vector<int[]>();
	
	/**
	 * TIME counts play ticks and is reset to 1 whenever a timed staged row is released, so row
	 * periods are measured from the last release; TIME2 only grows and sets the MODE_2 bar speed.
	 */
	static int TIME = 0;
	static int TIME2 = 0;
	
	static short NEED;
	/**
	 * Goal per MODE_0 rank: the rank advances when NEED reaches NEED_MAX[gameRank]; the table
	 * holds 99 entries, one for each rank 0 to 98, and also scales the progress bar.
	 */
	static byte[] NEED_MAX = {
	/**/20,23,26,29,32,
	/**/32,35,38,41,43,
	/**/43,45,47,49,51,
	/**/51,53,55,57,59,
	/**/59,60,61,62,63,
	/**/63,64,65,66,67,
	/**/63,64,65,66,67,
	/**/67,68,69,70,71,
	/**/71,72,73,74,75,
	/**/75,76,77,78,79,
	/**/79,80,81,82,83,
	/**/84,85,86,87,88,
	/**/88,89,90,91,92,
	/**/93,94,95,96,97,
	/**/97,98,99,99,99,
	/**/99,99,99,99,99,
	/**/99,99,99,99,99,
	/**/99,99,99,99,99,
	/**/97,98,99,99,99,
	/**/99,99,99,99};

	static int SCORE_MAX = 0;
	static int SCORE = 0;

	static int chainTime = 0;
	static short CHAIN = 0;
	static short chainNum = 0;
	short CHAIN_MAX = 0;
	/**
	 * Vertical offset of sliding banners and panels; setState zeroes it and the game-over, pass
	 * and rank-intro animations step it once per frame.
	 */
	static int rby = 0;

	static int setOffX = 0;
	static int setOffY = 0;

	/**
	 * shakeTime counts remaining shake frames and shakeEffX is the horizontal jitter added to the
	 * interface while they run.
	 */
	static byte shakeTime = 0;
	static byte shakeEffX = 0;

	/**
	 * Frame counter for the current state's animation (pass banner, game-over panel, rank intro,
	 * ending), zeroed by setState.
	 */
	static int index;
	static int index2;
	static byte curState = 0;
	static final byte STATE_BEGIN = 0;
	static final byte STATE_PLAY = 1;
	static final byte STATE_PASS = 2;
	static final byte STATE_GG = 3;
	static final byte STATE_GAMEOVER = 5;
	static final byte STATE_GAME_HELP = 6;
	static final byte STATE_SPECIAL_HELP = 7;

	static byte nextState = 0;
	static byte lastState = 0;

	static int modeTime = 0;
	static int modeTimeMax = 0;
	
	/**
	 * Height in pixels of each column's MODE_2 bar; a column counts as full at 540.
	 */
	static short[] hzH = new short[7];
	
	/**
	 * Bricks removed per column in the current tick; zeroed every MODE_2 play tick before the
	 * removal scan refills it.
	 */
	static byte[] clearHzNums = new byte[7];
	
	static byte gameRank = 0;
	
	static boolean gameHelp = false;
	
	// 各特殊说明是否还需显示
	static boolean[] specialHelp = {true,true,true,true};
	
	/**
	 * Which special help picture drawTip shows, as an offset from IMG_STR_HELP0; it is set to the
	 * index of the specialHelp flag that triggered the help (0, 2 or 3).
	 */
	static
	byte shIndex = 0;
	/**
	 * Set on game over when SCORE_MAX beats the score stored in any entry of the mode's top table;
	 * it picks the record caption and the record sound.
	 */
	static boolean newRecord;

	int[][] changeConData;
	int[][] changeTipData;
	String[] condition;
	String[] tip;
	byte curPage;
	byte totalPage;
	byte totalRow;
	byte[] item;
	short sNum = 0;
	short sx = 0;
	short sy = 0;
	byte record_Rank = 0;
	byte MaxNumOfRow = 7;
	byte MaxRowOfPage = 5;
	byte ghStep = 0;

	/**
	 * Saves the old state and zeroes index, index2 and rby before any state-specific setup, so
	 * every state starts its animation from frame zero.
	 */
	public static void setState(byte State)
	{
		lastState = curState;
		curState = State;
		index = 0;
		index2 = 0;
		rby = 0;
		switch (curState)
		{
			case STATE_GAMEOVER:
				// Starts the game-over panel 580 pixels above its rest position; drawGameOver
				// lowers it 58 pixels a frame, reaching 0 after ten frames.
				rby = -580;
				newRecord = false;
				// newRecord only records that some stored entry was beaten; sortTop then gets the
				// whole table together with gameRank and SCORE_MAX.
				for (int i = 0; i < GameCanvas.top[mode].length; i++)
				{
					if(SCORE_MAX>GameCanvas.top[mode][i][1])
						newRecord = true;
				}
					GameCanvas.sortTop(GameCanvas.top[mode],gameRank,SCORE_MAX);
				break;
			// A brick still held by a finger (ST_PITCH_ON) is dropped and snapped to the grid, as in
			// released(), so it is not left between cells while the help shows.
			case STATE_GAME_HELP:
			case STATE_SPECIAL_HELP:
				for (int i = 0; i < board.size(); i++)
				{
					Brick b = board.elementAt(i);
					if (b.status == Brick.ST_PITCH_ON)
					{
						b.setST(Brick.ST_DROP);
						b.x = (short) getX(b.x);
						b.y = (short) getY(b.y);
					}
				}
				break;
		}
	}

	/**
	 * Performs one numbered loading step per call: 0 drops images, staged rows, board and effects;
	 * 1 loads the play images; 2 resets score and mode timers; 4, 8 and 12 pick lock level, drop
	 * speeds and brick types for the current mode and rank; 16 resets counters; 20 builds the grid
	 * coordinates. Values without a case do nothing.
	 */
	public void initGame(int index)
	{
		switch (index)
		{
			case 0:
				GameCanvas.removeAllBitmap();
				upBoard = null;
				downBoard = null;
				downBoard2 = null;
				board.removeAllElements();
				EffectV.removeAllElements();
				EffectV2.removeAllElements();
				break;
			case 1:
				GameTools.createImage(GameCanvas.me, GameTools.IMG_STR_PASS);
				for (int i = GameTools.IMG_BG_PLAY0; i <= GameTools.IMG_BUTTON_BACK; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_E_BP0; i <= GameTools.IMG_E_SD5; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_F_PLAY0; i <= GameTools.IMG_F_PLAY1; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_HD0; i <= GameTools.IMG_HD0; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_HY0; i <= GameTools.IMG_HZ; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_LOCK0; i <= GameTools.IMG_SSD2; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_STR_PLAY0; i <= GameTools.IMG_STR_TOP; i++)
					GameTools.createImage(GameCanvas.me, i);
				for (int i = GameTools.IMG_UI_PLAY0; i < GameTools.bitmap.length; i++)
					GameTools.createImage(GameCanvas.me, i);
				break;
			case 2:
				SCORE_MAX = 0;
				isPass = false;
				isWaitTime = false;
				// MODE_1 gets 3000 ticks on its clock; MODE_2 starts every column bar at zero.
				if (mode == MODE_1)
				{
					modeTimeMax = 3000;
					modeTime = modeTimeMax;
				} else if (mode == MODE_2)
				{
					for (int i = 0; i < hzH.length; i++)
						hzH[i] = 0;
				}
				break;
			case 4:
				setLockLev(mode, gameRank);
				break;
			case 8:
				setSpeedLev(mode, gameRank);
				break;
			case 12:
				setBirdType(mode, gameRank);
				break;
			case 16:
				setData();
				break;
			case 20:
				boardX = new short[x_num];
				boardY = new short[y_num];
				// Example: column 3 sits at 78 + 3*54 = 240, the screen's horizontal middle, and
				// row 9 at 691 - 9*50 = 241.
				for (int i = 0; i < boardX.length; i++)
					boardX[i] = (short) (bx + i * CELL_X);
				for (int i = 0; i < boardY.length; i++)
					boardY[i] = (short) (by - i * CELL_Y);
				break;
			// Shows the first special help (STATE_SPECIAL_HELP) before play while that help is still pending.
			case 36:
				shIndex = 0;
				setState(specialHelp[0] ? STATE_SPECIAL_HELP : STATE_PLAY);
				break;
		}
	}

	/**
	 * Resets per-level counters; it runs through initGame(16), which drawPass also calls on each
	 * MODE_0 rank-up, so SCORE_MAX is kept and the total carries across levels.
	 */
	public void setData()
	{
		CHAIN = 0;
		CHAIN_MAX = 0;
		chainNum = 0;
		TIME = 0;
		TIME2 = 0;
		NEED = 0;
		// drawInterFace only ever moves needTemp upward, so it must be synced here or the bar
		// would keep the previous level's fill.
		needTemp = NEED;
		SCORE = 0;
		shakeTime = 0;
		fillTime = 0;
		shakeEffX = 0;
	}

	/**
	 * Maps MODE_0 rank to lockLev: 0 for ranks 0 to 9, 1 for 10 to 34, 2 for 35 to 69, 3 for 70 to
	 * 98; MODE_1 and MODE_2 use 0, which allows no locked bricks. Rank 10 also arms lockTeach, so
	 * the next upper row places a locked brick in column 4.
	 */
	public void setLockLev(int mode, int rank)
	{
		switch (mode)
		{
			case MODE_0:{
				if(rank==10) lockTeach = true;
				if (rank >= 0 && rank < 10)lockLev = 0;
				else if (rank >= 10 && rank < 35)lockLev = 1;
				else if (rank >= 35 && rank < 70)lockLev = 2;
				else if(rank >= 70 && rank < 99) lockLev = 3;
			}break;
			case MODE_1:
			case MODE_2:
				lockLev = 0;
			break;
		}
	}
	
	/**
	 * Picks speedTime indices for the upper and lower staged rows from the MODE_0 rank, with
	 * shorter periods at higher ranks. Ranks 0 to 4 give upper 0 and lower 1, so only the lower
	 * row runs, every 80 ticks. Rank 98 matches no range and keeps the previous levels. checkTurn
	 * then hands the turn to whichever row has a nonzero level.
	 */
	public void setSpeedLev(int mode, int rank)
	{
		switch (mode)
		{
			case MODE_0:{
			if(rank>=0&&rank<5)
			{
				speedUpLev = 0;
				speedDownLev = 1;
			}else
			if(rank>=5&&rank<15)
			{
				speedUpLev = 1;
				speedDownLev = 0;
			}else
			if(rank>=15&&rank<20)
			{
				speedUpLev = 1;
				speedDownLev = 1;
			}else
			if(rank>=20&&rank<30)
			{
				speedUpLev = 2;
				speedDownLev = 1;
			}else
			if(rank>=30&&rank<45)
			{
				speedUpLev = 2;
				speedDownLev = 2;
			}else
			if(rank>=45&&rank<50)
			{
				speedUpLev = 2;
				speedDownLev = 3;
			}else
			if(rank>=50&&rank<80)
			{
				speedUpLev = 3;
				speedDownLev = 3;
			}else
			if(rank>=80&&rank<90)
			{
				speedUpLev = 4;
				speedDownLev = 4;
			}else
			if(rank>=90&&rank<98)
			{
				speedUpLev = 5;
				speedDownLev = 5;
			}
			checkTurn();
			}break;
			case MODE_1:{
				speedUpLev = 1;
				speedDownLev = 1;
			}break;
			case MODE_2:{
				speedUpLev = 1;
				speedDownLev = 1;
			}break;
		}
	}
	
	/**
	 * Sets b_type, the brick types rollType may return: MODE_0 grows from types 0 to 3 at ranks 0
	 * to 4 up to 0 to 7 from rank 45; MODE_1 uses 0, 1, 2, 6 and 7, and MODE_2 uses 0 to 5. Ranks
	 * outside 0 to 98 leave b_type as it was.
	 */
	public void setBirdType(int mode, int rank)
	{
		switch (mode)
		{
			case MODE_0:{
			if(rank>=0&&rank<5)
			{
				b_type = new short[]{0,1,2,3};
			}else
			if(rank>=5&&rank<15)
			{
				b_type = new short[]{0,1,2,3,4};
			}else
			if(rank>=15&&rank<30)
			{
				b_type = new short[]{0,1,2,3,4,5};
			}else
			if(rank>=30&&rank<45)
			{
				b_type = new short[]{0,1,2,3,4,5,6};
			}else
			if(rank>=45&&rank<99)
			{
				b_type = new short[]{0,1,2,3,4,5,6,7};
			}
			}break;
			case MODE_1:{
				b_type = new short[]{0,1,2,6,7};
			}break;
			case MODE_2:{
				b_type = new short[]{0,1,2,3,4,5};
			}break;
		}
	}
	
	/**
	 * Staged rows, one Brick per column: upBoard waits above the top row at y = 151, downBoard and
	 * downBoard2 below the bottom row at y = 741. Each array is created on first use, and its
	 * slots are reused after that.
	 */
	Brick[] upBoard;
	Brick[] downBoard;
	Brick[] downBoard2;
	/**
	 * Danger flag; while it is set, runGame spawns EFF_NEED warning effects.
	 */
	boolean isDan = false;
	/**
	 * Shares its name with the method below: runGame sets it true each tick, the stability scan
	 * clears it while any brick is unsettled, and checkDownBoard clears it when it refills. Clear
	 * marking only runs while it is still true.
	 */
	static boolean checkDownBoard = true;
	static boolean checkDownBoard2 = true;

	/**
	 * Refills the lower staged row when board is empty or any of the three bottom rows holds fewer
	 * than four bricks; otherwise it leaves the flag true and does nothing. A column whose top
	 * cell holds a settled or held brick gets no new brick this time.
	 */
	public void checkDownBoard()
	{
		byte[] num = new byte[3];
		if (board.size() != 0)
		{
			for (int i = 0; i < board.size(); i++)
			{
				Brick b = board.elementAt(i);
				// Bricks are counted by exact row height, so bricks moving between rows are not
				// counted.
				for (int j = 0; j < num.length; j++)
					if (b.y == (by - j * CELL_Y))
						num[j]++;
			}
			for (int i = 0; i < num.length; i++)
				if (num[i] < 4)
					checkDownBoard = false;
		} else
			checkDownBoard = false;
		if (!checkDownBoard)
		{
			if (downBoard == null)
				downBoard = new Brick[x_num];
			for (int i = 0; i < 7; i++)
			{
				if (downBoard[i] == null)
					downBoard[i] = new Brick(boardX[i],
							(short) (boardY[0] + CELL_Y), rollType(), Brick.ST_STOP,
							Brick.SKILL_NULL, Brick.LOCK_OFF);
				else
					downBoard[i].initBrick(boardX[i],
							(short) (boardY[0] + CELL_Y), rollType(), Brick.ST_STOP,
							Brick.SKILL_NULL, Brick.LOCK_OFF);
				// In MODE_1 a slot may carry a skill: each test draws a fresh
				// GameTools.nextInt(500), and the first test that passes wins, in the order
				// SKILL_HD, SKILL_SD, SKILL_HY, SKILL_BP.
				switch (mode)
				{
					case MODE_1:{
							if(GameTools.nextInt(500)<5)
								downBoard[i].skill = Brick.SKILL_HD;
							else
							if(GameTools.nextInt(500)<10)
								downBoard[i].skill = Brick.SKILL_SD;
							else
							if(GameTools.nextInt(500)<15)
								downBoard[i].skill = Brick.SKILL_HY;
							else
							if(GameTools.nextInt(500)<20)
								downBoard[i].skill = Brick.SKILL_BP;
					}break;
				}
				// canAdd marks the columns runDownBoard copies in this same tick; the scan window
				// is the top cell plus or minus half a cell, and only STOP, BLINK or PITCH_ON
				// bricks there block the column.
				canAdd[i] = true;
				for (int j = 0; j < board.size(); j++)
				{
					Brick b = board.elementAt(j);
					if (b.x >= boardX[i] - CELL_X / 2&& b.x <= (boardX[i] + CELL_X / 2)&&// x轴方向
							 b.y >= boardY[y_num - 1] - CELL_Y / 2&& b.y <= (boardY[y_num - 1] + CELL_Y / 2)&&// y轴方向
							(b.status == Brick.ST_STOP||b.status == Brick.ST_BLINK||b.status == Brick.ST_PITCH_ON))//符合状态
						canAdd[i] = false;
				}
			}
			// At most one slot per row is locked, in a column chosen with GameTools.nextInt(7).
			if (addLockBird())
			{
				//随机一个位置出现彩色麻雀
				int id = GameTools.nextInt(7);
				downBoard[id].lock = Brick.LOCK_ON;
				//问号说明
				if(specialHelp[2])
				{
					shIndex = 2;
					setState(STATE_SPECIAL_HELP);
				}
			}
		}
	}

	boolean[] canAdd = new boolean[7];

	/**
	 * Copies each permitted staged brick into board as a new Brick, then empties the slot
	 * (TYPE_NULL, ST_NULL) and clears its flag, so each staged brick enters once. Blocked columns
	 * keep their brick until the next refill re-rolls it.
	 */
	public void runDownBoard()
	{
		for (int i = 0; i < x_num; i++)
			if (canAdd[i])
			{
				Brick temp = new Brick((short) 0, (short) 0, Brick.TYPE_NULL,
						Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				temp.copyBrick(downBoard[i]);
				board.addElement(temp);
				downBoard[i].initBrick(boardX[i], (short) (boardY[0] + CELL_Y),
						Brick.TYPE_NULL, Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				canAdd[i] = false;
			}
	}

	boolean[] canAdd2 = new boolean[7];
	
	/**
	 * Timed lower row: it works only on the lower row's turn and with a nonzero period, and fires
	 * when TIME is a multiple of speedTime[speedDownLev], e.g. every 50 ticks at level 2. It fills
	 * and locks slots like checkDownBoard, passes the turn up when the upper row has a nonzero
	 * period, and sets TIME to 1 so the next period starts now.
	 */
	public void checkDownBoard2()
	{
		if (speedTime[speedDownLev] != 0&&!turn)
		{
			if (TIME % speedTime[speedDownLev] == 0)
			{
				if (downBoard2 == null)
					downBoard2 = new Brick[x_num];
				for (int i = 0; i < 7; i++)
				{
					if (downBoard2[i] == null)
						downBoard2[i] = new Brick(boardX[i],
								(short) (boardY[0] + CELL_Y), rollType(),
								Brick.ST_STOP, Brick.SKILL_NULL, Brick.LOCK_OFF);
					else
						downBoard2[i].initBrick(boardX[i],
								(short) (boardY[0] + CELL_Y), rollType(),
								Brick.ST_STOP, Brick.SKILL_NULL, Brick.LOCK_OFF);
					switch (mode)
					{
						case MODE_1:{
								if(GameTools.nextInt(500)<5)
									downBoard2[i].skill = Brick.SKILL_HD;
								else
								if(GameTools.nextInt(500)<10)
									downBoard2[i].skill = Brick.SKILL_SD;
								else
								if(GameTools.nextInt(500)<15)
									downBoard2[i].skill = Brick.SKILL_HY;
								else
								if(GameTools.nextInt(500)<20)
									downBoard2[i].skill = Brick.SKILL_BP;
						}break;
					}
					canAdd2[i] = true;
					for (int j = 0; j < board.size(); j++)
					{
						Brick b = board.elementAt(j);
						if (b.x >= boardX[i] - CELL_X / 2&& b.x <= (boardX[i] + CELL_X / 2)&&// x轴方向
								 b.y >= boardY[y_num - 1] - CELL_Y / 2&& b.y <= (boardY[y_num - 1] + CELL_Y / 2)&&// y轴方向
								(b.status == Brick.ST_STOP||b.status == Brick.ST_BLINK||b.status == Brick.ST_PITCH_ON))//符合状态
							canAdd2[i] = false;
					}
				}
				if (addLockBird())
				{
					//随机一个位置出现彩色麻雀
					int id = GameTools.nextInt(7);
					downBoard2[id].lock = Brick.LOCK_ON;
					//问号说明
					if(specialHelp[2])
					{
						setState(STATE_SPECIAL_HELP);
						shIndex = 2;
					}
				}
				
				//交换上下砖块集合的掉砖速度
				if (speedTime[speedUpLev] > 0)
					turn = !turn;
				TIME = 1;
			}
		}
	}
	
	/**
	 * Same copy-and-empty step as runDownBoard, for downBoard2 and canAdd2.
	 */
	public void runDownBoard2()
	{
		for (int i = 0; i < x_num; i++)
			if (canAdd2[i])
			{
				Brick temp = new Brick((short) 0, (short) 0, Brick.TYPE_NULL,
						Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				temp.copyBrick(downBoard2[i]);
				board.addElement(temp);
				downBoard2[i].initBrick(boardX[i], (short) (boardY[0] + CELL_Y),
						Brick.TYPE_NULL, Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				canAdd2[i] = false;
			}
	}

	/**
	 * Columns whose upper staged brick may enter; set at wait tick 50 and used up by runUpBoard in
	 * the same tick.
	 */
	boolean[] canDrop = new boolean[7];

	/**
	 * The upper row is generated on its turn, then waits 50 ticks before falling. ST_SHAKE is set
	 * at tick 20 and ST_DROP at tick 50, when columns are checked for room.
	 */
	public void checkUpBoard()
	{
		// While isWaitTime is set the period test is skipped, so TIME keeps rising but no new row
		// is rolled until the waiting row has dropped.
		if (speedTime[speedUpLev] != 0&&turn)
		{
			if(!isWaitTime)
			{
				if (TIME % speedTime[speedUpLev] == 0)
				{
					if (upBoard == null)
						upBoard = new Brick[x_num];
					for (int i = 0; i < 7; i++)
					{
						// Existing slots are re-rolled only after their previous brick has left
						// (ST_NULL). Otherwise the pending brick is kept.
						if (upBoard[i] == null)
							upBoard[i] = new Brick(boardX[i],
									(short) (boardY[y_num - 1] - CELL_Y - 40),
									rollType(), Brick.ST_STOP, Brick.SKILL_NULL, Brick.LOCK_OFF);
						else if(upBoard[i].status == Brick.ST_NULL)
							upBoard[i].initBrick(boardX[i],
									(short) (boardY[y_num - 1] - CELL_Y - 40),
									rollType(), Brick.ST_STOP, Brick.SKILL_NULL, Brick.LOCK_OFF);
						switch (mode)
						{
							case MODE_0:{
								// At rank 10 the first row built while lockTeach is set locks
								// column 4 and clears the flag, so this happens once each time the
								// flag is armed.
								if(gameRank==10&&lockTeach&&i==4)
								{
									upBoard[i].lock = Brick.LOCK_ON;
									//问号说明
									if(specialHelp[2])
									{
										shIndex = 2;
										setState(STATE_SPECIAL_HELP);
									}
									lockTeach = false;
								}
							}break;
							case MODE_1:{
								if(GameTools.nextInt(500)<5)
									upBoard[i].skill = Brick.SKILL_HD;
								else
								if(GameTools.nextInt(500)<10)
									upBoard[i].skill = Brick.SKILL_SD;
								else
								if(GameTools.nextInt(500)<15)
									upBoard[i].skill = Brick.SKILL_HY;
								else
								if(GameTools.nextInt(500)<20)
									upBoard[i].skill = Brick.SKILL_BP;
							}break;
						}
					}
					// Here addLockBird only locks a slot; unlike the lower rows, this path never
					// opens the special help.
					if (addLockBird())
					{
						int id = GameTools.nextInt(7);
						upBoard[id].lock = Brick.LOCK_ON;
					}
					waitTime = 0;
					isWaitTime = true;
				}
			}else
			{
				// gameIndex % 1 is 0 for every integer, so waitTime advances on every call.
				if (GameCanvas.gameIndex % 1 == 0)
				{
					waitTime++;
					if(waitTime==20)
					{
						for (int i = 0; i < x_num; i++)
							if (upBoard[i].status != Brick.ST_SHAKE)
								upBoard[i].setST(Brick.ST_SHAKE);
					}else
					if(waitTime==50)
					{
						for (int i = 0; i < x_num; i++)
						{
							// Room is checked only now, at tick 50, against the top grid cell of
							// each column.
							if (upBoard[i].status != Brick.ST_DROP)
								upBoard[i].setST(Brick.ST_DROP);
							canDrop[i] = true;
							for (int j = 0; j < board.size(); j++)
							{
								Brick b = board.elementAt(j);
								if (b.x >= boardX[i] - CELL_X / 2
										&& b.x <= (boardX[i] + CELL_X / 2)
										&&// x轴方向
										b.y >= boardY[y_num - 1] - CELL_Y / 2
										&& b.y <= (boardY[y_num - 1] + CELL_Y / 2)
										&&// y轴方向
										(b.status == Brick.ST_STOP || b.status == Brick.ST_BLINK || b.status == Brick.ST_PITCH_ON))//符合状态
									canDrop[i] = false;
							}
						}
							//交换上下砖块集合的掉砖速度
						if (speedTime[speedDownLev] > 0)
								turn = !turn;
						// The turn flip and TIME = 1 both happen at release, so the lower row's
						// period counts from the moment the upper row drops.
						TIME = 1;
						isWaitTime = false;
					}
				}
			}
		}
	}

	/**
	 * Copies released upper bricks into board and parks each emptied slot at y = 241 - 50 - 14 =
	 * 177 with ST_NULL, the status checkUpBoard needs before it re-rolls that slot.
	 */
	public void runUpBoard()
	{
		for (int i = 0; i < x_num; i++)
			if (canDrop[i])
			{
				Brick temp = new Brick((short) 0, (short) 0, Brick.TYPE_NULL,
						Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				temp.copyBrick(upBoard[i]);
				board.addElement(temp);
				upBoard[i].initBrick(boardX[i], (short) (boardY[y_num - 1] - CELL_Y - 14), Brick.TYPE_NULL, Brick.ST_NULL, Brick.SKILL_NULL, Brick.LOCK_OFF);
				canDrop[i] = false;
			}
	}
	
	/**
	 * When one row's speed level is 0, gives the turn to the other row (false means the lower
	 * row's turn); when both levels are nonzero, turn keeps its value.
	 */
	void checkTurn()
	{
		if(speedUpLev<=0||speedDownLev<=0)
		{
			if(speedUpLev==0)
				turn = false;
			else
				turn = true;
		}
	}

	final byte BRICK_TYPE = 7;
	final byte BRICK_PRO = 11;
	byte speedUpLev = 0; // 上板掉砖的速度
	byte speedDownLev = 0; // 下板掉砖的速度
	short[] b_type;
	/**
	 * Ticks between generated rows for speed levels 0 to 5; level 0 maps to 0, which stops that
	 * row from generating.
	 */
	short[] speedTime = {
	/**/0,80,50,30,20,
	/**/10};
	/**
	 * true while the upper staged row owns the drop schedule, false while the lower row does.
	 */
	boolean turn = true;

	byte lockLev = 0;
	/**
	 * Percent chance, indexed by lockLev, that a generated row gets a locked brick.
	 */
	byte[] lockLevNum = {0,10,15,20};
	boolean lockTeach = false; 
	// lockLevNum=0表示：黑麻雀不出现
	/** * 是否添加色彩鸟 */
	boolean addLockBird()
	{
		byte num = 0;
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.lock == Brick.LOCK_ON)
				num++;
		}
		// Locked bricks on the board are capped at (lockLev - 1) * 3 + 5, which is 5, 8 and 11 for
		// levels 1 to 3. Under the cap, a GameTools.nextInt(100) roll below lockLevNum[lockLev]
		// adds one; level 2 passes on rolls under 15.
		if (num >= (lockLev - 1) * 3 + 5)
			return false;
		else if (lockLevNum[lockLev] <= 0)
			return false;
		else if (GameTools.nextInt(100) < lockLevNum[lockLev])
			return true;
		else
			return false;
	}

	/**
	 * Exact-centre lookup that returns null when no brick matches; bricks between cells are not
	 * found. dealBP, dealHY and dealSD call checkAround first, which matches the same way, so
	 * their getBrick calls find a brick.
	 */
	public static Brick getBrick(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.x == x && b.y == y)
				return b;
		}
		return null;
	}

	/**
	 * Returns the board index of the first brick whose cell box (half a cell each way, edges
	 * included) contains the point, or -1.
	 */
	public int getBrickID(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (x >= b.x - CELL_X / 2 && x <= b.x + CELL_X / 2 && y >= b.y - CELL_Y / 2 && y <= b.y + CELL_Y / 2)
				return i;
		}
		return -1;
	}
	
	/**
	 * Like getBrickID, but passes GameTools.hit a cell-sized rectangle at (x, y) and the brick's
	 * cell rectangle instead of testing a single point.
	 */
	public int getBrickID2(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (GameTools.hit(x, y, CELL_X, CELL_Y, 
					b.x - CELL_X / 2, b.y - CELL_Y / 2, 
					CELL_X, CELL_Y))
				return i;
		}
		return -1;
	}

	/**
	 * Looks for a brick exactly one cell away: dir 0 above (smaller y), 1 below, 2 left, 3 right;
	 * any other dir returns false. A brick in motion between cells does not count.
	 */
	public static boolean checkAround(int x, int y, int dir)
	{
		if (dir < 0 || dir > 3)
			return false;
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			switch (dir)
			{
				case 0:
					if (b.x == x && b.y == (y - CELL_Y))
						return true;
					break;
				case 1:
					if (b.x == x && b.y == (y + CELL_Y))
						return true;
					break;
				case 2:
					if (b.x == (x - CELL_X) && b.y == y)
						return true;
					break;
				case 3:
					if (b.x == (x + CELL_X) && b.y == y)
						return true;
					break;
			}
		}
		return false;
	}

	/**
	 * Tolerant neighbour test: a brick counts if its centre lies within half a cell of the
	 * neighbouring cell's centre. The up window includes its edges and the others exclude them.
	 * The whole board is scanned before it returns.
	 */
	public static boolean checkAround2(int x, int y, int dir)
	{
		if (dir < 0 || dir > 3)
			return false;
		boolean temp = false;
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			switch (dir)
			{
				case 0:
					if (b.x > x - CELL_X / 2 && b.x < x + CELL_X / 2 && b.y >= (y - CELL_Y - CELL_Y / 2)
							&& b.y <= (y - CELL_Y + CELL_Y / 2))
						temp = true;
					break;
				case 1:
					if (b.x > x - CELL_X / 2 && b.x < x + CELL_X / 2 && b.y > (y + CELL_Y - CELL_Y / 2)
							&& b.y < (y + CELL_Y + CELL_Y / 2))
						temp = true;
					break;
				case 2:
					if (b.x > x - CELL_X - CELL_X / 2 && b.x < x - CELL_X + CELL_X / 2 && b.y > y - CELL_Y / 2
							&& b.y < y + CELL_Y / 2)
						temp = true;
					break;
				case 3:
					if (b.x > x + CELL_X - CELL_X / 2 && b.x < x + CELL_X + CELL_X / 2 && b.y > y - CELL_Y / 2
							&& b.y < y + CELL_Y / 2)
						temp = true;
					break;
			}
		}
		return temp;
	}

	/**
	 * Exact-position lookup of a brick's type that returns -1 when no brick sits there; getLink
	 * and getStatus below work the same way.
	 */
	public byte getType(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.x == x && b.y == y)
				return b.type;
		}
		return -1;
	}

	public byte getLink(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.x == x && b.y == y)
				return b.link;
		}
		return -1;
	}

	public byte getStatus(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.x == x && b.y == y)
				return b.status;
		}
		return -1;
	}

	/**
	 * clearGroup is the link number given to the group being flood-filled and clearNum is that
	 * group's size so far; runGame resets both every tick.
	 */
	byte clearGroup = 1;
	byte clearNum = 0;

	/**
	 * Recursive flood fill: gives b the current group number and recurses into each linkable,
	 * unlinked neighbour of the same type one cell away in the four directions. The link != 0
	 * guard stops revisits, so each brick is counted once; links must be zeroed with initLink
	 * before a pass, as runGame does.
	 */
	public void checkClear(Brick b)
	{
		if (!b.canLink() || b.link != 0)
			return;
		b.link = clearGroup;
		clearNum++;
		for (int i = 0; i < board.size(); i++)
		{
			Brick br = board.elementAt(i);
			// Each neighbour test scans board for a matching brick and then recurses through
			// getBrick at that exact cell.
			if (br.x == b.x && br.y == b.y - CELL_Y && br.canLink()
					&& br.type == b.type && br.link == 0)
				checkClear(getBrick(b.x, b.y - CELL_Y));
			if (br.x == b.x && br.y == b.y + CELL_Y && br.canLink()
					&& br.type == b.type && br.link == 0)
				checkClear(getBrick(b.x, b.y + CELL_Y));
			if (br.x == b.x - CELL_X && br.y == b.y && br.canLink()
					&& br.type == b.type && br.link == 0)
				checkClear(getBrick(b.x - CELL_X, b.y));
			if (br.x == b.x + CELL_X && br.y == b.y && br.canLink()
					&& br.type == b.type && br.link == 0)
				checkClear(getBrick(b.x + CELL_X, b.y));
		}
	}

	/**
	 * Clears the eight cells around (x, y), orthogonal and diagonal: every brick that canSetNull
	 * allows becomes ST_NULL with DIS_BP. The brick at the centre is left alone.
	 */
	static void dealBP(int x, int y)
	{
		if (checkAround(x, y, 0) && getBrick(x, y - CELL_Y).canSetNull())
		{
			getBrick(x, y - CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x, y - CELL_Y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y, 1) && getBrick(x, y + CELL_Y).canSetNull())
		{
			getBrick(x, y + CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x, y + CELL_Y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y, 2) && getBrick(x - CELL_X, y).canSetNull())
		{
			getBrick(x - CELL_X, y).disMode = Brick.DIS_BP;
			getBrick(x - CELL_X, y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y, 3) && getBrick(x + CELL_X, y).canSetNull())
		{
			getBrick(x + CELL_X, y).disMode = Brick.DIS_BP;
			getBrick(x + CELL_X, y).setST(Brick.ST_NULL);
		}

		// Diagonal cells are reached by asking for the left or right neighbour of the cells above
		// and below.
		if (checkAround(x, y - CELL_Y, 2) && getBrick(x - CELL_X, y - CELL_Y).canSetNull())
		{
			getBrick(x - CELL_X, y - CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x - CELL_X, y - CELL_Y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y - CELL_Y, 3) && getBrick(x + CELL_X, y - CELL_Y).canSetNull())
		{
			getBrick(x + CELL_X, y - CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x + CELL_X, y - CELL_Y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y + CELL_Y, 2) && getBrick(x - CELL_X, y + CELL_Y).canSetNull())
		{
			getBrick(x - CELL_X, y + CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x - CELL_X, y + CELL_Y).setST(Brick.ST_NULL);
		}
		if (checkAround(x, y + CELL_Y, 3) && getBrick(x + CELL_X, y + CELL_Y).canSetNull())
		{
			getBrick(x + CELL_X, y + CELL_Y).disMode = Brick.DIS_BP;
			getBrick(x + CELL_X, y + CELL_Y).setST(Brick.ST_NULL);
		}
	}

	/**
	 * Walks the column from (x, y) up (dir 0) or down (dir 1), one cell per recursion, turning
	 * each removable brick into ST_SJ with DIS_HY; other dir values do nothing. Going up it stops
	 * after the top row at 241, because the next step would need y - 50 above 191; going down it
	 * stops after the bottom row.
	 */
	static void dealHY(int x, int y, byte dir)
	{
		switch (dir)
		{
			case 0:
				if (checkAround(x, y, dir) && getBrick(x, y - CELL_Y).canSetNull())
				{
					getBrick(x, y - CELL_Y).disMode = Brick.DIS_HY;
					getBrick(x, y - CELL_Y).setST(Brick.ST_SJ);
				}
				if (y - CELL_Y > by - CELL_Y * y_num)
					dealHY(x, y - CELL_Y, dir);
				break;
			case 1:
				if (checkAround(x, y, dir) && getBrick(x, y + CELL_Y).canSetNull())
				{
					getBrick(x, y + CELL_Y).disMode = Brick.DIS_HY;
					getBrick(x, y + CELL_Y).setST(Brick.ST_SJ);
				}
				if (y + CELL_Y < by)
					dealHY(x, y + CELL_Y, dir);
				break;
		}
	}

	/**
	 * Sweeps a straight line from (x, y) to the grid edge in any of the four directions, marking
	 * removable bricks ST_LJ with DIS_SD and adding a lightning effect on every cell it passes,
	 * empty or not. Example: dir 3 from x = 294 adds effects at 348 and 402, then stops because
	 * 456 is past the last column.
	 */
	static void dealSD(int x, int y, byte dir)
	{
		if (dir < 0 || dir > 3)return;
		switch (dir)
		{
			case 0:
				if (checkAround(x, y, dir) && getBrick(x, y - CELL_Y).canSetNull())
				{
					getBrick(x, y - CELL_Y).disMode = Brick.DIS_SD;
					getBrick(x, y - CELL_Y).setST(Brick.ST_LJ);
				}
				if (y - CELL_Y >= by - CELL_Y * (y_num - 1))
				{
					AddBlastEffectList(EffectV, x, y - CELL_Y, EFF_闪电3,
							0, 0, 11, 0);
					dealSD(x, y - CELL_Y, dir);
				}
				break;
			case 1:
				if (checkAround(x, y, dir) && getBrick(x, y + CELL_Y).canSetNull())
				{
					getBrick(x, y + CELL_Y).disMode = Brick.DIS_SD;
					getBrick(x, y + CELL_Y).setST(Brick.ST_LJ);
				}
				if (y + CELL_Y <= by)
				{
					AddBlastEffectList(EffectV, x, y + CELL_Y, EFF_闪电3,
							0, 0, 11, 0);
					dealSD(x, y + CELL_Y, dir);
				}
				break;
			case 2:
				if (checkAround(x, y, dir) && getBrick(x - CELL_X, y).canSetNull())
				{
					getBrick(x - CELL_X, y).disMode = Brick.DIS_SD;
					getBrick(x - CELL_X, y).setST(Brick.ST_LJ);
				}
				if ((x - CELL_X) >= bx )
				{
					AddBlastEffectList(EffectV, x - CELL_X, y, EFF_闪电2,
							0, 0, 11, 0);
					dealSD(x - CELL_X, y, dir);
				}
				break;
			case 3:
				if (checkAround(x, y, dir) && getBrick(x + CELL_X, y).canSetNull())
				{
					getBrick(x + CELL_X, y).disMode = Brick.DIS_SD;
					getBrick(x + CELL_X, y).setST(Brick.ST_LJ);
				}
				if (x + CELL_X <= bx + CELL_X * (x_num - 1))
				{
					AddBlastEffectList(EffectV, x + CELL_X, y, EFF_闪电2,
							0, 0, 11, 0);
					dealSD(x + CELL_X, y, dir);
				}
				break;
		}
	}

	/**
	 * Stores a random board index in b[index] and retries by recursion while it equals an earlier
	 * entry; earlier entries are compared only when index is above 1.
	 */
	public void getID(byte[] b, byte index)
	{
		b[index] = (byte) GameTools.nextInt(board.size() - 1);
		if (index > 1)
			for (int i = index - 1; i >= 0; i--)
				if (b[index] == b[i])
					getID(b, index);
	}

	/** * 连锁记录 */
	static void refreshChainTime()
	{
		// Each counted clear restarts the 50-tick chain window and raises CHAIN. From the second
		// step on it scores (CHAIN-2)*((CHAIN-3)*50+500)+500, so chains of 2, 3, 4 and 5 give 500,
		// 1000, 1600 and 2300, which are added to SCORE_MAX and shown as chain and score effects.
		chainTime = 0;
		CHAIN++;
		if (CHAIN > 1)
		{
			SCORE = (CHAIN - 2) * ((CHAIN - 3) * 50 + 500) + 500;
			SCORE_MAX += SCORE;
			AddBlastEffectList(EffectV2, setOffX + 240 + 105, setOffY + 216 + 52, EFF_CHAIN,
					0, 0, 20, CHAIN);
			AddBlastEffectList(EffectV2, setOffX + 240 + 81, setOffY + 427, EFF_SCORE2,
					0, 0, 20, SCORE);
			//说明积分连锁加成的含义
			if(specialHelp[3])
			{
				shIndex = 3;
				setState(STATE_SPECIAL_HELP);
			}
		}
	}

	/**
	 * Turns every blinking brick back to ST_STOP, then makes three random picks and sets any
	 * picked ST_STOP brick blinking, so at most three bricks blink at once. Picks may repeat or
	 * land on moving bricks and then do nothing. Nothing is picked when fewer than two bricks
	 * remain.
	 */
	public void refreshBlink()
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.status == Brick.ST_BLINK)
				b.setST(Brick.ST_STOP);
		}
		if (board.size() >= 2)
			for (int i = 3; i > 0; i--)
			{
				int id = GameTools.nextInt(board.size() - 1);
				Brick b = board.elementAt(id);
				if (b.status == Brick.ST_STOP)
					b.setST(Brick.ST_BLINK);
			}
	}

	/**
	 * Sets every brick to ST_NULL with DIS_BOOM; each one is looked up by position, so getBrick
	 * returns the first brick at that exact spot.
	 */
	public void boomBrick()
	{
		for (int i = 0; i < board.size(); i++)
		{
			if (board.elementAt(i) == null)
				continue;
			getBrick(board.elementAt(i).x, board.elementAt(i).y).disMode = Brick.DIS_BOOM;
			getBrick(board.elementAt(i).x, board.elementAt(i).y).setST(Brick.ST_NULL);
		}
	}
	
	/**
	 * Runs one frame. In STATE_PLAY the steps follow a fixed order, each reading what earlier
	 * steps set this tick: rank and danger checks, timers, motion, collisions, group detection,
	 * staged rows, clear marking, effects, removal, MODE_2 bars and shake. STATE_GG counts down
	 * the ending, and fillScreen runs in every state.
	 */
	public void runGame()
	{
		switch (curState)
		{
			case STATE_PLAY:
				// Danger is recomputed each tick: cleared here, set again by rankEnd, the MODE_1 timer
				// or the MODE_2 checks.
				isDan = false;
				// rankEnd can switch to STATE_GAMEOVER, but the rest of this tick still runs
				// because the case was already chosen.
				rankEnd(mode, gameRank);
				// gameIndex % 1 is 0 for every integer, so this block runs on every tick.
				if (GameCanvas.gameIndex % 1 == 0)
				{
					//更新时间信息
					TIME++;
					//区别模式更新信息
					switch (mode)
					{
						case MODE_1:
							break;
						case MODE_2:
							// Each bar grows by TIME2 / 750 + 1 per tick: 1 pixel up to tick 749,
							// 2 from tick 750, so early on an untouched bar fills in 540 ticks.
							// Sound 22 plays once when a bar crosses 540, and a full bar stops
							// growing.
							TIME2++;
							for (int i = 0; i < hzH.length; i++)
								if (hzH[i] < 540)
								{
									hzH[i] += (TIME2 / 750 + 1);
									if (hzH[i] >= 540)
										GameCanvas.sound.start(22,
												GameCanvas.sound.music,
												GameCanvas.sound.effects);
								}
							break;
					}
					//刷新变身状态
					if (TIME % 50 == 0)
						refreshBlink();
					//模式时间信息/状态更新
					if (mode == MODE_1&&modeTime>0)
					{
						// The clock loses one tick per frame; under 300 it sets danger and starts
						// sound 12 on every tick, and at 0 the next rankEnd call ends the game.
						modeTime--;
						//属于危险状态
						if (modeTime < 300)
						{
							isDan = true;
							GameCanvas.sound.start(12,
									GameCanvas.sound.music,
									GameCanvas.sound.effects);
						}
						else
							isDan = false;
					}
					//积分连锁更新
					if (CHAIN > 0)
						if (++chainTime == 50)
						{
							// Reached 50 ticks after the last refreshChainTime call zeroed
							// chainTime, so the chain lapses.
							CHAIN = 0;
							chainNum = 0;
						}
					//危险状态效果
					if (isDan)
					{
						// Warnings appear when TIME is a multiple of 30 or of 40, and twice when
						// it is a multiple of both, e.g. at 120.
						if (TIME % 30 == 0)
							AddBlastEffectList(
									EffectV2,
									setOffX + 240,
									setOffY + 216 - 20,
									EFF_NEED,
									0,
									0,
									20,
									0);
						if (TIME % 40 == 0)
							AddBlastEffectList(
									EffectV2,
									setOffX + 240,
									setOffY + 216 - 20,
									EFF_NEED,
									0,
									0,
									20,
									0);
					}
				}
				//排外信息归零
				if (mode == MODE_2)
					for (int i = 0; i < clearHzNums.length; i++)
						clearHzNums[i] = 0;
				//上板掉砖时的运动
				if(upBoard!=null)
					for (int i = 0; i < upBoard.length; i++)
				    	upBoard[i].move();
				//游戏主区域内砖块的运动
				for (int i = 0; i < board.size(); i++)
				{
					Brick b = board.elementAt(i);
					b.move();
				}
				//下板掉砖时的运动
				if(downBoard!=null)
					for (int i = 0; i < downBoard.length; i++)
				    	downBoard[i].move();
				//检测下板是否重置
				checkDownBoard = true;
				//碰撞检测
				for (int i = 0; i < board.size(); i++)
				{
					// A brick with no brick exactly one cell below starts dropping if it was
					// resting above the floor, and drop() runs for it either way. It is then
					// passed to hit() with every other brick that judgeInRow accepts.
					Brick b = board.elementAt(i);
					//游戏内砖块下降动画
					b.runAddBrick();
					//游戏内砖块下降检测
					if (!checkAround(b.x, b.y, 1))
					{
						if (b.status == Brick.ST_STOP && b.y < by)
							b.setST(Brick.ST_DROP);
						b.drop();
					}
					//游戏内砖块的碰撞检测
					for (int j = 0; j < board.size(); j++)
					{
						if (i == j)
							continue;
						Brick b2 = board.elementAt(j);
						if (b.judgeInRow(b2))
							b.hit(b2);
					}
				}
				//游戏内砖块的消除检测
				for (int i = 0; i < board.size(); i++)
				{
					Brick b = board.elementAt(i);
					b.initLink();
				}
				// Groups are rebuilt from scratch each tick: all links were just cleared, and
				// every brick seeds a flood fill in turn.
				clearGroup = 1;
				clearNum = 0;
				for (int i = 0; i < board.size(); i++)
				{
					Brick b = board.elementAt(i);
					checkClear(b);
					// A group of three or more keeps its number and the next group gets a new one;
					// a smaller group has its links wiped so its number is reused. Example: a
					// same-type pair gets link 1 and is reset to 0, while a later trio keeps link
					// 1.
					if (clearNum >= 3)
					{
						clearNum = 0;
						clearGroup++;
					} else
					{
						clearNum = 0;
						for (int j = 0; j < board.size(); j++)
						{
							Brick b2 = board.elementAt(j);
							if (b2.link == clearGroup)
								b2.initLink();
						}
					}
				}
				//检测上板是否全部进入游戏
				checkUpBoard();
				//上板砖块加入游戏动作
				runUpBoard();
				//游戏砖块的稳定检测
				for (int i = 0; i < board.size(); i++)
				{
					// Any brick whose status is not one of these eight blocks the lower refill and
					// clear marking for this tick.
					Brick b = board.elementAt(i);
					if (b.status != Brick.ST_STOP && b.status != Brick.ST_BLINK
							&& b.status != Brick.ST_CLEAR_UP && b.status != Brick.ST_PITCH_ON&& b.status != Brick.ST_DROP&& b.status != Brick.ST_HD
							&& b.status != Brick.ST_SJ && b.status != Brick.ST_LJ)
						checkDownBoard = false;
				}
				//下板砖块是否生产
				checkDownBoard2();
				//下板砖块加入游戏动作
				runDownBoard2();
				//第一板砖块是否生产
				if (checkDownBoard)
					checkDownBoard();
				//第一板砖块加入游戏动作为
				runDownBoard();
				//游戏内砖块的连锁辨认
				if (checkDownBoard)
					for (int i = 0; i < board.size(); i++)
					{
						// Reached only if the board was settled and no lower row was refilled this
						// tick. Each linked brick at rest starts ST_CLEAR_UP. For a group of four
						// or more, the other members already clearing get a random starting frame
						// from Data.f_brick for their status, and sound 3 plays once for each
						// brick marked in that group.
						Brick b = board.elementAt(i);
						if (b.link > 0 && (b.status == Brick.ST_STOP || b.status == Brick.ST_BLINK))
						{
							b.setST(Brick.ST_CLEAR_UP);
							int num = 0;
							for (int j = 0; j < board.size(); j++)
							{
								Brick bb = board.elementAt(j);
								if (bb.link == b.link)
									num++;
							}
							//刷新变身
							if (num > 3)
							{
								for (int j = 0; j < board.size(); j++)
								{
									Brick bb = board.elementAt(j);
									if (b != bb && bb.link == b.link&& bb.status == Brick.ST_CLEAR_UP)
									{
										bb.index = (byte) GameTools.nextInt(Data.f_brick[bb.status].length - 1);
										bb.index2 = 0;
									}
								}
								//音效
								GameCanvas.sound.start(3, GameCanvas.sound.music,GameCanvas.sound.effects);
							}
						}
					}
				//执行特效
				runEffect(EffectV);
				//执行界面特效
				runEffect(EffectV2);
				//游戏状态数据处理
				for (int i = 0; i < board.size(); i++)
				{
					// Dead bricks (ST_NULL, no skill, not isHD) leave the board, and in MODE_2
					// each one counts toward its column. i-- stops the scan from skipping the
					// brick that moves into this slot; the removed b then fails the wall check
					// below because of its status.
					Brick b = board.elementAt(i);
					//游戏砖块是否进入死亡状态
					if (b.status == Brick.ST_NULL && b.skill == Brick.SKILL_NULL&&!b.isHD)
					{
						if(mode==MODE_2)
							for (int j = 0; j < boardX.length; j++)
					  			if (b.x == boardX[j])
					     			clearHzNums[j]++;
						board.removeElement(b);
						i--;
					}
					//游戏砖块碰壁检测
					if ((b.status == Brick.ST_STOP || b.status == Brick.ST_BLINK)&& b.y < by - CELL_Y * (y_num - 1))
					{
						// A resting brick above the top row (y under 241) is pulled back into the
						// grid. It moves one column left or right if dealMove finds that neighbour
						// free and inside the grid, taking the left side when both are free since
						// both are one cell away. Its y becomes the top row either way; at x = 186
						// with both sides free it moves to 132.
						int tempX = dealMove(b.x, b.y, 2);
						int tempX2 = dealMove(b.x, b.y, 3);
						if (tempX < bx)tempX = 0;
						if (tempX2 > bx + CELL_X * (x_num - 1))tempX2 = 0;
						if (tempX != 0 && tempX2 != 0)
						{
							if (Math.abs(tempX - b.x) <= Math.abs(tempX2 - b.x))
								b.x = (short) tempX;
							else
								b.x = (short) tempX2;
						} else if (tempX != 0)
							b.x = (short) tempX;
						else if (tempX2 != 0)
							b.x = (short) tempX2;
						b.y = by - CELL_Y * (y_num - 1);
					}


				}
				//根据排外信息削减汉字数值
				if (mode == MODE_2)
				{
					// Clears push each MODE_2 bar down by column: 4 or more removed empties the
					// bar, 3 takes 300 pixels, 2 takes 150 and 1 takes 50, never below 0.
					for (int i = 0; i < clearHzNums.length; i++)
					{
						if(clearHzNums[i]>=4)
							hzH[i] = 0;
						else
						if (clearHzNums[i] == 3)
						{
							hzH[i]-=300;
							if(hzH[i]<0)
								hzH[i] = 0;
						}else
						if (clearHzNums[i] == 2)
						{
							hzH[i]-=150;
							if(hzH[i]<0)
								hzH[i] = 0;
						}else
						if (clearHzNums[i] == 1)
						{
							hzH[i]-=50;
							if(hzH[i]<0)
								hzH[i] = 0;
						}
					}
				}
				//震屏
				screenShake();
				break;
			case STATE_GG:
				dealGG();
				break;
		}
		fillScreen(setOffX, setOffY, 102);
	}
	
	short nRankEnd;
	/**
	 * Counts bricks resting exactly on grid cells by testing all 70 cells against every brick. 60
	 * or more sets danger with sound 12, and 70, a full grid, ends the game. After that the mode's
	 * own end or advance rule applies.
	 */
	public void rankEnd(byte mode,byte rank)
	{
		nRankEnd = 0;
		for(int i = 0; i < boardX.length; i++)
		for(int j = 0; j < boardY.length; j++)
		for (int k = 0; k < board.size(); k++)
		{
			Brick b = board.elementAt(k);
			if (b.x == boardX[i]&& b.y == boardY[j])
				nRankEnd++;
		}
		if(nRankEnd>=60)
		{
			GameCanvas.sound.start(12,GameCanvas.sound.music,GameCanvas.sound.effects);
			isDan = true;
		}
		if(nRankEnd>=70)
		{
			setState(STATE_GAMEOVER);
		}
		switch (mode)
		{
			case MODE_0:{
				// From rank 5, an unpaid MODE_0 game is paused and payHandler receives message 0;
				// isPop stops this from repeating while it stays set.
				if(gameRank>4&&!GameActivity.isPayGame&&!isPop)
				{
					GameCanvas.setST(GameCanvas.ST_PAUSE);
					GameActivity.payHandler.sendEmptyMessage(0);
					isPop = true;
				}
				// Reaching NEED_MAX for the current rank (20 at rank 0) zeroes NEED and advances
				// gameRank. Past 98 the game is complete (STATE_GG); otherwise isPass starts the
				// pass banner, whose animation reconfigures the level.
				if(NEED>=NEED_MAX[rank])
				{
					NEED = 0;
					needTemp = NEED;
					if (++gameRank > 98)
					{
						gameRank = 98;
						setState(STATE_GG);
					}else
					{
						isPass = true;
						index = 0;
						rby = 0;
					}
				}
				GameCanvas.saveRMS();
			}break;
			case MODE_1:{
					if(modeTime==0)
						setState(STATE_GAMEOVER);
			}break;
			case MODE_2:{
				nRankEnd = 0;
				for(int i = 0; i < hzH.length; i++)
				if(hzH[i]>=540)
				{
					nRankEnd++;
				}
				if(nRankEnd>=5)
				{
					GameCanvas.sound.start(12,GameCanvas.sound.music,GameCanvas.sound.effects);
					isDan = true;
				}
				// All seven bars full ends a MODE_2 game; five or more full bars set danger.
				if(nRankEnd==hzH.length)
					setState(STATE_GAMEOVER);
			}break;
		}
	}
	
	boolean isWaitTime = false;
	short waitTime = 0;
	
	/**
	 * Picks up the brick under the point when it has a free side that is not a grid edge: up needs
	 * a row above, down a row below, left a column to the left, and right needs x under 378, which
	 * rules out column 6 at 402. Only resting or already-held unlocked bricks become ST_PITCH_ON
	 * with sound 16; a locked brick, or one with no free side, plays sound 21.
	 */
	public void touch(int x, int y)
	{
		int touchID = getBrickID(x, y);
		if (touchID != -1)
		{
			Brick b = board.elementAt(touchID);
			if ((!checkAround(b.x, b.y, 0)&& b.y > by - CELL_Y * (y_num - 1)) ||//上方无物体，y坐标大于极限值
				(!checkAround(b.x, b.y, 1)&& b.y < by) ||//下方无物体，y坐标小于极限值
				(!checkAround(b.x, b.y, 2)&& b.x > bx) ||//左方无物体，x坐标大于极限值
				(!checkAround(b.x, b.y, 3)&& b.x < 378))//右方无物体，x坐标小于极限值
			{
				if(b.status == Brick.ST_STOP||b.status == Brick.ST_BLINK||b.status == Brick.ST_PITCH_ON)
				{
					if(b.lock == Brick.LOCK_OFF)
					{
					b.setST(Brick.ST_PITCH_ON);
					GameCanvas.sound.start(16,GameCanvas.sound.music,GameCanvas.sound.effects);
					}else
					//失败效果
					GameCanvas.sound.start(21,GameCanvas.sound.music,GameCanvas.sound.effects);
				}
			}
			else
			//失败效果
			GameCanvas.sound.start(21,GameCanvas.sound.music,GameCanvas.sound.effects);
		}
	}

	/**
	 * Snaps a pixel x to the column whose centre lies within 27 pixels of it. Columns are checked
	 * left to right, so a point on a shared edge such as 105 goes to column 78. Returns -1 outside
	 * the grid.
	 */
	public static int getX(int x)
	{
		for (int i = 0; i < boardX.length; i++)
			if (x >= boardX[i] - CELL_X / 2 && x <= boardX[i] + CELL_X / 2)
				return boardX[i];
		// 某个砖在网格外
		return -1;
	}

	/**
	 * Same snap for y with a 25-pixel half cell, scanning rows from the bottom (691) upward.
	 */
	public static int getY(int y)
	{
		for (int i = 0; i < boardY.length; i++)
			if (y >= boardY[i] - CELL_Y / 2 && y <= boardY[i] + CELL_Y / 2)
				return boardY[i];
		// 某个砖在网格外
		return -1;
	}

	/**
	 * Returns the coordinate one cell away in direction dir when checkAround2 finds that neighbour
	 * empty. When the neighbour is occupied it recurses one cell further and then returns 0, as it
	 * does for an unknown dir. Callers read 0 as no room.
	 */
	public int dealMove(int x, int y, int dir)
	{
		switch (dir)
		{
			case 0:
				if (checkAround2(x, y, dir))
					dealMove(x, y - CELL_Y, dir);
				else return y - CELL_Y;
				break;
			case 1:
				if (checkAround2(x, y, dir))
					dealMove(x, y + CELL_Y, dir);
				else return y + CELL_Y;
				break;
			case 2:
				if (checkAround2(x, y, dir))
					dealMove(x - CELL_X, y, dir);
				else return x - CELL_X;
				break;
			case 3:
				if (checkAround2(x, y, dir))
					dealMove(x + CELL_X, y, dir);
				else return x + CELL_X;
				break;
		}
		return 0;
	}

	/**
	 * Drags each held brick while the pointer is inside the grid's outer edges (x 51 to 429, y 216
	 * to 716), a range in which getX and getY always find a cell.
	 */
	public void move(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.status == Brick.ST_PITCH_ON)
			{
				if (x >= bx - CELL_X / 2 && x <= (bx + CELL_X * x_num - CELL_X / 2)
						&& y >= (by - CELL_Y * y_num + CELL_Y / 2)
						&& y <= (by + CELL_Y / 2))
				{
					// Over empty space or over the held brick itself, the brick follows the
					// pointer, clamped to the outer cell centres on the side the pointer is on (x
					// = 60 in the left half becomes 78). It is then pushed out of any overlapping
					// brick along the axis where they are farther apart, ending a full cell away.
					if (getBrickID(x, y) == -1 ||
							getBrickID(x, y) == i)
					{
						if (x < (bx + bx + CELL_X * (x_num - 1)) / 2)
							b.x = (short) Math.max(bx, x);
						else
							b.x = (short) Math.min((bx + CELL_X * x_num)
									- CELL_X, x);
						if (y < (by + by - CELL_Y * (y_num - 1)) / 2)
							b.y = (short) Math.max(by - CELL_Y * (y_num - 1), y);
						else
							b.y = (short) Math.min(by, y);
						// 防止变为不规格做判断
						for (int j = 0; j < board.size(); j++)
						{
							Brick b2 = board.elementAt(j);
							if (b == b2)
								continue;
							else if (GameTools.hit(b.x - CELL_X / 2, b.y - CELL_Y / 2, CELL_X, CELL_Y, b2.x - CELL_X / 2, b2.y - CELL_Y / 2, CELL_X, CELL_Y))
								if (Math.abs(b.x - b2.x) > Math.abs(b.y - b2.y))
								{
									if (b.x < b2.x)
										b.x = (short) (b2.x - CELL_X);
									else if (b.x > b2.x)
										b.x = (short) (b2.x + CELL_X);
								} else if (b.y > b2.y)
									b.y = (short) (b2.y + CELL_Y);
								else
									b.y = (short) (b2.y - CELL_Y);
						}
					} else
					{
						// Over another brick, the held brick jumps next to the cell under the
						// pointer: above it if that cell is free and inside the grid, else to the
						// left, else to the right. If none of these is free the brick stays where
						// it was.
						int tempX = dealMove(getX(x), getY(y), 2);
						int tempX2 = dealMove(getX(x), getY(y), 3);
						int tempY = dealMove(getX(x), getY(y), 0);
						if (tempX < bx)tempX = 0;
						if (tempX2 > bx + CELL_X * (x_num - 1))tempX2 = 0;
						if (tempY < by - CELL_Y * (y_num - 1))tempY = 0;
						
						if(tempY != 0){
							b.x = (short) getX(x);
							b.y = (short) tempY; 
						}else
						if (tempX != 0 && tempX2 != 0) {
							if (Math.abs(tempX - getX(x)) <= Math
									.abs(tempX2 - getX(x)))
								b.x = (short) tempX;
							else
								b.x = (short) tempX2;
							b.y = (short) getY(y);
						} else
						if (tempX != 0) {
							b.x = (short) tempX;
							b.y = (short) getY(y);
						} else
						if (tempX2 != 0) {
							b.x = (short) tempX2;
							b.y = (short) getY(y);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops every held brick and snaps its centre to the nearest grid cell, as setState does for
	 * the help screens.
	 */
	public void released(int x, int y)
	{
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			if (b.status == Brick.ST_PITCH_ON)
			{
				b.setST(Brick.ST_DROP);
				b.x = (short) getX(b.x);
				b.y = (short) getY(b.y);
			}
		}
	}

	public void drawBrickBG(int n, int x, int y, int lev)
	{
	}
	
	/**
	 * Draws each column's bar as an IMG_HZ region 101 wide and hzH[i] tall, placed at y =
	 * boardY[0] + 25 = 716, the lower edge of row 0, and shifted by the shake offset.
	 */
	public void drawHZ(Canvas c, Paint p)
	{
		for (int i = 0; i < hzH.length; i++)
			GameTools.drawImage(c, p, GameTools.IMG_HZ, 0, 0, 101, hzH[i],
					setOffX + boardX[i] + shakeEffX,
					setOffY + boardY[0] + 25, 0, 33);
	}

	/**
	 * Paints in layers, later ones on top: backdrop, MODE_2 bars, board bricks, the lower staged
	 * row, board effects and the top frame image. The upper staged row comes after that frame so
	 * it shows over it, followed by the bottom frame, interface and its effects, state overlays,
	 * the pass banner, and the shop and boom buttons with the boom count.
	 */
	public void drawGame(Canvas c, Paint p)
	{
		GameCanvas.drawCleanScreen(setOffX, setOffY, 0x84393a);
		GameTools.drawImage(c, p, GameTools.IMG_BG_PLAY1, setOffX + 240, setOffY + 854 - 138, 0, 33);
		if (mode == MODE_2)
			drawHZ(c, p);
		for (int i = 0; i < board.size(); i++)
		{
			Brick b = board.elementAt(i);
			b.paint(c, p);
		}
		if(downBoard!=null)
			for (int i = 0; i < downBoard.length; i++)
				downBoard[i].paint(c, p);
		drawEffect(c, p, EffectV);
		GameTools.drawImage(c, p, GameTools.IMG_BG_PLAY0, setOffX + 240, setOffY, 0, 17);
		
		if(upBoard!=null)
			for (int i = 0; i < upBoard.length; i++)
				upBoard[i].paint(c, p);
		GameTools.drawImage(c, p, GameTools.IMG_BG_PLAY2, setOffX + 240, setOffY + 854, 0, 33);
		drawInterFace(c, p, setOffX, setOffY);
		drawEffect(c, p, EffectV2);
		switch (curState)
		{
			case STATE_GAMEOVER:
				drawGameOver(c, p, setOffX, setOffY);
				break;
			case STATE_GAME_HELP:
				drawTip(c, p, 0, 0, 0);
				break;
			case STATE_SPECIAL_HELP:
				drawTip(c, p, 0, 0, 1);
				break;
		}
		
		if(isPass)
			drawPass(c, p, setOffX, setOffY, 101);
		//道具
		GameTools.drawImage(c, p, GameTools.IMG_MORE_SHOP, shopXY[0], shopXY[1], 0, 20);
		GameTools.drawImage(c, p, GameTools.IMG_BOOM, boomXY[0], boomXY[1], 0, 20);
		drawNumber2(c, p, GameTools.IMG_NUM_PLAY3, data.numPlay3, boomNumber, boomNumberXY[0], boomNumberXY[1], 2, 40);
	}

	byte fillTime = 0;
	byte fillColor = 0;
	byte fillColor2 = 0;
	
	
	/**
	 * Starts a flashing fill lasting time frames; all three values are cast to byte, so only their
	 * low eight bits are kept.
	 */
	public void setFill(int color,int color2,int time) {
		fillTime = (byte)time;
		fillColor = (byte)color;
		fillColor2 = (byte)color2;
	}
	
	//填充屏
	public void fillScreen(int x,int y,int lev) {
		// While frames remain, each call uses one frame and fills with fillColor2 on even
		// gameIndex and fillColor on odd.
		if(fillTime>0)
		{
			fillTime--;
			int color = GameCanvas.gameIndex % 2 == 0?fillColor2:fillColor;
			GameCanvas.drawCleanScreen(x,y,color);
		}
		else
		fillTime=0;
	}
	
	boolean isPass = false;

	/**
	 * Draws the result panel at offset rby, which moves it down 58 pixels a frame for ten frames,
	 * from -580 to 0, and plays sound 19 on the last step when newRecord is set. After that it
	 * counts down GameCanvas.waitTime: slot 0 shows its button pressed and switches to ST_LOAD
	 * when it reaches 0, and slot 1 does the same with ST_SET_FREE.
	 */
	public void drawGameOver(Canvas c, Paint p, int x, int y)
	{
		GameTools.drawImage(c, p, GameTools.IMG_F_GAMEOVER0, x + 240, y + 459 + rby, 0, 33);

		GameTools.drawImage(c, p, GameTools.IMG_F_GAMEOVER0, Data.ui_play_str02[5][0], Data.ui_play_str02[5][1], Data.ui_play_str02[5][2],Data.ui_play_str02[5][3], x + 22, y + 854 - 4, 0, 33);
		GameTools.drawImage(c, p, GameTools.IMG_STR_GAMEOVER0, x+ 135, y+ 153 + rby, 0, 33);
		if (mode == MODE_0)
		{
			drawNumber2(c, p, GameTools.IMG_NUM_TOP, Data.num_top, gameRank + 1, x + 346 - 70, y + 153 + rby, 0, 40);
			GameTools.drawImage(c, p, GameTools.IMG_STR_TOP6, x + 280, y + 155 + rby, 0, 36);
		}
		//『积分：xxxxxxx分』
		GameTools.drawImage(c, p, GameTools.IMG_STR_GAMEOVER1, x + 135, y + 224 + rby, 0, 33);
		drawNumber2(c, p, GameTools.IMG_NUM_TOP, Data.num_top, SCORE_MAX, x + 135 + 90, y + 224 + rby, 0, 36);
		//历史最高分 xxxxx分
		GameTools.drawImage(c, p, GameTools.IMG_STR_GAMEOVER2, x + 135, y + 340 + rby, 0, 33);
		drawNumber2(c, p, GameTools.IMG_NUM_TOP, Data.num_top, GameCanvas.top[mode][0][1], x + 217, y + 386 + rby, 0, 40);
		
		GameTools.drawImage(c, p, newRecord?GameTools.IMG_STR_GAMEOVER3:GameTools.IMG_STR_GAMEOVER4,x + 346, y + 370 + rby, 0, 33);
		GameTools.drawImage(c,p,GameCanvas.waitTime[0]>0?GameTools.IMG_F_GAMEOVER2:GameTools.IMG_F_GAMEOVER1, x + 240, y + 479 + rby, 0, 3);
		GameTools.drawImage(c, p, GameTools.IMG_STR_GAMEOVER5, x + 240, y + 479 + 10 + rby, 0, 33);
		GameTools.drawImage(c, p, GameCanvas.waitTime[1]>0?GameTools.IMG_F_GAMEOVER2:GameTools.IMG_F_GAMEOVER1, x + 240, y + 546 + rby, 0, 3);
		GameTools.drawImage(c, p, GameTools.IMG_STR_GAMEOVER6, x + 240, y + 546 + 10 + rby, 0, 33);

		if (index < 10)
		{
			rby+=58;
			if (newRecord&&index == 9)
				GameCanvas.sound.start(19,
						GameCanvas.sound.music,
						GameCanvas.sound.effects);
			index++;
		} else
		{
			if(GameCanvas.waitTime[0]>0)
			{
				GameCanvas.waitTime[0]--;
				if(GameCanvas.waitTime[0]==0)
				GameCanvas.setST(GameCanvas.ST_LOAD);
			}
			if(GameCanvas.waitTime[1]>0)
			{
				GameCanvas.waitTime[1]--;
				if(GameCanvas.waitTime[1]==0)
				GameCanvas.setST(GameCanvas.ST_SET_FREE);
			}
		}
	}
	
	
	/**
	 * Animates the level-passed banner over 24 frames: nine 25-pixel steps down, a small bounce,
	 * then nine 25-pixel steps up. During the bounce, frames 9, 11, 12 and 14 call initGame 4, 8,
	 * 12 and 16 to set lock level, speeds, brick types and counters for the new gameRank, and
	 * isPass clears after the last frame.
	 */
	public void drawPass(Canvas c,Paint p,int x, int y,int lev) {
		GameTools.drawImage(c, p, GameTools.IMG_STR_PASS, x + 240, y + rby, 0, 33);
		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				rby+=25;
			break;
			case 9:
				rby+=6;
				initGame(4);
				break;
			case 10:
				rby-=10;
			break;
			case 11:
				initGame(8);
				rby+=6;
				break;
			case 12:
				rby-=4;
				initGame(12);
				break;
			case 13:
				rby+=2;
				break;
			case 14:
				initGame(16);
				rby-=6;
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				rby-=25;
				break;
		}
		if(++index==24)
		{
		    isPass = false;
		}
	}

	/**
	 * Draws the HUD: side panels shifted by the shake offset, score, the one-based MODE_0 rank, a
	 * 380-pixel progress bar made of a left cap, twenty 19-pixel segments and a right cap, and the
	 * sound and menu buttons.
	 */
	private void drawInterFace(Canvas c, Paint p, int x, int y)
	{
		GameTools.drawImage(c, p, GameTools.IMG_UI_PLAY0, x + shakeEffX, y + 427, 0, 6);
		GameTools.drawImage(c, p, GameTools.IMG_UI_PLAY0, x + 480 + shakeEffX, y + 427, 4, 10);
		GameTools.drawImage(c, p, GameTools.IMG_F_PLAY0, x + 435, y + 80, 0, 40);
		//积分
		GameTools.drawImage(c, p, GameTools.IMG_STR_PLAY0, x + 290, y + 40, 0, 36);
		drawNumber2(c, p, GameTools.IMG_NUM_PLAY0, data.numPlay0, SCORE_MAX, x + 340, y + 40, 0, 36);
		if (mode == MODE_0)
		{
			GameTools.drawImage(c, p, GameTools.IMG_STR_PLAY1, x + 290, y + 63, 0, 36);
			drawNumber2(c, p, GameTools.IMG_NUM_PLAY0, data.numPlay0, gameRank + 1, x + 390, y + 63, 5, 36);
		}
		GameTools.drawImage(c, p, GameTools.IMG_UI_PLAY1, x + 240 + shakeEffX, y + 148, 0, 33);
		GameTools.drawImage(c, p, GameTools.IMG_UI_PLAY1, x + 240 + shakeEffX, y + 854 - 159, 0, 17);
		//进度条
		GameTools.drawImage(c, p, GameTools.IMG_F_PLAY1, 0, 0, 20, 40, x + 26 + shakeEffX, y + 216, 0, 36);
		for (int i = 0; i < 20; i++)
			GameTools.drawImage(c, p, GameTools.IMG_F_PLAY1, 114, 0, 19, 40, x + 26 + 20 + i * 19 + shakeEffX, y + 216, 0, 36);
		GameTools.drawImage(c, p, GameTools.IMG_F_PLAY1, 142, 0, 20, 40, x + 26 + 20 + 380 + shakeEffX, y + 216, 0, 36);
		switch (mode)
		{
			case MODE_0:
				//进度值逐步追上实际值
				if (NEED > needTemp)
				{
					if (Math.abs(NEED - needTemp) > needStep)
						needTemp += needStep;
					else
						needTemp = NEED;
				}
				// The fill is needTemp * 380 / NEED_MAX[gameRank] pixels, capped at 380; 5 of 20
				// draws 95.
				for (int i = 0; i < Math.min(380, needTemp * 380 / NEED_MAX[gameRank]); i++)
					GameTools.drawImage(c, p, GameTools.IMG_F_PLAY1, 20, 7, 1, 26, x + 26 + 20 + i + shakeEffX, y + 216 - 7, 0, 36);
				break;
			case MODE_1:
				// MODE_1 shows the time left: 1500 of 3000 ticks draws 190 pixels.
				for (int i = 0; i < modeTime * 380 / modeTimeMax; i++)
					GameTools.drawImage(c, p, GameTools.IMG_F_PLAY1, 20, 7, 1, 26, x + 26 + 20 + i + shakeEffX, y + 216 - 7, 0, 36);
				break;
		}
		GameTools.drawImage(c, p, GameCanvas.sound.music ? GameTools.IMG_BUTTON_MENU0 : GameTools.IMG_BUTTON_MENU1, x, y, 0, 20);
		GameTools.drawImage(c, p, GameCanvas.sound.effects ? GameTools.IMG_BUTTON_MENU2 : GameTools.IMG_BUTTON_MENU3, x + 52, y, 0, 20);
		GameTools.drawImage(c, p, GameTools.IMG_BUTTON_PLAY, x + 52 + 52, y, 0, 20);
		GameTools.drawImage(c, p, GameTools.IMG_BUTTON_SURE, x, y + 854, 0, 36);
		GameTools.drawImage(c, p, GameTools.IMG_BUTTON_BACK, x + 480, y + 854, 0, 40);
	}

	final byte DIR_NULL = -1;
	final byte DIR_UP = 0;
	final byte DIR_DOWN = 1;
	final byte DIR_LEFT = 2;
	final byte DIR_RIGHT = 3;

	/**
	 * Splits number into decimal digits, least significant first, into a 10-slot buffer that fits
	 * any non-negative int; digit d is cut from the strip at d * numWidth. Anchor 36 lays digits
	 * left to right from x, most significant first; any other anchor lays them right to left from
	 * x, least significant first.
	 */
	public static void drawNumber(Canvas c, Paint p, int index, int number, int x, int y, int numWidth, int numHeight,
			int anchor)
	{
		int i = 0;
		int[] num = new int[10];
		do
		{
			num[i++] = number % 10;
			number /= 10;
		} while (number > 0);
		for (int j = 0; j < i; j++)
		{
			GameTools.drawImage(c, p, index, num[anchor == 36 ? i - 1 - j : j] * numWidth, 0, numWidth, numHeight, x+ (anchor == 36 ? (j * numWidth) : -j * numWidth), y, 0, anchor);
		}
	}

	/**
	 * Same digit split, but each digit's source rectangle is imgData[d] as {x, y, width, height},
	 * so digits may differ in width. Anchor 36 draws left to right from x, stepping by width plus
	 * spacing; anchor 40 draws right to left from x, starting with the last digit; other anchors
	 * draw nothing. Example: 305 with anchor 40 draws 5 at x, then 0 and 3 farther left.
	 */
	public static void drawNumber2(Canvas c, Paint p, int index, short[][] imgData, int number, int x, int y, int spacing, int anchor)
	{
		int i = 0;
		int[] num = new int[10];
		do
		{
			num[i++] = number % 10;
			number /= 10;
		} while (number > 0);
		switch (anchor)
		{
			case 36:
			{
				for (int j = i - 1; j >= 0; j--)
				{
					GameTools.drawImage(c, p, index, imgData[num[j]][0], imgData[num[j]][1], imgData[num[j]][2],imgData[num[j]][3], x, y, 0, anchor);
					x += (imgData[num[j]][2] + spacing);
				}
			}break;
			case 40:
			{
				for (int j = 0; j <= i - 1; j++)
				{
					GameTools.drawImage(c, p, index, imgData[num[j]][0], imgData[num[j]][1], imgData[num[j]][2],imgData[num[j]][3], x, y, 0, anchor);
					x -= (imgData[num[j]][2] + spacing);
				}
			}break;
		}
	}

	/**
	 * Steps the rank intro offset over 14 frames (+25 three times, a small bounce, then +25 five
	 * times) and then enters STATE_PLAY, which zeroes rby again.
	 */
	public void drawRankBegin(int x, int y, int lev)
	{
		switch (index)
		{
			case 0:
			case 1:
			case 2:
				rby += 25;
				break;
			case 3:
				rby += 6;
				break;
			case 4:
				rby -= 10;
				break;
			case 5:
				rby += 6;
				break;
			case 6:
				rby -= 4;
				break;
			case 7:
				rby += 2;
				break;
			case 8:
				rby -= 6;
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				rby += 25;
				break;
		}
		if (++index == 14)
			setState(STATE_PLAY);
	}

	/**
	 * Starts a shake only when none is running, so a request made during a shake is ignored.
	 */
	public static void setShakeTime(int time)
	{
		if (shakeTime == 0)
			shakeTime = (byte) time;
	}

	/**
	 * Moves the jitter 5 pixels right on even counts and 5 left on odd ones, and resets it to 0
	 * once the count is spent; a 4-frame shake gives 5, 0, 5, 0.
	 */
	public void screenShake()
	{
		if (shakeTime > 0)
		{
			shakeEffX = shakeTime % 2 == 0 ? (byte) (shakeEffX + 5): (byte) (shakeEffX - 5);
			shakeTime--;
		} else
		{
			shakeEffX = 0;
		}
	}

	public void drawBlackFrame(int x, int y, int anchor, int row, int isLeft, boolean isTalkFrame)
	{

	}

	/**
	 * Splits 0 to 999 into equal buckets of 1000 / n, one for each entry of b_type, and returns
	 * the entry whose bucket holds the roll; with 8 types the buckets are 125 wide, so a roll of
	 * 300 gives b_type[2]. A roll that no bucket covers returns 0.
	 */
	public byte rollType()
	{
		int random = GameTools.nextInt(1000);
		for (int i = 0; i < b_type.length; i++)
			if (i * 1000 / b_type.length <= random
					&& random < i * 1000 / b_type.length + 1000 / b_type.length)
				return (byte) b_type[i];
		return 0;
	}

	/**
	 * Counts 80 frames in the ending state, then moves GameCanvas to ST_SET_FREE in every mode.
	 */
	public void dealGG()
	{
		if (++index == 80)
		{
			switch (mode)
			{
				case MODE_0:
					GameCanvas.setST(GameCanvas.ST_SET_FREE);
					break;
				case MODE_1:
				case MODE_2:
					GameCanvas.setST(GameCanvas.ST_SET_FREE);
					break;
			}
		}
	}

	/**
	 * Draws records from newest to oldest; slot 2 picks frame tables and images and slot 3 is the
	 * current frame. Score numbers change colour tables at frames 8 and 10, and EFF_SCORE2 also
	 * rises 5 pixels a frame up to 40. EFF_黑洞 goes to drawTranImg with frame times 90, and other
	 * types go through GameCanvas.drawRoleFrame, mirrored when slot 4 is 1. Chain effects then
	 * overlay the number held in slot 6.
	 */
	public void drawEffect(Canvas c, Paint p, Vector<int[]> v)
	{
		for (int i = v.size() - 1; i >= 0; i--)
		{
			int[] temp = v.elementAt(i);
			int[][] imgIndex = null;
			short[][] c_eff = null;
			short[][] f_eff = null;
			int anchor = 3;
			switch (temp[2])
			{
				case EFF_YM:
					c_eff = data.c_羽毛特效;
					f_eff = data.f_羽毛特效;
					imgIndex = new int[][] {{GameTools.IMG_YM0}, {GameTools.IMG_YM1}, {GameTools.IMG_YM2}, {GameTools.IMG_YM3}, {GameTools.IMG_YM4}, {GameTools.IMG_YM5} };
					break;
				case EFF_爆破:
					c_eff = data.c_爆破特效;
					f_eff = data.f_爆破特效;
					imgIndex = new int[][] {{GameTools.IMG_BP0}, {GameTools.IMG_BP1}, {GameTools.IMG_BP2}, {GameTools.IMG_BP3}, {GameTools.IMG_BP4},
							{GameTools.IMG_BP5}, {GameTools.IMG_BP6}, {GameTools.IMG_BP7}, {GameTools.IMG_BP8} };
					break;
				case EFF_火焰:
					c_eff = data.c_火焰特效;
					f_eff = data.f_火焰特效;
					imgIndex = new int[][] {{GameTools.IMG_HY0}, {GameTools.IMG_HY1}, {GameTools.IMG_HY5}, {GameTools.IMG_HY4}, {GameTools.IMG_HY3}, {GameTools.IMG_HY2} };
					break;
				case EFF_闪电:
					c_eff = data.c_闪电特效;
					f_eff = data.f_闪电特效;
					imgIndex = new int[][] {{GameTools.IMG_SD0_1}, {GameTools.IMG_SD0_2}, {GameTools.IMG_SD0_0} };
					break;
				case EFF_闪电2:
					c_eff = data.c_闪电特效2;
					f_eff = data.f_闪电特效2;
					imgIndex = new int[][] {{GameTools.IMG_SD1_1}, {GameTools.IMG_SD1_2}, {GameTools.IMG_SD1_0} };
					break;
				case EFF_闪电3:
					c_eff = data.c_闪电特效3;
					f_eff = data.f_闪电特效3;
					imgIndex = new int[][] {{GameTools.IMG_SD1_1},{GameTools.IMG_SD1_2}, {GameTools.IMG_SD1_0} };
					break;
				case EFF_黑洞:
					c_eff = data.c_黑洞;
					f_eff = data.f_黑洞;
					imgIndex = new int[][] {{GameTools.IMG_HD0} };
					break;
				case EFF_CHAIN:
					c_eff = data.c_str_play2;
					f_eff = data.f_str_play2;
					imgIndex = new int[][] {{GameTools.IMG_STR_PLAY2} };
					break;
				case EFF_CHAIN2:
					c_eff = data.c_str_play3;
					f_eff = data.f_str_play3;
					imgIndex = new int[][] {{GameTools.IMG_STR_PLAY3} };
					break;
				case EFF_UNLOCK:
					c_eff = data.c_unlock;
					f_eff = data.f_unlock;
					imgIndex = new int[][] {{GameTools.IMG_LOCK1},{GameTools.IMG_LOCK2}};
					break;
				case EFF_NEED:
					c_eff = data.c_need;
					f_eff = data.f_need;
					imgIndex = new int[][] {{GameTools.IMG_E_NEED0},{GameTools.IMG_E_NEED1}};
					break;
			}
			if (temp[2] == EFF_SCORE)
			{
				if (temp[3] < 8)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY3, data.numPlay3, temp[6],
							temp[0],
							temp[1],
							0,
							36);
				else
				if (temp[3] < 10)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY3, data.numPlay3_2, temp[6],
							temp[0],
							temp[1],
							0,
							36);
				else
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY3, data.numPlay3_3, temp[6],
							temp[0],
							temp[1],
							0,
							36);
			} else
			if (temp[2] == EFF_SCORE2)
			{
				if (temp[3] < 8)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1, temp[6],
							temp[0],
							temp[1] - (temp[3] < 9 ? temp[3] * 5 : 40),
							0,
							40);
				else
				if (temp[3] < 10)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1_2, temp[6],
							temp[0],
							temp[1] - (temp[3] < 9 ? temp[3] * 5 : 40),
							0,
							40);
				else
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1_3, temp[6],
							temp[0],
							temp[1] - (temp[3] < 9 ? temp[3] * 5 : 40),
							0,
							40);
			} else
			if (temp[2] == EFF_黑洞)
			{
				GameTools.drawTranImg(c, p, GameTools.IMG_HD0, temp[0],temp[1], 3, temp[3] * 90);
			} else
				GameCanvas.drawRoleFrame(c, p, imgIndex,
						temp[0],
						temp[1],
						temp[3],
						c_eff,
						f_eff,
						anchor,
						temp[4] == 1);
			if (temp[2] == EFF_CHAIN)
			{
				if (temp[3] < 8)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1, temp[6],
							temp[0] - 95,
							temp[1] + 22,
							2,
							40);
				else
				if (temp[3] < 12)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1_2, temp[6],
							temp[0] - 95,
							temp[1] + 22,
							2,
							40);
				else
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY1, data.numPlay1_3, temp[6],
							temp[0] - 95,
							temp[1] + 22,
							2,
							40);
			}
			if (temp[2] == EFF_CHAIN2)
			{
				if (temp[3] < 6)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY2, data.numPlay1, temp[6],//チェーン
							temp[0] - 50,
							temp[1]
									+ 30
									- (temp[3] < f_eff.length - 2 ? temp[3] * 5
											: (f_eff.length - 3) * 5),
							2,
							40);
				else
				if (temp[3] < 10)
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY2, data.numPlay1_2, temp[6],
							temp[0] - 50,
							temp[1]
									+ 30
									- (temp[3] < f_eff.length - 2 ? temp[3] * 5
											: (f_eff.length - 3) * 5),
							2,
							40);
				else
					drawNumber2(c, p, GameTools.IMG_NUM_PLAY2, data.numPlay1_3, temp[6],
							temp[0] - 50,
							temp[1]
									+ 30
									- (temp[3] < f_eff.length - 2 ? temp[3] * 5
											: (f_eff.length - 3) * 5),
							2,
							40);
			}
		}
	}

	/**
	 * Advances every record one frame, newest first so removals skip nothing. Score effects last
	 * 12 frames and EFF_黑洞 48; other types end at the last frame of their table. The lightning
	 * types replay from frame 2 and EFF_火焰 from 0 until slot 6 has counted to 2, so they play
	 * twice when slot 6 starts at 0, as dealSD passes.
	 */
	public void runEffect(Vector<int[]> v)
	{
		for (int i = v.size() - 1; i >= 0; i--)
		{
			int[] temp = v.elementAt(i);
			short[][] f_eff = null;
			switch (temp[2])
			{
				case EFF_YM:
					f_eff = data.f_羽毛特效;
					break;
				case EFF_爆破:
					f_eff = data.f_爆破特效;
					break;
				case EFF_火焰:
					f_eff = data.f_火焰特效;
					break;
				case EFF_闪电:
					f_eff = data.f_闪电特效;
					break;
				case EFF_闪电2:
					f_eff = data.f_闪电特效2;
					break;
				case EFF_闪电3:
					f_eff = data.f_闪电特效3;
					break;
				case EFF_黑洞:
					f_eff = data.f_黑洞;
					break;
				case EFF_CHAIN:
					f_eff = data.f_str_play2;
					break;
				case EFF_CHAIN2:
					f_eff = data.f_str_play3;
					break;
				case EFF_UNLOCK:
					f_eff = data.f_unlock;
					break;
				case EFF_NEED:
					f_eff = data.f_need;
					break;
			}
			if (temp[2] == EFF_SCORE || temp[2] == EFF_SCORE2)
			{
				if (++temp[3] == 12)
					v.removeElementAt(i);
			} else
			if (temp[2] == EFF_黑洞)
			{
				if (++temp[3] == 48)
					v.removeElementAt(i);
			} else
			if (++temp[3] == f_eff.length)
			{
				switch (temp[2])
				{
					case EFF_闪电:
					case EFF_闪电2:
					case EFF_闪电3:
						temp[3] = 2;
						if (++temp[6] == 2)
							v.removeElementAt(i);
						break;
					case EFF_黑洞:
						break;
					case EFF_火焰:
						temp[3] = 0;
						if (++temp[6] == 2)
							v.removeElementAt(i);
						break;
					default:v.removeElementAt(i);break;
				}
			}
		}
	}

	/**
	 * Appends a record {x, y, type, frame, mirror flag, lev, ex}; ex holds the number shown by
	 * score and chain effects and the repeat counter of looping types.
	 */
	public static void AddBlastEffectList(Vector<int[]> v, int x,
			int y, int type, int index, int isMirror, int lev, int ex)
	{
		v.addElement(new int[] { x, y, type, index, isMirror, lev, ex });
	}
	
	byte needStep = 1;
	short needTemp = 0;
	
	private int[] boomNumberXY = {64,171};
	public static boolean isBoom = false;
	/**
	 * Set once the pay prompt has been sent, so rankEnd does not pause the game again while it
	 * stays true.
	 */
	public static boolean isPop = false;
	public static int[] shopXY = {180,0};
	public static int[] shopWH = {68,91};
	
	public static int[] boomXY = {-8,98};
	public static int[] boomWH = {85,85};
	
	public static int boomNumber = 0;
	/**
	 * Draws the help overlay: a centred panel, then for n = 1 the special help picture
	 * IMG_STR_HELP0 + shIndex, then a head image; any other n shows only the panel and the head.
	 */
	public void drawTip(Canvas c, Paint p, int x, int y, int n)
	{
		GameTools.drawImage(c, p, GameTools.IMG_F_TOP0, x + 240, y + 427, 0, 3);
		
		switch(n)
		{
			case 1:
				GameTools.drawImage(c, p, shIndex+GameTools.IMG_STR_HELP0, x + 240, y + 500, 0, 33);
				break;
		}
		
		
		GameTools.drawImage(c, p, GameTools.IMG_HEAD0, x + 240, y + 500 - 70, 0, 24);
	}
}
