/*
 * Runs one turn-based fight between the player's Role and a row of enemies as a per-frame state
 * machine. update() advances the logic for the value in battle_State, and draw() paints the
 * background, sprites, floating numbers and the panel for that same state. In B_START two markers
 * race along a bar: when the player's marker reaches its end the command menu opens, and the
 * choice is recorded in our_HandleStep and played by deal_OurAct; when the enemy's marker gets
 * there, each visible enemy acts once through deal_EnemyAct. Every finished action calls
 * updateOurWin, which leads to the reward flow (B_WINB, then B_WIN when a level was gained) or
 * back to B_START, while a role at zero HP goes to B_LOSE unless canAlive is set and isVip is not.
 * Sprites, the effect pool, screen tints and counters are fields shared by update() and draw(),
 * and the constructor, init, initSpx and initImage must all run before the first update() or
 * draw(), since both read the arrays those calls allocate.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Writes straight into the Role it is given: HP, MP, magic_pool, money, bag contents, level and
 * experience all change here, and enemy HP lives in the Enemy objects built by init. The XGame
 * passed to the constructor supplies the screen size, and it receives cMS(XGame.M_FREE_BATTLE)
 * when the battle ends.
 */
public class Battle {
	/**
	 * Values stored in battle_State; update() and draw() each switch on them. B_ENTRY only plays
	 * the entrance flashes and B_START only moves the speed markers, so neither one draws the menu
	 * bars.
	 */
	private static final byte B_ENTRY = 0;

	private static final byte B_START = 1;

	private static final byte B_SELECT_UI = 2;

	/**
	 * B_ATK, B_SKILL, B_SHOP, B_DRUG and B_SEC_KILL are the menu commands; press_ui reaches them
	 * through SELECT_UI_STATE, using the index of the touched menu picture.
	 */
	private static final byte B_ATK = 3;

	private static final byte B_SKILL = 4;

	private static final byte B_SHOP = 5;

	private static final byte B_DRUG = 6;

	private static final byte B_SEC_KILL = 7;

	/**
	 * B_OUR_ACT replays our_HandleStep, and B_ENEMY_ACT lets each enemy with enemy_Turn set act in
	 * index order; draw() shows no menu bars in either state.
	 */
	private static final byte B_OUR_ACT = 8;

	private static final byte B_ENEMY_ACT = 9;

	/**
	 * B_WINB shows the reward panel and switches to B_WIN only when lvUpNum is above zero; B_LOSE
	 * runs deal_Lose, which leaves the battle on its 31st update.
	 */
	private static final byte B_WIN = 10;

	private static final byte B_LOSE = 11;
	
	private static final byte B_WINB = 12;
	
	/**
	 * Tutorial pages from LEAD, drawn over the command menu; deal_Entry enters this state instead
	 * of B_START when isDelHp is false.
	 */
	private static final byte B_TEACH = 15;
	
	/**
	 * RGB colours for text and panel fills. Graphics.setColor ignores the top byte, so COLOR_DES,
	 * which is -1, paints as 0xFFFFFF.
	 */
	private static final int COLOR_TITLE = 0;

	private static final int COLOR_BACK = 0x5C402B;
	
	private static final int COLOR_DES = -1;

	private static final int COLOR_DESBACK = 0x750B0B;

	private static final int COLOR_YELLOW = 0x442828;

	private static final int COLOR_DEEPGRAY = 0xDCD094;	

	private static final int COLOR_LIGHTGRAY = 0x90AD71;
	//人物座标
	private static final int[] R_XY = { 465, 220 };
	//敌人座标
	private static final int[][] E_XY = { { 160, 170 }, { 150, 220 },
			{ 140, 270 } };
	
	private static final int[][] E_XY_2 = { { 155, 175 }, { 145, 245 } };
	//战斗UI状态
	private static final byte[] SELECT_UI_STATE = new byte[] { 3, 4, 6, 5, 7 };

	static int skill_combo_num = 0;

	/**
	 * Command menu pictures, eight loaded in initImage. drawSelect places indices 1 to 5 at fixed
	 * offsets from the centred picture 0, and deal_UI tests touches against rectangles at the same
	 * offsets, so moving a picture means moving its touch rectangle as well.
	 */
	private Image[] img_battle_Sel;

	private Image[] img_battle_Hp;

	/**
	 * Bars 0 and 1 frame the top and bottom edges in menu states; bar 2 sits under the HP and MP
	 * gauges in drawOurHpMp.
	 */
	private Image[] img_battle_Bar;

	/**
	 * Index 0 is drawn first every frame, then index 1 or 2 on top of it, picked by XGame.counter
	 * / 10 % 2 + 1: counter values 0 to 9 give 1, values 10 to 19 give 2, and so on.
	 */
	private Image[] img_battle_Back;

	/**
	 * Frame pieces for every panel. initImage loads them only while this field is null, and
	 * freeImage clears it so that the next initImage loads them again.
	 */
	private Image[] img_kuang;

	/**
	 * Digit and marker pictures used by drawUpNum and the combo display: slot 3 for small minus
	 * numbers, 4 for the picture shown without a number, 5 for big digits and combos, 0 for plus
	 * numbers. Only slots 0, 3, 4 and 5 are filled.
	 */
	private Image[] img_battle;

	/**
	 * One tutorial page per menu command, in menu order; X.getStrings splits each page at the
	 * screen width minus 40, and drawTeach shows two of the resulting lines at a time.
	 */
	private static final String LEAD[] = {
			"【攻】：普通攻击，对敌物造成单体伤害。普通攻击有几率触发装配的神器效果。",
			"【技】：人物会消耗法力值释放强大的技能伤害。不同技能产生的打击效果不同。技能本身可以在左软件技能菜单升级，升级后的技能威力更大。",
			"【药】：可以使用你身上的回复道具，但是会消耗你的出手次数。",
			"【商】：当你身上没有药品时可以在战斗的商店中进行补充。",
			"【破】：威力十分巨大，可以全灭敌方。" };

	/**
	 * Drop table for deal_WinB. The row comes from enemy level / 30: 0 picks row 0, 1 picks row 1
	 * and anything higher row 2, and X.getRandEx picks an entry in that row. An enemy of level 45
	 * gives 45 / 30 = 1, so row 1, which holds ids 1 and 2.
	 */
	private static final int[][] d_WPId = { { 0, 1 }, { 1, 2 }, { 2, 3 } };

	boolean isTempStop;

	/**
	 * While true, update() moves the role, roleXY and every visible effect 2 pixels on both axes,
	 * forward on even zhenCount and back on odd, until zhenCount passes 10.
	 */
	private boolean iszhen;

	/**
	 * Targets hit per strike of the running skill. It is clamped to enemyNum and to
	 * atk_enemy_ID.length before damage is dealt, and enemy skills and self skills cap it at 1.
	 */
	private int person_num;

	private int zhenCount;

	/**
	 * While true, draw() drops the background 4 pixels on odd XGame.counter values and skips the
	 * shake and flash logic, whose counters then do not advance. do_Our_Atk_Skill sets it when the
	 * role's animation ends, and both skill players clear it on the frame a strike lands.
	 */
	private boolean zhenDong;

	boolean seeBreak = true;

	/**
	 * General frame counter for short waits. changeState zeroes it, and most waits below end when
	 * it passes 2, which is on the third frame.
	 */
	private int count;
	//敌人数量
	private int enemyNum = 0;
	//选定敌人序号
	private int chooseIndex_Enemy = 0;
	//我方状态
	private int selectState = 0;
	//选定UI序号
	private int selectIndex_UI = 0;
	//敌人AI状态
	private int enemyAiS = 0;
	//攻击敌人序号
	private int eIndex_eAi = 0;

	private int rIndex_eAi = 0;
	
	/**
	 * Step of an enemy's plain attack inside deal_EnemyAct; it is reset to 0 when enemyAiS moves
	 * to 2 and again when the attack finishes.
	 */
	private int atkState = 0;
	
	/**
	 * Result of the latest hit roll, also passed to showUpNum: 0 a plain hit, 1 dodged (damage
	 * forced to 0), 2 critical (damage doubled), 3 a gain such as healing.
	 */
	private int atkType = 0;

	/**
	 * Scroll offset of the three-row lists. The highlighted entry is always selectState +
	 * selectPage, and in the list screens selectState stays between 0 and 2.
	 */
	private int selectPage = 0;

	/**
	 * Sub-screen of the skill, shop and drug states, and also the step of item use in deal_OurAct;
	 * changeState and updateOurWin set it back to 0.
	 */
	private int shopState = 0;

	/**
	 * Step of skill playback. deal_OurAct treats 0 as not yet started: it spends MP, builds the
	 * targets and then sets 1.
	 */
	private int skillState = 0;

	/**
	 * Step inside skillState 1 of the attack-skill players, which covers approaching the target
	 * and waiting for the role's animation.
	 */
	private int skillNumState = 0;

	/**
	 * Quantity in the shop's buy panel. It starts at 1; the down button keeps it at 1 or more and
	 * the up button caps it at 99 minus the count already carried.
	 */
	private int wp_num = 0;

	/**
	 * Outcome shown in shop sub-screen 2: 0 bought, 1 not enough money, 2 the purchase would pass
	 * 99 carried.
	 */
	private byte succeedtype = 0;

	/**
	 * Drops of the last victory, as rows of {item id, count}. The first wptypeMax rows are filled
	 * and the rest keep -1 in both columns.
	 */
	private int[][] wptype = null;

	private int wptypeMax = 0;

	/**
	 * Gold won in the last victory before the multiplier, the sum of enemy levels: levels 10 and
	 * 12 give 22, and the role then gains 22 * XSMS.monDou.
	 */
	private int money = 0;

	private int wpState = 0;

	private WP wp = null;

	/**
	 * Level-up panels already closed in deal_Win; deal_Win compares it with lvUpNum, which isLvUp
	 * sets to 0 or 1.
	 */
	private int lvUpState = 0;

	private int lvUpNum = 0;
	//技能数量
	private int skill_num = 0;

	/**
	 * Enemy indexes hit by the current skill. After deal_OurAct rebuilds it, the chosen enemy
	 * comes first if it is alive, followed by the other living enemies.
	 */
	private int[] atk_enemy_ID = null;
	
	/**
	 * While true, draw() paints img_bashEfx in the four screen corners and stops once cruelCount
	 * passes 5, so six frames.
	 */
	private boolean isCruelEfx = false;
	
	int critX = 0;
	
	int critY = 0;
	
	int cruelCount = 0;
	
	Image img_bashEfx = null;
	
	/**
	 * Start bar markers: index 0 for the role, 1 for the enemies.
	 */
	Image img_speed[] = null;
	
	/**
	 * Corner badges: 0 on the reward panel, 1 on the level-up panel.
	 */
	Image[] img_yz = null;
	
	/**
	 * Tint flags read by draw(). During a flash the set tints are applied in the order black, red,
	 * white, so white wins over red and red over black, and the end of the flash clears all three.
	 */
	private boolean isScreenWhite = false;
	
	private boolean isScreenBlack = false;
	
	private boolean isScreenRed = false;
	
	/**
	 * Horizontal shake: draw() draws the background 4 pixels to the right on odd scount and stops
	 * when scount passes 10, so eleven frames.
	 */
	private boolean isShake = false;
	
	private int scount = 0;
	
	/**
	 * Flash: draw() fills the tint on every frame except each third one, so fcount 1, 2, 4, 5, 7,
	 * 8, 10 and 11 are tinted, and then it clears the flash and every tint.
	 */
	private boolean isFlash = false;
	
	private int fcount = 0;
	
	private int wordbigcount = 0;
	
	/**
	 * Hits landed in the current player action, shown as a combo counter; updateOurTurn resets it
	 * before each action.
	 */
	private int combo_num = 0;
	
	/**
	 * Frames counted after the combo animation ends; the counter is hidden once this passes 5, and
	 * its value mod 3 also moves the digits by up to 2 pixels vertically.
	 */
	private int show_Time = 0;
	
	private boolean show_combo_num = false;
	
	private SPX act_num_Spx = null;
	//战斗状态
	int battle_State = 0;

	/**
	 * 0 until the role's entrance flash is switched on, then 1; deal_Entry leaves the entrance
	 * only at 1 and only after that flash has ended.
	 */
	int entryIndex = 0;
	//说明文字滚动偏移
	private int infx = 0;
	//人对象
	private Role our = null;

	private XGame mg = null;
	//敌人类
	private Enemy[] enemy = null;
	//我方ENT
	private SP sp_our = null;
	//敌方ENT
	private SP[] sp_enemy = null;
	//效果ENT
	private SP[] sp_efx = new SP[30];
	
	/**
	 * Filled slots in sp_efx. Slots are never removed: add_efx reuses an invisible slot of the
	 * same type or appends a new one, and every loop over effects stops at this count.
	 */
	private int efxPoint = 0;
	//特效动画
	private SPX spx_special = null;
	//死亡动画
	private SPX spx_dead = null;
	//击打效果
	private SPX spx_hit = null;
	
	/**
	 * Shared animation drawn in the middle of the screen while isSQ is set; the moves that set
	 * isSQ wait for its actover before going on.
	 */
	private SPX spx_sq = null;
	
	private SPX spx_xx = null;
	
	private SPX spx_hpmp = null;
	
	/**
	 * One animation per enemy, so that several marks can play at once. isMS[i] says whether enemy
	 * i's mark is drawn, and draw() clears the flag when that animation reports actover.
	 */
	private SPX spx_ms[] = null;
	
	boolean[] isMS = null;
	
	boolean isSQ = false;
	//闪现动画
	SP sp_our_shan = null;

	/**
	 * Entrance and blink flashes: one for the role and one per enemy, all built from the same
	 * spx_Shan at the home positions.
	 */
	SP sp_enemy_shan[] = null;
	//手指指示
	private SP sp_shou = null;
	
	private SPX spx_shou = null;

	/**
	 * Rebuilt as new ShopData(1) each time the shop opens. Its list shop.wp[0] needs at least
	 * three entries, since drawShop always draws three rows.
	 */
	private ShopData shop = null;

	private String[] str_Lead = null;
	
	private int s_line = 0;
	//人坐标信息
	private int[] roleXY = null;
	//敌人坐标数据
	private int[][] enemyXY = null;
	//敌人数据
	private int[][] eData = null;
	//我方行动
	public int[] our_HandleStep = null;
	//我方行动
	public boolean our_Turn = true;
	//敌方行动
	private boolean[] enemy_Turn = null;
	//敌方存在
	private boolean[] enemy_Live = null;
	
	/**
	 * Built by dealMagic only when the role has magic_pool left; drawOurHpMp shows it only while
	 * use_magic_pool is true.
	 */
	private SPX spx_magic = null;
	
	/**
	 * Gates both the revive path in update() and the B_SEC_KILL command; this class never assigns
	 * it.
	 */
	boolean canAlive = false;
	
	/**
	 * When false, every enemy hit on the role deals exactly 1, and the entrance leads to the
	 * tutorial instead of B_START.
	 */
	boolean isDelHp = false;
	
	/**
	 * Steps the role's marker takes to cross the start bar. The enemy marker needs OUR_MOVE *
	 * XGame.our.getMaxSpeed() / enemySpeed steps, so with speed 15 against 10 it needs 180 / 10 =
	 * 18 steps, six more than the role.
	 */
	static int OUR_MOVE = 12;
	
	int ourMoveIndex = 0;
	
	int enemyMoveIndex = 0;
	
	/**
	 * Divides the enemy step count in deal_Start and drawStart, so it must be non-zero.
	 */
	int enemySpeed = 0;
	
	/**
	 * While true, a tip box is drawn and update() runs only deal_TS in place of the state handler,
	 * so battle_State cannot advance until the screen is touched.
	 */
	private boolean isTs = false;
	
	private String[] tsTXT = null;
	
	//我方连击
	static int[][] SKILL_ACT = { { 6, 7, 10, 11, 15, 16, 21 },
			{ 7, 9, 12, 13, 17, 18, 23, 26, 27 } };
	//特效时间
	static int[][] EFX_INDEX = new int[][] { { 1, 3, 5, 7, 9, 11, 13, 15, 17 }, { 3 }, { }, { 2, 3, 4, 5, 6 }, { }, { }, { 1, 3, 5, 7, 9 } };

	/**
	 * Frames spent in B_LOSE; deal_Lose sets isdead and leaves the battle when it passes 30.
	 */
	int dcount = 0;

	boolean isdead = false;

	/**
	 * Touch layout: the up button is tested at (keyTouchUD_x, keyTouchUD_y) with 55 by 55 and the
	 * down button 150 pixels lower; the yes and no buttons use 60 by 60 at their own positions.
	 */
	int keyTouchUD_x = 40;

	int keyTouchUD_y = 90;

	int key_yes_x = 440;

	int key_yes_y = 250;

	int key_no_x = 520;

	int key_no_y = 240;

	/**
	 * Step of the plain attack players do_Our_A_Enemy and do_Our_A_Enemy_QG; updateOurWin and
	 * deal_Start reset it to 0.
	 */
	int step_Our_A_Enemy = 0;
	
	int teach_index = 0;
	
	/**
	 * Set when a start bar marker is at its end; deal_Start consumes them, and
	 * changeState(B_START) clears both.
	 */
	boolean start_OurAct = false;

	boolean start_EnemyAct = false;
	
	int temp_UI = 0;
	//轻功pd
	int tempSqType_QG = 0;
	//秒杀pd
	int tempSqType_MS = 0;
	//反击pd
	int tempSqType_FJ = 0;
	//吸血pd
	int tempSqType_XX = 0;
	
	/**
	 * Slide offset of the result panels. It grows by 80 per frame up to win_width, then shrinks by
	 * 80 to 0 after a touch; with win_width 120 it reads 80, then 120, and on the way out 40, then
	 * 0.
	 */
	int rollIndex = 0;
	
	boolean canPress = false;
	
	/**
	 * Role x before a dodge shift; deal_EnemyAct puts it back when the enemy's swing ends.
	 */
	int tempX = 0;
	
	boolean isMiss = false;
	
	int win_width = 120;
	
	/**
	 * Set only once no effect in the pool is visible, so the reward panel appears after the last
	 * death animation.
	 */
	boolean isWinIICanDraw = false;
	
	boolean isWinIIRun = false;
	
	/**
	 * True while the result panel slides out after a touch; canPress stays false until the slide
	 * is finished.
	 */
	boolean getOut = false;
	
	/**
	 * Experience shown on the reward panel, copied from sp_our.getMaxEx after the multiplier.
	 */
	int WinGetExp = 0;
	
	/**
	 * MP spent by a skill with s_id 7, recorded by delRoleMp; that skill uses it as its damage
	 * instead of the attack formula.
	 */
	int tempMp = 0;
	
	/**
	 * Stores only the game, the enemy rows, the damage mode and the enemy speed; init must then be
	 * called with the enemy count. Column 0 of each enemyData row is the enemy id, which also
	 * picks the battle sprite through mg.enemy_battle_res, and columns 1 and 2 go to the Enemy
	 * constructor.
	 */
	Battle(XGame mygame, Role ro, int[][] enemyData, boolean isdelhp, int e_speed) {
		this.mg = mygame;
		this.eData = enemyData;
		this.isDelHp = isdelhp;
		dcount = 0;
		isdead = false;
		this.enemySpeed = e_speed;
	}
	
	/**
	 * Restarts the corner overlay at its first frame and saves the given point in critX and critY.
	 */
	public void initCrit(int x, int y) {
		this.isCruelEfx = true;
		this.cruelCount = 0;
		this.critX = x;
		this.critY = y;
	}
	
