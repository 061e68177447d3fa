import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XGame extends Canvas implements Runnable {
	static Role our;
	public static int SCREEN_W = 600;
	public static boolean kLOCK = false;
	public static int subState = -1;
	public static int counter = 0;// 计数器
	static boolean PushUp = false;
	static boolean PushDown = false;
	static boolean PushLeft = false;
	static boolean PushRight = false;
	static SP role = null;
	static SP[] vSp = new SP[100];
	public static int shopState;// 商店状态
	public static int font_cw = 0;// 字库宽度
	static boolean flyIng = false;// 是否使用飞翔
	static int infx;// 字幕滚动坐标
	static boolean canPaintCG;
	static boolean engineAction;// 引擎动作开始
	static int engineActionIndex;// 引擎动作索引
	static int cartoon_Id;// 动画id
	public static Image[] img_dk_Ex;
	public static Image img_jt;
	public static Image[] img_good;// 道具图片
	public static Image img_job_finish;// job图片
	public static Image img_cj_lq;
	static SPX spx_jq;
	static Image img_say;
	static Image img_t1;
	static Image[] img_bag_start;
	static Image[] img_bag_bg;
	static Image[] img_bag_x;
	static Image img_ok;
	static Image img_back;
	static Image[] img_num;
	static Image img_cao;
	static Image[] img_sq;
	static Image[] img_touch_button;
	Battle battle;
	private int spPoint;
	public int mapIndex = 0;
	boolean BLACK = false;
	private int count = 0;// 定时器
	int[] testCartoonMap;
	int UUU;
	int tempActIndex;
	public boolean autoMapMove;// 地图自动移动标记
	int WH;// 网格尺寸
	boolean battle_Flash;
	boolean isBoss;
	boolean isVip;
	int bossId;
	private ShopControl shop_control;// 物品购买
	public Image[] img_KKK;
	public Image img_ourName;
	public Image[] img_selectBox;
	public Image img_lv;
	public Image img_money;
	public Image[] img_status;
	public Image[] img_equip;
	public Image[] img_skill;
	int[][] eAA;
	int timer;// 计时器
	boolean isHelp;
	private boolean is_taskCartoon;
	int cartoon_Id_ex;
	private boolean cameraStartMove;// 摄像机开始移动标记
	private int startMoveX;// 目标移动x
	private int startMoveY;// 目标移动y
	private int storeRoleX;// 存储主角x
	private int storeRoleY;// 存储主角y
	private int cartoon_count;// 动画 光效定时器
	private boolean isCartoon_effect;// 动画 光效
	Image img_CG;
	SPX spx_eff;// 当前动画光效
	String[] str_eff;// 当前动画的光效数据
	int branch_right;

	/** 更新战斗 */
	public void updateBattle() {
		playSound(2);
		// An open SMS screen takes priority. The battle updates only in sub-state 11.
		if (XSMS.isSMS) {
			XSMS.updateSMS();
		} else if (subState == 11) {
			battle.update();
		}
	}

	/**
	 * 设置人物最大HpMp
	 * */
	public void setRoleMaxHpMp() {
		our.setMaxHpMp();
	}

	/**
	 * 释放战斗引用
	 * */
	public void freeBattle() {
		// The flag is read before the field is cleared, because it cannot be read once battle is
		// null. HP is raised to 1 so the role leaves any battle alive, even a lost one.
		boolean isLose = battle.isdead;
		if (our.getHp() <= 0) {
			our.setHp(1);
		}
		battle = null;
		// Outcomes: a lost VIP fight goes to state 4. A lost boss fight in cartoon 11 replays that
		// cartoon, refills HP and MP, then goes to state 4. Every other loss goes to state 2. A
		// won boss fight that is not VIP plays cartoon_Id before state 4.
		if (isLose) {
			if (isVip) {
				isVip = false;
				isBoss = false;
				cMS(4);
			} else if (isBoss) {
				isBoss = false;
				if (cartoon_Id == 11) {
					startEngineAction(cartoon_Id);
					// 设置人物满血状态
					setRoleMaxHpMp();
					cMS(4);
				} else {
					cMS(2);
				}
			} else {
				cMS(2);
			}
		} else {
			if (isBoss) {
				if (isVip) {
					isBoss = false;
					isVip = false;
					cMS(4);
				} else {
					isBoss = false;
					startEngineAction(cartoon_Id);
					cMS(4);
				}
			} else {
				cMS(4);
			}
		}
	}

	/**
	 * 绘制购买界面
	 * */
	public void drawBuyNomal(Graphics g) {
		if (subState != 31) {
			if (shopState == 0) {
				shop_control.draw(g);
			}
		}
	}

	/**
	 * 更新购买界面
	 * */
	public void updateBuyNomal() {
		if (shopState == 0) {
			if (subState != 31) {
				shop_control.update();
			}
		} else if (shopState == 1) {// 退出购买
			// The state returns to 0 while shop_control becomes null, so a new ShopControl must be
			// assigned before the shop is drawn or updated again.
			shopState = 0;
			shop_control.freeShop();
			shop_control = null;
			cSS(11);
		}
	}

	public void freeUI() {
		img_job_finish = null;
		img_cj_lq = null;
		img_status = null;
		img_skill = null;
		img_good = null;
		img_equip = null;
		img_ourName = null;
		img_selectBox = null;
	}

	/**
	 * 初始化使用的图片资源
	 * */
	public void initUseImage() {
		img_touch_button = new Image[12];
		for (int i = 0; i < img_touch_button.length; i++) {
			img_touch_button[i] = X.createImage("/touch/tb" + i + ".png");
		}
		img_say = X.createImage("/game_ui/t0.png");
		img_t1 = X.createImage("/game_ui/t1.png");
		img_bag_start = new Image[3];
		for (int i = 0; i < img_bag_start.length; i++) {
			img_bag_start[i] = X.createImage("/game_ui/s" + i + ".png");
		}
		img_bag_bg = new Image[3];
		for (int i = 0; i < img_bag_bg.length; i++) {
			img_bag_bg[i] = X.createImage("/game_ui/b" + i + ".png");
		}
		img_bag_x = new Image[19];
		for (int i = 0; i < img_bag_x.length; i++) {
			img_bag_x[i] = X.createImage("/game_ui/x" + i + ".png");
		}
		img_ok = X.createImage("/game_ui/yes.png");
		img_back = X.createImage("/game_ui/no.png");
		img_num = new Image[4];
		for (int i = 0; i < img_num.length; i++) {
			img_num[i] = X.createImage("/game_ui/n" + i + ".png");
		}
		img_cao = X.createImage("/game_ui/cao.png");
		img_sq = new Image[10];
		for (int i = 0; i < img_sq.length; i++) {
			img_sq[i] = X.createImage("/sq/s" + i + ".png");
		}
		spx_jq = new SPX("/game_ui/jq.sprite", "/game_ui/jq.png");
		img_cj_lq = X.createImage("/game_ui/lq.png");
		img_job_finish = X.createImage("/game_ui/finish.png");
		img_good = new Image[8];
		for (int i = 0; i < img_good.length; i++) {
			img_good[i] = X.createImage("/bag_ui/g" + i + ".png");
		}
		img_skill = new Image[4];
		for (int i = 0; i < img_skill.length; i++) {
			img_skill[i] = X.createImage("/bag_ui/skill" + i + ".png");
		}
		img_equip = new Image[6];
		for (int i = 0; i < img_equip.length; i++) {
			img_equip[i] = X.createImage("/bag_ui/e" + i + ".png");
		}
		img_status = new Image[5];
		for (int i = 0; i < img_status.length; i++) {
			img_status[i] = X.createImage("/bag_ui/s" + i + ".png");
		}
		img_lv = X.createImage("/bag_ui/lv.png");
		img_money = X.createImage("/bag_ui/money.png");
		img_selectBox = new Image[3];
		for (int i = 0; i < img_selectBox.length; i++) {
			img_selectBox[i] = X.createImage("/bag_ui/k" + i + ".png");
		}
		img_ourName = X.createImage("/bag_ui/name0.png");
		img_jt = X.createImage("/bag_ui/jt.png");
		// These two sets load only when null, so repeated calls reuse them until freeBagPropImage
		// clears them. All other images are reloaded on every call.
		if (img_dk_Ex == null) {
			img_dk_Ex = new Image[3];
			for (int i = 0; i < img_dk_Ex.length; i++) {
				img_dk_Ex[i] = X.createImage("/ui/dkk" + i + ".png");
			}
		}
		if (img_KKK == null) {
			img_KKK = new Image[3];
			for (int index2 = 0; index2 < img_KKK.length; index2++) {
				img_KKK[index2] = X
						.createImage("/ui/kkk" + index2 + ".png");
			}
		}
	}

	/** 释放道具模块图片 */
	public void freeBagPropImage() {
		img_KKK = null;
		img_dk_Ex = null;
		img_status = null;
		img_ourName = null;
		img_jt = null;
		// infx is static and shared by every scrolling line, so it is reset here.
		infx = 0;
	}

	/**
	 * 绘制字幕滚动
	 * 
	 * @param color
	 *            颜色
	 * @param s
	 *            字符串
	 * @param px
	 *            clip x
	 * @param py
	 *            clip y
	 * @param pw
	 *            clip w
	 * @param ph
	 *            clip h
	 * */
	public static void drawStringRoll(Graphics g, int color, String s, int px,
			int py, int pw, int ph) {
		g.setClip(px, py, pw, ph);
		// Text scrolls only when its width, length times font_cw, exceeds the clip width. With 10
		// characters at 12 px it is 120 px wide, so in a 100 px clip it scrolls 3 px per call and
		// restarts once infx passes 180.
		if (s.length() * font_cw > pw) {
			infx += 3;
			if (infx > s.length() * font_cw + 60) {
				infx = 0;
			}
			g.setColor(color);
			g.drawString(s, px + 60 - infx, py, 0);
		} else {
			g.setColor(color);
			// Short text is centred on the screen (300 for width 600), not on the clip.
			g.drawString(s, SCREEN_W >> 1, py,
					Graphics.TOP | Graphics.HCENTER);
		}
		X.reClip(g);
	}

	/** 执行动画 */
	public void runEngineAction() {
		// Only the row at engineActionIndex runs. Column 0 is the command code and columns 1 to 3
		// are its arguments. Each command moves to the next row by raising engineActionIndex
		// itself, at once or when it finishes, so a command that never raises it holds the script
		// on that row. Codes with no case, such as 14 or 26 to 29, do nothing.
		for (int i = 0; i < eAA.length; i++) {
			if (engineActionIndex == i) {
				switch (eAA[i][0]) {
				case 0:
					makeSayExpression(eAA[i][1]);
					cSay(eAA[i][1], eAA[i][2], eAA[i][3]);
					break;
				case 1:
					makeExpression(eAA[i][1], eAA[i][2], true);
					break;
				case 2:
					startMove(eAA[i][1], eAA[i][2]);
					break;
				case 3:
					initWaitTime(eAA[i][1]);
					break;
				case 4:
					roleMoveTo(eAA[i][1], eAA[i][2]);
					break;
				case 5:
					setSpAct(eAA[i][1], eAA[i][2]);
					break;
				case 6:
					isHelp = false;
					// An argument of -2 means no text is shown.
					if (eAA[i][1] != -2) {
						makeTs(X.loadTXT("/say/ts.say",
								eAA[i][1]), false);
					}
					break;
				case 7:
					spMoveOff(eAA[i][1], eAA[i][2],
							eAA[i][3], true);
					break;
				case 8:
					setSpVisbale(eAA[i][1], eAA[i][2]);
					break;
				case 9:
					startMoveEx(eAA[i][1]);
					break;
				case 10:
					endEngineAction(eAA[i][1]);
					break;
				case 11:
					setSpMoveOff(eAA[i][1], eAA[i][2],
							eAA[i][3]);
					break;
				case 12:
					BLACK = false;
					setCartoonEffect(eAA[i][1], eAA[i][2],
							eAA[i][3]);
					break;
				case 13:
					setBranchSe(eAA[i][1]);
					break;
				case 15:
					setExplain(eAA[i][1], eAA[i][2]);
					break;
				case 16:
					startBlackMap();
					break;
				case 17:
					endBlackMap();
					break;
				case 18:
					roleMoveToSp(1);
					isHelp = true;
					makeTs(X.loadTXT("/say/help.say",
							eAA[i][1]), false);
					break;
				case 19:
					roleMoveToSp(eAA[i][1]);
					roleMoveToSpEx(eAA[i][1]);
					break;
				case 20:
					spMoveOffSpecial(eAA[i][1], eAA[i][2],
							eAA[i][3]);
					break;
				case 21:
					spMoveOffNoAct(eAA[i][1], eAA[i][2],
							eAA[i][3], false);
					break;
				case 22:
					startCG();
					break;
				case 23:
					endCG();
					break;
				case 24:
					cSay(eAA[i][1], eAA[i][2], eAA[i][3]);
					break;
				case 25:
					waitMove();
					break;
				case 30:
					spMoveOff(eAA[i][1], eAA[i][2],
							eAA[i][3], false);
					break;
				case 31:
					makeExpression(eAA[i][1], eAA[i][2], false);
					break;
				case 32:
					startBlackMap(eAA[i][1], eAA[i][2]);
					break;
				case 33:
					endBlackMap();
					break;
				case 34:
					isHelp = true;
					makeTs(
							X.loadTXT("/say/rw.say", eAA[i][1]),
							false);
					break;
				}
			}
		}
	}

	/** 设置开始黑屏 */
	public void startBlackMap() {
		blackScreen = true;
		if (engineAction) {
			engineActionIndex++;
			counter = 0;
		}
	}

	/** 停止黑屏 */
	public void endBlackMap() {
		blackScreen = false;
		if (engineAction) {
			engineActionIndex++;
			counter = 0;
		}
	}

	/** 开始黑屏并记录两个精灵类型 */
	public void startBlackMap(int type1, int type2) {
		blackScreen = true;
		seeSptype1 = type1;
		seeSptype2 = type2;
		if (engineAction) {
			engineActionIndex++;
			counter = 0;
		}
	}

	/** 开始CG */
	public void startCG() {
		// The CG image loads only for cartoons 6 and 9, and only once. This does not advance the
		// script; endCG does.
		if (cartoon_Id == 6 && img_CG == null) {
			img_CG = X.createImage("/cg/cg10.jpg");
			UUU = 0;
			count = 0;
		}
		if (cartoon_Id == 9 && img_CG == null) {
			img_CG = X.createImage("/cg/cg20.jpg");
			UUU = 0;
			count = 0;
		}

		BLACK = false;
		canPaintCG = true;
	}

	/** 停止CG */
	public void endCG() {
		canPaintCG = false;
		if (engineAction) {
			engineActionIndex++;
			counter = 0;
		}
	}

	/** 停止动画光效 */
	public void endCartoonEffect() {
		isCartoon_effect = false;
		if (engineAction) {
			engineActionIndex++;
			// The effect timer is reset only when the script advances.
			cartoon_count = 0;
		}
		spx_eff = null;
		str_eff = null;
	}

	int waitOff;
	boolean startWaitTime;
	int seeSptype1;
	int seeSptype2;
	boolean blackScreen;

	/** 开始等待指定时间 */
	private void initWaitTime(int index) {
		// Only the first call records the wait, so a repeated call on the same row does not
		// restart it.
		if (!startWaitTime) {
			startWaitTime = true;
			waitOff = index;
			timer = 0;
		}
	}

	/** 等待时间到后进入下一个动画流程 */
	private void waitTime() {
		// The test is strictly greater. With waitOff 10 the script advances when timer reaches 11.
		if (startWaitTime && timer > waitOff) {
			if (engineAction) {
				engineActionIndex++;
			}
			timer = 0;
			startWaitTime = false;
			waitOff = 0;
		}
	}

	/**
	 * 设置精灵的动作切换
	 * 
	 * @param type
	 * @param actIndex
	 * */
	private void setSpAct(int type, int actIndex) {
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] != null && vSp[i].TYPE == type) {
				vSp[i].setAction(actIndex);
			}
		}
		if (engineAction) {
			engineActionIndex++;
		}
	}

	/**
	 * 设置玩家或魔物的表情
	 * 
	 * @param type
	 *            类型
	 * @param epIndex
	 *            表情索引
	 * @param isEngine
	 *            是否为动画流程索引
	 * */
	private void makeExpression(int type, int epIndex, boolean isEngine) {
		// A sprite that is already showing an expression is skipped. With isEngine false, the
		// index rises once for each sprite that starts one. With isEngine true, the flag is handed
		// to the sprite instead.
		if (!isMakeEpIng) {
			isMakeEpIng = true;
		}
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] != null && vSp[i].TYPE == type
					&& !vSp[i].isMakeEpIng) {
				vSp[i].isMakeEpIng = true;
				makeEpIndex = type;
				// 控制精灵的索引是否为动画流程索引
				vSp[i].isEOverAdd = isEngine;
				vSp[i].setExpression(epIndex);
				if (!isEngine && engineAction) {
					engineActionIndex++;
				}
			}
		}
	}

	/**
	 * 可以Say的表情
	 * */
	private void makeSayExpression(int type) {
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] != null && vSp[i].TYPE == type) {
				vSp[i].isSayEpIng = true;
				// Expression 3 is the one used with a Say line.
				vSp[i].setExpression(3);
			}
		}
	}

	/**
	 * 初始化引擎动作参数
	 * */
	private void initEngineAction() {
		storeRoleX = 0;
		storeRoleY = 0;
		engineAction = false;
		engineActionIndex = 0;
	}

	private boolean is_noblack;

	/**
	 * 开始播放引擎动画
	 * 
	 * @param index
	 *            动画ID
	 * */
	private void startEngineAction(int index) {
		// initEngineAction clears engineAction, so it is set again only after loadCartoon has run.
		BLACK = true;
		initAutoMove();
		initSpAutoMove();
		initEngineAction();
		loadCartoon(index);
		engineAction = true;
		is_taskCartoon = false;
		engineActionIndex = 0;
		is_noblack = false;
		clearKey();
	}

	/** 无黑条的显示Say */
	private void startEngineActionSay(int index) {
		// Unlike startEngineAction, this keeps the black bars off and does not reset sprite
		// auto-move. It records the id tested by the branch handling in endEngineAction.
		cartoon_Id_ex = index;
		BLACK = false;
		initAutoMove();
		initEngineAction();
		loadCartoon(index);
		engineAction = true;
		is_taskCartoon = false;
		engineActionIndex = 0;
		is_noblack = true;
		clearKey();
	}

	boolean isMakeEpIng;
	int makeEpIndex;

	/**
	 * 结束动画
	 * */
	private void endEngineAction(int t_a) {
		isHelp = false;
		// 移除动画特效
		freeCartoonEffect();
		// Sprites of type 88 are hidden whenever any cartoon ends.
		for (int j = 0; j < spPoint; j++) {
			if (vSp[j] != null && vSp[j].TYPE == 88) {
				vSp[j].Visible = false;
			}
		}
		// t_a picks how the script ends. 0 restores each sprite's saved visibility and moves on to
		// the next cartoon. 1 sets the respawn cell and map and returns to state 4. 2 starts a
		// boss battle. 3 chains straight into the next cartoon. 4 does nothing. 5 only unlocks. 10
		// applies branch choices.
		if (t_a == 0) {
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;
			for (int i = 0; i < spPoint; i++) {
				if (vSp[i] != null) {
					vSp[i].Visible = vSp[i].is_t_visible;
				}
			}
			autoMapMove = false;

			cartoon_Id++;

		} else if (t_a == 1) {
			setRolePlace();
			if (cartoon_Id == 14) {
				// r_init is in pixels, whole cells times WH. With WH 16, cell 11,13 becomes
				// 176,208.
				Role.r_init[0] = WH * 11;
				Role.r_init[1] = WH * 13;
			}
			if (cartoon_Id == 15) {
				Role.r_init[0] = WH * 20;
				Role.r_init[1] = WH * 30;
			}

			if (cartoon_Id == 30) {
				Role.r_init[0] = WH * 8;
				Role.r_init[1] = WH * 9;
				mapIndex = 8;
			}
			if (cartoon_Id == 33) {
				Role.r_init[0] = WH * 4;
				Role.r_init[1] = WH * 21;
				mapIndex = 17;
			}
			if (cartoon_Id == 38) {
				Role.r_init[0] = WH * 15;
				Role.r_init[1] = WH * 16;
				mapIndex = 25;
			}
			if (cartoon_Id == 58) {
				Role.r_init[0] = WH * 4;
				Role.r_init[1] = WH * 21;
				mapIndex = 17;
			}
			if (cartoon_Id == 60) {
				Role.r_init[0] = WH * 22;
				Role.r_init[1] = WH * 18;
				mapIndex = 25;
			}

			if (cartoon_Id == 64) {
				our.bag.updateAddWP(14, 1);
			}
			// Cartoon 13 skips an id. With the step below it goes 13 to 15, or 13 to 14 for a task
			// cartoon.
			if (cartoon_Id == 13) {
				cartoon_Id += 1;
			}
			if (cartoon_Id == 3) {
				startTeach(0);
			}
			blackScreen = false;
			flyIng = false;
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;
			if (!is_taskCartoon) {
				cartoon_Id += 1;
			}
			tempActIndex = 1;
			cMS(4);
		} else if (t_a == 2) {
			blackScreen = false;
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;
			setRolePlace();
			if (cartoon_Id == 55) {
				our.setMp(0);
			}
			isBoss = true;
			if (!is_taskCartoon) {
				cartoon_Id += 1;
				// bossId is the id after the step, so it matches the next cartoon.
				bossId = cartoon_Id;
			}
			// 这个Boss不是VIP战斗
			isVip = false;
			battle_Flash = true;
		} else if (t_a == 3) {
			for (int i = 0; i < spPoint; i++) {
				if (vSp[i] != null
						&& vSp[i].TYPE == 88) {
					vSp[i].Visible = false;
				}
			}
			// 默认清除动画飞行
			flyIng = false;
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;

			if (cartoon_Id == 69) {
				cMS(2);
				return;
			}

			// This path returns before is_taskCartoon is reset below, but startEngineAction has
			// already cleared that flag. testCartoonMap must hold an entry for the new cartoon_Id.
			if (!is_taskCartoon) {
				cartoon_Id += 1;
				blackScreen = false;
				startEngineAction(cartoon_Id);
				switchToMap(testCartoonMap[cartoon_Id], 6, 6, 1);
				return;
			}
		} else if (t_a == 4) {
			// 不做处理
		} else if (t_a == 5) {
			setRolePlace();
			blackScreen = false;
			flyIng = false;
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;
		} else if (t_a == 10) {
			// 选择性事件控制点
			engineAction = false;
			kLOCK = false;
			engineActionIndex = 0;
			// cartoon_Id_ex is only set by startEngineActionSay. The branch results also depend on
			// branch_right, which is set elsewhere.
			if (cartoon_Id_ex == 100) {
				makeTs_special("是否挑战神兽？", true, 1);
			}
			if (cartoon_Id_ex == 102 && branch_right == 3) {
				XSave.job_step[54] = -1;
				updateSpJobStep(54);
				XJob.setFinish(0);
				makeTs("获得船票（上）", false);
				our.bag.updateAddWP(24, 1);
			}

			if (cartoon_Id_ex == 103 && branch_right == 2) {
				XSave.job_step[52] = -1;
				updateSpJobStep(52);
				XJob.setFinish(1);
				makeTs("获得小法力凝露", false);
				our.bag.updateAddWP(23, 1);
			}
			if (cartoon_Id_ex == 104 && branch_right == 1) {
				XJob.setOpen(2);
				XSave.job_step[45]++;
				XSave.job_step[43] = 0;
				XSave.job_step[44] = 0;
				updateSpJobStep(45);

			}
			if (cartoon_Id_ex == 105) {
				XSave.job_step[45] = -1;
				updateSpJobStep(45);

				XSave.job_step[53] = 0;
				updateSpJobStep(53);
				XJob.setFinish(2);
				makeTs("获得通灵宝玉", false);
				our.bag.updateAddWP(26, 1);
			}
			if (cartoon_Id_ex == 106) {
				XSave.job_step[53] = 2;
				updateSpJobStep(53);
				XJob.setFinish(3);
				our.have_big_skill = true;
				our.skill = null;
				our.updateSkill();

				makeTs("获得化生两仪技能", false);
			}
		}

		is_taskCartoon = false;
	}

	/**
	 * 更新指定类型精灵的任务步骤
	 * */
	public void updateSpJobStep(int index) {
		// Only visible sprites whose TYPE equals the job index receive the step.
		for (int i3 = 0; i3 < spPoint; i3++) {
			if (vSp[i3].Visible && vSp[i3].TYPE == index) {
				vSp[i3].job_step_index = XSave.job_step[index];
			}
		}

	}

	/**
	 * 重置摄像机移动
	 * */
	private void initCameraMove() {
		cameraStartMove = false;
		startMoveX = 0;
		startMoveY = 0;
		role.SPD_X = 4;
		role.SPD_Y = 4;
	}

	/**
	 * 设置摄像机的开启移动
	 * */
	private void startMoveEx(int type) {
		if (!cameraStartMove) {
			for (int i = 0; i < spPoint; i++) {
				if (vSp[i] != null && vSp[i].TYPE == type) {
					// Sprite pixel coordinates are turned into cells for cameraMoveEx. If no
					// sprite matches, the previous target stays.
					startMoveX = vSp[i].mx / WH;
					startMoveY = vSp[i].my / WH;
					break;
				}
			}
			storeRoleX = role.mx;
			storeRoleY = role.my;
			cameraStartMove = true;
			// The camera follows the role, so raising its speed from 4 to 12 speeds up the pan.
			// initCameraMove sets it back to 4.
			role.SPD_X = 12;
			role.SPD_Y = 12;
			kLOCK = true;
			return;
		}
	}

	private void startMove(int x, int y) {
		if (!cameraStartMove) {
			storeRoleX = role.mx;
			storeRoleY = role.my;
			cameraStartMove = true;
			startMoveX = x / WH;
			startMoveY = y / WH;
			role.SPD_X = 12;
			role.SPD_Y = 12;
			kLOCK = true;
		}
	}

	private void cameraMove() {
		if (cameraStartMove) {
			cameraMoveEx(startMoveX, startMoveY);
		}
	}

	/**
	 * 摄像机移动的处理
	 * 
	 * @param cellx
	 *            移动到
	 * @param celly
	 * */
	private void cameraMoveEx(int cellx, int celly) {
		// Both axes are compared in whole cells, and X is matched before Y. Once both match, the
		// keys are released, the speed is restored and the script advances.
		if (cellx > role.mx / WH) {
			PushRight = true;
		} else if (cellx < role.mx / WH) {
			PushLeft = true;
		} else {
			PushRight = false;
			PushLeft = false;
			if (celly > role.my / WH) {
				PushDown = true;
			} else if (celly < role.my / WH) {
				PushUp = true;
			} else {
				clearKey();
				initCameraMove();
				if (engineAction) {
					engineActionIndex++;
				}
			}
		}
	}
}
