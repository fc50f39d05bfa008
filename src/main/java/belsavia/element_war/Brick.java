/*
 * Models one tile on the game board and the per-frame logic that animates, drops, stacks and
 * clears it. Each tick move() advances the body frame for the current status, moves the brick to
 * its next status when a timed status ends, then calls dealHD(). drop() and hit() move the brick
 * vertically and stack it on the brick below. setST() changes status and resets the frame
 * counters; entering ST_NULL fires the brick's skill, adds score and unlocks it. Many steps read
 * or write the shared GameEngine.board list and the engine's score and counter fields.
 */
package belsavia.element_war;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Brick {
	/**
	 * Type values 0..7 pick the row of imgs, one row per type, used as the body frame images.
	 */
	final static byte TYPE_LXM = 0;
	final static byte TYPE_ZMD = 1;
	final static byte TYPE_GMC = 2;
	final static byte TYPE_ZGKM = 3;
	final static byte TYPE_ZZM = 4;
	final static byte TYPE_HMY = 5;
	final static byte TYPE_DXM = 6;
    final static byte TYPE_LFM = 7;
	final static byte TYPE_NULL = -1;
	

	/**
	 * Status values index Data.f_brick[status] in paint and move; ST_NULL (-1) marks a cleared
	 * brick, which paint skips and drop ignores.
	 */
	final static byte ST_STOP = 0;// 静止
	final static byte ST_PITCH_ON = 1;// 上来被选中状态
	final static byte ST_BLINK = 2;// 闪脸
	final static byte ST_DROP = 3;// 下落
	final static byte ST_DROP_DOWN = 4;// 下落到停止
	final static byte ST_CLEAR_UP = 5;// 消除
	final static byte ST_SHAKE = 6;// 摇
	final static byte ST_SJ = 7;// 闪金特效
	final static byte ST_LJ = 8;// 连击
	final static byte ST_HD = 9;// 互动（砖块疯狂移动时的状态）

	final static byte ST_NULL = -1;// null
	

	final static byte LOCK_OFF = 0;// 未锁
	final static byte LOCK_ON = 1;// 锁定
	

	/**
	 * Set when the brick enters ST_NULL through its own skill; it picks the score awarded in
	 * setST.
	 */
	final static byte DIS_BP = 0;// 爆破
	final static byte DIS_HY = 1;// 横爆
	final static byte DIS_SD = 2;// 闪电
	final static byte DIS_HD = 3;// 互动
	final static byte DIS_BOOM = 4;// 自爆
	final static byte DIS_NULL = -1;
	

	/**
	 * Skill values pick the overlay row of imgs2 and the Data effect tables in paint; setST maps
	 * each one to the disMode with the same number.
	 */
	final static byte SKILL_BP = 0;// 爆破
	final static byte SKILL_HY = 1;// 横爆
	final static byte SKILL_SD = 2;// 闪电
	final static byte SKILL_HD = 3;// 互动
	final static byte SKILL_BOOM = 4;// 自爆
	final static byte SKILL_NULL = -1;
	

	final static byte ITEM_TIME = 0;// 加时间
	final static byte ITEM_HELP = 1;
	final static byte ITEM_BOMB = 2;// 炸弹
	final static byte ITEM_REFRESH = 3;// 刷新
	final static byte ITEM_NULL = -1;
	

	/**
	 * Frame image lists for drawRoleFrame, indexed by type.
	 */
	final int[][][] imgs = new int[][][] {
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S0_0 }, { GameTools.IMG_S0_1 }, { GameTools.IMG_S0_2 }, { GameTools.IMG_S0_3 }, { GameTools.IMG_S0_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S1_0 }, { GameTools.IMG_S1_1 }, { GameTools.IMG_S1_2 }, { GameTools.IMG_S1_3 }, { GameTools.IMG_S1_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S2_0 }, { GameTools.IMG_S2_1 }, { GameTools.IMG_S2_2 }, { GameTools.IMG_S2_3 }, { GameTools.IMG_S2_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S3_0 }, { GameTools.IMG_S3_1 }, { GameTools.IMG_S3_2 }, { GameTools.IMG_S3_3 }, { GameTools.IMG_S3_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S4_0 }, { GameTools.IMG_S4_1 }, { GameTools.IMG_S4_2 }, { GameTools.IMG_S4_3 }, { GameTools.IMG_S4_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S5_0 }, { GameTools.IMG_S5_1 }, { GameTools.IMG_S5_2 }, { GameTools.IMG_S5_3 }, { GameTools.IMG_S5_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S6_0 }, { GameTools.IMG_S6_1 }, { GameTools.IMG_S6_2 }, { GameTools.IMG_S6_3 }, { GameTools.IMG_S6_4 } },
			{ { GameTools.IMG_SSD2 }, { GameTools.IMG_SHY2 }, { GameTools.IMG_S7_0 }, { GameTools.IMG_S7_1 }, { GameTools.IMG_S7_2 }, { GameTools.IMG_S7_3 }, { GameTools.IMG_S7_4 } } };
	

	/**
	 * Skill overlay frame image lists, indexed by skill.
	 */
	final int[][][] imgs2 = new int[][][] {
			{ { GameTools.IMG_E_BP0 }, { GameTools.IMG_E_BP1 }, { GameTools.IMG_E_BP2 }, { GameTools.IMG_E_BP3 }, { GameTools.IMG_E_BP4 }, { GameTools.IMG_E_BP5 } },
			{ { GameTools.IMG_E_HY0 }, { GameTools.IMG_E_HY1 }, { GameTools.IMG_E_HY2 }, { GameTools.IMG_E_HY3 }, { GameTools.IMG_E_HY4 }, { GameTools.IMG_E_HY5 } },
			{ { GameTools.IMG_E_SD0 }, { GameTools.IMG_E_SD1 }, { GameTools.IMG_E_SD2 }, { GameTools.IMG_E_SD3 }, { GameTools.IMG_E_SD4 }, { GameTools.IMG_E_SD5 } },
			{ { GameTools.IMG_E_HD1 }, { GameTools.IMG_E_HD2 }, { GameTools.IMG_E_HD3 }, { GameTools.IMG_E_HD4 }, { GameTools.IMG_E_HD5 }, { GameTools.IMG_E_HD0 } } };
	

	final int[][] imgs3 = new int[][] { { GameTools.IMG_LOCK0 } };
	

	/**
	 * Centre of the brick in board coordinates: hit() treats it as the middle of a 54x50 box, and
	 * paint adds GameEngine.setOffX/setOffY.
	 */
	short x, y;
	

	byte type;// 类型0狼小明1张目帝2高吃精
	

	byte status = ST_NULL;// 当前状态
							// 0stop静止，1pitch_on选中状态，2blink闪脸状态
							// 3drop下落4drop_down下落停留状态
							// 5clear_up元素球清空上浮状态
							// 6shake摇
							// 7sj闪金状态

	

	byte lastStatus = status;// 上一个状态
							// 0stop静止，1pitch_on选中状态，2blink闪脸状态
							// 3drop下落4drop_down下落停留状态
							// 5clear_up元素球清空上浮状态
							// 6shake摇
							// 7sj闪金状态

	

	byte item = ITEM_NULL;// 道具（时间，提示，炸弹，刷新）
	

	/**
	 * index is the body frame and index2 counts loops or ticks inside a status; index3 and index4
	 * are the skill-overlay and lock frames. setST resets all four.
	 */
	byte index, index2, index3, index4;// c/fBrick成员变量下标
	

	/**
	 * Pixels moved per drop() call. Positive values fall, negative values rise, and 25 is the
	 * default.
	 */
	byte aspeed;// 下落速度
	

	/**
	 * initBrick sets this to 10 and setST sets it to 2; it feeds the shake time (level - 2 + 8)
	 * and the level + 1 effect argument.
	 */
	byte level;// 优先级
	

	/**
	 * Bricks that share a nonzero link are cleared together when one of them finishes ST_CLEAR_UP;
	 * 0 means the brick is in no chain.
	 */
	byte link;// 连击标号
	

	byte skill;// 砖块特殊技能（爆破，横爆，闪电，互动）
	

	byte disMode = DIS_NULL;// 消除方式
	

	byte lock = LOCK_OFF;// 锁
	

	/**
	 * True on the brick whose SKILL_HD fired; dealHD does work only while this stays set.
	 */
	boolean isHD;// 是否互动
	

	/**
	 * Number of tagged bricks still pending for this source, at most 15; setST(ST_NULL) on a
	 * tagged brick lowers it.
	 */
	byte hdNums = 0;// 互动对象数
	

	/**
	 * Tag that joins an HD source to its targets; 0 means the brick is untagged.
	 */
	byte hdLink = 0;// 互动标号
	

	/**
	 * Step along the path dealHD moves a target on; 0 means the target has not started, and
	 * reaching 35 clears it.
	 */
	byte hdMoveIndex = 0;// 互动移动的位置下标
	

	public boolean isRemove = false;
	

	/**
	 * Holds the last position returned to dealHD.
	 */
	int[] curPoint = new int[2];
	

	public Brick(short x, short y, byte type, byte status, byte skill, byte lock) {
		initBrick(x, y, type, status, skill, lock);
	}

	

	/**
	 * Resets every game field: aspeed becomes 25, level 10, and all counters and HD fields 0.
	 * isRemove and curPoint are left untouched.
	 */
	public void initBrick(short x, short y, byte type, byte status, byte skill,
			byte lock) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.status = status;
		this.lastStatus = status;
		this.item = ITEM_NULL;
		this.index = 0;
		this.index2 = 0;
		this.index3 = 0;
		this.index4 = 0;
		this.aspeed = 25;
		this.level = 10;
		this.link = 0;
		this.skill = skill;
		this.disMode = DIS_NULL;
		this.lock = lock;
		this.isHD = false;
		this.hdNums = 0;
		this.hdLink = 0;
		this.hdMoveIndex = 0;
	}

	

	/**
	 * Copies all game state from b. isRemove and curPoint are not copied.
	 */
	public void copyBrick(Brick b) {
		this.x = b.x;
		this.y = b.y;
		this.type = b.type;
		this.lastStatus = b.lastStatus;
		this.status = b.status;
		this.item = b.item;
		this.index = b.index;
		this.index2 = b.index2;
		this.index3 = b.index3;
		this.index4 = b.index4;
		this.aspeed = b.aspeed;
		this.level = b.level;
		this.link = b.link;
		this.skill = b.skill;
		this.disMode = b.disMode;
		this.lock = b.lock;

		this.isHD = b.isHD;
		this.hdNums = b.hdNums;
		this.hdLink = b.hdLink;
		this.hdMoveIndex = b.hdMoveIndex;
	}

	

	public void initAspeed() {
		this.aspeed = 25;
	}

	

	public void initLink() {
		this.link = 0;
	}

	

	/**
	 * The body frame index is advanced by move(), but the skill overlay and lock frames advance
	 * here, once per paint call. Any drawing exception is caught and logged with the body frame
	 * index.
	 */
	public void paint(Canvas g, Paint paint) {
		// Nothing is drawn while game is paused (ST_PAUSE) or after the tile has been cleared.
		if (GameCanvas.gameStatus == GameCanvas.ST_PAUSE || status == ST_NULL) {
			return;
		}
		try {
			// Only the horizontal position takes the engine's shake offset.
			GameTools.drawRoleFrame(g, paint, imgs[type],
					GameEngine.setOffX + x + GameEngine.shakeEffX, GameEngine.setOffY + y,
					index, Data.c_brick, Data.f_brick[status], 3, false);

			

			if (status != ST_NULL && skill != SKILL_NULL) {
				// 砖块上的特效
				GameTools.drawRoleFrame(g, paint, imgs2[skill],
						GameEngine.setOffX + x + GameEngine.shakeEffX, GameEngine.setOffY + y,
						index3, Data.c_小鸟特效[skill], Data.f_小鸟特效[skill], 3, false);

				// Wraps the overlay frame back to 0 at the end of its table.
				if (++index3 == Data.f_小鸟特效[skill].length) {
					index3 = 0;
				}
			}

			

			if (lock == LOCK_ON) {
				GameTools.drawRoleFrame(g, paint, imgs3,
						GameEngine.setOffX + x + GameEngine.shakeEffX, GameEngine.setOffY + y,
						index4, Data.c_锁, Data.f_锁, 3, false);

				if (++index4 == Data.f_锁.length) {
					index4 = 0;
				}
			}
		} catch (Exception e) {
			System.out.println("Brick drawRoleFrame : " + index);
		}
	}

	

	/**
	 * Advances one tick for the current status. ST_DROP does nothing here, because drop() owns
	 * falling.
	 */
	public void move() {
		switch (status) {
		case ST_STOP:
			if (++index == Data.f_brick[status].length) {
				index = 0;
			}
			break;
		case ST_PITCH_ON:
			if (++index == Data.f_brick[status].length) {
				index = 0;
			}
			break;
		case ST_BLINK:
			if (++index == Data.f_brick[status].length) {
				// index2 counts finished loops, so the blink sequence plays twice and the brick
				// then returns to ST_STOP; with 4 frames that takes 8 ticks.
				if (++index2 == 2) {
					setST(ST_STOP);
				} else {
					index = 0;
				}
			}
			break;
		case ST_DROP:
			break;
		case ST_DROP_DOWN:
			if (++index == Data.f_brick[status].length) {
				setST(ST_STOP);
			}
			break;
		case ST_CLEAR_UP:// 方块消除状态
			// Plays the clear sound on every even frame.
			if (index % 2 == 0) {
				GameCanvas.sound.start(Sound.SOUND_18,
						GameCanvas.sound.music, GameCanvas.sound.effects);
			}
			if (++index == Data.f_brick[status].length) {
				index = 0;
			}
			// index2 counts ticks, so the clear lasts four passes of the frame table; with 5
			// frames the brick clears on tick 20.
			if (++index2 == Data.f_brick[status].length * 4) {
				setST(ST_NULL);

				

				// 清空+chain的判断
				int linkNum = 0;
				// Counts every brick that has this nonzero link, this one included, and clears the
				// others at once if canSetNull allows, which runs their own setST(ST_NULL)
				// handling.
				for (int i = 0; i < GameEngine.board.size(); i++) {
					Brick b = GameEngine.board.elementAt(i);
					if (link > 0 && link == b.link) {
						linkNum++;
						if (b != this && b.canSetNull()) {
							b.setST(ST_NULL);
						}
					}
				}
				// Three or more linked bricks refresh the chain timer and show a chain effect
				// labelled with the count.
				if (linkNum >= 3) {
					GameEngine.refreshChainTime();
					GameEngine.AddBlastEffectList(GameEngine.EffectV2, x, y,
							GameEngine.EFF_CHAIN2, 0, 0, 20, linkNum);
				}

				

				// 得分计算
				GameEngine.SCORE = 200;
				// 超过3个时，生成带技能的下落砖块
				if (linkNum > 3) {
					// Base score is 200 plus 40 for each linked brick past 3; for example linkNum
					// 5 gives 200 + 80 = 280.
					GameEngine.SCORE += ((linkNum - 3) * 40);
					// A falling brick with a skill is spawned where this one stood: linkNum 4
					// gives skill 0 (BP), 5 gives HY, 6 gives SD, and 7 or more gives HD.
					GameEngine.board.addElement(new Brick(x, y, type, ST_DROP,
							(byte) Math.min(3, linkNum - 4),
							LOCK_OFF));

					// When specialHelp[1] is set, the engine switches to the special-help state
					// showing page 1.
					if (GameEngine.specialHelp[1]) {
						GameEngine.shIndex = 1;
						GameEngine.setState(GameEngine.STATE_SPECIAL_HELP);
					}

				}
				// The score pops up 22 px left of and 44 px above the brick centre.
				GameEngine.SCORE_MAX += GameEngine.SCORE;
				GameEngine.AddBlastEffectList(GameEngine.EffectV2, x - 27 + 5, y + 6
						- 50, GameEngine.EFF_SCORE, 0, 0, 20, GameEngine.SCORE);

				GameCanvas.sound.start(Sound.SOUND_10,
						GameCanvas.sound.music, GameCanvas.sound.effects);
			}
			break;
		case ST_SJ:
		case ST_LJ:
			if (++index == Data.f_brick[status].length) {
				// Both statuses loop their frames 20 times, then clear the brick.
				if (++index2 == 20) {
					setST(ST_NULL);
				} else {
					index = 0;
				}
			}
			break;
		case ST_SHAKE:
			if (++index == Data.f_brick[status].length) {
				index = 0;
			}
			break;
		case ST_HD:
			if (++index == Data.f_brick[status].length) {
				index = 0;
			}
			break;
		default:
			break;
		}
		// Runs every tick whatever the status, so an HD source keeps pulling its targets even
		// while it animates.
		dealHD();
	}

	

	/**
	 * 运行中添加新砖块
	 */
	public void runAddBrick() {
		// 691 (696 - 5) is the lowest y that drop() allows. A brick below it rises at 10 px per
		// drop() call and clears GameEngine.checkDownBoard; once the brick is above it, falling
		// speed is restored.
		if (y > 696 - 5) {
			GameEngine.checkDownBoard = false;
			aspeed = -10;// 开始运行，砖块上移
		} else {
			 initAspeed();// 该砖块停止上浮，check掉下的状态
		}
	}

	

	/**
	 * Moves the brick by aspeed once per call. A cleared brick never moves.
	 */
	public void drop() {
		if (status == ST_NULL) {
			return;
		}
		if (aspeed > 0) {
			// 即将跌落到board
			if (status != ST_PITCH_ON && status != ST_CLEAR_UP) {
				y += aspeed;
				// The floor is at y 691. A ST_DROP brick that lands there becomes ST_DROP_DOWN,
				// which plays its frames once and then goes to ST_STOP.
				y = (short) Math.min(y, 696 - 5);
				if (y == 696 - 5 && status == ST_DROP) {
					setST(ST_DROP_DOWN);
				}
			}
		} else {// 即将上浮溢出parent
			y += aspeed;
		}
	}

	

	/**
	 * Only the upper of two overlapping bricks is adjusted: it snaps 50 px above b and takes b's
	 * speed, so a column moves together; for example b.y 691 puts this brick at 641.
	 */
	public void hit(Brick b) {
		if (status == ST_NULL || b.status == ST_NULL) {
			return;
		}
		if (GameTools.hit(x - 27, y - 25, 54, 50, b.x - 27, b.y - 25, 54, 50)) {
			if (y < b.y) {
				aspeed = b.aspeed;
				y = (short) (b.y - 50);
				if (aspeed > 0 && status == ST_DROP) {
					setST(ST_DROP_DOWN);
				}
			}
		}
	}

	

	/**
	 * Two bricks are in the same column when their x values are equal.
	 */
	public boolean judgeInRow(Brick b) {
		if (x == b.x) {
			return true;
		}
		return false;
	}

	

	/**
	 * Every change of status restarts the frame counters and sets aspeed to 25 and level to 2.
	 * lastStatus keeps the status being left.
	 */
	public void setST(byte st) {
		this.lastStatus = status;
		this.status = st;
		this.index = 0;
		this.index2 = 0;
		this.index3 = 0;
		this.index4 = 0;
		this.aspeed = 25;
		this.level = 2;

		

		switch (status) {
			case ST_STOP:
				break;
			case ST_PITCH_ON:
			break;
			case ST_BLINK:
			break;
			case ST_DROP:
			break;
			case ST_DROP_DOWN:
			break;
			case ST_CLEAR_UP:
			break;
			case ST_NULL:
				// Leaving an HD group lowers hdNums on every other active source with the same
				// tag; when that count reaches 0, dealHD turns the source off.
				if (hdLink != 0) {
					for (int i = 0; i < GameEngine.board.size(); i++) {
						Brick b = GameEngine.board.elementAt(i);
						if (b != this && b.isHD && hdLink == b.hdLink) {
							b.hdNums--;
						}
					}
				}
				// NEED rises by one per cleared brick but never past NEED_MAX for the current
				// rank.
				GameEngine.NEED++;
				GameEngine.NEED = (short) Math.min(GameEngine.NEED,
						GameEngine.NEED_MAX[GameEngine.gameRank]);
				GameEngine.chainNum++;

				

				// The skill fires once; skill is then set to SKILL_NULL, so entering ST_NULL again
				// cannot fire it again.
				if (skill != SKILL_NULL) {
					switch (skill) {
					case SKILL_BP:
						GameEngine.dealBP(x, y);
						disMode = DIS_BP;
						GameEngine.refreshChainTime();
						// level has just been set to 2, so this shake time is always 8.
						GameEngine.setShakeTime(level - 2 + 8);
						GameCanvas.sound.start(4,
								GameCanvas.sound.music, GameCanvas.sound.effects);
						break;
					case SKILL_HY:
						GameEngine.dealHY(x, y, (byte) 0);
						GameEngine.dealHY(x, y, (byte) 1);
						disMode = DIS_HY;
						GameEngine.refreshChainTime();
						GameEngine.AddBlastEffectList(GameEngine.EffectV, x, 441, GameEngine.EFF_火焰,
								0, 0, level + 1, 0);
						GameCanvas.sound.start(5,
								GameCanvas.sound.music, GameCanvas.sound.effects);
						break;
					case SKILL_SD:
						GameEngine.dealSD(x, y, (byte) 0);
						GameEngine.dealSD(x, y, (byte) 1);
						GameEngine.dealSD(x, y, (byte) 2);
						GameEngine.dealSD(x, y, (byte) 3);
						disMode = DIS_SD;
						GameEngine.refreshChainTime();
						GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y, GameEngine.EFF_闪电, 0,
								0, level + 1, 0);
						GameCanvas.sound.start(17,
								GameCanvas.sound.music, GameCanvas.sound.effects);
						break;
					case SKILL_HD:
						GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y,
								GameEngine.EFF_黑洞, 0, 0, 11, 0);
						isHD = true;
						// Draws a random tag and redraws it while another active HD source already
						// uses the same tag.
						hdLink = (byte) (GameTools.nextInt(100) + 1);
						boolean bb = true;
						while (bb) {
							bb = false;
							for (int i = 0; i < GameEngine.board.size(); i++) {
								Brick b = GameEngine.board.elementAt(i);
								if (b != this && b.isHD && hdLink == b.hdLink)// 是互动，且hdLink
								// 编号和自己一样
								{
									bb = true;
								}
							}
							if (bb) {
								hdLink = (byte) (GameTools.nextInt(100) + 1);
							}
						}
						// Tags up to 15 untagged bricks that are resting (ST_STOP or ST_BLINK).
						// The source itself is skipped because its isHD is already true.
						for (int i = 0; i < GameEngine.board.size(); i++) {
							Brick b = GameEngine.board.elementAt(i);
							if (!b.isHD && b.hdLink == 0
									&& (b.status == ST_STOP || b.status == ST_BLINK)
									&& hdNums < 15) {
								b.hdLink = hdLink;
								hdNums++;// 最多15个
							}
						}
						disMode = DIS_HD;
						GameEngine.refreshChainTime();
						GameCanvas.sound.start(14,
								GameCanvas.sound.music, GameCanvas.sound.effects);
						break;
					}
					skill = SKILL_NULL;

				}

				

				// Sets the score by disMode: BP 300, HY 400, SD 500, HD 600. DIS_BOOM only plays
				// an effect, and neither it nor DIS_NULL adds score below.
				switch (disMode) {
					case DIS_BP:
						GameEngine.SCORE = 300;
						GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y, GameEngine.EFF_爆破, 0, 0,
								level + 1, 0);
						break;
					case DIS_HY:
						GameEngine.SCORE = 400;
						break;
					case DIS_SD:
						GameEngine.SCORE = 500;
						break;
					case DIS_HD:
						GameEngine.SCORE = 600;
						break;
					case DIS_BOOM:
						GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y,
								GameEngine.EFF_爆破, 0, 0, level + 1, 0);
						GameCanvas.sound.start(4,
								GameCanvas.sound.music, GameCanvas.sound.effects);
						break;
				}
				if (disMode != DIS_NULL && disMode != DIS_BOOM) {
					GameEngine.SCORE_MAX += GameEngine.SCORE;
					GameEngine.AddBlastEffectList(GameEngine.EffectV2, x - 27 + 5, y
							+ 6, GameEngine.EFF_SCORE, 0, 0, 20, GameEngine.SCORE);
				}

				

				// Clearing a locked brick removes the lock and plays the unlock effect and sound.
				if (lock == LOCK_ON) {
					lock = LOCK_OFF;
					GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y, GameEngine.EFF_UNLOCK, 0,
							0, 11, 0);
					GameCanvas.sound.start(20,
							GameCanvas.sound.music, GameCanvas.sound.effects);
				}
				GameEngine.AddBlastEffectList(GameEngine.EffectV, x, y, GameEngine.EFF_YM, 0, 0,
						level + 1, 0);
				break;
			case ST_LJ:
			break;
			case ST_SJ:
			break;
			case ST_SHAKE:
			case ST_HD:
				// Shake and HD animations start at a random frame instead of 0.
				index = (byte) GameTools
						.nextInt(Data.f_brick[status].length - 1);
				break;
		}
	}

	

	/**
	 * Each tick, every brick carrying this source's hdLink that is resting or already in ST_HD
	 * gets one step. A target that has its own skill is cleared at once, firing that skill. On its
	 * first step a target earns 600 points, enters ST_HD and starts at a random step; in MODE_2
	 * its column is counted in clearHzNums. Its position then comes from setLocation_Archimedes
	 * around this brick. After step 35 it clears; a target starting at step 10 is placed 26 times.
	 */
	public void dealHD() {
		if (!isHD) {
			return;
		}

		for (int i = 0; i < GameEngine.board.size(); i++) {
			Brick b = GameEngine.board.elementAt(i);
			if (b.hdLink != hdLink
					|| b.isHD
					|| (b.status != ST_STOP && b.status != ST_BLINK && b.status != ST_HD)) {// 按静止、闪脸和互动状态来判断
				continue;
			}
			if (b.skill != SKILL_NULL) {// 出现其他技能时，与动砖块互动消除
				b.setST(ST_NULL);
				continue;
			}
			if (b.hdMoveIndex == 0) {
				GameEngine.SCORE_MAX += 600;
				GameEngine.AddBlastEffectList(GameEngine.EffectV2, b.x - 27 + 5,
						b.y + 6, GameEngine.EFF_SCORE, 0, 0, 20, 600);
				b.setST(ST_HD);
				b.hdMoveIndex = (byte) GameTools.nextInt(15);
				if (GameEngine.mode == GameEngine.MODE_2) {
					for (int j = 0; j < GameEngine.boardX.length; j++) {
						if (b.x == GameEngine.boardX[j]) {
							GameEngine.clearHzNums[j]++;
						}
					}
				}
			}
			curPoint = GameTools.setLocation_Archimedes(x, y, 35, b.hdMoveIndex,
					3, 10, true);
			b.x = (short) curPoint[0];
			b.y = (short) curPoint[1];
			if (++b.hdMoveIndex > 35) {
				b.hdMoveIndex = 35;
				b.setST(ST_NULL);
			}
		}

		

		// Once every tagged target has cleared, the source stops running HD logic.
		if (hdNums <= 0) {
			isHD = false;
		}
	}

	

	/**
	 * Statuses a chain clear may remove; bricks that are selected, flashing gold, combo-flashing,
	 * moving in HD, or already cleared are excluded.
	 */
	boolean canSetNull() {
		return status != ST_NULL && status != ST_PITCH_ON && status != ST_LJ
				&& status != ST_SJ && status != ST_HD;
	}

	

	/**
	 * Only resting, blinking or clearing bricks may join a link.
	 */
	boolean canLink() {
		return status == ST_STOP || status == ST_BLINK || status == ST_CLEAR_UP;
	}

}