	/**
	 * Decides once per battle whether the magic pool is shown and spent: use_magic_pool is true
	 * only when magic_pool is above zero, and only then is the pool animation built.
	 */
	public void dealMagic() {
		our.use_magic_pool = false;
		spx_magic = null;
		if (our.magic_pool > 0) {
			our.use_magic_pool = true;
			spx_magic = new SPX("/battle/magic.sprite", "/battle/magic.png");
		}
	}
	
	/**
	 * Allocates the per-enemy arrays, builds one Enemy per eData row and lays out the positions;
	 * eData needs at least eNum rows. our_HandleStep has four slots: the action (0 attack, 1
	 * skill, 3 item), then a target, skill or item id, a target index and a count, with -1 marking
	 * an empty slot.
	 */
	public void init(Role ro, int eNum) {
		enemyNum = eNum;
		isMS = new boolean[enemyNum];
		this.our = ro;
		dealMagic();
		enemy = new Enemy[eNum];
		roleXY = new int[2];
		enemyXY = new int[eNum][2];
		enemy_Turn = new boolean[eNum];
		enemy_Live = new boolean[eNum];
		this.count = 0;
		for (int i = 0; i < enemy.length; i++) {
			enemy[i] = new Enemy(eData[i][0], eData[i][1], eData[i][2]);
		}
		roleXY[0] = R_XY[0];
		roleXY[1] = R_XY[1];
		// Slot layout: one enemy takes the middle slot, two take the outer slots 0 and 2 through i
		// * 2, and three take slots 0, 1 and 2 in order.
		if (eNum == 1) {
			enemyXY[0][0] = E_XY[1][0];
			enemyXY[0][1] = E_XY[1][1];
		} else if (eNum == 2) {
			for (int i = 0; i < enemyXY.length; i++) {
				enemyXY[i][0] = E_XY[i * 2][0];
				enemyXY[i][1] = E_XY[i * 2][1];
			}
		} else if (eNum >= 3) {
			for (int i = 0; i < enemyXY.length; i++) {
				enemyXY[i][0] = E_XY[i][0];
				enemyXY[i][1] = E_XY[i][1];
			}
		}
		our_HandleStep = new int[4];
		for (int i = 0; i < our_HandleStep.length; i++) {
			our_HandleStep[i] = -1;
		}
		img_bashEfx = X.createImage("/battle/xx.png");
		img_speed = new Image[2];
		for (int i = 0; i < img_speed.length; i++) {
			img_speed[i] = X.createImage("/battle/s" + i + ".png");
		}
		img_yz = new Image[2];
		for (int i = 0; i < img_yz.length; i++) {
			img_yz[i] = X.createImage("/battle/yz" + i + ".png");
		}
	}

	/**
	 * Builds the role, enemy, flash, pointer and effect animations; init must run first, since
	 * this reads roleXY, enemyXY, enemyNum and the role.
	 */
	public void initSpx() {
		//可移动人和怪
		final int R_offX = 800;
		SPX spx_our = null;
		SPX[] spx_enemy = new SPX[enemyNum];
		spx_our = new SPX(this.rSpxPath(0)[0],
				this.rSpxPath(0)[1]);
		// The role starts 800 pixels right of its slot and the enemies 800 pixels left of theirs;
		// deal_Entry moves each one into place on frame 3 of its flash.
		sp_our = new SP(spx_our, 0, roleXY[0] + R_offX, roleXY[1]);
		// Pose 2 is used for a role at or below 30% HP: with max HP 200 the limit is 600 / 10 =
		// 60, so 60 HP gives pose 2 and 61 gives pose 0. The same test recurs wherever the idle
		// pose is chosen.
		if (our.getHp() <= (our.getMaxHp() *3) / 10) {
			sp_our.setAction(2);
		} else {
			sp_our.setAction(0);
		}
		sp_enemy = new SP[enemyNum];
		for (int i = 0; i < enemyNum; i++) {
			spx_enemy[i] = new SPX(this.mg.enemy_battle_res(eData[i][0])[0],
					this.mg.enemy_battle_res(eData[i][0])[1]);
			sp_enemy[i] = new SP(spx_enemy[i], 1, enemyXY[i][0] - R_offX,
					enemyXY[i][1]);
			sp_enemy[i].setAction(0);
		}
		//闪现
		sp_enemy_shan = new SP[enemyNum];
		SPX spx_Shan = new SPX("/battle/shan.sprite",
				"/battle/shan.png");
		sp_our_shan = new SP(spx_Shan, -10, roleXY[0], roleXY[1]);
		sp_our_shan.setAction(2);
		for (int i = 0; i < sp_enemy_shan.length; i++) {
			sp_enemy_shan[i] = new SP(spx_Shan, -10, enemyXY[i][0], enemyXY[i][1]);
			sp_enemy_shan[i].setAction(1);
		}
		spx_shou = new SPX("/battle/shouzhi.sprite",
				"/battle/shouzhi.png");
		spx_special = new SPX("/spr/texiao.sprite", "/spr/texiao.png");
		spx_dead = new SPX("/spr/siwang.sprite", "/spr/siwang.png");
		spx_hit = new SPX("/spr/hit.sprite", "/spr/hit.png");
		spx_xx = new SPX("/spr/xixue.sprite", "/spr/xixue.png");
		spx_hpmp = new SPX("/spr/jiaxue.sprite", "/spr/jiaxue.png");
		spx_ms = new SPX[enemyNum];
		for (int i = 0; i < spx_ms.length; i++) {
			spx_ms[i] = new SPX("/spr/miao.sprite", "/spr/miao.png");
		}
		spx_sq = new SPX("/spr/yanjing.sprite", "/spr/yanjing.png");
		sp_shou = new SP(spx_shou, -1, 0, 0);
		// Empties the effect pool so no effect left from an earlier battle is drawn or reused.
		for (int i = 0; i < sp_efx.length; i++) {
			sp_efx[i] = null;
		}
		efxPoint = 0;
		act_num_Spx = new SPX("/battle/lianji.sprite", "/battle/lianji.png");
	}

	/**
	 * Drops only the role, enemy and pointer sprites; update() and draw() read these, so this
	 * belongs after the battle has ended.
	 */
	public void freeSpx() {
		sp_our = null;
		sp_enemy = null;
		spx_shou = null;
		sp_shou = null;
	}

	/**
	 * Only id 0 has paths; any other id returns two empty strings.
	 */
	public String[] rSpxPath(int id) {
		String[] s = { "", "" };
		switch (id) {
		case 0:
			s[0] = "/spr/ywy.sprite";
			s[1] = "/spr/ywy.png";
			break;
		}
		return s;
	}

	/**
	 * Loads every picture draw() reads; the menu, HP, bar and background pictures are loaded again
	 * on each call.
	 */
	public void initImage(int index) {
		img_battle_Sel = new Image[8];
		for (int i = 0; i < img_battle_Sel.length; i++) {
			img_battle_Sel[i] = X.createImage("/battle/sel/s" + i + ".png");
		}
		img_battle_Hp = new Image[5];
		for (int i = 0; i < img_battle_Hp.length; i++) {
			img_battle_Hp[i] = X.createImage("/battle/hp" + i + ".png");
		}
		img_battle_Bar = new Image[3];
		for (int i = 0; i < img_battle_Bar.length; i++) {
			img_battle_Bar[i] = X
					.createImage("/battle/back/bar" + i + ".png");
		}
		img_battle_Back = new Image[3];
		for (int i = 0; i < img_battle_Back.length; i++) {
			img_battle_Back[i] = X.createImage("/battle/back/" + i + ".jpg");
		}
		if (img_kuang == null) {
			img_kuang = new Image[3];
			for (int i = 0; i < img_kuang.length; i++) {
				img_kuang[i] = X.createImage("/ui/dkk" + i + ".png");
			}
		}
		this.img_battle = null;
		this.img_battle = new Image[6];
		this.img_battle[0] = X.createImage("/battle/a_num.png");
		this.img_battle[3] = X.createImage("/battle/h_num.png");
		this.img_battle[4] = X.createImage("/battle/sanb.png");
		this.img_battle[5] = X.createImage("/battle/bo_num.png");
	}

	public void freeImage() {
		this.img_kuang = null;
		this.img_battle = null;
	}

	/**
	 * Paints one frame in a fixed order: black clear, background with shake or flash, combo
	 * counter, menu bars, all sprites sorted by y, the panel for battle_State, kill marks, the
	 * centred animation, the corner overlay, and the tip box on top. Several effect counters
	 * advance here, so those effects run once per draw call.
	 */
	public void draw(Graphics g) {
		try {
			g.setColor(0);
			g.fillRect(0, 0, mg.SCREEN_W, mg.SCREEN_H);
			// zhenDong takes over the background: while it is set, the shake and flash branch
			// below is skipped entirely.
			if (!zhenDong) {
				if (isShake) {
					scount++;
					if (scount % 2 == 0) {
						g.drawImage(this.img_battle_Back[0], 0, 0, 0);
						// Even scount draws at x 0 and odd scount at x 4, which makes the shake.
						g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 0, 0, 0);
					} else {
						g.drawImage(this.img_battle_Back[0], 4, 0, 0);
						g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 4, 0, 0);
					}
					if (scount > 10) {
						scount = 0;
						isShake = false;
					}
				} else {
					scount = 0;
					g.drawImage(this.img_battle_Back[0], 0, 0, 0);
					g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 0, 0, 0);
				}

				if (isFlash) {
					fcount++;
					if (fcount % 3 != 0) {
						if (isScreenBlack) {
							g.setColor(0);
						}
						if (isScreenRed) {
							g.setColor(0xFF0000);
						}
						if (isScreenWhite) {
							g.setColor(0xFFFFFF);
						}
						g.fillRect(0, 0, mg.SCREEN_W, mg.SCREEN_H);
					}
					if (fcount > 10) {
						fcount = 0;
						isFlash = false;
						isScreenBlack = false;
						isScreenRed = false;
						isScreenWhite = false;
					}
				} else {
					fcount = 0;
					if (isScreenBlack) {
						g.setColor(0);
						g.fillRect(0, 0, mg.SCREEN_W, mg.SCREEN_H);
					}
					if (isScreenRed) {
						g.setColor(0xFF0000);
						g.fillRect(0, 0, mg.SCREEN_W, mg.SCREEN_H);
					}
					if (isScreenWhite) {
						g.setColor(0xFFFFFF);
						g.fillRect(0, 0, mg.SCREEN_W, mg.SCREEN_H);
					}
				}

				if (!isFlash || !isShake) {
					g.drawImage(this.img_battle_Back[0], 0, 0, 0);
					g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 0, 0, 0);
				}
			} else {
				if (XGame.counter % 2 == 0) {
					g.drawImage(this.img_battle_Back[0], 0, 0, 0);
					g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 0, 0, 0);
				} else {
					g.drawImage(this.img_battle_Back[0], 0, 4, 0);
					g.drawImage(this.img_battle_Back[XGame.counter / 10 % 2 + 1], 0, 4, 0);
				}
			}
			// One-digit combo counts draw at comboX and longer ones 27 pixels further left, the
			// same per-character width drawUpNum uses for big digits.
			if (show_combo_num) {
				this.act_num_Spx.draw(g, mg.SCREEN_W + 10, 80);
				int comboX = mg.SCREEN_W - 120 + 10;
				if (combo_num < 10) {
					X.drawUpNum(g, combo_num + "", this.img_battle[5], comboX, show_Time % 3 + 50);
				} else {
					X.drawUpNum(g, combo_num + "", this.img_battle[5], comboX - 27, show_Time % 3 + 50);
				}
				// After the combo animation ends the digits stay six more frames, and then the
				// animation is rewound so the next hit plays it again.
				if (act_num_Spx.actover) {
					show_Time++;
					if (show_Time > 5) {
						show_Time = 0;
						show_combo_num = false;
						act_num_Spx.sequenceIndex = 0;
						act_num_Spx.sequence = 0;
						act_num_Spx.actover = false;
					}
				} else {
					act_num_Spx.update();
				}
			}
			// The top and bottom bars appear only in the select, attack, skill, shop, drug, lose
			// and tutorial states.
			if (battle_State == B_ENTRY || battle_State == B_WIN || battle_State == B_WINB) {
			} else if (battle_State == B_START || battle_State == B_OUR_ACT || battle_State == B_ENEMY_ACT || battle_State == B_SEC_KILL) {
			} else {
				g.drawImage(this.img_battle_Bar[0], 0, 0, 0);
				g.drawImage(this.img_battle_Bar[1], 0, mg.SCREEN_H
								- this.img_battle_Bar[1].getHeight(), 0);
			}
			// Sprites are drawn after the bars and before the state panel, so panels cover them.
			drawSp(g);
			switch (battle_State) {
			case B_START:
				drawStart(g);
				break;
			case B_SELECT_UI:
				drawSelect(g);
				break;
			case B_ATK:
				drawAtk(g);
				break;
			case B_SKILL:
				drawSkill(g);
				break;
			case B_SHOP:
				drawShop(g);
				break;
			case B_DRUG:
				drawDrug(g);
				break;
			case B_WIN:
				drawWinB(g);
				drawWin(g);
				break;
			case B_LOSE:
				drawLose(g);
				break;
			case B_WINB:
				drawWinB(g);
				break;
			case B_TEACH:
				drawSelect(g);
				drawTeach(g);
				break;
			}
			
			// Draws each kill mark still flagged in isMS: for the all-target move every living
			// flagged enemy, for the strike-back move the attacking enemy, otherwise the enemy at
			// our_HandleStep[2] when that is 0 to 2.
			if (tempSqType_QG == 1 && XSq.sq_open[0]) {
				for (int i = 0; i < enemy_Live.length; i++) {
					if (enemy_Live[i] && isMS[i]) {
						this.spx_ms[i].draw(g, sp_enemy[i].mx, sp_enemy[i].my);
					}
				}
			} else if (tempSqType_FJ == 1 && XSq.sq_open[2]) {
				if (isMS[eIndex_eAi]) {
					this.spx_ms[eIndex_eAi].draw(g, sp_enemy[eIndex_eAi].mx, sp_enemy[eIndex_eAi].my);
				}
			} else if (this.our_HandleStep[2] >= 0 && this.our_HandleStep[2] <= 2){
				if (isMS[this.our_HandleStep[2]]) {
					this.spx_ms[this.our_HandleStep[2]].draw(g, sp_enemy[this.our_HandleStep[2]].mx, sp_enemy[this.our_HandleStep[2]].my);
				}
			}
			
			// Every mark advances each frame whether or not it was drawn, and a finished one
			// clears its isMS flag.
			for (int i = 0; i < this.spx_ms.length; i++) {
				this.spx_ms[i].update();
				if (spx_ms[i].actover) {
					isMS[i] = false;
				}
			}
			
			if (isSQ) {
				spx_sq.draw(g, mg.SCREEN_W / 2, mg.SCREEN_H / 2);
			}
			
			// The same picture in all four corners, the other three drawn through X.drawRegionEx
			// with different byte arguments.
			if (isCruelEfx) {
				X.reClip(g);
				g.drawImage(img_bashEfx, 0, 0, 0);
				X.drawRegionEx(g, img_bashEfx, (byte) 2, mg.SCREEN_W - img_bashEfx.getWidth(), 0);
				X.drawRegionEx(g, img_bashEfx, (byte) 3, mg.SCREEN_W - img_bashEfx.getWidth(), mg.SCREEN_H - img_bashEfx.getHeight());
				X.drawRegionEx(g, img_bashEfx, (byte) 1, 0, mg.SCREEN_H - img_bashEfx.getHeight());
				cruelCount++;
				if (cruelCount > 5) {
					isCruelEfx = false;
					cruelCount = 0;
				}
			}
			
			// Box height is the tip's line count plus two lines, which leaves room for the touch
			// prompt.
			if (this.isTs) {
				this.drawTS(g, 240, tsTXT.length * X.FH + X.FH * 2);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a tip only when none is open, so a request made while one shows is dropped. The text
	 * is split by X.getStrings at X.FW * 9.
	 */
	private void makeTs(String s) {
		if (!isTs) {
			isTs = true;
			tsTXT = null;
			if (s != null) this.tsTXT = X.getStrings(s, X.FW * 9);
		}
	}
	
	/**
	 * Centres a box of the given size; text lines start 4 pixels below its top, one X.FH apart,
	 * and the red prompt sits tsTXT.length * 22 pixels below that start.
	 */
	private void drawTS(Graphics g, int width, int height) {
		int xx = (mg.SCREEN_W - width) / 2;
		int yy = (mg.SCREEN_H - height) / 2;
		XGame.drawKuang4(g, this.img_kuang, xx, yy, width, height);
		g.setColor(mg.F_COLOR);
		for (int i = 0; i < tsTXT.length; i++) {
			g.drawString(tsTXT[i], mg.SCREEN_W / 2, yy + 4 + X.FH * i, 17);
		}
		g.setColor(0xff0000);
		g.drawString("触摸屏幕继续", mg.SCREEN_W / 2, yy + 4 + tsTXT.length * 22, 17);
	}
	
	/**
	 * Any touch on the screen closes the tip; clearKey runs first, as in every touch handler in
	 * this class.
	 */
	private void deal_TS() {
		if (XGame.inTouchArea(0, 0, mg.SCREEN_W, mg.SCREEN_H)) {
			XGame.clearKey();
			isTs = false;
			tsTXT = null;
		}
	}
	
	/**
	 * Builds one list of the role, the enemies, the role's flash, the enemy flashes and the
	 * efxPoint effects, sorts it by my and draws in that order, so sprites lower on screen cover
	 * higher ones. With two enemies and three effects, shanNum is 3 and showMax is 2 + 1 + 3 + 3 =
	 * 9: slot 0 role, 1-2 enemies, 3 role flash, 4-5 enemy flashes, 6-8 effects 0-2.
	 */
	public void drawSp(Graphics g) {
		int shanNum = this.enemyNum + 1;
		int showMax = this.enemyNum + 1 + shanNum;
		if (sp_efx != null) {
			showMax += efxPoint;
		}
		SP[] vSp = new SP[showMax];
		int[] spdata = new int[showMax];
		int[] sp_y_data = new int[showMax];
		for (int i = 0; i < showMax; i++) {
			if (i < 1) {
				vSp[i] = this.sp_our;
				sp_y_data[i] = sp_our.my;
				spdata[i] = i;
			} else if (i < this.enemyNum + 1) {
				vSp[i] = this.sp_enemy[i - 1];
				sp_y_data[i] = sp_enemy[i - 1].my;
				spdata[i] = i;
			} else if (i < this.enemyNum + 1 + 1) {
				vSp[i] = this.sp_our_shan;
				sp_y_data[i] = sp_our_shan.my;
				spdata[i] = i;
			} else if (i < this.enemyNum + 1 + 1 + this.enemyNum) {
				vSp[i] = this.sp_enemy_shan[i - 1 - this.enemyNum - 1];
				sp_y_data[i] = sp_enemy_shan[i - 1 - this.enemyNum - 1].my;
				spdata[i] = i;
			} else {
				vSp[i] = this.sp_efx[i - 1 - this.enemyNum - shanNum];
				sp_y_data[i] = sp_efx[i - 1 - this.enemyNum - shanNum].my;
				spdata[i] = i;
			}
		}

		// 按y坐标排序，决定绘制顺序
		for (int i = 0; i < showMax; i++) {
			// Exchange sort in ascending y that swaps the index list alongside, so afterwards
			// spdata[i] is the vSp slot holding the i-th smallest y.
			for (int j = i + 1; j < showMax; j++) {
				int yA = sp_y_data[i];
				int yB = sp_y_data[j];
				if (yA > yB) {
					int iTemp = sp_y_data[i];
					sp_y_data[i] = sp_y_data[j];
					sp_y_data[j] = iTemp;
					iTemp = spdata[i];
					spdata[i] = spdata[j];
					spdata[j] = iTemp;
				}
			}
		}
		
		// Floating numbers are processed even for hidden sprites, so a killed enemy's last number
		// still finishes its rise.
		for (int i = 0; i < showMax; i++) {
			if (vSp[spdata[i]] != null) {
				if (vSp[spdata[i]].Visible) {
					vSp[spdata[i]].draw(g, 0, 0);
				}
				// Each sprite holds parallel arrays, one entry per number slot. A shown number
				// moves sideways every frame, the role's 1 pixel right and an enemy's 2 pixels
				// left, and rises 5 pixels a frame; at 50 pixels, on the tenth frame, upOffIndex
				// becomes 4, so the slot is drawn once more and then cleared.
				for (int j = 0; j < vSp[spdata[i]].isUpnum.length; j++) {
					if (vSp[spdata[i]].isUpnum[j]) {
						if (vSp[spdata[i]].isOur) {
							vSp[spdata[i]].upCountX[j]++;
						} else {
							vSp[spdata[i]].upCountX[j] -= 2;
						}
						if (vSp[spdata[i]].upOffIndex[j] == 0) {
							vSp[spdata[i]].upCountY[j] += 5;
							if (vSp[spdata[i]].upCountY[j] >= 50) {
								vSp[spdata[i]].upOffIndex[j] += 4;
							}
						}
						drawUpNum(g, vSp[spdata[i]].upType[j],
								vSp[spdata[i]].upNum[j],
								vSp[spdata[i]].mx + vSp[spdata[i]].upCountX[j],
								vSp[spdata[i]].my - vSp[spdata[i]].hpOffy
										- vSp[spdata[i]].upCountY[j]
										+ vSp[spdata[i]].upOffY[j]);
						if (vSp[spdata[i]].upOffIndex[j] == 4) {
							vSp[spdata[i]].upOffIndex[j] = 0;
							vSp[spdata[i]].upCountX[j] = 0;
							vSp[spdata[i]].upCountY[j] = 0;
							vSp[spdata[i]].upNum[j] = 0;
							vSp[spdata[i]].upType[j] = 0;
							vSp[spdata[i]].isUpnum[j] = false;
						}
					} else {
						vSp[spdata[i]].upCountX[j] = 0;
						vSp[spdata[i]].upCountY[j] = 0;
						vSp[spdata[i]].upOffIndex[j] = 0;
						vSp[spdata[i]].upNum[j] = 0;
						vSp[spdata[i]].upType[j] = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Counts frames; on the 31st it marks the role dead and hands control back through
	 * cMS(XGame.M_FREE_BATTLE).
	 */
	public void deal_Lose() {
		dcount++;
		if (dcount > 30) {
			dcount = 0;
			isdead = true;
			this.mg.cMS(XGame.M_FREE_BATTLE);
		}
	}

	/**
	 * Gauges are 66 pixels wide and clipped to the filled part. Anchor 36 is BOTTOM | LEFT, so bar
	 * 2 rests on the bottom edge of the screen.
	 */
	public void drawOurHpMp(Graphics g) {
		g.drawImage(this.img_battle_Bar[2], 0, mg.SCREEN_H, 36);
		g.drawImage(img_battle_Hp[3], 140, mg.SCREEN_H - 55 + 25, 0);
		g.drawImage(img_battle_Hp[4], 300, mg.SCREEN_H - 55 + 25, 0);
		// Fill width is HP * 66 / max HP, rounded down, with a floor of 1: 45 of 200 gives 2970 /
		// 200 = 14 pixels. Max HP and max MP must be above zero.
		int offw = our.getHp() * 66 / our.getMaxHp();
		if (offw == 0) {
			offw = 1;
		}
		g.drawImage(img_battle_Hp[0], 175, mg.SCREEN_H - 50 + 25, 0);
		g.setClip(176, mg.SCREEN_H - 50 + 25, offw, 10);
		g.drawImage(img_battle_Hp[1], 176, mg.SCREEN_H - 50 + 25 + 1, 0);
		X.reClip(g);
		X.drawNum(g, our.getHp() + "/" + our.getMaxHp(), XGame.img_num[0],
				182, mg.SCREEN_H - 40 + 25);
		int offw1 = our.getMp() * 66 / our.getMaxMp();
		if (offw1 == 0) {
			offw1 = 1;
		}
		g.drawImage(img_battle_Hp[0], 335, mg.SCREEN_H - 50 + 25, 0);
		g.setClip(336, mg.SCREEN_H - 50 + 25, offw1, 10);
		g.drawImage(img_battle_Hp[2], 336, mg.SCREEN_H - 50 + 25 + 1, 0);
		X.reClip(g);
		X.drawNum(g, our.getMp() + "/" + our.getMaxMp(), XGame.img_num[0],
				342, mg.SCREEN_H - 40 + 25);
		// The pool count is read from XGame.our rather than from the role field and is drawn
		// beside the pool animation.
		if (our.use_magic_pool) {
			spx_magic.draw(g, mg.SCREEN_W - 100, mg.SCREEN_H - 80);
			X.drawNum(g, XGame.our.magic_pool + "", XGame.img_num[1], mg.SCREEN_W - 100 + 25, mg.SCREEN_H - 80 + 7);
		}
	}
	
	/**
	 * Name and level go at the bottom left and an HP gauge on the same 66-pixel scale at the
	 * bottom right; eState is an enemy index.
	 */
	public void drawEnemyHm(Graphics g, int eState) {
		g.setColor(0xffffff);
		g.drawString(enemy[eState].EnemyName + " " + enemy[eState].E_lv + "级",
				10, mg.SCREEN_H - 25, 0);
		int offw1 = enemy[eState].E_HP * 66 / enemy[eState].E_MaxHP;
		if (offw1 == 0) {
			offw1 = 1;
		}
		g.drawImage(img_battle_Hp[0], mg.SCREEN_W - 80, mg.SCREEN_H - 25 + 10,
				0);
		g.setClip(mg.SCREEN_W - 80 + 1, mg.SCREEN_H - 25 + 10, offw1, 10);
		g.drawImage(img_battle_Hp[1], mg.SCREEN_W - 80 + 1,
				mg.SCREEN_H - 25 + 1 + 10, 0);
		X.reClip(g);
		X.drawNum(g, enemy[eState].E_HP + "/" + enemy[eState].E_MaxHP,
				XGame.img_num[0], mg.SCREEN_W - 80, mg.SCREEN_H - 25);
	}
	
	public void drawAllHpMp(Graphics g) {
		drawOurHpMp(g);
	}

	/**
	 * The pointer is drawn one frame height above roleXY, and the role's gauges are shown under
	 * the menu.
	 */
	public void drawSelect(Graphics g) {
		this.sp_shou.setAction(0);
		this.sp_shou.draw(g, roleXY[0], roleXY[1]
				- this.sp_our.spx.getFrameHeight());
		drawOurHpMp(g);
		int offx = (this.mg.SCREEN_W - this.img_battle_Sel[0].getWidth()) / 2;
		int offy = 70;
		g.drawImage(this.img_battle_Sel[0], offx, offy, 0);
		g.drawImage(this.img_battle_Sel[1], offx + 71, 86, 0);
		g.drawImage(this.img_battle_Sel[2], offx + 33, 140, 0);
		g.drawImage(this.img_battle_Sel[3], offx + 34, 197, 0);
		g.drawImage(this.img_battle_Sel[4], offx + 76, 245, 0);
		g.drawImage(this.img_battle_Sel[5], offx + 104, 165, 0);
		// Label order matches selectIndex_UI, which deal_UI sets from the touched picture.
		String[] str_UI = { "攻击", "技能", "商店", "药品", "破" };
		X.drawRS(g, str_UI[selectIndex_UI], mg.SCREEN_W / 2, 2, 0x114551, COLOR_DES, 17);
	}

	/**
	 * With selectState 0 the pointer is drawn over chooseIndex_Enemy together with its HP and the
	 * buttons; with selectState 1 only the role's gauges are drawn.
	 */
	public void drawAtk(Graphics g) {
		X.drawRS(g, "攻击", mg.SCREEN_W / 2, 2, 0x114551, COLOR_DES, 17);
		X.reClip(g);
		if (selectState == 0) {
			this.sp_shou.setAction(0);
			this.sp_shou.draw(g, enemyXY[chooseIndex_Enemy][0],
					enemyXY[chooseIndex_Enemy][1]
							- this.sp_enemy[chooseIndex_Enemy].spx
									.getFrameHeight());
			drawEnemyHm(g, chooseIndex_Enemy);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		} else if (selectState == 1) {
			drawAllHpMp(g);
		}
	}

	public void drawKey_yes(Graphics g, int x, int y) {
		g.drawImage(XGame.img_touch_button[2], x, y, 0);
	}
	
	public void drawKey_no(Graphics g, int x, int y) {
		g.drawImage(XGame.img_touch_button[3], x, y, 0);
	}

	//伤害增加显示
	public void drawUpNum(Graphics g, int type, int num, int x, int y) {
		X.reClip(g);
		int t_a = 0;
		int t_baseX = x - t_a;
		String s = "";
		if (type == 0) {
			s += "-" + num;
			int t_f_X = t_baseX - s.length() * 11 / 2;
			X.drawUpNum(g, s, this.img_battle[3], t_f_X, y - 7);
		} else if (type == 1) {
			int t_f_X = t_baseX - this.img_battle[4].getWidth() / 2;
			int t_f_Y = y - this.img_battle[4].getHeight() / 2;
			g.drawImage(this.img_battle[4], t_f_X, t_f_Y, 0);
		} else if (type == 2) {
			s += "-" + num;
			int t_f_X = t_baseX;
			if (t_f_X + s.length() * 27 > mg.SCREEN_W) {
				t_f_X -= (t_f_X + s.length() * 27 - mg.SCREEN_W);
			}
			int t_f_Y = y - 17;
			X.drawUpNum(g, s, this.img_battle[5], t_f_X, t_f_Y);
		} else if (type == 3) {
			s += "+" + num;
			int t_f_X = t_baseX - s.length() * 11 / 2;
			X.drawUpNum(g, s, this.img_battle[0], t_f_X, y - 7);
		}
	}
	//胜利
	public void drawWinB(Graphics g) {
		int t_x = 5;
		int t_y = 20;
		int t_w = 150;
		int t_h = X.FH * 5 + 20;
		if (lvUpNum == 0) {
			t_y = mg.SCREEN_H / 2 - t_h / 2;
		}
		int offx = t_x + 75;
		int offy = t_y + 10;
		if (isWinIICanDraw) {
			XGame.drawKuang4(g, this.img_kuang, t_x, t_y, t_w, t_h);
			g.setColor(0);
			g.drawString("经验+" + WinGetExp, offx, offy, 17);
			g.drawString("金钱+" + money, offx, X.FH * 1 + offy, 17);
			g.drawString("【获得物品】", offx, X.FH * 2 + offy, 17);
			// Lists the first wptypeMax drop rows as name and count, building a WP from each id on
			// every frame to get its name.
			if (wptypeMax == 0) {
				g.drawString("无", offx, X.FH * 3 + offy, 17);
			} else {
				for (int i = 0; i < wptypeMax; i++) {
					WP t_wp = new WP(wptype[i][0], 0);
					g.setColor(0xff0000);
					g.drawString(t_wp.wp_name + "x" + wptype[i][1], offx,
							X.FH * 3 + offy + X.FH * i, 17);
				}
			}
			X.reClip(g);
			g.drawImage(img_yz[0], t_x, t_y - 10, 0);
		}
	}
	//失败
	public void drawLose(Graphics g) {
		int t_w = 160;
		int t_x = (mg.SCREEN_W - t_w) / 2;
		int t_y = 160;
		int t_h = 32;
		X.reClip(g);
		XGame.drawKuang4(g, this.img_kuang, t_x, t_y, t_w, t_h);
		g.setColor(COLOR_YELLOW);
		g.drawString("【战斗失败】", mg.SCREEN_W / 2, 164, 17);
	}
	
	public void drawWin(Graphics g) {
		switch (selectState) {
		case 1: // 升级
			drawRoleUp(g);
			break;
		}
	}
	//升级
	public void drawRoleUp(Graphics g) {
		int t_x = 5;
		int t_y = X.FH * 5 + 40 + 10;
		int t_w = 150;
		int offx = t_x + 75;
		int offy = t_y + 10;
		int t_h = X.FH * 5 + 20;
		XGame.drawKuang4(g, this.img_kuang, t_x, t_y, t_w, t_h);
		g.setColor(0xff0000);
		g.drawString(sp_our.b_upLv + "级升到" + our.getLv() + "级", offx, offy, 17);
		int t_lv = our.getLv() - sp_our.b_upLv;
		X.drawColorStr(g, "生命+" + our.role_data[7] * t_lv + " 法术+"
				+ our.role_data[8] * t_lv, offx, offy + X.FH,
				0x732712, 0xffffff, 17);
		
		X.drawColorStr(g, "攻击+" + our.role_data[9] * t_lv + " 防御+"
				+ our.role_data[10] * t_lv, offx, offy + X.FH * 2,
				0x732712, 0xffffff, 17);
		
		X.drawColorStr(g, "暴击+" + our.role_data[11] * t_lv + " 闪避+"
				+ our.role_data[12] * t_lv, offx, offy + X.FH * 3,
				0x732712, 0xffffff, 17);
		
		X.drawColorStr(g, "速度+" + our.role_data[13] * t_lv, offx,
				offy + X.FH * 4, 0x732712, 0xffffff, 17);
		g.drawImage(img_yz[1], t_x, t_y - 10, 0);
	}
	//商店
	public void drawShop(Graphics g) {
		g.setColor(COLOR_DES);
		g.drawString("战斗商店", mg.SCREEN_W >> 1, 2, 17);
		switch (shopState) {
		case 0: {
			int t_lh = 30;
			int t_zh = 25;
			int t_ty = 10;
			int t_tx = 0;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			g.setColor(COLOR_LIGHTGRAY);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			// Always draws three rows starting at selectPage.
			for (int i = 0; i < 3; i++) {
				g.setColor(COLOR_TITLE);
				g.drawString(shop.wp[0][selectPage + i].wp_name, mg.SCREEN_W >> 1, ((mg.SCREEN_H >> 1) - 60)
						+ t_ty + t_lh * i, 17);
			}

			g.setColor(0xFF9090);
			g.fillRect(t_x + t_tx, ((mg.SCREEN_H >> 1) - 60) + t_ty + selectState * t_lh - 3, t_w, t_zh);
			g.setColor(0);
			g.drawString(shop.wp[0][selectState + selectPage].wp_name,
					mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 60 + t_ty
							+ selectState * t_lh, 17);
			g.setColor(COLOR_DESBACK);
			g.fillRect(t_x + t_tx, (mg.SCREEN_H >> 1) - 60 + 120 + 5
					- t_zh - 3, t_w, t_zh);
			g.setColor(COLOR_DES);
			g.drawString((shop.wp[0][selectState + selectPage].wp_price * 10 / 10) + "两", mg.SCREEN_W >> 1,
					(mg.SCREEN_H >> 1) - 60 + 120 + 5 - t_zh, 17);
			g.setClip(23, mg.SCREEN_H - 50, 194, 50);
			// Descriptions wider than 180 pixels scroll left one pixel per frame and restart once
			// infx passes (length - 4) * font_cw: 30 characters at 12 pixels are 360 wide, so they
			// scroll, and restart after 312 pixels. The clip keeps the text inside a strip 194
			// pixels wide starting at x 23.
			if (XData.inf_WP(shop.wp[0][selectState + selectPage]).length() * XGame.font_cw > 180) {
				infx++;
				if (infx > (XData.inf_WP(shop.wp[0][selectState + selectPage]).length() - 4)
						* XGame.font_cw) {
					infx = 0;
				}
				g.setColor(COLOR_DES);
				g.drawString(XData.inf_WP(shop.wp[0][selectState
						+ selectPage]), mg.SCREEN_W / 2 - infx,
						mg.SCREEN_H - 30, 20);
			} else {
				g.setColor(COLOR_DES);
				g.drawString(XData
						.inf_WP(shop.wp[0][selectState + selectPage]),
						mg.SCREEN_W >> 1, mg.SCREEN_H - 30, 17);
			}
			g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
			if (shop.wp != null) {
				XGame.draw_Scrole_Bar(g, selectState + selectPage,
						shop.wp[0].length, t_x + t_w - 9, (mg.SCREEN_H >> 1)
								- 60 + 15, 4, 70);
			}
			X.drawKuang(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		case 1: {
			int t_lh = 30;
			int t_zh = 25;
			int t_ty = 10;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			g.setColor(COLOR_LIGHTGRAY);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 75, t_w, 153);
			g.setColor(COLOR_DESBACK);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 75 + 4, 160, t_lh);
			g.setColor(COLOR_DES);
			g.drawString(
					shop.wp[0][selectState + selectPage].wp_name,
					mg.SCREEN_W >> 1,
					((mg.SCREEN_H >> 1) - 75 + 4) + 4
							+ 4 * 0, 17);
			g.setColor(COLOR_TITLE);

			g.drawString(wp_num + "个", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 75 + t_ty + t_lh, 17);
			// The arrows move back and forth by 1 pixel, switching every four steps of
			// XGame.counter.
			g
					.drawImage(XGame.img_jt, t_x + t_lh + XGame.counter / 4 % 2,
							(mg.SCREEN_H >> 1) - 75 + t_ty + t_lh + 5, 0);
			X.drawRegionEx(g, XGame.img_jt, (byte) 2, t_x + t_w - t_lh - 8 - XGame.counter / 4 % 2,
					(mg.SCREEN_H >> 1) - 75 + t_ty + t_lh + 5);
			g.setColor(COLOR_TITLE);
			// The total is unit price times wp_num; deal_Shop checks it against our.money only
			// when the purchase is confirmed.
			g.drawString("总价："
					+ ((shop.wp[0][selectState + selectPage].wp_price * 10 / 10) * wp_num) + "两", mg.SCREEN_W >> 1,
					(mg.SCREEN_H >> 1) - 75 + t_ty + t_lh * 2, 17);
			g.setColor(COLOR_TITLE);
			g.drawString("金钱：" + this.our.money + "两", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1)
					- 75 + t_ty + t_lh * 3, 17);
			g.setColor(COLOR_DESBACK);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 75 + 150 + 5 - t_lh,
					160, t_lh);
			g.setColor(COLOR_DES);
			g.drawString("确定", t_x + 4, (mg.SCREEN_H >> 1) - 75 + 150
					+ 5 - t_zh, 20);
			g.drawString("取消", t_x + t_w - 4, (mg.SCREEN_H >> 1) - 75
					+ 150 + 5 - t_zh, 24);

			g.setClip(23, mg.SCREEN_H - 50, 194, 50);
			if (XData.inf_WP(shop.wp[0][selectState + selectPage]).length()*XGame.font_cw > 180) {
				infx++;
				if (infx > (XData.inf_WP(shop.wp[0][selectState + selectPage]).length() - 4)
						* XGame.font_cw) {
					infx = 0;
				}
				g.setColor(COLOR_DES);
				g.drawString(XData.inf_WP(shop.wp[0][selectState
						+ selectPage]), mg.SCREEN_W / 2 - infx,
						mg.SCREEN_H - 30, 20);
			} else {
				g.setColor(COLOR_DES);
				g.drawString(XData
						.inf_WP(shop.wp[0][selectState + selectPage]),
						mg.SCREEN_W >> 1, mg.SCREEN_H - 30, 17);
			}
			g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
			X.drawKuang(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 75,
					t_w, 153);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Result text chosen by succeedtype; only the yes button is drawn, and deal_Shop returns
		// to the list from it.
		case 2: {
			int t_ty = 5;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			XGame.drawKuang4(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 15,
					t_w, 35);
			g.setColor(COLOR_TITLE);
			if (succeedtype == 0) {
				g.drawString("购买成功", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 15 + t_ty + 4
						* 0, 17);
			} else if (succeedtype == 1) {
				g.drawString("金钱不够", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 15 + t_ty + 4
						* 0, 17);
			} else if (succeedtype == 2) {
				g.drawString("超过最大携带数量", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 15 + t_ty + 4
						* 0, 17);
			}
			drawKey_yes(g, key_yes_x, key_yes_y);
		}
			break;
		}
	}
	//药品
	public void drawDrug(Graphics g) {
		X.reClip(g);
		switch (shopState) {
		case 0: {
			g.setColor(COLOR_DES);
			g.drawString("使用药品", mg.SCREEN_W >> 1, 2, 17);
			int t_lh = 30;
			int t_zh = 30;
			int t_ty = 10;
			int t_tx = 0;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			g.setColor(COLOR_LIGHTGRAY);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			if (our.bag.wp_drug != null) {
				if (our.bag.wp_drug.length <= 3) {
					for (int i = 0; i < our.bag.wp_drug.length; i++) {
						g.setColor(0);
						g.drawString(our.bag.wp_drug[i].wp_name, mg.SCREEN_W >> 1, ((mg.SCREEN_H >> 1) - 60)
								+ t_ty + t_lh * i, 17);
					}
					g.setColor(0xFF9090);
					g.fillRect(t_x + t_tx,  ((mg.SCREEN_H >> 1) - 60) + t_ty + selectState * t_lh - 3, t_w, t_zh);
					g.setColor(0);
					g.drawString(our.bag.wp_drug[selectState + selectPage].wp_name,
							mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 60 + t_ty
									+ selectState * t_lh, 17);
					g.setColor(COLOR_DESBACK);
					g.fillRect(t_x + t_tx, (mg.SCREEN_H >> 1) - 60 + 120
							+ 5 - t_zh - 3, t_w, t_zh);
					g.setColor(COLOR_DES);
					g.drawString(our.bag.wp_drug[selectState + selectPage].wp_num + "个", mg.SCREEN_W >> 1,
							(mg.SCREEN_H >> 1) - 60 + 120 + 5 - t_zh, 17);
					g.setClip(23, mg.SCREEN_H - 50, 194, 50);
					if (XData.inf_WP(our.bag.wp_drug[selectState + selectPage]).length()
							* XGame.font_cw > 180) {
						infx++;
						if (infx > (XData.inf_WP(our.bag.wp_drug[selectState
								+ selectPage]).length() - 4)
								* XGame.font_cw) {
							infx = 0;
						}
						g.setColor(COLOR_DES);
						g.drawString(XData
								.inf_WP(our.bag.wp_drug[selectState
										+ selectPage]),
								mg.SCREEN_W / 2 - infx, mg.SCREEN_H - 30, 20);
					} else {
						g.setColor(COLOR_DES);
						g.drawString(XData
								.inf_WP(our.bag.wp_drug[selectState
										+ selectPage]), mg.SCREEN_W >> 1,
								mg.SCREEN_H - 30, 17);
					}
					g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
				} else {
					for (int i = 0; i < 3; i++) {
						g.setColor(0);
						g.drawString(our.bag.wp_drug[selectPage + i].wp_name, mg.SCREEN_W >> 1, ((mg.SCREEN_H >> 1) - 60)
								+ t_ty + t_lh * i, 17);
					}
					g.setColor(0xFF9090);
					g.fillRect(t_x + t_tx, ((mg.SCREEN_H >> 1) - 60) + t_ty + selectState * t_lh - 3, 160, t_zh);
					g.setColor(0);
					g.drawString(our.bag.wp_drug[selectState + selectPage].wp_name,
							mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 60 + t_ty
									+ selectState * t_lh, 17);
					g.setColor(COLOR_DESBACK);
					g.fillRect(t_x + t_tx, (mg.SCREEN_H >> 1) - 60 + 120
							+ 5 - t_zh - 3, t_w, t_zh);
					g.setColor(COLOR_DES);
					g.drawString(
							our.bag.wp_drug[selectState + selectPage].wp_num
									+ "个", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1)
									- 60 + 120 + 5 - t_zh, 17);
					g.setClip(23, mg.SCREEN_H - 50, 194, 50);
					if (XData.inf_WP(
							our.bag.wp_drug[selectState + selectPage]).length()
							* XGame.font_cw > 180) {
						infx++;
						if (infx > (XData.inf_WP(
								our.bag.wp_drug[selectState + selectPage]).length() - 4)
								* XGame.font_cw) {
							infx = 0;
						}
						g.setColor(COLOR_DES);
						g.drawString(XData
								.inf_WP(our.bag.wp_drug[selectState
										+ selectPage]), mg.SCREEN_W / 2
								- infx, mg.SCREEN_H - 30, 20);
					} else {
						g.setColor(COLOR_DES);
						g.drawString(XData
								.inf_WP(our.bag.wp_drug[selectState
										+ selectPage]), mg.SCREEN_W >> 1,
								mg.SCREEN_H - 30, 17);
					}
					g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
				}
			}
			if (our.bag.wp_drug != null) {
				if (our.bag.wp_drug.length > 3) {
					XGame.draw_Scrole_Bar(g,
							selectState + selectPage, our.bag.wp_drug.length,
							t_x + t_w - 9, (mg.SCREEN_H >> 1) - 60 + 15, 4, 70);
				}
			} else {
				g.setColor(0x000000);
				g.drawString("无物品", mg.SCREEN_W / 2, mg.SCREEN_H / 2 - 30, 17);
			}
			X.drawKuang(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Confirm step: the pointer marks the role as the item's target.
		case 1: {
			g.setColor(COLOR_DES);
			g.drawString("使用药品", mg.SCREEN_W >> 1, 2, 17);
			this.sp_shou.setAction(0);
			this.sp_shou.draw(g, roleXY[0], roleXY[1]
					- this.sp_our.spx.getFrameHeight());
			drawOurHpMp(g);
			X.reClip(g);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Shown after the chosen item is refused; deal_Drug returns to the confirm step on any
		// touch.
		case 5: {
			int t_ty = 5;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			XGame.drawKuang4(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 15,
					t_w, 35);
			g.setColor(COLOR_TITLE);
			g.drawString("不能使用", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 15 + t_ty + 4
					* 0, 17);
		}
			break;
		}
	}
	//技能
	public void drawSkill(Graphics g) {
		X.reClip(g);
		switch (shopState) {
		case 0: {
			g.setColor(COLOR_DES);
			g.drawString("使用技能", mg.SCREEN_W / 2, 2, 17);
			int t_lh = 30;
			int t_zh = 25;
			int t_ty = 10;
			int t_tx = 0;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			g.setColor(COLOR_LIGHTGRAY);
			g.fillRect(t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			if (skill_num != 0) {
				if (skill_num <= 3) {
					for (int i = 0; i < skill_num; i++) {
						g.setColor(0);
						g.drawString(our.skill_battle[i].s_name, mg.SCREEN_W >> 1,  ((mg.SCREEN_H >> 1) - 60)
								+ t_ty + t_lh * i, 17);
					}
					g.setColor(0xFF9090);
					g.fillRect(t_x + t_tx,  ((mg.SCREEN_H >> 1) - 60) + t_ty + selectState * t_lh - 3, t_w, t_zh);
					g.setColor(0);
					g.drawString(our.skill_battle[selectState + selectPage].s_name,
							mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 60 + t_ty
									+ selectState * t_lh, 17);
					g.setColor(COLOR_DESBACK);
					g.fillRect(t_x + t_tx, (mg.SCREEN_H >> 1) - 60 + 120
							+ 5 - t_zh - 3, t_w, t_zh);
					g.setColor(COLOR_DES);
					// A skill with s_id 7 spends all current MP, so its cost line shows the
					// current MP instead of s_cost.
					if (our.skill_battle[selectState + selectPage].s_id != 7) {
						g.drawString(our.skill_battle[selectState + selectPage].s_cost,
								mg.SCREEN_W >> 1,
								(mg.SCREEN_H >> 1) - 60 + 120 + 5 - t_zh, 17);
					} else {
						g.drawString("消耗" + this.our.getMp() + "真气", mg.SCREEN_W >> 1,
								(mg.SCREEN_H >> 1) - 60 + 120 + 5 - t_zh, 17);
					}
					// Skill text uses a strip and threshold of 500 pixels instead of the item
					// lists' 180.
					g.setClip(23, mg.SCREEN_H - 50, 500, 50);
					if (XData.inf_Skill(our.skill_battle[selectState + selectPage], true).length()
							* XGame.font_cw > 500) {
						infx++;
						if (infx > (XData.inf_Skill(our.skill_battle[selectState
								+ selectPage], true).length() - 4)
								* XGame.font_cw) {
							infx = 0;
						}
						g.setColor(COLOR_DES);
						g.drawString(XData.inf_Skill(our.skill_battle[selectState
								+ selectPage], true), mg.SCREEN_W / 2 - infx, mg.SCREEN_H
								- 30, 20);
					} else {
						g.setColor(COLOR_DES);
						g.drawString(
								XData
										.inf_Skill(
												our.skill_battle[selectState
														+ selectPage], true),
								mg.SCREEN_W >> 1, mg.SCREEN_H - 30, 17);
					}
					g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
				} else {
					for (int i = 0; i < 3; i++) {
						g.setColor(0);
						g.drawString(our.skill_battle[selectPage + i].s_name,  mg.SCREEN_W >> 1, ((mg.SCREEN_H >> 1) - 60)
								+ t_ty + t_lh * i, 17);
					}
					g.setColor(0xFF9090);
					g.fillRect(t_x + t_tx, ((mg.SCREEN_H >> 1) - 60) + t_ty + selectState * t_lh - 3, t_w, t_zh);
					g.setColor(0);
					g.drawString(our.skill_battle[selectState + selectPage].s_name,  mg.SCREEN_W >> 1,  (mg.SCREEN_H >> 1) - 60 + t_ty
							+ selectState * t_lh, 17);
					g.setColor(COLOR_DESBACK);
					g.fillRect(t_x + t_tx, (mg.SCREEN_H >> 1) - 60 + 120
							+ 5 - t_zh - 3, t_w, t_zh);
					g.setColor(COLOR_DES);
					if (our.skill_battle[selectState + selectPage].s_id != 7) {
						g.drawString(
								our.skill_battle[selectState + selectPage].s_cost, mg.SCREEN_W >> 1,
								(mg.SCREEN_H >> 1) - 60 + 120 + 5
										- t_zh, 17);
					} else {
						g.drawString(
								"消耗" + this.our.getMp() + "真气", mg.SCREEN_W >> 1,
								(mg.SCREEN_H >> 1) - 60 + 120 + 5
										- t_zh, 17);
					}
					g.setClip(23, mg.SCREEN_H - 50, 500, 50);
					if (XData.inf_Skill(our.skill_battle[selectState + selectPage], true).length() * XGame.font_cw > 500) {
						infx++;
						if (infx > (XData.inf_Skill(our.skill_battle[selectState
								+ selectPage], true).length() - 4)
								* XGame.font_cw) {
							infx = 0;
						}
						g.setColor(COLOR_DES);
						g.drawString(XData.inf_Skill(our.skill_battle[selectState
								+ selectPage], true), mg.SCREEN_W / 2 - infx, mg.SCREEN_H
								- 30, 20);
					} else {
						g.setColor(COLOR_DES);
						g.drawString(
								XData
										.inf_Skill(
												our.skill_battle[selectState
														+ selectPage], true),
								mg.SCREEN_W >> 1, mg.SCREEN_H - 30, 17);
					}
					g.setClip(0, 0, mg.SCREEN_W, mg.SCREEN_H);
				}
			}
			if (skill_num > 3) {
				XGame.draw_Scrole_Bar(g, selectState + selectPage, skill_num,
						t_x + t_w - 9, (mg.SCREEN_H >> 1) - 60 + 15, 4, 70);
			}
			X.drawKuang(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 60, t_w, 123);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Target step: a pointer over each chosen enemy, with the first target's HP.
		case 1: {
			g.setColor(COLOR_DES);
			g.drawString("使用技能", mg.SCREEN_W / 2, 2, 17);
			if (skillState == 0) {
				for (int i = 0; i < person_num; i++) {
					this.sp_shou.setAction(0);
					this.sp_shou.draw(g, enemyXY[atk_enemy_ID[i]][0], enemyXY[atk_enemy_ID[i]][1]
							- this.sp_enemy[atk_enemy_ID[i]].spx.getFrameHeight());
				}
			}
			drawEnemyHm(g, atk_enemy_ID[0]);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Self-skill step: a pointer over the role, with its gauges.
		case 2: {
			if (skillState == 0) {
				for (int i = 0; i < 1; i++) {
					this.sp_shou.setAction(0);
					this.sp_shou.draw(g, roleXY[0], roleXY[1]
							- this.sp_our.spx.getFrameHeight());
				}
			}
			drawAllHpMp(g);
			X.reClip(g);
			XGame.drawKeyTouch_ud(g, keyTouchUD_x, keyTouchUD_y);
			drawKey_yes(g, key_yes_x, key_yes_y);
			drawKey_no(g, key_no_x, key_no_y);
		}
			break;
		// Shown when MP plus the magic pool cannot pay the cost.
		case 3: {
			int t_ty = 5;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			XGame.drawKuang4(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 16,
					t_w, 37);
			g.setColor(COLOR_TITLE);
			g.drawString("真气不足", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 16 + t_ty + 4
					* 0, 17);
		}
			break;
		case 5: {
			int t_ty = 5;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			XGame.drawKuang4(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 16,
					t_w, 37);
			g.setColor(COLOR_TITLE);
			g.drawString("当前角色阵亡", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 16 + t_ty + 4
					* 0, 17);
		}
			break;
		case 6: {
			int t_ty = 5;
			int t_w = 160;
			int t_x = (mg.SCREEN_W - t_w) / 2;
			X.reClip(g);
			XGame.drawKuang4(g, this.img_kuang, t_x, (mg.SCREEN_H >> 1) - 16,
					t_w, 37);
			g.setColor(COLOR_TITLE);
			g.drawString("无法使用此技能", mg.SCREEN_W >> 1, (mg.SCREEN_H >> 1) - 16 + t_ty + 4
					* 0, 17);
		}
			break;
		}
	}
	//教程
	private void drawTeach(Graphics g) {
		XGame.controlData = 150;
		XGame.drawShadeRect(g, 0, 0, 30, mg.SCREEN_W, 60);
		
		g.setColor(0x968A72);
		g.drawLine(0, 30, mg.SCREEN_W, 30);
		g.drawLine(0, 90, mg.SCREEN_W, 90);
		
		g.setColor(0x96FF72);
		for (int i = 0; i < 2; i++) {
			if (s_line + i < str_Lead.length) {
				g.drawString(str_Lead[s_line + i], 10, i * 25 + 33, 0);
			}
		}
	}
	
	/**
	 * Per-frame logic, in order: advance all animations, handle a role at zero HP, apply a pending
	 * break request, run the handler for battle_State unless a tip is open, then apply the jitter.
	 * A runtime failure anywhere is printed and the rest of the frame skipped.
	 */
	public void update() {
		try {
			if (our.use_magic_pool && spx_magic != null) {
				spx_magic.update();
			}
			if (this.sp_shou != null) {
				sp_shou.update();
			}
			this.sp_our.update();
			for (int i = 0; i < this.enemyNum; i++) {
				this.sp_enemy[i].update();
			}
			if (this.sp_efx != null) {
				for (int i = 0; i < efxPoint; i++) {
					if (this.sp_efx[i].Visible) {
						this.sp_efx[i].update();
					}
				}
			}
			// islose is true while HP is above zero, so the block below runs only for a role at
			// zero HP or less, and on every frame that stays so.
			boolean islose = false;
			if (our.getHp() > 0) {
				islose = true;
			}
			if (!islose) {
				// A revive is possible only with canAlive set and isVip false; otherwise the role
				// takes pose 3 and battle_State is set straight to B_LOSE, bypassing changeState.
				if (canAlive && !this.mg.isVip) {
					// Revive path: adds one of item id 5 to the bag, calls setMaxHpMp, hides
					// effects attached to the role, puts enemies back in their slots, and restarts
					// at B_START with fresh turns.
					if (XGame.isLearnLive) {
						XGame.first_FH = true;
						our.bag.updateAddWP(5, 1);
						our.setMaxHpMp();
						this.sp_our.setAction(0);
						for (int i = 0; i < efxPoint; i++) {
							if (sp_efx[i].is_roled) {
								sp_efx[i].Visible = false;
							}
						}
						for (int i = 0; i < this.enemyNum; i++) {
							this.sp_enemy[i].setAction(0);
							this.sp_enemy[i].mx = this.enemyXY[i][0];
							this.sp_enemy[i].my = this.enemyXY[i][1];
						}
						selectState = 0;
						initEnemyTurn();
						our_Turn = true;
						changeState(B_START);
						XGame.isLearnLive = false;
					} else {
						this.sp_our.setAction(0);
						for (int i = 0; i < efxPoint; i++) {
							if (sp_efx[i].is_roled) {
								sp_efx[i].Visible = false;
							}
						}
						for (int i = 0; i < this.enemyNum; i++) {
							this.sp_enemy[i].setAction(0);
							this.sp_enemy[i].mx = this.enemyXY[i][0];
							this.sp_enemy[i].my = this.enemyXY[i][1];
						}
						
						XSMS.initSMS(11);
					}
				} else {
					this.sp_our.setAction(3);
					battle_State = B_LOSE;
				}
			}
			// A pending break request jumps straight to B_SEC_KILL from any state, writing
			// battle_State directly, so count and the menu fields keep their values.
			if (XGame.isLearnBreak) {
				XGame.first_PO = true;
				XGame.isLearnBreak = false;
				battle_State = B_SEC_KILL;
				selectState = 0;
			}
			if (this.isTs) {
				this.deal_TS();
			} else {
				switch (battle_State) {
				case B_ENTRY:
					deal_Entry();
					break;
				case B_START:
					deal_Start();
					break;
				case B_SELECT_UI:
					deal_UI();
					break;
				case B_ATK:
					deal_Atk();
					break;
				case B_SKILL:
					deal_Skill();
					break;
				case B_SHOP:
					deal_Shop();
					break;
				case B_DRUG:
					deal_Drug();
					break;
				case B_SEC_KILL:
					deal_SecKill();
					break;
				case B_OUR_ACT:
					deal_OurAct();
					break;
				case B_ENEMY_ACT:
					deal_EnemyAct();
					break;
				case B_WIN:
					deal_Win();
					break;
				case B_LOSE:
					deal_Lose();
					break;
				case B_WINB:
					deal_WinB();
					break;
				case B_TEACH:
					deal_Teach();
					break;
				}
			}
			if (iszhen) {
				zhenCount++;
				if (zhenCount % 2 == 0) {
					sp_our.mx += 2;
					sp_our.my += 2;
					roleXY[0] += 2;
					roleXY[1] += 2;
					for (int i = 0; i < this.efxPoint; i++) {
						if (sp_efx[i].Visible) {
							sp_efx[i].mx += 2;
							sp_efx[i].my += 2;
						}
					}
				} else {
					sp_our.mx -= 2;
					sp_our.my -= 2;
					roleXY[0] -= 2;
					roleXY[1] -= 2;
					for (int i = 0; i < this.efxPoint; i++) {
						if (sp_efx[i].Visible) {
							sp_efx[i].mx -= 2;
							sp_efx[i].my -= 2;
						}
					}
				}
				if (zhenCount > 10) {
					zhenCount = 0;
					iszhen = false;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	//切换战斗状态
	private void changeState(int state) {
		count = 0;
		switch (state) {
		case B_START:
			start_OurAct = false;
			start_EnemyAct = false;
			break;
		case B_SELECT_UI:
			this.shopState = 0;
			this.selectPage = 0;
			this.skillState = 0;
			this.selectState = 0;
			break;
		case B_OUR_ACT:
			this.skillState = 0;
			this.shopState = 0;
			this.tempSqType_QG = getSqType(XSq.getSqDate(0));
			break;
		case B_TEACH:
			teach_index = 0;
			s_line = 0;
			str_Lead = X.getStrings(LEAD[0], mg.SCREEN_W - 40);
			break;
		}
		battle_State = state;
	}
	//入场
	private void deal_Entry() {
		boolean flag_R = false;
		boolean flag_E = false;
		if (this.sp_our_shan.Visible) {
			if (sp_our_shan.spx.sequence == 3) {
				this.sp_our.mx = roleXY[0];
			}
			if (sp_our_shan.actionIsOver()) {
				sp_our_shan.Visible = false;
			}
			sp_our_shan.update();
		}
		for (int i = 0; i < this.sp_enemy_shan.length; i++) {
			if (sp_enemy_shan[i].Visible) {
				if (sp_enemy_shan[i].spx.sequence == 3) {
					sp_enemy[i].mx = enemyXY[i][0];
				}
				if (sp_enemy_shan[i].actionIsOver()) {
					sp_enemy_shan[i].Visible = false;
				}
				sp_enemy_shan[i].update();
			}
		}
		for (int i = 0; i < this.sp_enemy_shan.length; i++) {
			if (sp_enemy_shan[i].Visible) {
				flag_E = true;
			}
		}
		if (!flag_E && entryIndex == 0) {
			sp_our_shan.Visible = true;
			entryIndex++;
		}
		if (this.sp_our_shan.Visible) {
			flag_R = true;
		}
		if (!flag_R && entryIndex == 1) {
			if (our.getHp() <= (our.getMaxHp() *3) / 10) {
				this.sp_our.setAction(2);
			} else {
				this.sp_our.setAction(0);
			}
			if (isDelHp) {
				changeState(B_START);
			} else {
				changeState(B_TEACH);
			}
		}
	}
	//画指示条
	private void drawStart(Graphics g) {
		int offy = 30;
		g.setColor(0x860000);
		g.fillRect(0, offy, mg.SCREEN_W, 4);
		g.setColor(0xC30000);
		g.fillRect(0, offy + 1, mg.SCREEN_W, 2);
		g.drawImage(this.img_speed[1],  enemyMoveIndex * ((mg.SCREEN_W - 22) / (OUR_MOVE * XGame.our.getMaxSpeed() / enemySpeed)), offy - 14, 0);
		g.drawImage(this.img_speed[0],  ourMoveIndex * ((mg.SCREEN_W - 22) / OUR_MOVE), offy - 14, 0);
	}
	
	/**
	 * Both markers move one step per frame, and a marker already at its end raises its flag. The
	 * player wins a tie, since the enemy branch is an else. The player's branch resets only the
	 * player's marker, so the enemy marker keeps its progress through the player's action.
	 */
	public void deal_Start() {
		if (ourMoveIndex >= OUR_MOVE) {
			start_OurAct = true;
		} else {
			ourMoveIndex++;
		}
		if (enemyMoveIndex >= OUR_MOVE * XGame.our.getMaxSpeed() / enemySpeed) {
			start_EnemyAct = true;
		} else {
			enemyMoveIndex++;
		}
		
		if (start_OurAct) {
			step_Our_A_Enemy = 0;
			selectIndex_UI = 0;
			changeState(B_SELECT_UI);
			start_OurAct = false;
			
			ourMoveIndex = 0;
		} else if (start_EnemyAct) {
			selectState = 0;
			initOurTurn();
			initEnemyTurn();
			for (int i = 0; i < this.our_HandleStep.length; i++) {
				our_HandleStep[i] = -1;
			}
			enemyAiS = 0;
			changeState(B_ENEMY_ACT);
			start_EnemyAct = false;
			
			enemyMoveIndex = 0;
			return;
		}
	}
	//UI界面处理
	void press_ui() {
		XGame.clearKey();
		int tempState = SELECT_UI_STATE[selectIndex_UI];
		if (tempState == B_SHOP) {
			this.shop = new ShopData(1);
			chooseIndex_Enemy = 0;
			shopState = 0;
			infx = 0;
			chooseIndex_Enemy = getSelectIndexDown(enemy_Live, chooseIndex_Enemy, enemyNum);
			changeState(tempState);
		} else {
		// skill_num counts the entries of skill_battle whose s_lv is zero or more.
		if (tempState == B_SKILL) {
			skill_num = 0;
			for (int i = 0; i < our.skill_battle.length; i++) {
				if (our.skill_battle[i].s_lv >= 0) {
					skill_num++;
				}
			}
			chooseIndex_Enemy = 0;
			shopState = 0;
			infx = 0;
			chooseIndex_Enemy = getSelectIndexDown(enemy_Live, chooseIndex_Enemy, enemyNum);
			changeState(tempState);
		} else {
		// The break command never changes state here: it shows a tip or calls XSMS.initSMS(10),
		// and the move to B_SEC_KILL comes later from XGame.isLearnBreak in update().
		if (tempState == B_SEC_KILL) {
			XGame.clearKey();
			if (canAlive) {
				if (!XGame.isLearnBreak) {
					if (!XSMS.SMSbegin) {
						makeTs("关卡激活前无法用破");
					} else {
						XSMS.initSMS(10);
					}
				}
			} else {
				makeTs("当前无法使用破");
			}
		} else {
			chooseIndex_Enemy = 0;
			shopState = 0;
			infx = 0;
			chooseIndex_Enemy = getSelectIndexDown(enemy_Live, chooseIndex_Enemy, enemyNum);
			changeState(tempState);
		}
		}
		}
	}
	
	/**
	 * Five touch rectangles, at the same offsets as the pictures drawSelect draws, set
	 * selectIndex_UI before press_ui runs.
	 */
	public void deal_UI() {
		int offx = (this.mg.SCREEN_W - this.img_battle_Sel[0].getWidth()) / 2;
		if (XGame.inTouchAreaEx(offx + 71, 86, 37, 35)) {
			XGame.clearKey();
			selectIndex_UI = 0;
			press_ui();
		} else if (XGame.inTouchAreaEx(offx + 33, 140, 38, 38)) {
			XGame.clearKey();
			selectIndex_UI = 1;
			press_ui();
		} else if (XGame.inTouchAreaEx(offx + 34, 197, 34, 39)) {
			XGame.clearKey();
			selectIndex_UI = 2;
			press_ui();
		} else if (XGame.inTouchAreaEx(offx + 76, 245, 33, 37)) {
			XGame.clearKey();
			selectIndex_UI = 3;
			press_ui();
		} else if (XGame.inTouchAreaEx(offx + 104, 165, 46, 42)) {
			XGame.clearKey();
			selectIndex_UI = 4;
			press_ui();
		}
	}
	//攻击处理
	public void deal_Atk() {
		if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
			XGame.clearKey();
			chooseIndex_Enemy--;
			chooseIndex_Enemy = getSelectIndexUp(enemy_Live, chooseIndex_Enemy, enemyNum);
		}
		if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
			XGame.clearKey();
			chooseIndex_Enemy++;
			chooseIndex_Enemy = getSelectIndexDown(enemy_Live, chooseIndex_Enemy, enemyNum);
		}
		if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
			XGame.clearKey();
			this.our_HandleStep[0] = 0;
			our_HandleStep[1] = chooseIndex_Enemy;
			our_Turn = false;
			updateOurTurn();
		}
		if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
			XGame.clearKey();
			our_HandleStep[0] = -1;
			our_HandleStep[1] = -1;
			our_Turn = true;
			changeState(B_SELECT_UI);
		}
	}
	//技能处理
	public void deal_Skill() {
		switch (shopState) {
		case 0:
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
				XGame.clearKey();
				selectState--;
				if (selectState < 0) {
					if (selectPage > 0) {
						selectPage--;
						selectState = 0;
					} else {
						selectState = 0;
					}
				}
				infx = 0;
			}
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
				XGame.clearKey();
				selectState++;
				if (skill_num > 2) {
					if (selectState > 2) {
						if (selectState + selectPage < skill_num) {
							selectPage++;
							selectState = 2;
						} else {
							selectState = 2;
						}
					}
				} else {
					if (selectState > skill_num - 1) {
						selectState = skill_num - 1;
					}
				}
				infx = 0;
			}
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				person_num = our.skill_battle[selectState + selectPage].s_num;
				int del_mp = our.skill_battle[selectState + selectPage].s_delmp;
				// A skill with s_id 7 costs all current MP, so with zero MP its cost is 0 and the
				// del_mp > 0 test refuses it.
				if (our.skill_battle[selectState + selectPage].s_id == 7) {
					del_mp = our.getMp();
				}
				// MP and the magic pool are counted together for the check: 20 MP and a pool of 10
				// can pay a cost of 25, and delRoleMp later takes the pool first.
				if (our.getMp() + our.magic_pool >= del_mp && del_mp > 0) {
					if (our.skill_battle[selectState + selectPage].s_type == 0) {
						shopState = 1;
						atk_enemy_ID = null;
						if (person_num > enemyNum) {
							person_num = enemyNum;
						}
						// Initial targets: each target starts at its own index and moves down to
						// the next living enemy that an earlier target has not taken. With enemy 1
						// dead and two targets, target 0 is 0 and target 1 moves from 1 to 2.
						atk_enemy_ID = new int[person_num];
						for (int i = 0; i < atk_enemy_ID.length; i++) {
							atk_enemy_ID[i] = i;
							atk_enemy_ID[i] = getSelectIndexDown(enemy_Live, atk_enemy_ID[i], enemyNum);
							for (int j = 0; j < i; j++) {
								if (atk_enemy_ID[i] == atk_enemy_ID[j]) {
									atk_enemy_ID[i]++;
									atk_enemy_ID[i] = getSelectIndexDown(enemy_Live,
											atk_enemy_ID[i], enemyNum);
								}
							}
						}
					} else {
						// Self skills target only the role, so person_num is capped at 1.
						shopState = 2;
						atk_enemy_ID = null;
						if (person_num > 1) {
							person_num = 1;
						}
						atk_enemy_ID = new int[person_num];
						for (int i = 0; i < atk_enemy_ID.length; i++) {
							atk_enemy_ID[i] = i;
						}
					}
					skillState = 0;
				} else {
					shopState = 3;
					skillState = 0;
				}
			}
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				changeState(B_SELECT_UI);
			}
			break;
		// Target step: up and down shift every target together, each one skipping dead enemies and
		// indexes an earlier target already holds.
		case 1:
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
				XGame.clearKey();
				for (int i = 0; i < atk_enemy_ID.length; i++) {
					atk_enemy_ID[i]--;
					atk_enemy_ID[i] = getSelectIndexUp(enemy_Live, atk_enemy_ID[i],
							enemyNum);
					for (int j = 0; j < i; j++) {
						if (atk_enemy_ID[i] == atk_enemy_ID[j]) {
							atk_enemy_ID[i]--;
							atk_enemy_ID[i] = getSelectIndexUp(enemy_Live, atk_enemy_ID[i],
									enemyNum);
						}
					}
				}
			}
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
				XGame.clearKey();
				for (int i = 0; i < atk_enemy_ID.length; i++) {
					atk_enemy_ID[i]++;
					atk_enemy_ID[i] = getSelectIndexDown(enemy_Live,
							atk_enemy_ID[i], enemyNum);
					for (int j = 0; j < i; j++) {
						if (atk_enemy_ID[i] == atk_enemy_ID[j]) {
							atk_enemy_ID[i]++;
							atk_enemy_ID[i] = getSelectIndexDown(enemy_Live,
									atk_enemy_ID[i], enemyNum);
						}
					}
				}
			}
			// Records action 1, the skill index, the first target and the target count;
			// deal_OurAct rebuilds the full target list from these.
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				this.our_HandleStep[0] = 1;
				our_HandleStep[1] = selectState + selectPage;
				our_HandleStep[2] = atk_enemy_ID[0];
				our_HandleStep[3] = person_num;
				
				our_Turn = false;
				updateOurTurn();
			}
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				skillState = 0;
				chooseIndex_Enemy = 0;
				this.our_HandleStep[0] = -1;
				our_HandleStep[1] = -1;
				our_HandleStep[2] = -1;
				our_HandleStep[3] = -1;
				our_Turn = true;
			}
			break;
		case 3:
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				skillState = 0;
			}
			break;
		case 5:
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				skillState = 0;
			}
			break;
		case 6:
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				skillState = 0;
			}
			break;
		}
	}
	//攻击效果
	public void do_Our_Atk_Skill_NoEfx(int sindex) {
		boolean flag0 = false;
		boolean flag1 = false;
		if (sp_our_shan.Visible) {
			if (sp_our_shan.actionIsOver()) {
				sp_our_shan.Visible = false;
			}
			sp_our_shan.update();
			flag0 = true;
		}
		int i = 0;
		// Any target whose hit action 2 has ended goes back to action 0 before the step logic
		// runs.
		for (i = 0; i < atk_enemy_ID.length; i++) {
			if (sp_enemy[atk_enemy_ID[i]].actIndex == 2
					&& sp_enemy[atk_enemy_ID[i]].Visible) {
				if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
					sp_enemy[atk_enemy_ID[i]].setAction(0);
				}
			}
		}
		switch (skillState) {
		case 1:
			switch (skillNumState) {
			case 0:
				sp_our.Visible = false;
				sp_our_shan.setActionEx(2);
				sp_our_shan.Visible = true;
				skillNumState = 1;
				break;
			case 1:
				if (sp_our_shan.actionIsOver()) {
					// The role appears 60 pixels right of the first target and 1 pixel lower, so
					// the y sort in drawSp draws it in front.
					sp_our.mx = sp_enemy[atk_enemy_ID[0]].mx + 60;
					sp_our.my = sp_enemy[atk_enemy_ID[0]].my + 1;
					sp_our.Visible = true;
					sp_our.setAction(our.skill_battle[sindex].s_our_act_id[0]);
					skillNumState = 2;
					skill_combo_num = 0;
					count = 0;
				}
				break;
			case 2:
				count = 0;
				if (!sp_our.actionIsOver()) {
					// SKILL_ACT is indexed by the role action minus 14, so s_our_act_id[0] must be
					// 14 or 15, and s_batterNum must not exceed the length of that row.
					if (sp_our.spx.sequence == Battle.SKILL_ACT[our.skill_battle[sindex].s_our_act_id[0] - 14][skill_combo_num]) {
						show_combo_num = true;
						show_Time = 0;
						combo_num++;
						zhenDong = false;
						for (i = 0; i < atk_enemy_ID.length; i++) {
							sp_enemy[atk_enemy_ID[i]].setAction(2);
							add_efx(13, 0, sp_enemy[atk_enemy_ID[i]].mx, sp_enemy[atk_enemy_ID[i]].my, false);
						}
						if (our.skill_battle[sindex].s_num > 1) {
							isScreenWhite = true;
							isShake = true;
							isFlash = true;
							cruelCount = 0;
						}
						this.atkType = getAtkType(0, our.getMaxCrit());
						person_num = our.skill_battle[sindex].s_num;
						if (person_num > enemyNum) {
							person_num = enemyNum;
						}
						if (person_num > atk_enemy_ID.length) {
							person_num = atk_enemy_ID.length;
						}
						skillState = 3;
					}
				}
				break;
			}
			break;
		case 3:
			for (i = 0; i < person_num; i++) {
				int t_a = our.getMaxAtk();
				if (our.skill_battle[sindex].s_id != 7) {
					// Base damage is max attack times s_hurt / 100 with no defence: attack 120 and
					// s_hurt 150 give 120 * 100 * 150 / 100 / 100 = 180. X.getRandEx then picks
					// between 162 and 198, the result is doubled on a critical and set to 0 when
					// atkType is 1.
					sp_enemy[atk_enemy_ID[i]].delHp = getDel(t_a * 100
							* our.skill_battle[sindex].s_hurt / 100 / 100, 0);
				} else {
					sp_enemy[atk_enemy_ID[i]].delHp = tempMp;
				}
				int t_c = X.getRandEx(sp_enemy[atk_enemy_ID[i]].delHp * 90
						/ 100, sp_enemy[atk_enemy_ID[i]].delHp * 110 / 100);
				sp_enemy[atk_enemy_ID[i]].delHp = t_c;
				if (this.atkType == 1) {
					sp_enemy[atk_enemy_ID[i]].delHp = 0;
				} else if (this.atkType == 2) {
					this.isFlash = true;
					this.isShake = true;
					this.initCrit(mg.SCREEN_W / 2, mg.SCREEN_H / 2);
					this.isCruelEfx = true;
					this.cruelCount = 0;
					sp_enemy[atk_enemy_ID[i]].delHp += sp_enemy[atk_enemy_ID[i]].delHp;
				}
				sp_enemy[atk_enemy_ID[i]].showUpNum(sp_enemy[atk_enemy_ID[i]].upIndex, atkType, sp_enemy[atk_enemy_ID[i]].delHp, false);
				enemy[atk_enemy_ID[i]].E_HP = getDel(enemy[atk_enemy_ID[i]].E_HP, sp_enemy[atk_enemy_ID[i]].delHp);
			}
			for (i = 0; i < person_num; i++) {
				if (sp_enemy[atk_enemy_ID[i]].actIndex != 0) {
					if (sp_enemy[atk_enemy_ID[i]].Visible) {
						if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
							sp_enemy[atk_enemy_ID[i]].setAction(0);
						}
					}
				}
			}
			// If strikes remain, the player goes back to skillState 1 step 2, which waits for the
			// next frame listed in SKILL_ACT.
			skill_combo_num++;
			if (skill_combo_num >= our.skill_battle[sindex].s_batterNum) {
				skillState = 4;
			} else {
				skillState = 1;
				skillNumState = 2;
			}
			break;
		case 4:
			if (sp_our.actionIsOver()) {
				sp_our.setAction(0);
			}
			boolean ist_true = false;
			for (i = 0; i < person_num; i++) {
				if (sp_enemy[atk_enemy_ID[i]].actIndex != 0) {
					if (sp_enemy[atk_enemy_ID[i]].Visible) {
						if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
							sp_enemy[atk_enemy_ID[i]].setAction(0);
						} else {
							ist_true = true;
						}
					}
				}
			}
			// Once no target is still in its hit action, the targets return to their slots, and
			// any at zero HP get a death effect and lose their turn and live flags.
			if (!ist_true) {
				for (i = 0; i < person_num; i++) {
					sp_enemy[atk_enemy_ID[i]].mx = enemyXY[atk_enemy_ID[i]][0];
				}
				for (i = 0; i < person_num; i++) {
					if (enemy[atk_enemy_ID[i]].E_HP <= 0) {
						add_efx(10, 0, sp_enemy[atk_enemy_ID[i]].mx, sp_enemy[atk_enemy_ID[i]].my, false);
						sp_enemy[atk_enemy_ID[i]].Visible = false;
						enemy_Turn[atk_enemy_ID[i]] = false;
						enemy_Live[atk_enemy_ID[i]] = false;
					}
				}
				count = 0;
				skillState = 8;
			}
			break;
		// flag0 is set while the role's flash still plays, so the finish waits for it to end.
		case 8:
			if (!flag0 && !flag1) {
				count++;
				if (count > 2) {
					count = 0;
					shopState = 0;
					skillState = 0;
					skillNumState = 0;
					skill_combo_num = 0;
					isTempStop = false;
					sp_our.setAction(0);
					sp_our.mx = roleXY[0];
					sp_our.my = roleXY[1];
					updateOurWin();
				}
			}
			break;
		}
	}
	//攻击效果
	//enemy_act & efx
	public void do_Our_Atk_Skill(int sindex) {
		boolean flag0 = false;
		boolean flag1 = false;
		if (sp_our_shan.Visible) {
			if (sp_our_shan.actionIsOver()) {
				sp_our_shan.Visible = false;
			}
			sp_our_shan.update();
			flag0 = true;
		}
		int i = 0;
		for (i = 0; i < atk_enemy_ID.length; i++) {
			if (sp_enemy[atk_enemy_ID[i]].actIndex == 2
					&& sp_enemy[atk_enemy_ID[i]].Visible) {
				if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
					sp_enemy[atk_enemy_ID[i]].setAction(0);
				}
			}
		}
		switch (skillState) {
		case 1:
			switch (skillNumState) {
			case 0:
				if (our.skill_battle[sindex].s_move == 0) {
					skillNumState = 20;
					sp_our.setAction(5);
				} else {
					skillNumState = 10;
				}
				break;
			case 1:
				if (sp_our_shan.actionIsOver()) {
					sp_our.mx = sp_enemy[atk_enemy_ID[0]].mx + 60;
					sp_our.my = sp_enemy[atk_enemy_ID[0]].my + 1;
					sp_our.Visible = true;
					sp_our.setAction(our.skill_battle[sindex].s_our_act_id[skill_combo_num]);
					skillNumState = 2;
					skill_combo_num = 0;
					count = 0;
				}
				break;
			case 2:
				if (our.skill_battle[sindex].s_num > 1) {
					isScreenWhite = true;
				}
				count = 0;
				if (sp_our.actionIsOver()) {
					for (i = 0; i < atk_enemy_ID.length; i++) {
						add_efx(11, our.skill_battle[sindex].s_act_id[skill_combo_num], sp_enemy[atk_enemy_ID[i]].mx,
							sp_enemy[atk_enemy_ID[i]].my, false);
					}
					sp_our.setAction(0);
					skillNumState = 0;
					skillState = 2;
					zhenDong = true;
				}
				break;
			case 10:
				sp_our.Visible = false;
				sp_our_shan.setActionEx(2);
				sp_our_shan.Visible = true;
				skillNumState = 1;
				break;
			case 20:
				if (sp_our.actionIsOver()) {
					skillNumState = 2;
					skill_combo_num = 0;
					count = 0;
				}
				break;
			}
			break;
		// While the effect plays, the role stands in its slot, and each frame the pool is scanned
		// for a type 11 effect whose frame equals EFX_INDEX[s_act_id[0]][skill_combo_num]; with
		// s_act_id[0] of 0, strikes land on frames 1, 3, 5 and so on, nine at most.
		case 2:
			this.sp_our.mx = roleXY[0];
			this.sp_our.my = roleXY[1];
			for (i = 0; i < this.efxPoint; i++) {
				if (sp_efx[i].battle_type == 11) {
					if (sp_efx[i].spx.sequence == Battle.EFX_INDEX[our.skill_battle[sindex].s_act_id[0]][skill_combo_num]) {
						zhenDong = false;
						for (int ii = 0; ii < atk_enemy_ID.length; ii++) {
							sp_enemy[atk_enemy_ID[ii]].setAction(2);
							add_efx(13, 0, sp_enemy[atk_enemy_ID[ii]].mx, sp_enemy[atk_enemy_ID[ii]].my, false);
						}
						if (our.skill_battle[sindex].s_num > 1) {
							isScreenWhite = true;
							isShake = true;
							isFlash = true;
							cruelCount = 0;
						}
						atkType = getAtkType(0, our.getMaxCrit());
						person_num = our.skill_battle[sindex].s_num;
						if (person_num > enemyNum) {
							person_num = enemyNum;
						}
						if (person_num > atk_enemy_ID.length) {
							person_num = atk_enemy_ID.length;
						}
						skillState = 3;
						break;
					}
				}
			}
			break;
		case 3:
			for (i = 0; i < person_num; i++) {
				int t_a = our.getMaxAtk();
				if (our.skill_battle[sindex].s_id != 7) {
					sp_enemy[atk_enemy_ID[i]].delHp = getDel(t_a * 100 * our.skill_battle[sindex].s_hurt / 100 / 100, 0);
				} else {
					sp_enemy[atk_enemy_ID[i]].delHp = tempMp;
				}
				int t_c = X.getRandEx(sp_enemy[atk_enemy_ID[i]].delHp * 90 / 100, sp_enemy[atk_enemy_ID[i]].delHp * 110 / 100);
				sp_enemy[atk_enemy_ID[i]].delHp = t_c;
				if (this.atkType == 1) {
					sp_enemy[atk_enemy_ID[i]].delHp = 0;
				} else if (this.atkType == 2) {
					isFlash = true;
					isShake = true;
					this.initCrit(mg.SCREEN_W / 2, mg.SCREEN_H / 2);
					this.isCruelEfx = true;
					this.cruelCount = 0;
					sp_enemy[atk_enemy_ID[i]].delHp += sp_enemy[atk_enemy_ID[i]].delHp;
				}
				sp_enemy[atk_enemy_ID[i]].showUpNum(sp_enemy[atk_enemy_ID[i]].upIndex, atkType, sp_enemy[atk_enemy_ID[i]].delHp, false);
				enemy[atk_enemy_ID[i]].E_HP = getDel(enemy[atk_enemy_ID[i]].E_HP, sp_enemy[atk_enemy_ID[i]].delHp);
			}
			for (i = 0; i < person_num; i++) {
				if (sp_enemy[atk_enemy_ID[i]].actIndex != 0) {
					if (sp_enemy[atk_enemy_ID[i]].Visible) {
						if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
							sp_enemy[atk_enemy_ID[i]].setAction(0);
						}
					}
				}
			}
			// Each strike adds one per target to the combo count.
			skill_combo_num++;
			show_combo_num = true;
			show_Time = 0;
			combo_num += person_num;
			if (skill_combo_num >= our.skill_battle[sindex].s_batterNum) {
				skillState = 4;
			} else {
				skillState = 2;
			}
			break;
		case 4:
			boolean ist_true = false;
			for (i = 0; i < person_num; i++) {
				if (sp_enemy[atk_enemy_ID[i]].actIndex != 0) {
					if (sp_enemy[atk_enemy_ID[i]].Visible) {
						if (sp_enemy[atk_enemy_ID[i]].actionIsOver()) {
							sp_enemy[atk_enemy_ID[i]].setAction(0);
						} else {
							ist_true = true;
						}
					}
				}
			}
			if (!ist_true) {
				for (i = 0; i < person_num; i++) {
					sp_enemy[atk_enemy_ID[i]].mx = enemyXY[atk_enemy_ID[i]][0];
				}
				for (i = 0; i < person_num; i++) {
					if (enemy[atk_enemy_ID[i]].E_HP <= 0) {
						add_efx(10, 0, sp_enemy[atk_enemy_ID[i]].mx, sp_enemy[atk_enemy_ID[i]].my, false);
						sp_enemy[atk_enemy_ID[i]].Visible = false;
						enemy_Turn[atk_enemy_ID[i]] = false;
						enemy_Live[atk_enemy_ID[i]] = false;
					}
				}
				if (our.skill_battle[sindex].s_move == 0) {
					count = 0;
					skillState = 8;
				} else {
					count = 0;
					skillState = 5;
				}
			}
			break;
		case 5:
			skillState = 6;
			break;
		case 6:
			skillState = 7;
			break;
		case 7:
			skillState = 8;
			count = 0;
			break;
		case 8:
			if (!flag0 && !flag1) {
				count++;
				if (count > 2) {
					count = 0;
					shopState = 0;
					skillState = 0;
					skillNumState = 0;
					skill_combo_num = 0;
					isTempStop = false;
					sp_our.setAction(0);
					sp_our.mx = roleXY[0];
					sp_our.my = roleXY[1];
					updateOurWin();
				}
			}
			break;
		}
	}

	/**
	 * Plays enemy eIndex_eAi's skill on the role. Step 0 spawns the effect on the role, 1 waits
	 * for it and rolls atkType with a dodge value of 0, 2 deals the damage, 3 waits three frames
	 * and sets the role's pose, and 4 waits for the role's hit action, then returns enemyAiS to 0
	 * so the next enemy can act. The Skill is rebuilt from E_SKILL at every step.
	 */
	public void updateEnemyASkill() {
		switch (skillState) {
		case 0:
			int i = 0;
			for (i = 0; i < sp_enemy[eIndex_eAi].isUpnum.length; i++) {
				sp_enemy[eIndex_eAi].isUpnum[i] = false;
			}
			Skill sk = new Skill(enemy[eIndex_eAi].E_SKILL, 0);
			person_num = sk.s_num;
			if (person_num > 1) {
				person_num = 1;
			}
			if (sk.s_type == 0) {
				atk_enemy_ID = null;
				atk_enemy_ID = new int[person_num];
				for (i = 0; i < atk_enemy_ID.length; i++) {
						add_efx(11, sk.s_act_id[0], sp_our.mx,
								sp_our.my, false);
				}
				if (person_num > 1) {
					isScreenBlack = true;
				}
			}
			skillState = 1;
			break;
		case 1:
			sk = new Skill(enemy[eIndex_eAi].E_SKILL, 0);
			if (updateSkillCartoon(sk.s_act_id[0])) {
				skillState = 2;
				if (person_num > 1) {
					isFlash = true;
					this.isCruelEfx = true;
					this.initCrit(sp_our.mx, sp_our.my);
					this.cruelCount = 0;
				}
				atkType = this.getAtkType(0, enemy[eIndex_eAi].E_CRUEL);
			}
			break;
		case 2:
			sk = new Skill(enemy[eIndex_eAi].E_SKILL, 0);
			for (i = 0; i < person_num; i++) {
				this.sp_our.setAction(1);
				add_efx(13, 0, sp_our.mx, sp_our.my, true);
				int tempAtk = enemy[eIndex_eAi].E_ATK;
				int tempDef = our.getMaxDef();
				// Damage is attack times s_hurt / 100 minus the role's defence, floored at 0:
				// attack 80, s_hurt 150 and defence 50 give 120 - 50 = 70, doubled on a critical.
				sp_our.delHp = getDel(tempAtk * 100 * sk.s_hurt / 100 / 100, tempDef);
				if (atkType == 1) {
					sp_our.delHp = 0;
				} else if (atkType == 2) {
					this.isFlash = true;
					this.isShake = true;
					this.isCruelEfx = true;
					this.initCrit(sp_our.mx, sp_our.my);
					this.cruelCount = 0;
					this.sp_our.delHp += sp_our.delHp;
				}
				// With isDelHp false every hit deals exactly 1.
				if (!this.isDelHp) this.sp_our.delHp = 1;
				sp_our.showUpNum(sp_our.upIndex, atkType, sp_our.delHp, true);
				our.setHp(getDel(our.getHp(), sp_our.delHp));
			}
			if (sp_our.actIndex == 1) {
				if (sp_our.actionIsOver()) {
					sp_our.setAction(0);
				}
			}
			skillState = 3;
			break;
		case 3:
			if (sp_our.actIndex == 1) {
				if (sp_our.actionIsOver()) {
					sp_our.setAction(0);
				}
			}
			count++;
			if (count > 2) {
				for (i = 0; i < person_num; i++) {
					if (our.getHp() <= 0) {
						sp_our.setAction(3);
						our_Turn = false;
					} else if (our.getHp() <= (our.getMaxHp() *3) / 10) {
						this.sp_our.setAction(2);
					}
				}
				count = 0;
				enemy_Turn[eIndex_eAi] = false;
				skillState = 4;
			}
			break;
		case 4:
			boolean ist_t = false;
			if (sp_our.actIndex == 1) {
				if (sp_our.actionIsOver()) {
					sp_our.setAction(0);
				} else {
					ist_t = true;
				}
			}
			if (!ist_t) {
				enemyAiS = 0;
				shopState = 0;
				skillState = 0;
			}
			break;
		}
	}
	
	/**
	 * Plays a self skill: step 1 starts action 5, 10 waits and then plays action 6, 2 waits, sets
	 * the pose and spawns a type 12 effect on the role, 3 waits for that effect, 4 heals, 5 waits
	 * three frames, and 6 calls updateOurWin.
	 */
	public void do_Our_Self_Skill(int sindex) {
		switch (skillState) {
		case 1:
			sp_our.setAction(5);
			skillState = 10;
			break;
		case 2:
			if (sp_our.actionIsOver()) {
				if (our.getHp() <= 0) {
					sp_our.setAction(3);
				} else if (our.getHp() <= (our.getMaxHp() *3) / 10) {
					this.sp_our.setAction(2);
				} else {
					sp_our.setAction(0);
				}
				for (int i = 0; i < atk_enemy_ID.length; i++) {
					add_efx(12, our.skill_battle[sindex].s_act_id[0], sp_our.mx, sp_our.my, true);
				}
				skillState = 3;
			}
			break;
		case 3:
			if (updateSkillCartoon(our.skill_battle[sindex].s_act_id[0])) {
				person_num = our.skill_battle[sindex].s_num;
				if (person_num > 1) {
					person_num = 1;
				}
				skillState = 4;
			}
			break;
		case 4:
			int t_a = our.skill_battle[sindex].s_type;
			if (t_a == 1) {
				for (int i = 0; i < person_num; i++) {
					if (our.getHp() > 0) {
						this.atkType = 3;
						// The heal is max HP times s_hurt / 100, capped at max HP, and the number
						// shown is the real gain: max 300, s_hurt 30 and 250 HP add 90 but stop at
						// 300, so +50 is shown.
						int t_b = getAdd(our.getHp(), our.getMaxHp() * our.skill_battle[sindex].s_hurt / 100, our.getMaxHp());
						this.sp_our.delHp = t_b - our.getHp();
						sp_our.showUpNum(sp_our.upIndex, atkType, sp_our.delHp, true);
						our.setHp(t_b);
						if (our.getHp() > our.getMaxHp() * 3 / 10) {
							sp_our.setAction(0);
						} else if (our.getHp() <= our.getMaxHp() *3 / 10 && our.getHp() > 0) {
							sp_our.setAction(2);
						}
					}
				}
			} else if (t_a == 4) {
				// s_type 4 heals even a role at zero HP, while s_type 1 above heals only a living
				// one.
				for (int i = 0; i < person_num; i++) {
					atkType = 3;
					int t_b = getAdd(our.getHp(), our.getMaxHp() * our.skill_battle[sindex].s_hurt / 100, our.getMaxHp());
					this.sp_our.delHp = t_b - our.getHp();
					sp_our.showUpNum(sp_our.upIndex, atkType, sp_our.delHp, true);
					our.setHp(t_b);
					if (our.getHp() > our.getMaxHp() * 3 / 10) {
						sp_our.setAction(0);
					} else if (our.getHp() <= our.getMaxHp() * 3 / 10 &&  our.getHp() > 0) {
						sp_our.setAction(2);
					}
				}
			}
			skillState = 5;
			break;
		case 5:
			count++;
			if (count > 2) {
				count = 0;
				skillState = 6;
			}
			break;
		case 6:
			selectState = 0;
			updateOurWin();
			shopState = 0;
			skillState = 0;
			break;
		case 10:
			if (sp_our.actionIsOver()) {
				sp_our.setAction(6);
				skillState = 2;
				skill_combo_num = 0;
			}
			break;
		}
	}
	
	/**
	 * shopState 0 chooses an item, 1 sets the quantity and buys, and 2 shows the result.
	 */
	public void deal_Shop() {
		switch (shopState) {
		case 0: {
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
				XGame.clearKey();
				selectState--;
				if (selectState < 0) {
					if (selectPage > 0) {
						selectPage--;
						selectState = 0;
					} else {
						selectState = 0;
					}
				}
				infx = 0;
			}
			// Moving down past the third row scrolls while items remain, and selectState never
			// passes 2.
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
				XGame.clearKey();
				selectState++;
				if (selectState > 2) {
					if (selectState + selectPage < shop.wp[0].length) {
						selectPage++;
						selectState = 2;
					} else {
						selectState = 2;
					}
				}
				infx = 0;
			}
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				shopState = 1;
				wp_num = 1;
			}
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				changeState(B_SELECT_UI);
			}
		}
			break;
		case 1: {
			// In the quantity panel the lower button decreases the count and the upper button
			// increases it.
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
				XGame.clearKey();
				wp_num--;
				if (wp_num < 1) {
					wp_num = 1;
				}
			}
			if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
				XGame.clearKey();
				wp_num++;
				// The count is capped so carried plus bought stays at 99: carrying 95 allows at
				// most 4. getWPIndex gives -1 for an item that is not carried, and then the cap is
				// 99.
				if (our.bag.getWPIndex(shop.wp[0][selectState + selectPage].wp_id) != -1) {
					if (wp_num > 99 - our.bag.wp[our.bag.getWPIndex(shop.wp[0][selectState + selectPage].wp_id)].wp_num) {
						wp_num = 99 - our.bag.wp[our.bag.getWPIndex(shop.wp[0][selectState + selectPage].wp_id)].wp_num;
					}
				} else {
					if (wp_num > 99) {
						wp_num = 99;
					}
				}
			}
			// Buying checks the 99 limit first, then money against unit price times quantity;
			// money and bag change only when both pass.
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				if (our.bag.getWPIndex(shop.wp[0][selectState + selectPage].wp_id) != -1) {
					if (wp_num + our.bag.wp[our
							.bag.getWPIndex(shop.wp[0][selectState
									+ selectPage].wp_id)].wp_num > 99) {
						succeedtype = 2;
					} else {
						if (our.money >= (shop.wp[0][selectState + selectPage].wp_price * 10 / 10)
								* wp_num) {
							our.money -= (shop.wp[0][selectState + selectPage].wp_price * 10 / 10)
									* wp_num;
							our.bag.updateAddWP(
									shop.wp[0][selectState + selectPage].wp_id,
									wp_num);
							succeedtype = 0;
						} else {
							succeedtype = 1;
						}
					}
				} else {
					if (our.money >= (shop.wp[0][selectState + selectPage].wp_price * 10 / 10)
							* wp_num) {
						our.money -= (shop.wp[0][selectState + selectPage].wp_price * 10 / 10)
								* wp_num;
						our.bag.updateAddWP(
								shop.wp[0][selectState + selectPage].wp_id,
								wp_num);
						succeedtype = 0;
					} else {
						succeedtype = 1;
					}
				}
				shopState = 2;
			}
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
			}
		}
			break;
		// Closing a not-enough-money result also calls XSMS.initSMS(5); every result returns to
		// the list with wp_num 0.
		case 2: {
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				if (succeedtype == 1) {
					succeedtype = 0;
					XSMS.initSMS(5);
				}
				shopState = 0;
				wp_num = 0;
			}
		}
			break;
		}
	}
	
	/**
	 * shopState 0 picks an item from our.bag.wp_drug, 1 confirms it, and 5 reports that it cannot
	 * be used.
	 */
	public void deal_Drug() {
		switch (shopState) {
		case 0: {
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				selectState = 0;
				selectPage = 0;
				
				// Writes battle_State directly, so count is not reset as changeState would do.
				battle_State = B_SELECT_UI;
			}
			// Up, down and yes respond only when the role carries drug items; the no button works
			// either way.
			if (our.bag.wp_drug != null) {
				if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y, 55, 55)) {
					XGame.clearKey();
					selectState--;
					if (selectState < 0) {
						if (selectPage > 0) {
							selectPage--;
							selectState = 0;
						} else {
							selectState = 0;
						}
					}
					infx = 0;
				}
				if (XGame.inTouchAreaEx(keyTouchUD_x, keyTouchUD_y + 150, 55, 55)) {
					XGame.clearKey();
					selectState++;
					if (our.bag.wp_drug.length > 2) {
						if (selectState > 2) {
							if (selectState + selectPage < our.bag.wp_drug.length) {
								selectPage++;
								selectState = 2;
							} else {
								selectState = 2;
							}
						}
					} else {
						if (selectState > our.bag.wp_drug.length - 1) {
							selectState = our.bag.wp_drug.length - 1;
						}
					}
					infx = 0;
				}
				if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
					XGame.clearKey();
					shopState = 1;
					wp_num = 1;
					chooseIndex_Enemy = 0;
				}
			}
		}
			break;
		case 1: {
			if (XGame.inTouchArea(key_yes_x, key_yes_y, 60, 60)) {
				XGame.clearKey();
				// Only ADD_HP, ADD_MP and ALIVE items are accepted. A living role can use any of
				// them, while a role at zero HP can only use an item with both wp_percent_hp and
				// wp_percent_mp above zero. One item leaves the bag now, before deal_OurAct
				// applies its effect.
				if ((our.bag.wp_drug[selectState + selectPage].wp_type == WP.ADD_HP
						|| our.bag.wp_drug[selectState + selectPage].wp_type == WP.ADD_MP || our.bag.wp_drug[selectState
						+ selectPage].wp_type == WP.ALIVE)) {
					if (our.getHp() > 0) {
						this.our_HandleStep[0] = 3;
						this.our_HandleStep[1] = our.bag.wp_drug[selectState
								+ selectPage].wp_id;
						this.our_HandleStep[2] = chooseIndex_Enemy;
						this.our_HandleStep[3] = 1;
						our_Turn = false;
						our.bag.updateDelWP_EX(
								our.bag.wp_drug[selectState + selectPage].wp_id, 1);
						updateOurTurn();
					} else {
						if (our.bag.wp_drug[selectState + selectPage].wp_percent_hp > 0 && our.bag.wp_drug[selectState + selectPage].wp_percent_mp > 0) {
							this.our_HandleStep[0] = 3;
							our_HandleStep[1] = our.bag.wp_drug[selectState + selectPage].wp_id;
							our_HandleStep[2] = chooseIndex_Enemy;
							our_HandleStep[3] = 1;
							our_Turn = false;
							our.bag.updateDelWP_EX(our.bag.wp_drug[selectState + selectPage].wp_id, 1);
							updateOurTurn();
						} else {
							shopState = 5;
						}
					}
				} else {
					shopState = 5;
				}
			}
			if (XGame.inTouchArea(key_no_x, key_no_y, 60, 60)) {
				XGame.clearKey();
				shopState = 0;
				chooseIndex_Enemy = 0;
				this.our_HandleStep[0] = -1;
				this.our_HandleStep[1] = -1;
				our_HandleStep[2] = -1;
				our_HandleStep[3] = -1;
				our_Turn = true;
			}
		}
			break;
		case 5: {
			if (XGame.inTouchArea(0, 0, mg.SCREEN_W, mg.SCREEN_H)) {
				XGame.clearKey();
				shopState = 1;
			}
		}
			break;
		}
	}
	//秒杀
	public void deal_SecKill() {
		switch (selectState) {
		case 0:
			isScreenRed = true;
			isFlash = true;
			isShake = true;
			selectState = 1;
			break;
		case 1:
			if (!isShake && !isFlash && !isScreenRed) {
				for (int i = 0; i < enemy.length; i++) {
					if (this.enemy[i].E_HP > 0) {
						this.enemy[i].E_HP =  0;
						sp_enemy[i].Visible = false;
						add_efx(10, 0, sp_enemy[i].mx, sp_enemy[i].my, false);
					}
				}
				selectState = 2;
			}
			break;
		case 2:
			if (updateSkillCartoon(0)) {
				selectState = 3;
			}
			break;
		case 3:
			selectState = 0;
			updateOurWin();
			break;
		}
	}
	
	/**
	 * Replays the command in our_HandleStep[0]: 0 a plain attack (the all-target version when
	 * tempSqType_QG is 1 and XSq.sq_open[0] is set), 1 a skill, 3 an item.
	 */
	public void deal_OurAct() {
		switch (our_HandleStep[0]) {
		case 0:
			if (tempSqType_QG == 1 && XSq.sq_open[0]) {
				do_Our_A_Enemy_QG();
			} else {
				do_Our_A_Enemy(our_HandleStep[1]);
			}
			break;
		case 1:
			if (skillState == 0) {
				delRoleMp(our_HandleStep[1]);
				if (our.skill_battle[our_HandleStep[1]].s_type == 0) {
					// Targets are built from living enemies: the chosen enemy first if alive, then
					// the others in index order, up to our_HandleStep[3]. With enemies 0 and 2
					// alive, choice 2 and count 3, the count drops to 2 and the list is {2, 0}; if
					// the chosen enemy has died, the list is just the living in order.
					int t_m = 0;
					int j;
					for (j = 0; j < enemy.length; j++) {
						if (this.enemy[j].E_HP > 0) {
							t_m++;
						}
					}
					int[] t_a = new int[t_m];
					int t_m1 = 0;
					for (j = 0; j < enemy.length; j++) {
						if (this.enemy[j].E_HP > 0) {
							t_a[t_m1++] = j;
						}
					}
					int t_t = our_HandleStep[3];
					if (our_HandleStep[3] > t_m1) {
						t_t = t_m1;
					}
					this.atk_enemy_ID = new int[t_t];
					int t_t1 = 0;
					if (this.enemy[our_HandleStep[2]].E_HP > 0) {
						atk_enemy_ID[t_t1++] = our_HandleStep[2];
						for (j = 0; j < t_a.length; j++) {
							if (t_t1 < atk_enemy_ID.length) {
								if (t_a[j] != our_HandleStep[2]) {
									atk_enemy_ID[t_t1++] = t_a[j];
								}
							}
						}
					} else {
						for (j = 0; j < t_a.length; j++) {
							if (t_t1 < atk_enemy_ID.length) {
								atk_enemy_ID[t_t1++] = t_a[j];
							}
						}
					}
				} else {
					// Self skills target the recorded index when the count is 1, and otherwise
					// indexes 0 to count - 1.
					int t_t = our_HandleStep[3];
					this.atk_enemy_ID = new int[t_t];
					if (t_t == 1) {
						atk_enemy_ID[0] = our_HandleStep[2];
					} else {
						for (int i = 0; i < atk_enemy_ID.length; i++) {
							atk_enemy_ID[i] = i;
						}
					}
				}
				skillState = 1;
				skillNumState = 0;
			} else {
				// Skills with s_move 2 use the no-effect player.
				if (our.skill_battle[our_HandleStep[1]].s_type == 0) {
					if (our.skill_battle[our_HandleStep[1]].s_move == 2) {
						do_Our_Atk_Skill_NoEfx(our_HandleStep[1]);
					} else {
						do_Our_Atk_Skill(our_HandleStep[1]);
					}
				} else {
					do_Our_Self_Skill(our_HandleStep[1]);
				}
			}
			break;
		// Item use: step 0 builds the WP from the recorded id, 1 applies it and starts the effect,
		// 2 waits for effects with actIndex 0 and then shows the gain stored in sp_our.delHp, and
		// 3 ends the action.
		case 3:
			if (shopState == 0) {
				wp = null;
				wp = new WP(this.our_HandleStep[1], 1);
				shopState = 1;
			} else if (shopState == 1) {
				if (wp.wp_type == WP.ADD_HP || wp.wp_type == WP.ADD_MP || wp.wp_type == WP.ALIVE) {
					updateRoleHmn(this.wp);
					if (our.getHp() > 0) {
						add_efx(12, 0, sp_our.mx, sp_our.my, true);
					} else {
						if (wp.wp_percent_hp > 0 && wp.wp_percent_mp > 0) {
							add_efx(12, 0, sp_our.mx, sp_our.my, true);
						}
					}
				}
				shopState = 2;
			} else if (shopState == 2) {
				if (updateSkillCartoon(0)) {
					if (our.getHp() > 0) {
						this.atkType = 3;
						sp_our.showUpNum(sp_our.upIndex, atkType, sp_our.delHp, true);
					}
					shopState = 3;
				}
			} else if (shopState == 3) {
				our_Turn = false;
				updateOurWin();
			}
			break;
		}
	}
	//特效是否播放完毕
	public boolean updateSkillCartoon(int id) {
		boolean is_c = false;
		for (int i = 0; i < this.efxPoint; i++) {
			if (sp_efx[i].actIndex == id) {
				if (this.sp_efx[i].battle_type != 10 && this.sp_efx[i].battle_type != 12) {
					if (sp_efx[i].Visible) {
						is_c = true;
						break;
					}
				} else {
					if (sp_efx[i].Visible) {
						is_c = true;
						break;
					}
				}
			}
		}

		if (!is_c) {
			return true;
		}
		return false;
	}
	//判断胜利
	public void updateOurWin() {
		step_Our_A_Enemy = 0;
		shopState = 0;
		boolean isWin = true;
		for (int i = 0; i < this.enemy.length; i++) {
			if (enemy[i].E_HP > 0) {
				isWin = false;
				break;
			}
		}
		if (isWin) {
			selectState = 0;
			isWinIICanDraw = false;
			rollIndex = 0;
			canPress = false;
			isWinIIRun = true;
			if (this.our.getHp() > 0) {
				this.sp_our.setAction(4);
			}
			changeState(B_WINB);
			XGame.killNum += enemy.length;
			XGame.battle_num++;
		} else {
			if (!our_Turn) {
				changeState(B_START);
			}
		}
	}
	//敌人
	public void deal_EnemyAct() {
		switch (this.enemyAiS) {
		case 0:
			boolean t_isturn = false;
			int i = 0;
			for (i = 0; i < enemy_Turn.length; i++) {
				if (enemy_Turn[i]) {
					t_isturn = true;
					eIndex_eAi = i;
					break;
				}
			}
			// Waits three frames before each enemy acts.
			if (t_isturn) {
				count++;
				if (count > 2) {
					count = 0;
					enemyAiS = 1;
				}
			} else {
				selectState = 0;
				initOurTurn();
				initEnemyTurn();
				boolean iseDead = true;
				for (i = 0; i < enemy.length; i++) {
					if (this.enemy[i].E_HP > 0) {
						iseDead = false;
						break;
					}
				}
				if (iseDead) {
					selectState = 0;
					updateOurWin();
					shopState = 0;
					skillState = 0;
				} else {
					if (our_Turn) {
						changeState(B_START);
					} else {
						selectState = 0;
						updateOurWin();
						shopState = 0;
						skillState = 0;
					}
				}
			}
			break;
		case 1:
			// A skill is used only when X.getRandEx(0, 5) returns 0 and the enemy's skill id is
			// zero or more; every other case is a plain attack.
			int t_r = X.getRandEx(0, 5);
			struct_enemy_r: {
				if (t_r == 0) {
					if (enemy[eIndex_eAi].E_SKILL >= 0) {
						enemyAiS = 4;
						break struct_enemy_r;
					}
				}
				this.rIndex_eAi = 0;
				enemyAiS = 2;
			}
			atkState = 0;
			break;
		case 2:
			switch (atkState) {
			case 0:
				for (i = 0; i < sp_enemy[eIndex_eAi].isUpnum.length; i++) {
					sp_enemy[eIndex_eAi].isUpnum[i] = false;
				}
				// The attacker stands 50 pixels left of the role and 1 pixel lower, so the y sort
				// draws it over the role.
				this.sp_enemy[eIndex_eAi].mx = sp_our.mx - 50;
				this.sp_enemy[eIndex_eAi].my = sp_our.my + 1;
				sp_enemy[eIndex_eAi].setAction(1);
				this.tempSqType_XX = getSqType(XSq.getSqDate(4));
				atkState = 10;
				break;
			case 1:
				if (sp_enemy[eIndex_eAi].actionIsOver()) {
					sp_enemy[eIndex_eAi].setAction(0);
					atkState = 2;
				}
				break;
			case 2:
				if (this.isMiss) {
					this.sp_our.mx = tempX;
				}
				// Waits for a dodge, or for the end of the role's hit action 1 or its action 9.
				if (this.isMiss || (!this.isMiss && sp_our.actIndex == 1 && sp_our.actionIsOver()) || (!this.isMiss && sp_our.actIndex == 9 && sp_our.actionIsOver())) {
					this.isMiss = false;
					if (our.getHp() <= 0) {
						sp_our.setAction(3);
						our_Turn = false;
						atkState = 3;
					} else {
						// When tempSqType_FJ is 1 and XSq.sq_open[2] is set, a living role shows
						// spx_sq in step 30 and then strikes back in steps 20 to 22.
						if (tempSqType_FJ == 1 && XSq.sq_open[2]) {
							this.sp_our.setAction(0);
							isSQ = true;
							spx_sq.setAction(0);
							atkState = 30;
						} else {
							// HP * 10 / 3 <= max HP is the 30% test written another way: 60 of 200
							// gives 600 / 3 = 200, which is within.
							if (our.getHp() * 10 / 3 <= our.getMaxHp()) {
								this.sp_our.setAction(2);
							} else {
								sp_our.setAction(0);
							}
							atkState = 3;
						}
					}
				}
				break;
			case 3:
				enemyAiS = 0;
				this.sp_enemy[eIndex_eAi].setAction(0);
				if (sp_enemy[eIndex_eAi].Visible) {
					for (i = 0; i < sp_enemy[eIndex_eAi].isUpnum.length; i++) {
						sp_enemy[eIndex_eAi].isUpnum[i] = false;
					}
					this.sp_enemy[eIndex_eAi].mx = enemyXY[eIndex_eAi][0];
					this.sp_enemy[eIndex_eAi].my = enemyXY[eIndex_eAi][1];
				}
				enemy_Turn[eIndex_eAi] = false;
				count = 0;
				atkState = 0;
				break;
			case 10:
				// The hit resolves on the attacker's frame 2: tempSqType_FJ is rolled, then
				// atkType with the role's hide value as dodge and the enemy's as critical.
				if (sp_enemy[eIndex_eAi].spx.sequence == 2) {
					this.tempSqType_FJ = getSqType(XSq.getSqDate(2));
					atkType = this.getAtkType(our.getMaxHide(), enemy[eIndex_eAi].E_CRUEL);
					if (tempSqType_XX == 1 && XSq.sq_open[4]) {
						this.sp_our.setAction(9);
						add_efx(14, 0, sp_our.mx, sp_our.my, true);
					} else {
						if (atkType != 1) {
							this.sp_our.setAction(1);
							add_efx(13, 0, sp_our.mx, sp_our.my, true);
						} else {
							this.tempX = this.sp_our.mx;
							this.sp_our.mx += 24;
							this.sp_our.setAction(16);
							this.isMiss = true;
						}
					}
					// Plain damage is E_ATK minus max defence, floored at 0 and doubled on a
					// critical. When tempSqType_XX is 1 and XSq.sq_open[4] is set, the same amount
					// is added to the role's HP instead, capped at max HP, and shown as a gain.
					sp_our.delHp = getDel(enemy[eIndex_eAi].E_ATK, our.getMaxDef());
					if (atkType == 1) {
						sp_our.delHp = 0;
					} else if (atkType == 2) {
						this.isFlash = true;
						this.isShake = true;
						this.isCruelEfx = true;
						this.initCrit(sp_our.mx, sp_our.my);
						this.cruelCount = 0;
						this.sp_our.delHp += sp_our.delHp;
					}
					if (!this.isDelHp) this.sp_our.delHp = 1;
					if (tempSqType_XX == 1 && XSq.sq_open[4]) {
						int t_b = getAdd(our.getHp(), sp_our.delHp, our.getMaxHp());
						this.sp_our.delHp = t_b - our.getHp();
						our.setHp(t_b);
						atkType = 3;
					} else {
						our.setHp(getDel(our.getHp(), sp_our.delHp));
					}
					
					atkState = 1;
					sp_our.showUpNum(sp_our.upIndex, atkType, sp_our.delHp, true);
				}
				break;
			// The strike back lands on the role's frame 7 with fresh dodge and critical rolls,
			// through our_A_Enemy.
			case 20:
				if (sp_our.spx.sequence == 7) {
					atkType = this.getAtkType(enemy[eIndex_eAi].E_HIDE, our.getMaxCrit());
					this.tempSqType_MS = getSqType(XSq.getSqDate(1));
					our_A_Enemy(eIndex_eAi);
					atkState = 21;
				}
				break;
			case 21:
				if (sp_our.actionIsOver()) {
					if (our.getHp() <=  (our.getMaxHp() *3) / 10) {
						this.sp_our.setAction(2);
					} else {
						this.sp_our.setAction(0);
					}
					atkState = 22;
				}
				break;
			case 22:
				boolean enemyAnimating = false;
				// Dead enemies are removed only after their hit animation ends. enemyAnimating keeps the
				// attacker's turn open until every visible enemy is idle.
				for (i = 0; i < this.sp_enemy.length; i++) {
					if (sp_enemy[i].Visible) {
						if (sp_enemy[i].actionIsOver()) {
							if (this.enemy[i].E_HP <= 0) {
								add_efx(10, 0, sp_enemy[i].mx, sp_enemy[i].my, false);
								sp_enemy[i].Visible = false;
								enemy_Turn[i] = false;
								enemy_Live[i] = false;
							}
						} else {
							enemyAnimating = true;
						}
					}
				}
				if (!enemyAnimating) {
					atkState = 3;
				}
				break;
			case 30:
				if (isSQ) {
					this.spx_sq.update();
					if (spx_sq.actover) {
						isSQ = false;
						atkState = 20;
						this.sp_our.setAction(12);
					}
				}
				break;
			}
			break;
		case 4:
			updateEnemyASkill();
			break;
		}
	}
	//胜利
	public void deal_Win() {
		if (this.selectState == 1) {
			if (!getOut) {
				XGame.kLOCK = true;
				rollIndex += 80;
				if (rollIndex >= win_width) {
					rollIndex = win_width;
					canPress = true;
					XGame.kLOCK = false;
				}
			} 
			if (canPress) {
				if (XGame.inTouchArea(0, 0, mg.SCREEN_W, mg.SCREEN_H)) {
					XGame.clearKey();
					getOut = true;
					canPress = false;
					XGame.kLOCK = true;
				}
			}
			if (getOut) {
				rollIndex -= 80;
				if (rollIndex <= 0) {
					rollIndex = 0;
					getOut = false;
					rollIndex = 0;
					this.lvUpState++;
					if (lvUpState >= lvUpNum) {
						selectState = 0;
						this.lvUpState = 0;
						this.mg.cMS(XGame.M_FREE_BATTLE);
					}
					XGame.kLOCK = false;
				}
			}
		}
	}

	/**
	 * The first frame, while isWinIIRun is set, settles the rewards once. After that it waits for
	 * every effect to finish, slides the reward panel as deal_Win does, and moves to B_WIN when a
	 * level was gained.
	 */
	public void deal_WinB() {
		if (isWinIIRun) {
			this.money = 0;
			wptype = null;
			wptype = new int[10][2];
			wptypeMax = 0;
			int i = 0;
			for (i = 0; i < wptype.length; i++) {
				wptype[i][0] = -1;
				wptype[i][1] = -1;
			}
			// Every reward is skipped when isVip is set; selectState still becomes 1.
			if (!this.mg.isVip) {
				for (i = 0; i < enemy.length; i++) {
					this.money += enemy[i].E_lv;
				}
				this.our.money += this.money * XSMS.monDou;
				// Each enemy that passes X.isInArea(25, 100) drops one item from its level's row;
				// a repeated id raises that row's count instead of taking a new row.
				for (i = 0; i < enemy.length; i++) {
					if (X.isInArea(25, 100)) {
						int t_a = 0;
						int t_b = 0;
						if (enemy[i].E_lv / 30 == 0) {
							t_a = 0;
							t_b = X.getRandEx(0, d_WPId[0].length - 1);
						} else if (enemy[i].E_lv / 30 == 1) {
							t_a = 1;
							t_b = X.getRandEx(0, d_WPId[1].length - 1);
						} else {
							t_a = 2;
							t_b = X.getRandEx(0, d_WPId[2].length - 1);
						}
						boolean istype = true;
						for (int j = 0; j < wptypeMax; j++) {
							if (wptype[j][0] == d_WPId[t_a][t_b]) {
								wptype[j][1]++;
								istype = false;
								break;
							}
						}
						if (istype) {
							wptype[wptypeMax][0] = d_WPId[t_a][t_b];
							wptype[wptypeMax][1] = 1;
							wptypeMax++;
						}
					}
				}
				if (wptypeMax > 0) {
					for (int j = 0; j < wptype.length; j++) {
						our.bag.updateAddWP(wptype[j][0], wptype[j][1]);
					}
				}
				// The level is saved before experience is added so isLvUp and drawRoleUp can
				// compare; experience is given only to a living role.
				sp_our.b_upLv = our.getLv();
				if (our.getHp() > 0) {
					sp_our.getMaxEx = 0;
					for (i = 0; i < enemy.length; i++) {
						sp_our.getMaxEx += enemy[i].E_lv * 2;
					}
					// Adding getMaxEx * (exDou - 1) multiplies it by exDou: enemies of level 10
					// and 12 give 44, and an exDou of 2 makes it 88.
					sp_our.getMaxEx += sp_our.getMaxEx * (XSMS.exDou - 1);
					WinGetExp = sp_our.getMaxEx;
					sp_our.getEx = sp_our.getMaxEx;
					getUpLv();
				}
				isLvUp();
			}
			selectState = 1;
			isWinIIRun = false;
		}
		
		boolean isWinII = true;
		for (int i = 0; i < this.efxPoint; i++) {
			if (sp_efx[i] != null) {
				if (sp_efx[i].Visible) {
					isWinII = false;
				}
			}
		}
		
		if (isWinII) {
			isWinIICanDraw = true;
			if (!getOut) {
				XGame.kLOCK = true;
				rollIndex += 80;
				if (rollIndex >= win_width) {
					rollIndex = win_width;
					canPress = true;
					XGame.kLOCK = false;
				}
			} 
			if (canPress) {
				if (XGame.inTouchArea(0, 0, mg.SCREEN_W, mg.SCREEN_H)) {
					XGame.clearKey();
					getOut = true;
					canPress = false;
					XGame.kLOCK = true;
				}
			}
			if (getOut) {
				rollIndex -= 80;
				if (rollIndex <= 0) {
					rollIndex = 0;
					getOut = false;
					rollIndex = 0;
					// A level-up panel follows only if a level was gained. Otherwise the battle
					// ends through cMS(XGame.M_FREE_BATTLE).
					if (lvUpNum > 0) {
						battle_State = B_WIN;
						selectState = 1;
					} else {
						selectState = 0;
						this.mg.cMS(XGame.M_FREE_BATTLE);
					}
				}
			}
		}
		
	}
	//hp
	public void updateRoleHmn(WP wp) {
		if (wp.wp_type == WP.ADD_HP || wp.wp_type == WP.ADD_MP || wp.wp_type == WP.ALIVE) {
			if (wp.wp_type == WP.ALIVE) {
				if (wp.wp_percent_hp == 100 && wp.wp_percent_mp == 100) {
					sp_our.delHp = getAdd(our.getHp(), our.getMaxHp(), our.getMaxHp()) - our.getHp();
					our.setHp(our.getMaxHp());
					our.setMp(our.getMaxMp());
					sp_our.setAction(0);
				} else {
					sp_our.delHp = getAdd(our.getHp(), our.getMaxHp() * wp.wp_percent_hp / 100, our.getMaxHp()) - our.getHp();
					our.setHp(getAdd(our.getHp(), our.getMaxHp() * wp.wp_percent_hp / 100, our.getMaxHp()));
					our.setMp(getAdd(our.getMp(), our.getMaxMp() * wp.wp_percent_mp / 100, our.getMaxMp()));
					if (our.getHp() > our.getMaxHp() *3 / 10) {
						sp_our.setAction(0);
					} else {
						sp_our.setAction(2);
					}
				}
			} else {
				if (our.getHp() > 0) {
					if (wp.wp_percent_hp > 0 && wp.wp_percent_mp == 0) {
						sp_our.delHp = getAdd(our.getHp(), our.getMaxHp() * wp.wp_percent_hp / 100, our.getMaxHp()) - our.getHp();
						our.setHp(getAdd(our.getHp(), 
								our.getMaxHp() * wp.wp_percent_hp / 100,
								our.getMaxHp()));
						if (our.getHp() > our.getMaxHp() *3 / 10) {
							sp_our.setAction(0);
						} else {
							sp_our.setAction(2);
						}
					} else if (wp.wp_percent_hp == 0 && wp.wp_percent_mp > 0) {
						sp_our.delHp = getAdd(our.getMp(), our.getMaxMp() * wp.wp_percent_mp / 100, our.getMaxMp()) - our.getMp();
						our.setMp(getAdd(our.getMp(), 
								our.getMaxMp() * wp.wp_percent_mp / 100,
								our.getMaxMp()));
					}
				}
			}
		}
	}
	//我方攻击E
	public void our_A_Enemy(int toIndex) {
		int t_a = our.getMaxAtk();
		sp_enemy[toIndex].delHp = getDel(t_a, 0);
		if (this.tempSqType_MS == 1 && XSq.sq_open[1]) {
			this.isMS[toIndex] = true;
			spx_ms[toIndex].setAction(0);
			sp_enemy[toIndex].delHp = enemy[toIndex].E_MaxHP;
			sp_enemy[toIndex].showUpNum(sp_enemy[toIndex].upIndex, atkType, sp_enemy[toIndex].delHp, false);
			combo_num++;
			show_combo_num = true;
			show_Time = 0;
			sp_enemy[toIndex].setAction(2);
			add_efx(13, 0, sp_enemy[toIndex].mx, sp_enemy[toIndex].my, false);
			enemy[toIndex].E_HP = getDel(enemy[toIndex].E_HP, sp_enemy[toIndex].delHp);
		} else {
			if (atkType == 1) {
				sp_enemy[toIndex].delHp = 0;
			} else if (atkType == 2) {
				isFlash = true;
				isShake = true;
				this.isCruelEfx = true;
				this.initCrit(sp_enemy[toIndex].mx, sp_enemy[toIndex].my);
				this.cruelCount = 0;
				sp_enemy[toIndex].delHp += sp_enemy[toIndex].delHp;
			}
			sp_enemy[toIndex].showUpNum(sp_enemy[toIndex].upIndex, atkType, sp_enemy[toIndex].delHp, false);
			if (atkType != 1) {
				combo_num++;
				show_combo_num = true;
				show_Time = 0;
				sp_enemy[toIndex].setAction(2);
				add_efx(13, 0, sp_enemy[toIndex].mx, sp_enemy[toIndex].my, false);
			} else {
				sp_enemy[toIndex].mx -= 10;
			}
			enemy[toIndex].E_HP = getDel(enemy[toIndex].E_HP, sp_enemy[toIndex].delHp);
		}
	}
	
	/**
	 * All-target attack: step 0 shows spx_sq, 11 waits for it, 10 blinks the role out, and 1
	 * places it 100 pixels right of the middle enemy slot with action 17. Step 2 hits every living
	 * enemy on frame 7, each with its own rolls, and steps 3 to 6 match do_Our_A_Enemy.
	 */
	public void do_Our_A_Enemy_QG() {
		boolean flag0 = false;
		boolean flag1 = false;
		int i = 0;
		if (sp_our_shan.Visible) {
			if (sp_our_shan.actionIsOver()) {
				sp_our_shan.Visible = false;
			}
			sp_our_shan.update();
			flag0 = true;
		}
		for (i = 0; i < sp_enemy.length; i++) {
			if (sp_enemy[i].Visible) {
				if (sp_enemy[i].actIndex == 2) {
					if (sp_enemy[i].actionIsOver()) {
						sp_enemy[i].setAction(0);
						if (enemy[i].E_HP <= 0) {
							add_efx(10, 0, sp_enemy[i].mx, sp_enemy[i].my, false);
							sp_enemy[i].Visible = false;
							enemy_Turn[i] = false;
							enemy_Live[i] = false;
						}
					} else {
						flag1 = true;
					}
				}
			}
		}
		switch (step_Our_A_Enemy) {
		case 0:
			isSQ = true;
			spx_sq.setAction(0);
			step_Our_A_Enemy = 11;
			break;
		case 1:
			if (sp_our_shan.actionIsOver()) {
				this.sp_our.mx = E_XY[1][0] + 100;
				this.sp_our.my = E_XY[1][1] + 1;
				sp_our.Visible = true;
				for (i = 0; i < enemy_Live.length; i++) {
					if (enemy_Live[i]) {
						this.sp_enemy[i].mx = enemyXY[i][0];
					}
				}
				sp_our.setAction(17);
				step_Our_A_Enemy = 2;
			}
			break;
		case 2:
			if (sp_our.spx.sequence == 7) {
				for (i = 0; i < enemy_Live.length; i++) {
					if (enemy_Live[i]) {
						atkType = this.getAtkType(enemy[i].E_HIDE, our.getMaxCrit());
						this.tempSqType_MS = getSqType(XSq.getSqDate(1));
						our_A_Enemy(i);
					}
				}
				step_Our_A_Enemy = 3;
			}
			break;
		case 3:
			if (sp_our.actionIsOver()) {
				if (our.getHp() <=  (our.getMaxHp() *3) / 10) {
					this.sp_our.setAction(2);
				} else {
					this.sp_our.setAction(0);
				}
				step_Our_A_Enemy = 4;
			}
			break;
		case 4:
			this.sp_our.mx = roleXY[0];
			this.sp_our.my = roleXY[1];
			step_Our_A_Enemy = 5;
			break;
		case 5:
			for (i = 0; i < enemy_Live.length; i++) {
				if (enemy_Live[i]) {
					this.sp_enemy[i].mx = enemyXY[i][0];
				}
			}
			step_Our_A_Enemy = 6;
			break;
		case 6:
			if (!flag0 && !flag1) {
				selectState = 0;
				updateOurWin();
			}
			break;
		case 10:
			sp_our.Visible = false;
			sp_our_shan.setActionEx(2);
			sp_our_shan.Visible = true;
			step_Our_A_Enemy = 1;
			break;
		case 11:
			if (isSQ) {
				this.spx_sq.update();
				if (spx_sq.actover) {
					isSQ = false;
					step_Our_A_Enemy = 10;
				}
			}
			break;
		}
	}
	
	/**
	 * Single attack: blink out, reappear 60 pixels right of the target with action 6, strike on
	 * frame 4, restore the pose, return home, and call updateOurWin once the blink has ended and
	 * no enemy is still in its hit action. Dead enemies are removed at the top of each frame, as
	 * their hit action ends.
	 */
	public void do_Our_A_Enemy(int toIndex) {
		boolean flag0 = false;
		boolean flag1 = false;
		if (sp_our_shan.Visible) {
			if (sp_our_shan.actionIsOver()) {
				sp_our_shan.Visible = false;
			}
			sp_our_shan.update();
			flag0 = true;
		}
		for (int i = 0; i < sp_enemy.length; i++) {
			if (sp_enemy[i].Visible) {
				if (sp_enemy[i].actIndex == 2) {
					if (sp_enemy[i].actionIsOver()) {
						sp_enemy[i].setAction(0);
						if (enemy[i].E_HP <= 0) {
							add_efx(10, 0, sp_enemy[i].mx, sp_enemy[i].my, false);
							sp_enemy[i].Visible = false;
							enemy_Turn[i] = false;
							enemy_Live[i] = false;
						}
					} else {
						flag1 = true;
					}
				}
			}
		}
		switch (step_Our_A_Enemy) {
		case 0:
			sp_our.Visible = false;
			sp_our_shan.setActionEx(2);
			sp_our_shan.Visible = true;
			step_Our_A_Enemy = 1;
			break;
		case 1:
			if (sp_our_shan.actionIsOver()) {
				sp_our.mx = sp_enemy[toIndex].mx + 60;
				sp_our.my = sp_enemy[toIndex].my + 1;
				sp_our.Visible = true;
				sp_enemy[toIndex].mx = enemyXY[toIndex][0];
				sp_our.setAction(6);
				step_Our_A_Enemy = 2;
			}
			break;
		case 2:
			if (sp_our.spx.sequence == 4) {
				atkType = this.getAtkType(enemy[toIndex].E_HIDE, our.getMaxCrit());
				this.tempSqType_MS = getSqType(XSq.getSqDate(1));
				our_A_Enemy(toIndex);
				step_Our_A_Enemy = 3;
			}
			break;
		case 3:
			if (sp_our.actionIsOver()) {
				if (our.getHp() <=  (our.getMaxHp() *3) / 10) {
					this.sp_our.setAction(2);
				} else {
					this.sp_our.setAction(0);
				}
				step_Our_A_Enemy = 4;
			}
			break;
		case 4:
			this.sp_our.mx = roleXY[0];
			this.sp_our.my = roleXY[1];
			step_Our_A_Enemy = 5;
			break;
		case 5:
			sp_enemy[toIndex].mx = enemyXY[toIndex][0];
			step_Our_A_Enemy = 6;
			break;
		case 6:
			if (!flag0 && !flag1) {
				selectState = 0;
				updateOurWin();
			}
			break;
		}
	}
	
	/**
	 * Each touch moves the two-line window down one line; once s_line reaches the page's last line
	 * the next page loads, and after page 4 the battle starts. A three-line page takes two
	 * touches: s_line 1, then 2, which meets length - 1.
	 */
	private void deal_Teach() {
		int[] tempIndex = { 0, 1, 2, 3, 4 };
		if (XGame.inTouchArea(0, 0, this.mg.SCREEN_W, this.mg.SCREEN_H)) {
			XGame.clearKey();
			s_line++;
			if (s_line >= str_Lead.length - 1) {
				this.teach_index++;
				if (teach_index > 4) {
					changeState(B_START);
					teach_index = 0;
				} else {
					// tempIndex maps pages one to one, so each page highlights the menu command it
					// explains.
					selectIndex_UI = tempIndex[teach_index];
					s_line = 0;
					str_Lead =  X.getStrings(LEAD[teach_index], mg.SCREEN_W - 40);
				}
			}
		}
	}
	//升级
	public void isLvUp() {
		lvUpNum = 0;
		if (sp_our.b_upLv != our.getLv()) {
			lvUpNum++;
		}
	}
	//经验结算升级
	public void getUpLv() {
		int level = our.getLv();
		while (our.getExp() + sp_our.getEx >= our.getMaxExp()) {
			sp_our.getEx = sp_our.getEx - (our.getMaxExp() - our.getExp());
			level++;
			our.setLv(level);
			our.setHp(our.getMaxHp());
			our.setMp(our.getMaxMp());
			our.setExp(0);
		}
		our.setExp(our.getExp() + sp_our.getEx);
	}
	//选定ID
	public int getSelectIndexUp(boolean[] turn, int index, int max) {
		int a = index;
		if (a < 0) {
			a = max - 1;
		}
		if (!turn[a]) {
			a--;
			if (a < 0) {
				a = max - 1;
			}
			a = getSelectIndexUp(turn, a, max);
		}
		return a;
	}
	
	/**
	 * Spends the skill cost from magic_pool first and the rest from MP: a pool of 30 and a cost of
	 * 50 empty the pool, take 20 MP and turn use_magic_pool off. For s_id 7 the cost is all
	 * current MP, which is also kept in tempMp as damage.
	 */
	private void delRoleMp(int sindex) {
		tempMp = 0;
		int del = our.skill_battle[sindex].s_delmp;
		if (our.skill_battle[sindex].s_id == 7) {
			del = our.getMp();
			tempMp = del;
		}
		if (our.magic_pool >= del) {
			our.magic_pool -= del;
		} else {
			// 法力池不足的部分从真气中扣除
			our.setMp(our.getMp() - (del - our.magic_pool));
			our.magic_pool = 0;
			our.use_magic_pool = false;
		}
	}
	//选定ID
	public int getSelectIndexDown(boolean[] turn, int index, int max) {
		int a = index;
		if (a > max - 1) {
			a = 0;
		}
		if (!turn[a]) {
			a++;
			if (a > max - 1) {
				a = 0;
			}
			a = getSelectIndexDown(turn, a, max);
		}
		return a;
	}
	//闪避/暴击判定
	public int getAtkType(int shanduo, int baoji) {
		int t_a = 0;
		if (X.isInArea(shanduo, 10000)) {
			t_a = 1;
		} else if (X.isInArea(baoji, 10000)) {
			t_a = 2;
		} else {
			t_a = 0;
		}
		return t_a;
	}
	//sq
	public int getSqType(int date) {
		int t_a = 0;
		if (X.isInArea(date, 100)) {
			t_a = 1;
		}
		return t_a;
	}
	
	/**
	 * value - amount, floored at 0: 30 and 50 give 0.
	 */
	public int getDel(int value, int amount) {
		int t_a = 0;
		if (value - amount >= 0) {
			t_a = value - amount;
		} else {
			t_a = 0;
		}
		return t_a;
	}
	//hpm
	public int getAdd(int current, int add, int max) {
		int t_a = 0;
		if (current + add >= max) {
			t_a = max;
		} else {
			t_a = current + add;
		}
		return t_a;
	}
	//turn
	public void initOurTurn() {
		if (our.getHp() <= 0) {
			our_Turn = false;
		} else {
			our_Turn = true;
		}
	}
	//turn
	private void updateOurTurn() {
		combo_num = 0;
		show_Time = 0;
		show_combo_num = false;
		changeState(B_OUR_ACT);
	}
	//turn
	public void initEnemyTurn() {
		for (int i = 0; i < enemy_Turn.length; i++) {
			if (!sp_enemy[i].Visible) {
				enemy_Turn[i] = false;
			} else {
				enemy_Turn[i] = true;
			}
		}
		for (int i = 0; i < enemy_Live.length; i++) {
			if (!sp_enemy[i].Visible) {
				enemy_Live[i] = false;
			} else {
				enemy_Live[i] = true;
			}
		}
	}
	//添加特效
	public void add_efx(int type, int actIndex, int x, int y, boolean isRole) {
		SP ef;
		if (type == 10) {
			ef = new SP(spx_dead, type, x, y + 5);
		} else if (type == 13) {
			ef = new SP(spx_hit, type, x, y + 5);
		} else if (type == 14) {
			ef = new SP(spx_xx, type, x, y + 5);
		} else if (type == 12) {
			ef = new SP(spx_hpmp, type, x, y + 5);
		} else {
			ef = new SP(spx_special, type, x, y + 5);
		}
		ef.is_roled = isRole;
		ef.setAction(actIndex);
		ef.Visible = true;
		boolean flag = false;
		for (int i = 0; i < this.efxPoint; i++) {
			if (sp_efx[i].battle_type == type && !sp_efx[i].Visible) {
				sp_efx[i] = ef;
				flag = true;
				break;
			}
		}
		if (!flag) {
			sp_efx[this.efxPoint++] = ef;
		}
	}	
}
