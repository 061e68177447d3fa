/*
 * Runs the whole game on one full-screen Canvas. The constructor starts a thread whose run loop
 * calls AutoEvent every 50 ms to update the current mainState, and then repaints; paint draws
 * according to the same mainState. Major screens (logo, sound choice, menu, loading, map play,
 * intro pictures, battle setup, battle, battle teardown) are switched through cMS, and the screens
 * within map play (dialogue, prompts, bag, shop, puzzle, quiz, explanation) are switched through
 * cSS. Many static fields are shared by the update and draw paths: key flags, the touch point,
 * kLOCK and the sprite table vSp. Scripted scenes are read into engineActions and stepped by
 * engineActionIndex, and most script helpers advance that index when they finish. Save slots and a
 * summary record are kept in RecordStore records, which must be read back in the order they were
 * written.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;
import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XGame extends Canvas implements Runnable {
    /**
     * The M_ constants below are mainState codes used by paint, AutoEvent and cMS. The S_
     * constants are subState codes used by cSS, updateGAME and drawGAME. UP, DOWN, LEFT and RIGHT
     * (0 to 3) are the direction numbers that role.DIR, moveOff and the movement helpers use
     * throughout.
     */
    private static final int BS_MENU = 0;
    public static final byte DOWN = 1;
    public static final byte LEFT = 2;
    /**
     * For example M_GAMELOAD (4) loads a map in one tick and then switches to M_GAME (5).
     * M_CREATE_BATTLE (45) builds a battle and switches to M_BATTLE (46). A new code needs cases
     * in paint, AutoEvent and usually cMS.
     */
    public static final byte M_BATTLE = 46;
    private static final byte M_CARTOON_LOAD = 48;
    public static final byte M_CG_START = 7;
    public static final byte M_CG_STARTLOAD = 6;
    public static final byte M_CREATE_BATTLE = 45;
    public static final byte M_FREE_BATTLE = 47;
    public static final byte M_GAME = 5;
    public static final byte M_GAMELOAD = 4;
    public static final byte M_LOGO = 0;
    public static final byte M_MENU = 3;
    public static final byte M_MENULOAD = 2;
    public static final byte M_SOUNDSET = 1;
    public static final byte RIGHT = 3;
    static final int SP_MAX = 100;
    /**
     * An S_ value only takes effect after cSS stores it in subState. updateGAME needs a case for
     * it to receive input, and drawGAME needs a branch for it to be drawn.
     */
    public static final byte S_BAG_UI = 12;
    public static final byte S_BRANCH = 17;
    static final byte S_BUY_NOMAL = 30;
    public static final byte S_CCQQ = 20;
    public static final byte S_COST = 18;
    public static final byte S_EXPLAIN = 16;
    public static final byte S_GET_GOODS = 15;
    public static final byte S_MENU_ABOUT = 3;
    public static final byte S_MENU_ASK_EXIT = 6;
    public static final byte S_MENU_HELP = 2;
    public static final byte S_MENU_MAIN = 0;
    public static final byte S_MENU_RUN = 1;
    public static final byte S_MENU_SEL_SAVE = 5;
    public static final byte S_MENU_SET = 4;
    public static final byte S_MENU_X = 13;
    public static final byte S_MainGame = 11;
    public static final byte S_SAY = 10;
    public static final byte S_TS = 14;
    static final byte S_VIP_BATTLE = 31;
    public static final int THREAD_SPEED = 50;
    public static final int TYPE_CS = 3;
    public static final int TYPE_EF = 1;
    public static final int TYPE_IB = 2;
    public static final int TYPE_NPC = 4;
    public static final int TYPE_SP = 0;
    public static final byte UP = 0;
    /**
     * The single music player shared by all screens. playSound replaces it only when the requested
     * track index differs from bgSoundKind, so calling playSound every frame is cheap.
     */
    private static Player bgSound;
    static int efPoint = 0;
    public static Font font = null;
    static XGame instance = null;
    static Role our = null;
    static XMatFont xmf = null;
    /**
     * The screen size is fixed at 600x360. Static fields declared further down (key_no_x,
     * keyTouchY, keyYesX, RI) are computed from it once, when the class is initialised. Changing
     * SCREEN_W or SCREEN_H later would not move those positions.
     */
    public static int SCREEN_W = 600;
    public static int SCREEN_H = 360;
    /**
     * Input lock. keyPressed ignores key presses while it is true. Dialogue, forced walks and
     * scripted moves set it. cSS(S_MainGame), cSS(S_TS) and the end of most moves clear it again.
     */
    public static boolean kLOCK = false;
    static boolean isSound = false;
    public static int loadTime = 0;
    /**
     * Both start at -1 so that no screen matches until the constructor calls cMS(M_LOGO).
     */
    public static int mainState = -1;
    public static int subState = -1;
    /**
     * Frame counter. run advances it once per 50 ms tick and wraps it to 0 after 999. cMS and cSS
     * reset it, so many animations and delays are timed from the last state change.
     */
    public static int counter = 0;
    /**
     * Key flags. keyPressed sets them, and keyReleased or clearKey clears them. moveOff and
     * cameraMoveEx also set the four direction flags, so the role can be driven without a real key
     * press.
     */
    static boolean PushSoftLeft = false;
    static boolean PushSoftRight = false;
    static boolean PushDecide = false;
    static boolean PushUp = false;
    static boolean PushDown = false;
    static boolean PushLeft = false;
    static boolean PushRight = false;
    static boolean PushStar = false;
    static boolean PushShap = false;
    static boolean PushAnyKey = false;
    static boolean PushKey0 = false;
    static boolean PushKey1 = false;
    static boolean PushKey3 = false;
    static boolean PushKey7 = false;
    static boolean PushKey9 = false;
    /**
     * Cache of sprite images keyed by resource path. loadSpImg fills it and freeSpSrc empties it.
     * spImgMax is the number of used slots out of 100.
     */
    static int spImgMax = 0;
    static String[] spImgName = new String[100];
    static Image[] spImages = new Image[100];
    static SP role = null;
    /**
     * Map sprite table, filled in order by loadSp, with spPoint (an instance field) as the number
     * of slots in use. Slot 0 is always the player, which loadSp adds first. KZ, dealFlag,
     * doNothing and setRolePlace all index vSp[0] directly.
     */
    static SP[] vSp = new SP[100];
    public static int font_cw = 0;
    static boolean teachIng = false;
    static int teach_ID = 0;
    static int teachIndex = 0;
    static Image img_touch_yes = null;
    static Image img_touch_no = null;
    static Image img_ajjx = null;
    static Image img_yp = null;
    static SPX spx_sjt = null;
    static Image[] img_menu = null;
    static SPX spx_zhufa = null;
    /**
     * Touch state written by pointerPressed, pointerDragged and pointerReleased. isTouch marks a
     * press that has not been consumed yet. inTouchArea clears it on a hit, so only one hit test
     * can succeed per press.
     */
    static int touchX = 0;
    static int touchY = 0;
    static boolean isTouch = false;
    static boolean isTouchMove = false;
    /**
     * touchDir is -1 while no direction is held. KZ sets it to 0..3 while the role moves, and
     * drawUI hides the side buttons unless it is -1.
     */
    static int touchDir = -1;
    /**
     * Touch button origins for the fixed screen size. The confirm button sits at (520, 280), and
     * the direction pad starts at (20, 180) with its up, down, left and right areas offset from
     * there.
     */
    static int key_no_x = SCREEN_W - 80;
    static int key_no_y = SCREEN_H - 80;
    static int keyTouchX = 20;
    static int keyTouchY = SCREEN_H - 180;
    static int keyYesX = SCREEN_W - 80;
    static int keyYesY = SCREEN_H - 80;
    /**
     * Fade level read by getShadeColor. Cartoon effects 10 and 13 step it by 10 between 0 and 255,
     * and setCartoonEffect presets it before they start.
     */
    static int controlData = 0;
    /**
     * hideNotify sets this to pause the game. While it is set, paint shows only the pause screen
     * and AutoEvent calls only playSound(0). Because hideNotify also turns isSound off, that call
     * releases the player. A tap, or key 5 or -5, clears the flag.
     */
    public static boolean Interrupt = false;
    public static boolean is_bOpenPlayer = false;
    /**
     * Forced walk started by moveOff. dealMoveOff ends it once the role has moved offSet*5 pixels
     * along its direction from roleStartX/roleStartY, then unlocks input.
     */
    static boolean autoMove = false;
    static int roleStartX = 0;
    static int roleStartY = 0;
    static int offSet = 0;
    /**
     * Set while the player flies. Flying changes the sprite actions, the speed (8 instead of 5),
     * and the collision rule (roleFlyCheck instead of roleMoveCheck). drawSP also draws the player
     * last while it is set.
     */
    static boolean flyIng = false;
    /**
     * Lines per help or about page: (360 - 60) / 22 = 13 at the fixed screen size. updateHELP,
     * updateABOUT, initHelp and initAbout recompute it the same way.
     */
    static int RI = (SCREEN_H - 60) / 22;
    static boolean isZhuFa = false;
    /**
     * Thirteen x/y pixel pairs. ROLE_MOVE_SEL below holds the numbers 0 to 12, one per pair, in
     * four groups of three or four. ROLE_MOVE_MAP has the same group shape.
     */
    private static final int[][] ROLE_MOVE_POINT = { 
    	{ 70, 265 },
    	{ 70, 190 }, 
    	{ 153, 190 }, 
    	{ 200, 257 },
        { 297, 257 }, 
        { 256, 144 }, 
        { 344, 144 }, 
        { 312, 43 },
        { 175, 43 }, 
        { 48, 73 }, 
        { 326, 300 }, 
        { 245, 370 },
        { 100, 370 } };

    private static final int[][] ROLE_MOVE_SEL = { 
    	{ 9, 8, 7 },
    	{ 1, 2, 5, 6 }, 
    	{ 0, 3, 4 }, 
    	{ 12, 11, 10 } };

    
    private static final int[][] ROLE_MOVE_MAP = { 
    	{ 43, 40, 39 },
    	{ 5, 6, 33, 36 }, 
    	{ 4, 17, 20 }, 
    	{ 29, 26, 24 } };
    
    
    /**
     * Index of the track currently loaded into bgSound, or -1 when none is loaded or loading
     * failed. playSound compares it with the requested index.
     */
    private static int bgSoundKind = -1;
    /**
     * One row per map index (50 rows): the enemy type ids that random fights on that map can use.
     * initEnemyData picks each enemy's type from the first ENEMY_TYPE_NUM[map] entries of the row.
     * Map 9, for example, may field types 4 and 5.
     */
    public static final int[][] ENEMY_TYPE = new int[][] { 
    		{ 0 },
    		{ 0 }, 
    		{ 1 }, 
    		{ 2 }, 
    		{ 1 }, 
    		{ 0 }, 
    		{ 3 },
            { 0 }, 
            { 0 }, 
            { 4, 5 }, 
            { 5, 4 }, 
            { 0 }, 
            { 0 }, 
            { 6, 7 },
            { 6, 7 }, 
            { 6, 7 }, 
            { 0 }, 
            { 0 }, 
            { 0 }, 
            { 8, 2 },
            { 9, 2 }, 
            { 8, 9 }, 
            { 8, 9 }, 
            { 10, 11 }, 
            { 12 }, 
            { 12 }, 
            { 13 }, 
            { 13 }, 
            { 0 }, 
            { 14 }, 
            { 14 }, 
            { 14 }, 
            { 14, 15 }, 
            { 14 }, 
            { 16, 17 }, 
            { 18, 2 }, 
            { 16, 2 }, 
            { 0 }, 
            { 19 }, 
            { 19 }, 
            { 19 }, 
            { 20 }, 
            { 21 }, 
            { 0 }, 
            { 20 }, 
            { 20 }, 
            { 0 }, 
            { 0 }, 
            { 0 }, 
            { 0 } };
    
    /**
     * Number of enemies per random fight, by map index. Maps that are not listed stay 0, so
     * initEnemyData returns an empty party for them. Map 14, for example, gives three enemies.
     */
    public static final int[] ENEMY_NUM = new int[50];

    static {
    	
        ENEMY_NUM[1] = 2; 
        ENEMY_NUM[2] = 2; 
        ENEMY_NUM[3] = 2; 
        ENEMY_NUM[4] = 2; 
        ENEMY_NUM[6] = 2;
        ENEMY_NUM[9] = 2; 
        ENEMY_NUM[10] = 2; 
        ENEMY_NUM[13] = 2; 
        ENEMY_NUM[14] = 3;
        ENEMY_NUM[15] = 2; 
        ENEMY_NUM[19] = 2; 
        ENEMY_NUM[20] = 2; 
        ENEMY_NUM[21] = 2; 
        ENEMY_NUM[22] = 2;
        ENEMY_NUM[23] = 2; 
        ENEMY_NUM[24] = 3; 
        ENEMY_NUM[25] = 3; 
        ENEMY_NUM[26] = 2;
        ENEMY_NUM[27] = 2; 
        ENEMY_NUM[29] = 3; 
        ENEMY_NUM[30] = 3; 
        ENEMY_NUM[31] = 3;
        ENEMY_NUM[32] = 3; 
        ENEMY_NUM[33] = 3; 
        ENEMY_NUM[34] = 3; 
        ENEMY_NUM[35] = 3;
        ENEMY_NUM[36] = 3;
        ENEMY_NUM[38] = 3; 
        ENEMY_NUM[39] = 3; 
        ENEMY_NUM[40] = 3;
        ENEMY_NUM[41] = 3;
        ENEMY_NUM[42] = 3;
        ENEMY_NUM[44] = 3; 
        ENEMY_NUM[45] = 3;
    }

    /**
     * How many leading entries of the ENEMY_TYPE row a map may choose from. Every row with two
     * types here has the value 2. With 1 only the first type is ever used, because the index
     * passed to ENEMY_TYPE runs from 0 to this value minus 1.
     */
    public static final int[] ENEMY_TYPE_NUM = new int[50];

    static {
        ENEMY_TYPE_NUM[1] = 1;
        ENEMY_TYPE_NUM[2] = 1;
        ENEMY_TYPE_NUM[3] = 1;
        ENEMY_TYPE_NUM[4] = 1;
        ENEMY_TYPE_NUM[6] = 1;
        ENEMY_TYPE_NUM[9] = 2;
        ENEMY_TYPE_NUM[10] = 2;
        ENEMY_TYPE_NUM[13] = 2;
        ENEMY_TYPE_NUM[14] = 2;
        ENEMY_TYPE_NUM[15] = 2;
        ENEMY_TYPE_NUM[19] = 2;
        ENEMY_TYPE_NUM[20] = 2;
        ENEMY_TYPE_NUM[21] = 2;
        ENEMY_TYPE_NUM[22] = 2;
        ENEMY_TYPE_NUM[23] = 2;
        ENEMY_TYPE_NUM[24] = 1;
        ENEMY_TYPE_NUM[25] = 1;
        ENEMY_TYPE_NUM[26] = 1;
        ENEMY_TYPE_NUM[27] = 1;
        ENEMY_TYPE_NUM[29] = 1;
        ENEMY_TYPE_NUM[30] = 1;
        ENEMY_TYPE_NUM[31] = 1;
        ENEMY_TYPE_NUM[32] = 2;
        ENEMY_TYPE_NUM[33] = 1;
        ENEMY_TYPE_NUM[34] = 2;
        ENEMY_TYPE_NUM[35] = 2;
        ENEMY_TYPE_NUM[36] = 2;
        ENEMY_TYPE_NUM[38] = 1;
        ENEMY_TYPE_NUM[39] = 1;
        ENEMY_TYPE_NUM[40] = 1;
        ENEMY_TYPE_NUM[41] = 1;
        ENEMY_TYPE_NUM[42] = 1;
        ENEMY_TYPE_NUM[44] = 1;
        ENEMY_TYPE_NUM[45] = 1;
    }

    /**
     * Enemy level for random fights on each map. Every member of one party gets the same level,
     * for example 9 on map 14 and 90 on map 45.
     */
    public static final int[] ENEMY_LV = new int[50];

    static {
        ENEMY_LV[1] = 20;
        ENEMY_LV[2] = 20;
        ENEMY_LV[3] = 20;
        ENEMY_LV[4] = 20;
        ENEMY_LV[6] = 1;
        ENEMY_LV[9] = 3;
        ENEMY_LV[10] = 5;
        ENEMY_LV[13] = 7;
        ENEMY_LV[14] = 9;
        ENEMY_LV[15] = 11;
        ENEMY_LV[19] = 13;
        ENEMY_LV[20] = 15;
        ENEMY_LV[21] = 17;
        ENEMY_LV[22] = 19;
        ENEMY_LV[23] = 21;
        ENEMY_LV[24] = 23;
        ENEMY_LV[25] = 25;
        ENEMY_LV[26] = 27;
        ENEMY_LV[27] = 29;
        ENEMY_LV[29] = 31;
        ENEMY_LV[30] = 33;
        ENEMY_LV[31] = 35;
        ENEMY_LV[32] = 37;
        ENEMY_LV[33] = 39;
        ENEMY_LV[34] = 45;
        ENEMY_LV[35] = 50;
        ENEMY_LV[36] = 55;
        ENEMY_LV[38] = 60;
        ENEMY_LV[39] = 65;
        ENEMY_LV[40] = 70;
        ENEMY_LV[41] = 75;
        ENEMY_LV[42] = 80;
        ENEMY_LV[44] = 85;
        ENEMY_LV[45] = 90;
    } 
    
    /**
     * Third column of each enemy row built by initEnemyData, passed unchanged to Battle. Maps that
     * are not listed give 0.
     */
    public static final int[] ENEMY_DATA_ID = new int[50]; 
    static {
        ENEMY_DATA_ID[1] = 5; 
        ENEMY_DATA_ID[2] = 5; 
        ENEMY_DATA_ID[3] = 5; 
        ENEMY_DATA_ID[4] = 5;
        ENEMY_DATA_ID[15] = 1; 
        ENEMY_DATA_ID[19] = 1; 
        ENEMY_DATA_ID[20] = 1;
        ENEMY_DATA_ID[21] = 1;
        ENEMY_DATA_ID[22] = 1;
        ENEMY_DATA_ID[23] = 2; 
        ENEMY_DATA_ID[24] = 2;
        ENEMY_DATA_ID[25] = 2;
        ENEMY_DATA_ID[26] = 2;
        ENEMY_DATA_ID[27] = 2;
        ENEMY_DATA_ID[29] = 3; 
        ENEMY_DATA_ID[30] = 3; 
        ENEMY_DATA_ID[31] = 3; 
        ENEMY_DATA_ID[32] = 3;
        ENEMY_DATA_ID[33] = 3; 
        ENEMY_DATA_ID[34] = 4; 
        ENEMY_DATA_ID[35] = 5; 
        ENEMY_DATA_ID[36] = 5;
        ENEMY_DATA_ID[38] = 6; 
        ENEMY_DATA_ID[39] = 6; 
        ENEMY_DATA_ID[40] = 7; 
        ENEMY_DATA_ID[41] = 7;
        ENEMY_DATA_ID[42] = 8;
        ENEMY_DATA_ID[44] = 8;
        ENEMY_DATA_ID[45] = 9;
    }
    
    /**
     * Speed value handed to Battle for random fights on each map. Boss fights take their speed
     * from initBossSpeed instead.
     */
    public static final int[] ENEMY_SPEED = new int[50]; 
    static {
        ENEMY_SPEED[1] = 35; 
        ENEMY_SPEED[2] = 35; 
        ENEMY_SPEED[3] = 40; 
        ENEMY_SPEED[4] = 45;
        ENEMY_SPEED[6] = 10; 
        ENEMY_SPEED[9] = 12; 
        ENEMY_SPEED[10] = 15; 
        ENEMY_SPEED[13] = 14;
        ENEMY_SPEED[14] = 14; 
        ENEMY_SPEED[15] = 15; 
        ENEMY_SPEED[19] = 16; 
        ENEMY_SPEED[20] = 17;
        ENEMY_SPEED[21] = 18; 
        ENEMY_SPEED[22] = 19; 
        ENEMY_SPEED[23] = 20; 
        ENEMY_SPEED[24] = 21;
        ENEMY_SPEED[25] = 22; 
        ENEMY_SPEED[26] = 23; 
        ENEMY_SPEED[27] = 24; 
        ENEMY_SPEED[29] = 40;
        ENEMY_SPEED[30] = 40; 
        ENEMY_SPEED[31] = 40; 
        ENEMY_SPEED[32] = 40; 
        ENEMY_SPEED[33] = 50;
        ENEMY_SPEED[34] = 60; 
        ENEMY_SPEED[35] = 65; 
        ENEMY_SPEED[36] = 70; 
        ENEMY_SPEED[38] = 90;
        ENEMY_SPEED[39] = 90; 
        ENEMY_SPEED[40] = 90; 
        ENEMY_SPEED[41] = 100;
        ENEMY_SPEED[42] = 110;
        ENEMY_SPEED[44] = 120;
        ENEMY_SPEED[45] = 130;
    }
    
	/**
	 * Shop screen phase. 0 keeps the shop open. 1 makes the next updateBuyNomal free the shop and
	 * return to normal play.
	 */
	public static int shopState = 0;
	static BagUI bagUI = null; // 背包界面
	public static Image[] img_dk_Ex = null;
    public static Image img_jt = null; // 箭头
    public static Image[] img_good = null; // 道具图标图像 
    public static Image img_job_finish = null; // 任务完成提示图像
    static Image img_say = null;
    static Image img_t1 = null;
    static Image[] img_bag_start = null;
    static Image[] img_bag_bg = null;
    static Image[] img_bag_x = null;
    static Image img_ok = null; // 确认图像
    static Image img_back = null; // 返回图像
    static Image[] img_num = null;
    static Image img_cao = null;
    static Image[] img_sq = null;
    static SPX spx_jq = null;
    public static Image img_cj_lq = null;
    static Image[] img_touch_button = null; // 触摸按钮图像
    static int infx = 0;
    static boolean canPaintCG = false;
    static boolean engineAction = false;
    static int engineActionIndex = 0;
    static int cartoon_Id = 0;
    /**
     * Map names by index, used for indices below 60. drawMapName and the save list use
     * mapName60[index - 60] for 60 and above, and drawMapName shows no label on map 70.
     */
    public static final String[] mapName = { "昆仑", "四神洞一", "四神洞二", "四神洞三", "四神洞四", "空中飞行", "掉落地", "女1室内", "蚩尤主城", "九黎野外一",
            "九黎野外二", "水面", "整图", "大雪山一", "大雪山二", "大雪山三", "轩辕城一", "轩辕城二", "黄帝室内", "神农洞一", "神农洞二", "神农洞三", "神农洞四", "神木林一",
            "桃园村一", "桃园村二", "神木林二", "神木林三", "蚩尤房", "海底一", "海底二", "海底三", "海底四", "海底五", "极寒之地一", "极寒之地二", "极寒之地三", "大娘室内",
            "东瀛岛一", "东瀛岛二", "东瀛岛三", "巨鹿战场一", "黄帝大营", "黄帝大帐", "巨鹿战场二", "巨鹿战场三", "民居",
    };
    /**
     * Names for map indices from 60 upward. Index 70 selects entry 10.
     */
    public static final String[] mapName60 = { "", "", "", "", "", "", "", "", "无霜城结界", "南北之极", "大地图" };
    public static boolean isLearnBreak = false; // 是否可以学习“破”
    public static boolean isLearnLive = false; // 是否可以学习“活”
    static int smsIndex = 0;
    static int battle_num = 0;
    static int boxOpen_num = 0;
    static int killNum = 0;
    static boolean first_FH = false;
    static boolean first_PO = false;

    Battle battle;
    /**
     * Graphics objects of bgBufferImg and bgImg, created in loadMapData. createBufferImg scrolls
     * bgImg one tile at a time by copying strips through bgBufferImg.
     */
    public Graphics bfg;
    public Graphics bgg;
    int getzbNum;
    /**
     * Tile ids per drawn layer, stored as [layer][column][row]. mapD_FZ holds the matching drawing
     * code for each tile (1, 2, 3, or anything else for a plain draw). mapFlag is the passability
     * layer. loadMapData fills all three.
     */
    public byte[][][] mapD;
    public byte[][][] mapD_FZ;
    public int[][] mapFlag;
    public int mapNum;
    /**
     * Tile column and row of the view's top-left corner when bgImg was last drawn. createBufferImg
     * compares them with the current camera to decide which edge needs new tiles.
     */
    public int oldStartX;
    public int oldStartY;
    private byte oppo;
    /**
     * Index of the first of the two dialogue lines currently shown. updateSay moves it forward in
     * steps of 2.
     */
    public int sayLine;
    String[] scriptFile;
    int[] scriptIndex;
    int showCellH;
    int showCellW;
    private int spPoint = 0;
    String[] TXT_HELP = null;
    String[] TXT_ABOUT = null;
    /**
     * Player start cell computed from Role.r_init in loadSp (pixels / 16). addRole passes it to
     * moveTo or moveToEn.
     */
    public int toMapX = 0;
    public int toMapY = 0;
    public int menu_xIndex = 0;
    public int menu_xPage = 0;
    public int mapIndex = 0;
    public int menuIndex = 0;
    public String[] sayText = null;
    public int sayIndex = 0;

    public iApp app = null;

    /**
     * Map effects (decorations and the world-map gates), counted by the static efPoint. dealEffect
     * updates them and drawMap draws them.
     */
    Effect[] vEf = new Effect[100];
    /**
     * Pieces of the hand puzzle, counted by spCqPoint. addCq and addOurCq reuse a hidden slot of
     * the same type before appending.
     */
    SpCq[] vSpCq = new SpCq[50]; 
    int spCqPoint = 0;
    Image img_logo = null;
    Image yTemp = null;
    Image nTemp = null;
    Image img_yes = null;
    Image img_no = null;
    Image img_B_Map0 = null;
    Image img_B_Map1 = null;
    Image[] say_head = null;
    Image[] img_game_UI = null;
    SPX spx_texiao = null;
    SPX spx_flash = null;
    SPX spx_shan = null;
    Image map_back = null;
    SPX spx_cq0 = null;
    SPX spx_nan1 = null;
    /**
     * When set, paint covers the whole frame in black after drawing, except in the loading states.
     * startEngineAction sets it so a scene is hidden until one of its steps (CG, effect,
     * explanation) clears it.
     */
    boolean BLACK = false;
    /**
     * Position of the up arrow on the purchase menu. The down arrow is drawn and hit-tested 150
     * pixels lower.
     */
    int ud_x = 150;
    int ud_y = 50;
    /**
     * Mode of the purchase menu. 0 enables selection and the arrow. 50 hides the list and the OK
     * button.
     */
    public int grandState = -1;
    /**
     * Piece type that the player's last hand button beats or matches: the button type minus 3.
     * checkCq compares it with a stopped opponent piece.
     */
    int ourCqType = 0;
    boolean ourCqCheck = false;
    boolean kLOCK_CQ = false;
    private int count = 0;

    /**
     * The nine purchasable entries. updateMENU_X maps each position to an XSMS.initSMS code, and
     * drawMENU_X shows five at a time.
     */
    String[] strMENU_Shop = { "购买金钱", "加倍经验", "混元金丹", "翱翔", "破元丹", "渡劫散", "淬火玄石", "自动补蓝", "荣耀翅膀" };
    int F_COLOR = 0;
    int key_yes_x = 440;
    int key_yes_y = 250;
    /**
     * Characters revealed per frame in dialogue: 1 normally, 6 after a tap while a line is still
     * appearing.
     */
    int sayStep = 1;
    Image img_sayName = null;

    public String[] sceneText = null;
    public String[] loadText = null;
    public int rollIndex = 0;
    int currentIndex = 0;
    int aimIndex = 0;
    int[] rAAA = null;
    int rAAAIndex = 0; 
    int[] eAAA = null;
    int eAAAIndex = 0; 
    int selYPIndex = 0;
    int selYPIndexEx = 0;
    int selMagicIndex = 0;
    int selMagicIndexEx = 0;
    String[] magicTxt = null;
    String[] ypTxt = null;
    boolean jsbtAttack = false;
    int attackSelectIndex = 0;
    int rAliveSpIndex = 0;
    int eAliveSpIndex = 0;
    int magicType = 0; 

    int[] EX = { 40, 50, 30, 90, 80 };
    int[] EY = { 145, 110, 180, 125, 165 };
    int battleType = 0;
    int battleIndex = 0; 
    int battleLv = 0;
    int battleLvEx = 0;
    int getEXP = 0;
    int getMoney = 0;
    int[] deadEnemyType = new int[4];
    int deadEnemyTypeIndex = 0;
    boolean noMagicNum = false;
    boolean talkStart = false;
    int talkStartIndex = 0;
    /**
     * Map index on which each scripted scene number plays. initNewGame starts scene 1 on map 0.
     * When a scene ends with type 3, endEngineAction moves to testCartoonMap[next scene]. Entry 0
     * is 70.
     */
    int[] testCartoonMap = {70, 0, 0, 1, 2, 3, 4, 4, 5, 6,
			6, 7, 8, 8, 9, 11, 11, 12, 12, 13,
			13, 15, 15, 16, 18, 19, 19, 22, 22, 18,
			28, 7, 12, 18, 23, 24, 24, 25, 25, 46,
			23, 27, 27, 12, 29, 30, 30, 30, 30, 30,
			30, 33, 33, 30, 36, 37, 37, 16, 18, 25,
			25, 19, 38, 40, 40, 43, 42, 45, 45, 4};
    public int startCgIndex = 0;
    int cgStartCount = 0;
    public Image[] img_cg = null;
    int tempActIndex = 0;
    int save_index = 0;
    /**
     * Set when the player must be pushed back, for example at a locked passage or after declining
     * a level warning. updateTS then starts moveOff in the direction opposite to role.DIR, and
     * dealMoveOff clears the flag when the push ends.
     */
    boolean flick = false;
    boolean firstInMap = false;
    /**
     * Set while the capsize animation plays after the role touches an active type-67 sprite.
     * updateMainGame waits for vSp[0]'s action to finish, then puts the type-1 sprite back and
     * moves the role onto it.
     */
    boolean fanchuang = false;
    /**
     * Screen edge (0 top, 1 bottom, 2 left, 3 right) where cf_Draw shows the arrow toward an
     * off-screen type-56 sprite.
     */
    int cf_index = 0;
    boolean cf_is_draw = false;
    public boolean autoMapMove = false;
    public boolean is_first_in_s = false;
    public boolean spAutoMoveSpecial = false;
    boolean tsSelect = false;
    boolean tsCCJJ = false;
    boolean tsJJGG = false;
    boolean tsBBSS = false;
    int tsIndex = 0;
    String tempMapName = null;
    int tempSpIndex = 0;
    int[][] tempDate = null;
    /**
     * Parallel lists filled by loadSceneFile. v0 holds each 5-byte sprite name and v1 the 12 data
     * values at the same position. loadSp walks both with one index.
     */
    public Vector v0 = null;
    public Vector v1 = null;

    boolean isFH = false;
    int h_style = 0;
    boolean isFA = false;
    int padge_A = 0;
    int padge_H = 0;

    /**
     * op is the direction of the menu arrow pulse. drawMENU swings oppo between 0 and 6 with it.
     */
    private boolean op = true;
    boolean isNewGame = false;
    private int move_point_s_id = 0;
    private int move_point_e_id = 0;
    private int move_p_ix = 2;
    private int move_p_iy = 0;
    boolean dddd = false;

    /**
     * Camera offset in pixels. A map point (mx, my) is drawn at (mx + x, my + y), so x and y are 0
     * or negative. mapCanMove keeps them between 0 and the screen size minus the map size.
     */
    public int x = 0;
    public int y = 0;
    public Image mapTile = null;
    public int mapTileIndex = 0;
    public Image bgImg = null;
    public Image bgBufferImg = null;
    int IIII = 0;
    boolean QQQQ = true;
    int width = 0;
    int height = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    int layerNum = 0;
    int dataFlag = 536870912;
    /**
     * Tile size in pixels, used for cell arithmetic in the background cache, camera pans and
     * teleport targets.
     */
    int WH = 16;
    /**
     * Makes the next createBufferImg redraw bgImg completely instead of scrolling it. It is set
     * after a map load or a role jump.
     */
    boolean isFirstCreate = false;

    private int bs_SIZE = 100;
    /**
     * Which of the three save slots hold a record. isHaveRecords fills it when the menu opens.
     */
    boolean isRecord[] = new boolean[3];
    /**
     * Characters shown so far of the first and second visible dialogue lines.
     */
    int[] sayShown = null;
    boolean battle_Flash = false;
    private boolean is_delHp = false;
    private int[][] b_eData = null;
    private int flashcount = 0;
    /**
     * Rows of {sprite id, respawn count} for map enemies that were touched and fought. addSpDDTT
     * starts any listed sprite hidden with its stored count. doCheck clears the list when the
     * player touches a teleport.
     */
    private int[][] V_Enemy = null;
    /**
     * isBoss selects boss data in createBattle. isVip marks a fight that returns to the map
     * whether it is won or lost. bossId is the scene number set when a script starts a boss fight.
     */
    boolean isBoss = false;
    boolean isVip = false;
    int bossId = 0;
    /**
     * Shop created by cSS(S_BUY_NOMAL) or cSS(S_VIP_BATTLE). updateBuyNomal frees it when
     * shopState becomes 1.
     */
    private ShopControl shop_control = null;
    public Image[] img_KKK = null;
    public Image img_head = null;
    public Image img_ourName = null;
    public Image[] img_selectBox = null;
    public Image img_lv = null;
    public Image img_money = null;
    public Image[] img_status = null;
    public Image[] img_equip = null;
    public Image[] img_skill = null;

    private boolean[] recordzbID = new boolean[18];
    /**
     * Current script: one row of four ints per step. Column 0 is the command code run by
     * runEngineAction; columns 1 to 3 are its arguments. loadCartoon or loadTaskGetCartoon fills
     * it.
     */
    int[][] engineActions = null;
    /**
     * run advances this every 100 ms and wraps it after 999. waitTime compares it with waitOff for
     * script waits.
     */
    int timer = 0;
    boolean isHelp = false;
    /**
     * While set, drawSP blacks out the map and redraws only the sprite types in seeSptype1 and
     * seeSptype2, plus sprites showing an expression.
     */
    boolean blackScreen = false;
    int seeSptype1 = -1;
    int seeSptype2 = -1;
    /**
     * A script wait in progress. initWaitTime starts it and waitTime ends it once timer exceeds
     * waitOff.
     */
    boolean startWaitTime = false;
    int waitOff = 0;
    boolean isMakeEpIng = false;
    int makeEpIndex = 0;

    private boolean is_inn_first_talk = false;
    private boolean is_talk = false;
    private boolean is_taskCartoon = false;
    private boolean is_noblack = false;
    int cartoon_Id_ex = 0;
    /**
     * A camera pan in progress. cameraMove steers the role toward startMoveX/startMoveY, in cells,
     * until it arrives.
     */
    private boolean cameraStartMove = false;
    private int startMoveX = 0;
    private int startMoveY = 0;
    private int storeRoleX = 0;
    private int storeRoleY = 0;
    String selString0 = null;
    String selString1 = null;
    int talkSelType = 0;
    int talkSelIndex = 0;
    String[] ttssTXT = null;
    String ttss = null;
    int index_XXX = 0;
    int state_XXX = 0;
    /**
     * Slot x positions for the four queued opponent pieces. dealSpCq slides the piece with
     * placeIndex n toward PX[n].
     */
    int[] PX = {213, 271, 329, 387};
    /**
     * The hands' row y. At the fixed height it is 180 + 60 = 240.
     */
    int PY = SCREEN_H/2+60;
    /**
     * Phase of the opponent sequence in dealOtherCq: 0 generate, 1 spawn one piece at a time, 2
     * done.
     */
    int otherState = 0;
    int otherCqLevel = 0;
    int[] otherCqData = null;
    boolean[] otherCqPlace = null;
    int tempIndex = 0;
    /**
     * Loss state of the puzzle. cqLoseIndex 0 means a wrong hand and 1 means time ran out;
     * updateCCQQ shows the matching message after a short delay.
     */
    boolean isCqLose = false;
    int cqLoseIndex = 0;
    boolean isCqWin = false;
    /**
     * Puzzle frames elapsed. The run is lost when it reaches cqLimitTime.
     */
    int cqTime = 0;
    int cqLimitTime = 0;
    int cqTrueNum = 0;
    boolean cqStart = false;
    boolean cqHelp = false;
    int cqHelpIndex = 0;
    int cqStartIndex = 0;
    String[] strCqHlp = null;
    Image img_ccqq[] = null;
    private int cartoon_count = 0;
    private boolean isCartoon_effect = false;
    Image img_CG = null;
    /**
     * Effect id and x/y offset for the active cartoon effect. drawCE reads them every frame until
     * endCartoonEffect.
     */
    private int[] cartoonEffectArgs = new int[3];
    /**
     * Height in pixels of the letterbox bars drawn during scripts. Effect 4 opens them to 32,
     * effect 9 closes them to 0, and a map load resets them to 0.
     */
    private int open_count = 0;
    SPX spx_eff = null;
    String str_eff[] = null;
    private int explainId = 0;
    private int costId = 0;
    private int branchId = 0;
    private int branchIndex = 0;
    private String[][] branchName = null;
    private String[] branchQuestion = null;
    /**
     * Number of correct answers in a quiz branch sequence. endEngineAction checks it for side
     * sequences 102 and 103, and dealBranchSe uses it to choose how far to jump.
     */
    int branch_right = 0;
    
    
    int smsState = 0;
    
    /**
     * Summary shown in the load list: map index and role level per slot. saveRoleData updates
     * them, and loadCD_date and saveCD_date read and write them as the record "cd".
     */
    int[] saveMapIndex = new int[3];
    int[] saveRoleLv = new int[3];


	/**
	 * Builds the game canvas for the app. It sets the static instance first, because static
	 * helpers and other classes reach the game through it. It then loads the fonts and the few
	 * images needed before the menu, and enters M_LOGO. XSMS.loadSMS runs after the thread has
	 * started, so the first ticks can run before it returns.
	 */
	public XGame(iApp midlet){
		instance=this;
		xmf=new XMatFont();
		xmf.loadFontData("xmd");
		
		setFullScreenMode(true);
		app=midlet;
		font=Font.getFont(0, 0, Font.SIZE_SMALL);
		// Width of one CJK character in the small font. drawStringRoll uses it to decide whether a
		// string fits or must scroll.
		font_cw=font.charWidth('伟');
		img_yes=X.createImage("/ui/qdin.png");
		img_no=X.createImage("/ui/fh.png");
		img_ajjx=X.createImage("/ajjx.png");
		img_yp=X.createImage("/yp.png");
		spx_sjt=new SPX("/sjt.sprite", "/sjt.png");
		tempActIndex=1;
		teachIng=false;
		teach_ID=0;
		teachIndex=0;
		img_touch_yes=X.createImage("/touch/touch_yes.png");
		img_touch_no=X.createImage("/touch/touch_no.png");
		cMS(M_LOGO);
		
		// The thread starts only after the images are loaded and cMS(M_LOGO) has run.
		new Thread(this).start();		
		
		XSMS.loadSMS();
	}
	/**
	 * Starts tutorial index at step 0. While teachIng is true, KZ hands the whole frame to
	 * dealTeach instead of the normal controls.
	 */
	public void startTeach(int index){
		teachIng=true;
		teach_ID=index;
		teachIndex=0;
	}
	
	
	public void initTeam(){
		our =new Role();
	}
	

	

	/**
	 * Drops references to map-level sprites and images so they can be collected before a new load.
	 * cMS calls it when entering a loading state. img_menu is dropped too, so the menu images must
	 * be loaded again by updateMENU_LOAD.
	 */
	public void freeImage(){
		freeSay();
		spx_nan1=null;
		spx_cq0=null;
		spx_zhufa=null;
		bgImg=null;
		spx_texiao=null;
		spx_flash=null;
		spx_shan=null;
		map_back=null;
		bgBufferImg=null;
		img_B_Map0=null;
		img_B_Map1=null;
		img_menu=null;
		img_game_UI=null;
	}
	
	/*----------------------------------------------------------- */
	

	
	protected void paint(Graphics g) {
		// Platform paint callback. While paused it shows only the pause text, with the resume hint
		// visible on 11 of every 15 counter values. Otherwise it draws the screen for mainState
		// and may black out the result.
		g.setFont(font);
		if(Interrupt){
			counter++;
			if(counter>999) counter=0;
			
			g.setColor(0);
			g.fillRect(0,0,SCREEN_W,SCREEN_H);
			g.setColor(0xffffff);
			g.drawString("游戏暂停", SCREEN_W>>1, SCREEN_H/2-44, Graphics.HCENTER|Graphics.TOP);
			g.drawString("（如果购买增值服务）", SCREEN_W>>1, SCREEN_H/2-22, Graphics.HCENTER|Graphics.TOP);
			g.drawString("（请注意保存）", SCREEN_W>>1, SCREEN_H/2, Graphics.HCENTER|Graphics.TOP);
			if(counter%15<=10) 
				g.drawString("触摸屏幕继续", SCREEN_W/2, SCREEN_H-30, Graphics.HCENTER|Graphics.TOP);
		}
		else{
			switch(mainState){
				case M_LOGO:	
					drawLOGO(g);
					break;
				case M_SOUNDSET://音效设置									
					drawSOUNDSET(g);
					break;	
				case M_CG_STARTLOAD:	
				case M_GAMELOAD:
				case M_MENULOAD:
				case M_CREATE_BATTLE:
					drawLOAD(g);
					break;
				case M_GAME:	
					drawGAME(g);
					break;
				case M_MENU:	
					drawMENU(g);
					break;
				case M_CG_START:	
					drawCG_START(g);
					break;			
				case M_BATTLE:	
					drawBattle(g);
					break;	
				case M_FREE_BATTLE:	
					drawLOAD(g);
					break;						
			}
			X.reClip(g);
			// BLACK hides the finished frame except in the loading states, so the loading bar
			// stays visible while a script that set BLACK is being prepared.
			if(BLACK&& mainState!=M_GAMELOAD&& mainState!=M_MENULOAD&& mainState!=M_CG_STARTLOAD&& mainState!=M_CREATE_BATTLE){
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			}
		}
	}
	/*----------------------------------------------------------- */
	public void pointerPressed(int x, int y) {
		// While paused, a tap only resumes. It restores sound if sound was on when the app was
		// hidden, and it is not recorded as a touch.
		if(Interrupt){
			Interrupt=false;
			if(is_bOpenPlayer){
				isSound=true;
				is_bOpenPlayer=false;
			}else isSound=false;
		}
		else{
			// Records a new press for inTouchArea to consume. isTouchMove is reset here and in
			// pointerReleased.
			touchX=x;
			touchY=y;
			isTouch=true;
			isTouchMove=false;
		}
	}
	/*----------------------------------------------------------- */
	public void pointerReleased(int x, int y) {
		// Moving the point to (0, 0) means no rectangle starting at x >= 0 can match.
		// inTouchAreaEx_kz requires touchX to be strictly greater than the left edge.
		touchX=0;
		touchY=0;
		isTouch=false;
		isTouchMove=false;
	}
	/*----------------------------------------------------------- */
	public void pointerDragged(int x, int y) {
		// Only moves the point, so a held finger can slide across the direction pad. isTouch is
		// not set again, so dragging does not trigger buttons.
		touchX=x;
		touchY=y;
	}
	/**
	 * True when an unconsumed press lies strictly inside the rectangle. A hit clears isTouch, so
	 * later tests in the same frame fail. Edges are excluded: a press at (260, 160) misses
	 * inTouchArea(260, 160, 80, 40) because x must exceed 260.
	 */
	public static boolean inTouchArea(int x, int y, int width, int height){
		boolean z=false;
		if(isTouch){
			if(touchX>x&& touchX<x+width&& touchY>y&& touchY<y+height){
				isTouch=false;
				z=true;
			}
		}
		return z;
	}
	
	/**
	 * Same test and consumption as inTouchArea.
	 */
	public static boolean inTouchAreaEx(int x, int y, int width, int height){
		boolean z=false;
		if(isTouch){
			if(touchX>x&& touchX<x+width&& touchY>y&& touchY<y+height){
				isTouch=false;
				z=true;
			}
		}
		return z;
	}
	/**
	 * Tests the current touch point without needing or consuming a press, so a held finger counts
	 * on every frame. The direction pad and dealBranchSe use it for movement that repeats.
	 */
	public static boolean inTouchAreaEx_kz(int x, int y, int width, int height){
		return (touchX>x&& touchX<x+width&& touchY>y&& touchY<y+height);
	}
	/**
	 * Draws the up arrow at (kx, ky) and the down arrow 150 pixels lower. updateMENU_X tests the
	 * down arrow at ud_y + 50 * 3, which is the same offset.
	 */
	public static void drawKeyTouch_ud(Graphics g, int kx, int ky){
		g.drawImage(img_touch_button[0], kx, ky, 0);
		g.drawImage(img_touch_button[1], kx, ky+150, 0);
	}
	/**
	 * Draws the same two images side by side, 150 pixels apart, using X.drawRegionEx code 6.
	 */
	public static void drawKeyTouch_lr(Graphics g, int kx, int ky){
		X.drawRegionEx(g, img_touch_button[0], (byte)6, kx, ky);
		X.drawRegionEx(g, img_touch_button[1], (byte)6, kx+150, ky);
	}
	/*------------------------------------------------------------ */
	//加载残留数据
	public void updateLoadGame(){
		our.loadRoleData();	
		our.updateSkill();
		our.updateRoleZB();
		our.bag.updateWP();
	}
	//声音设置
	private void drawSOUNDSET(Graphics g){
		String s="开启音乐吗？";
		String s1="（关闭音乐游戏更加流畅）";
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xffffff);
		g.drawString(s, SCREEN_W>>1, (SCREEN_H>>1)-11, Graphics.HCENTER|Graphics.TOP);
		g.drawString(s1, SCREEN_W>>1, (SCREEN_H>>1)+11, Graphics.HCENTER|Graphics.TOP);
		// Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT. They put yes and no in the two 60x60
		// corners that updateSOUNDSET tests.
		g.drawImage(img_touch_yes, 0, SCREEN_H, 36);
		g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, 40);
	}
	
	/**
	 * Draws a fixed-size green bar inside a black frame, 44 to 45 pixels above the sprite's
	 * on-screen position. The bar width does not depend on any HP value.
	 */
	public void drawHp(Graphics g, int x, int y, SP spr){
		int gx=x+spr.mx;
		int gy=y+spr.my;
		
		g.setColor(0x1c9b00);
		g.fillRect(gx-9, gy-44, 19, 4);
		
		X.reClip(g);
		g.setColor(0);
		g.drawRect(gx-10, gy-45, 20, 5);
	}
	/**
	 * Draws visible map sprites in depth order. It collects the indices of sprites inside the
	 * view, sorts them by my so that lower sprites are drawn later and appear in front, then
	 * applies rules by type and by script state. Flying and blacked-out scenes get extra passes
	 * afterward.
	 */
	private void drawSP(Graphics g){
		int showMax=0;
		// Both arrays are sized spPoint. Only the first showMax entries are used, one per sprite
		// that passes isSPAtScreen.
		int spdata[]=new int[spPoint];
		int sp_y_data[]=new int[spPoint];
		for(int i=0; i<sp_y_data.length; i++){
			if(isSPAtScreen(vSp[i])){
				sp_y_data[showMax]=vSp[i].my;
				spdata[showMax]=i;
				showMax++;
			}
		}
		//排序
		int iTemp=0;
		// Exchange sort on y carried out on two parallel arrays. For example, y values 50, 20, 30
		// with indices 0, 1, 2 end up as 20, 30, 50 with indices 1, 2, 0.
		for(int i=0; i<showMax; i++){
			for(int j=i+1; j<showMax; j++){
				if(sp_y_data[i]>sp_y_data[j]){
					iTemp=sp_y_data[i];
					sp_y_data[i]=sp_y_data[j];
					sp_y_data[j]=iTemp;
					
					iTemp=spdata[i];
					spdata[i]=spdata[j];
					spdata[j]=iTemp;
				}
			}
		}
		
		for(int i=0; i<showMax; i++){
			if(vSp[spdata[i]]!=null && vSp[spdata[i]].Visible){
				// During scripts, types 63, 64, 101, 65 and 56 are not drawn here. A type-65
				// sprite whose action is 1 is never drawn.
				if(engineAction && vSp[spdata[i]].TYPE==63);
				else if(engineAction && vSp[spdata[i]].TYPE==64);
				else if(engineAction && vSp[spdata[i]].TYPE==101);
				else if(engineAction && vSp[spdata[i]].TYPE==65);
				else if(engineAction && vSp[spdata[i]].TYPE==56);
				else if(vSp[spdata[i]].TYPE==65 && vSp[spdata[i]].actIndex==1);
				else{
					// Slot 0 and type 101 are skipped while flying because the flying pass below
					// draws them after every other sprite, which puts them on top.
					if(spdata[i]==0 || vSp[spdata[i]].TYPE==101){
						if(!flyIng) vSp[spdata[i]].draw(g, x, y);
					}
					else if(vSp[spdata[i]].TYPE!=88){
						vSp[spdata[i]].draw(g, x, y);					
					}else{
						if(!engineAction) vSp[spdata[i]].draw(g, x, y);
					}				
					
					// Shows the name of role.spTalkType in a box at the top centre when a sprite
					// of type 5 to 62 (other than 56) is flagged for talk. This happens only
					// outside scripts and outside the two shop states.
					if(vSp[spdata[i]].TYPE!=63 && vSp[spdata[i]].TYPE!=64 && vSp[spdata[i]].TYPE!=56
							&& vSp[spdata[i]].TYPE!=1 && vSp[spdata[i]].TYPE!=3 && vSp[spdata[i]].TYPE!=4
							&& vSp[spdata[i]].TYPE!=2 && vSp[spdata[i]].TYPE!=65 && vSp[spdata[i]].TYPE!=127
							&& vSp[spdata[i]].TYPE!=66 && vSp[spdata[i]].TYPE!=68 && vSp[spdata[i]].TYPE>=1
							&& vSp[spdata[i]].TYPE<=63 && vSp[spdata[i]].isTalk && !engineAction && role.spTalkType!=0 && subState!=S_BUY_NOMAL && subState!=S_VIP_BATTLE){
						drawKuang4(g, img_dk_Ex, SCREEN_W-90>>1, 0, 90, 26);
						g.setColor(0);
						g.drawString(XData.SAY_NAME[role.spTalkType], SCREEN_W>>1, 3, Graphics.HCENTER|Graphics.TOP);
					}
					// The player shows expression bubble 3 (set in talkCheck) while something can
					// be interacted with.
					if(!engineAction && vSp[spdata[i]].TYPE==1 && role.isTalk){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
					if(vSp[spdata[i]].isMakeEpIng || vSp[spdata[i]].isSayEpIng){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
				}	
				
			}
		}
				
		// Second pass while flying: draws the player and its type-101 companion over everything
		// else. The player's expression is shown only while a script expression targets type 0.
		if(flyIng){
			for(int i=0; i<showMax; i++){
				if(spdata[i]==0 || vSp[spdata[i]].TYPE==101){
					vSp[spdata[i]].draw(g, x, y);					
					if(spdata[i]==0 && isMakeEpIng && makeEpIndex==vSp[spdata[i]].TYPE){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
				}
			}
		}
		
		// Blackout mode. The scene is covered in black, and only the two sprite types chosen by
		// startBlackMap(type1, type2) are redrawn, along with any sprite running an expression.
		// With both types at -1 or 0, only expressions remain.
		if(blackScreen){
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			for(int i=0; i<showMax; i++){
				if(vSp[spdata[i]]!=null && vSp[spdata[i]].Visible){
					if(seeSptype1>0 && vSp[spdata[i]].TYPE==seeSptype1) vSp[spdata[i]].draw(g, x, y);
					if(seeSptype2>0 && vSp[spdata[i]].TYPE==seeSptype2) vSp[spdata[i]].draw(g, x, y);
					if(vSp[spdata[i]].isMakeEpIng){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
				}				
			}
		}
	}

    /**
     * Draws the map play screen in layers: tiles and sprites, the edge arrow, controls, then the
     * map name. After that comes the overlay for the subState, then script effects, the battle
     * flash, the letterbox, and last the explanation, dialogue and CG, which must cover
     * everything. An exception is printed, and the frame stays partly drawn.
     */
    private void drawGAME(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            X.reClip(g);
            drawMap(g);
            if (engineAction == false) {
                cf_Draw(g);
            }
            X.reClip(g);
            if (engineAction == false) {
                drawUI(g);
            }
            if (engineAction == false && subState != S_CCQQ) {
                drawMapName(g);
            }
            if (subState == S_TS) {
                X.reClip(g);
                drawTS(g, (SCREEN_W - 320) / 2, SCREEN_H / 2 - 32, 320, ttssTXT.length * X.FH + 8);
            }
            if (subState == S_BAG_UI) {
                bagUI.draw(g);
            }
            if (subState == S_BUY_NOMAL || subState == S_VIP_BATTLE) {
                drawBuyNomal(g);
            }
            if (subState == S_GET_GOODS) {
                XBox.drawGetGoods(g);
            }
            if (subState == S_MENU_X) {
                drawMENU_X(g);
            }
            if (subState == S_BRANCH) {
                drawBranchSe(g);
            }
            if (subState == S_CCQQ) {
                drawCCQQ(g);
            }
            if (XSMS.isSMS) {
                XSMS.drawSMS(g);
            }
            drawCartoonEffect(g);
            drawFlash(g);
            // letterbox bars shown while a scripted scene runs
            if (engineAction == true && is_noblack == false) {
                X.reClip(g);
                int i;
                // One 16-pixel bar tile per column, plus one extra. The top bar is drawn at
                // open_count - 32, so it is fully off screen at 0 and fully shown at 32.
                for (i = 0; i < SCREEN_W / 16 + 1; i++) {
                    g.drawImage(img_yp, i * 16, open_count - 32, 0);
                }
                for (i = 0; i < SCREEN_W / 16 + 1; i++) {
                    X.drawRegionEx(g, img_yp, (byte) 3, i * 16, SCREEN_H - open_count);
                }
            }
            if (subState == S_EXPLAIN) {
                drawExplain(g);
            }
            if (subState == S_SAY) {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                drawSay(g);
            }
            if (canPaintCG == true) {
                X.reClip(g);
                drawCG(g);
            }
            // Flying is cancelled every frame on maps 3 and 11, which matches the refusal in KZ.
            if (mapIndex == 3 || mapIndex == 11) {
                flyIng = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility test for puzzle pieces against the current camera, with a margin of one piece
     * width or height.
     */
    public boolean isSpCqAtScreen(SpCq spr) {
        if (spr != null) {
            return ((((spr.mx + spr.tempX) + spr.tempW) > (-x) - spr.tempW) && (((spr.my + spr.tempY) + spr.tempH) > (-y))
                    && ((spr.mx + spr.tempX) < (-x) + SCREEN_W + spr.tempW))
                    && ((spr.my + spr.tempY) < (-y) + SCREEN_H + spr.tempH);
        } else {
            return false;
        }
    }

    // Draws the rock-paper-scissors mechanism puzzle.
    private void drawCCQQ(Graphics g) {
        int i = 0;
        int boxH;
        int boxW;
        int i1;

        // The start and help boxes are 80 pixels wide centred at x 260 to 340 and 60 pixels apart.
        // updateCCQQ tests (260, 160) and (260, 220), so the two must stay in step.
        boxW = 240;
        i = (SCREEN_W - boxW) / 2;
        g.setColor(0);
        g.fillRect(0, 40, SCREEN_W, SCREEN_H-80);
        if (cqHelp == false) {
            for (i1 = 0; i1 < spCqPoint; i1++) {
                if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                    vSpCq[i1].draw(g, 0, 0);
                }
            }
            g.drawImage(img_ccqq[5], 0, 33, 0);
            g.drawImage(img_ccqq[5], 0, 296, 0);
            drawCCQQ_time(g, 70);
            if (cqStart == true) {
                g.drawImage(img_ccqq[4], SCREEN_W - 4, 302, 24);
            }
            if (cqStart == false) {
                boxW = 80;
                boxH = X.FH + 16;
                XGame.drawKuang4(g, img_dk_Ex, (SCREEN_W - boxW) / 2, (SCREEN_H - boxH) / 2, boxW, boxH);
                XGame.drawKuang4(g, img_dk_Ex, (SCREEN_W - boxW) / 2, (SCREEN_H - boxH) / 2 + 60, boxW, boxH);
                g.setColor(0);
                g.drawString("开始", SCREEN_W / 2, (SCREEN_H - boxH) / 2 + 4, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0);
                g.drawString("帮助", SCREEN_W / 2, (SCREEN_H - boxH) / 2 + 4 + 60, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            g.drawImage(img_ccqq[5], 0, 33, 0);
            g.drawImage(img_ccqq[5], 0, 296, 0);
            g.drawImage(img_ccqq[4], SCREEN_W-4, 302, 24);
            g.drawImage(img_ccqq[7], 4, 302, 20);

            g.drawImage(img_ccqq[6], SCREEN_W/2, 37, 17);
            if (cqHelpIndex == 0) {
                drawCCQQ_time(g, 85);
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+110, 0);
                    }
                }
            }

            if (cqHelpIndex == 1) {
                for (i1 = 0; i1 < spCqPoint; i1++) {
                    if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                        if (vSpCq[i1].TYPE == 4 || vSpCq[i1].TYPE == 5 || vSpCq[i1].TYPE ==3) {
                            vSpCq[i1].draw(g, 0, 0);
                        }
                    }
                }
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+70, 0);
                    }
                }
            }

            if (cqHelpIndex == 2) {
                spx_cq0.drawEx(g, 50, PY-40, 1);
                spx_cq0.drawEx(g, 105, PY-40, 2);
                spx_cq0.drawEx(g, 160, PY-40, 0);
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+240, 0);
                    }
                }
            }
            if (cqHelpIndex == 3) {
                spx_cq0.drawEx(g,SCREEN_W*3/16, PY-40, 1);
                spx_cq0.drawEx(g, SCREEN_W*8/16, PY-40, 2);
                spx_cq0.drawEx(g, SCREEN_W*13/16, PY-40, 0);
                for (i1 = 0; i1 < spCqPoint; i1++) {
                    if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                        if (vSpCq[i1].TYPE == 4 || vSpCq[i1].TYPE == 5 || vSpCq[i1].TYPE ==3) {
                            vSpCq[i1].draw(g, 0, 0);
                        }
                    }
                }
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+70, 0);
                    }
                }
            }
        }
    }

    // Time bar of the puzzle.
    private void drawCCQQ_time(Graphics g, int y) {
        // The bar is 182 pixels at full length and is filled in proportion to cqTime /
        // cqLimitTime. With the limit of 400 from initCCQQ, cqTime 200 fills 91 pixels.
        // cqLimitTime must be non-zero when this draws.
        g.drawImage(img_ccqq[3], 5, y - 8, 0);
        g.setColor(5586953);
        g.fillRect(40, y + 6, 182, 4);
        g.setColor(16751683);
        g.fillRect(40, y + 6, cqTime * 182 / cqLimitTime, 4);
        g.setColor(12517384);
        g.drawRect(40, y + 6, 182, 4);
    }

    /**
     * Spawns the opponent sequence. State 0 draws otherCqLevel random piece types. State 1 adds
     * one piece just off the right edge each time counter reaches 5. Once every piece has been
     * placed the state moves to 2 and nothing more happens, so four pieces arrive about 5 frames
     * apart.
     */
    public void dealOtherCq() {
        switch (otherState) {
            case 0:
                otherCqData = new int[otherCqLevel];
                for (int i = 0; i < otherCqData.length; i++) {
                    otherCqData[i] = X.getRandEx(0, 2);
                }
                otherState++;
                tempIndex = 0;
                counter = 0;
                break;
            case 1:
                if (counter == 5) {
                    if (tempIndex < otherCqData.length) {
                        addCq(otherCqData[tempIndex], SCREEN_W+50, PY-60);
                        counter = 0;
                    }
                    tempIndex++;
                }
                if (tempIndex >= otherCqData.length) {
                    counter = 0;
                    tempIndex = 0;
                    otherState++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides a queued piece left toward PX[placeIndex] by half the remaining gap each frame, but
     * at least 4 pixels. From 650 to 213 it moves 218, 109, 55 and so on. When it reaches or
     * passes the slot it snaps there. The front piece (slot 0) switches to action TYPE + 3 once on
     * arrival. Pieces in slot 4 or later do not move.
     */
    public void dealSpCq(SpCq spr) {
        int i=4;
        if (spr.placeIndex < 4) {
            if (spr.mx > PX[spr.placeIndex]) {
                spr.stop = false;
                spr.mx -= Math.abs(spr.mx-PX[spr.placeIndex])/2>i?Math.abs(spr.mx-PX[spr.placeIndex])/2:i;
            } else {
                if (spr.stop == false) {
                    spr.stop = true;
                    if (spr.placeIndex == 0) {
                        spr.setAction(spr.TYPE + 3);
                    }
                }
                spr.mx = PX[spr.placeIndex];
            }
        }
    }

    /**
     * Judges the pending player choice against a piece that has stopped. dealOurCq sets ourCqType
     * to the button type minus 3, so button 4 matches piece 1, button 5 matches piece 2 and button
     * 3 matches piece 0. The first stopped piece in array order consumes the choice. A match plays
     * action 6 and locks further choices until it ends; a mismatch plays TYPE + 7 and starts the
     * loss.
     */
    public void checkCq(SpCq spr) {
        if (spr.stop == true) {
            if (ourCqCheck == true) {
                if (spr.TYPE == ourCqType) {
                    spr.setAction(6);
                    kLOCK_CQ = true;
                } else {
                    spr.setAction(spr.TYPE + 7);
                    isCqLose = true;
                    counter = 0;
                    cqLoseIndex = 0;
                }
                ourCqCheck = false;
            }
            // The win counter rises only when the match animation ends. The piece is then hidden,
            // and updateCCQQ's renumbering moves the others up one slot.
            if (spr.actIndex == 6 && spr.actionIsOver() == true) {
                spr.visible = false;
                kLOCK_CQ = false;
                cqTrueNum++;
            }
        }
    }

    /**
     * Per-frame puzzle logic. Before start it handles the start and help buttons and help paging.
     * After start it checks loss, win and time, spawns opponents, reads the hand buttons,
     * renumbers the queue, and moves and judges pieces. The win and loss outcomes leave through
     * makeTs after a 10-frame delay.
     */
    private void updateCCQQ() {
        try {
            if (cqStart == false) {

                if (cqHelp == false) {
                    // The hit areas are fixed coordinates for the 600x360 layout. They match the
                    // boxes drawCCQQ draws.
                    if (inTouchArea(260, 160, 80, 40) == true) {
                        clearKey();
                        cqStart = true;
                    }
                    if (inTouchArea(260, 220, 80, 40) == true) {
                        clearKey();
                        cqHelp = true;
                        cqHelpIndex=0;
                        strCqHlp = X.getStrings(TXT.CQ_HELP[cqHelpIndex], SCREEN_W-X.FW*2);
                    }
                }else{
                    // In help, the right corner closes help and the left corner pages forward
                    // through four pages, wrapping back to page 0.
                    if (inTouchArea(560, 290, 60, 60) == true) {
                        clearKey();
                        cqHelp = false;
                        cqHelpIndex=0;
                    }else{
                        if (inTouchArea(0, 290, 60, 60) == true) {
                            clearKey();
                            cqHelpIndex++;
                            if (cqHelpIndex>3){
                                cqHelpIndex=0;
                            }
                            strCqHlp = X.getStrings(TXT.CQ_HELP[cqHelpIndex], SCREEN_W-X.FW*2);
                        }
                    }
                }

            } else {
                if (isCqLose == true) {
                    // counter was reset when the loss began, so the losing animation plays for
                    // about 10 frames before the message. makeTs switches subState to S_TS, which
                    // leaves the puzzle, and freeCq then drops its pieces.
                    if (counter > 10) {
                        if (cqLoseIndex == 0) {
                            makeTs("【猜拳错误】\n机关开启失败", false);
                        }
                        if (cqLoseIndex == 1) {
                            makeTs("【时间用尽】\n机关开启失败", false);
                        }
                        freeCq();
                    }
                    return;
                }
                if (isCqWin == false) {
                    // The win is checked before the timer advances. Reaching the required count on
                    // the last allowed frame still wins.
                    if (cqTrueNum >= otherCqLevel) {
                        counter = 0;
                        isCqWin = true;
                    }
                    cqTime++;
                    if (cqTime >= cqLimitTime) {
                        isCqLose = true;
                        counter = 0;
                        cqLoseIndex = 1;
                    }
                    dealOtherCq();
                    KZ_CQ();
                    // Slot numbers are reassigned every frame in array order among visible
                    // opponent pieces. When the front piece is hidden after a match, the rest each
                    // advance one slot.
                    int tempPlaceIndex = 0;
                    int i=0;
                    for (i = 0; i < spCqPoint; i++) {
                        if (vSpCq[i] != null && vSpCq[i].visible == true && (vSpCq[i].TYPE == 0 || vSpCq[i].TYPE == 1 || vSpCq[i].TYPE == 2)) {
                            vSpCq[i].placeIndex = tempPlaceIndex;
                            tempPlaceIndex++;
                        }
                    }
                    for (i = 0; i < spCqPoint; i++) {
                        if (vSpCq[i] != null && vSpCq[i].visible == true) {
                            vSpCq[i].update();
                            if (vSpCq[i].TYPE == 4 || vSpCq[i].TYPE == 5 || vSpCq[i].TYPE ==3) {
                                if (vSpCq[i].actIndex == 1 && vSpCq[i].actionIsOver() == true) {
                                    vSpCq[i].setAction(0);
                                }
                            }
                            if (vSpCq[i].TYPE == 0 || vSpCq[i].TYPE == 1 || vSpCq[i].TYPE == 2) {
                                dealSpCq(vSpCq[i]);
                                checkCq(vSpCq[i]);
                            }
                        }
                    }
                } else {
                    // On success the mechanism sprite is hidden and recorded as opened by its
                    // order on the map, so loadSp will not recreate it.
                    if (counter > 10) {
                        makeTs("成功开启机关", false);
                        freeCq();
                        vSp[role.spTalkIndex].Visible = false;
                        setJJGGOpen(mapIndex, role.spTalkIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the chosen hand's animation and records the choice for checkCq. Every visible button
     * sprite of that type responds; normally there is one of each.
     */
    public void dealOurCq(int index) {
        for (int i = 0; i < spCqPoint; i++) {
            if (vSpCq[i] != null && vSpCq[i].visible == true) {
                if (vSpCq[i].TYPE == index) {
                    vSpCq[i].setAction(1);
                    ourCqType = index - 3;
                    ourCqCheck = true;
                }
            }
        }
    }

    /**
     * The exit corner is checked first and works even while a choice is being judged. The three
     * hand buttons are ignored while kLOCK_CQ or ourCqCheck is set, so only one choice is judged
     * at a time. Each button returns after a hit, so at most one choice is made per frame.
     */
    private void KZ_CQ() {
        if (inTouchArea(560, 290, 60, 60) == true) {
            clearKey();
            freeCq();
            cSS(S_MainGame);
        }
        if (kLOCK_CQ == true || ourCqCheck == true) {
            return;
        }
        if (inTouchArea(80, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(4);
            return;
        }
        if (inTouchArea(265, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(5);
            return;
        }
        if (inTouchArea(450, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(3);
        }
    }

    /**
     * Plain 124x24 bar. drawSk1 and drawSk2 draw a 126-pixel bar with a darker inner fill shifted
     * one pixel down or up.
     */
    public static void drawSk0(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 124, 24);
    }

    public static void drawSk1(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 126, 24);
        g.setColor(6832180);
        g.fillRect(x, y + 1, 126, 23);
    }

    public static void drawSk2(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 126, 25);
        g.setColor(6832180);
        g.fillRect(x, y, 126, 24);
    }

    /**
     * Tiles a 16-pixel image across KW pixels, with a clip that cuts the last partial tile. KW 40
     * draws three tiles, the third cut to 8 pixels.
     */
    public void drawTiaoH(Graphics g, Image img_Kuang, int panlx, int panly, int KW) {
        g.setClip(panlx, panly, KW, 16);
        int kw = KW;
        for (int n = 0; n < kw / 16 + 1; n++) {
            g.drawImage(img_Kuang, n * 16 + panlx, panly, 0);
        }
        X.reClip(g);
    }

    /**
     * Vertical version of drawTiaoH. It tiles downward with anchor TOP|LEFT (20) and clips to 16 x
     * KH.
     */
    public void drawTiaoS(Graphics g, Image img_Kuang, int panlx, int panly, int KH) {
        g.setClip(panlx, panly, 16, KH);
        int kh = KH;
        for (int i = 0; i < kh / 16 + 1; i++) {
            g.drawImage(img_Kuang, panlx, i * 16 + panly, 20);
        }
        X.reClip(g);
    }

    /**
     * Draws a framed box from three 16-pixel pieces: [0] for the corners, [1] for the top and
     * bottom edges, [2] for the side edges. Each piece is drawn again with X.drawRegionEx codes 1,
     * 2 and 3 for the other sides, over a fill inset by 2 pixels. A height of exactly 16 is
     * special-cased so the bottom pieces are placed 8 pixels down.
     */
    public static void drawKuang4(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        g.setColor(9481585);
        g.fillRect(panlx + 2, panly + 2, KW - 4, KH - 4);
        // The edge loop runs from 1 up to kw/16 - 1, leaving the first and last 16 pixels for the
        // corners. With KW 90, edge tiles go at 16 to 64 and the right corner at 74, so the last
        // edge tile and the corner overlap by 6 pixels.
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    /**
     * Same frame as drawKuang4 but with no background fill, so whatever lies underneath shows
     * through.
     */
    public void drawKuang4_Ex_null(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    /**
     * Same frame as drawKuang4 with a caller-chosen fill colour.
     */
    public static void drawKuang4_Ex(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH, int color) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        g.setColor(color);
        g.fillRect(panlx + 2, panly + 2, KW - 4, KH - 4);
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    /**
     * The thumb is (ph - 2) / max tall, and its top sits (ph - 2) * index / max below py + 1. With
     * ph 150, max 9 and index 3, the thumb is 16 pixels tall and its top is at py + 50. max must
     * not be 0.
     */
    public static void draw_Scrole_Bar(Graphics g, int index, int max, int px, int py, int pw, int ph) {
        g.setColor(8221017);
        g.fillRect(px, py, pw, ph);
        g.setColor(3457000);
        g.fillRect(px + 1, py + 1 + (ph - 2) * index / max, pw - 2, (ph - 2) / max);
    }

    /**
     * Shows the scripted still picture. For the first 10 frames nothing else happens. After that a
     * skip hint appears and kLOCK is released, and during a script a tap in the bottom-right 60x60
     * corner drops the picture and advances the script. canPaintCG stays set until endCG.
     */
    private void drawCG(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(img_CG, 0, 0, 0);
        count++;
        if (count > 10) {
            X.drawRS(g, "按右键跳过", SCREEN_W - 5, SCREEN_H - 5, 14125633, 0xffffff, 40);
            kLOCK = false;
        } else {
            return;
        }
        if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60) == true) {
            clearKey();
            if (engineAction == true) {
                img_CG = null;
                kLOCK = true;
                spx_eff = null;
                engineActionIndex += 1;
                count = 0;
            }
        }
    }

	/**
	 * Touch handling for the purchase menu. The up and down arrows at ud_x/ud_y move a five-row
	 * window over strMENU_Shop, OK at (200, 255) starts the purchase flow for the selected entry,
	 * and back at (350, 255) returns to play. Everything is active only when grandState is 0.
	 */
	private void updateMENU_X() {
		int a = 5;
		if (grandState == 0) {
			if (inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				clearKey();
				// menu_xIndex is the row inside the window, and menu_xPage is the first visible
				// entry; the selected entry is their sum. With nine entries, pressing down while
				// on row 4 raises the page until page 4 shows entries 4 to 8.
				if (menu_xIndex <= 0) {
					if (menu_xPage <= 0) {
						menu_xIndex = 0;
						menu_xPage = 0;
					} else {
						menu_xPage--;
					}
				} else {
					menu_xIndex--;
				}
			} else if (inTouchAreaEx(ud_x, ud_y + 50 * 3, 55, 55)) {
				clearKey();
				if (strMENU_Shop.length <= 5) {
					a = strMENU_Shop.length;
				}
				if (menu_xIndex >= a - 1) {
					if (menu_xIndex + menu_xPage < strMENU_Shop.length - 1) {
						menu_xPage++;
					}
				} else {
					if (menu_xIndex + menu_xPage < strMENU_Shop.length - 1) {
						menu_xIndex++;
					}
				}
			} else if (inTouchArea(350, 255, 50, 50)) {
				clearKey();
				menu_xPage = 0;
				menu_xIndex = 0;
				cSS(S_MainGame);
			} else if (inTouchArea(200, 255, 50, 50)) {
				clearKey();
				// Each list position maps to an XSMS.initSMS code. The codes are not in list
				// order: position 3 uses code 0 and position 8 uses code 15.
				switch (menu_xIndex + menu_xPage) {
				case 0:
					XSMS.initSMS(1 * 5);
					break;
				case 1:
					XSMS.initSMS(1 * 2);
					break;
				case 2:
					XSMS.initSMS(1 * 12);
					break;
				case 3:
					XSMS.initSMS(1 * 0);
					break;
				case 4:
					XSMS.initSMS(1 * 13);
					break;
				case 5:
					XSMS.initSMS(1 * 14);
					break;
				case 6:
					XSMS.initSMS(1 * 4);
					break;
				case 7:
					XSMS.initSMS(1 * 6);
					break;
				case 8:
					XSMS.initSMS(1 * 15);
					break;
				}
			}
		}
	}

	/**
	 * Draws the purchase menu on a 176x208 panel. At the fixed screen size ui_x is 212 and ui_y is
	 * 76, so OK is drawn at (218, 260) and back at (353, 260), inside the squares that
	 * updateMENU_X tests.
	 */
	private void drawMENU_X(Graphics g) {
		int len = 5;
		int ui_x = (SCREEN_W - 176) / 2;
		int ui_y = (SCREEN_H - 208) / 2;
		// 边框
		g.drawImage(img_bag_bg[1], ui_x - 11 - 32, ui_y - 28 - 50, 0);
		g.drawImage(img_bag_bg[2], ui_x + 33, ui_y - 50, 0);
		// 背景
		g.drawImage(img_bag_bg[0], ui_x, ui_y, 0);
		// 按钮
		if (grandState != 50) {
			g.drawImage(img_ok, ui_x + 6, ui_y + 8 * 23, 0); // 确定
		}
		g.drawImage(img_back, ui_x + 141, ui_y + 8 * 23, 0); // 返回

		// 标题
		g.drawImage(img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25, 2 * 4 + 1);

		if (strMENU_Shop.length <= 5) {
			len = strMENU_Shop.length;
		}
		if (grandState != 50) {
			// 背景框
			for (int i = 0; i < len; i++) {
				g.drawImage(img_bag_x[7], ui_x + 32, ui_y + 23 + i * 30, 0);
			}
			// 选择框
			g.drawImage(img_bag_x[6], ui_x + 32, ui_y + 23 + menu_xIndex * 30, 0);
			// 选择框内列表
			for (int i = 0; i < len; i++) {
				if (menu_xPage + i < strMENU_Shop.length) {
					g.setColor(0xffffff);
					g.drawString(strMENU_Shop[menu_xPage + i], ui_x + 32 + 56, ui_y + 23 + i * 30 + 5, 0x11);
				}
			}
			// 滚动条
			int menu_xIndex = this.menu_xIndex;
			// The scroll bar marks the selected entry out of all nine, not the window position.
			draw_Scrole_Bar(g, menu_xPage + menu_xIndex, strMENU_Shop.length, ui_x + 32 + 112 + 23, ui_y + 23, 4, 150);
		}
		// 选择小箭头
		if (grandState == 0) {
			g.drawImage(img_bag_x[8], ui_x + 125, ui_y + 33 + menu_xIndex * 30, 0);
		}
		X.reClip(g);
		drawKeyTouch_ud(g, ud_x, ud_y);
	}

	/**
	 * Two nested one-pixel outlines, the outer one darker orange.
	 */
	public void drawDK(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xff9100);
		g.drawRect(x, y, w, h);
		g.setColor(0xffb34e);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	// 提示框：选择状态下直接显示，否则按 counter 逐步展开
	private void drawTS(Graphics g, int x, int y, int width, int height) {
		if (tsSelect) {
			drawKuang4(g, img_dk_Ex, x, y, width, height + X.FH);
			g.setColor(F_COLOR);
			for (int i = 0; i < ttssTXT.length; i++) {
				g.drawString(ttssTXT[i], SCREEN_W / 2, y + 4 + X.FH * i, 0x11);
			}
			g.drawImage(img_touch_yes, 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		// Opening animation over the first three counter values after cSS: box widths of 30%, 60%
		// and 90%, then full size with text. With width 320 that gives 96, 192 and 288 pixels,
		// centred. Yes/no prompts skip the animation.
		if (counter < 1) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 3 / 10) / 2, y, width * 3 / 10, height);
		} else if (counter < 2) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 6 / 10) / 2, y, width * 6 / 10, height);
		} else if (counter < 3) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 9 / 10) / 2, y, width * 9 / 10, height);
		} else {
			// Achievement prompts get a box 10 pixels taller and an icon in the top-left corner.
			if (tsCCJJ) {
				drawKuang4(g, img_dk_Ex, x, y, width, height + 10);
			} else {
				drawKuang4(g, img_dk_Ex, x, y, width, height);
			}
			g.setColor(F_COLOR);
			for (int i = 0; i < ttssTXT.length; i++) {
				g.drawString(ttssTXT[i], SCREEN_W / 2, y + 4 + X.FH * i, 0x11);
			}
			if (tsCCJJ) {
				g.drawImage(img_bag_x[1], x + 2, y + 2, 0);
				X.drawClip_H(g, img_bag_x[2], x + 2 + 5, y + 2 + 7, 26, 25, 8);
			}
		}
	}

	public void drawKey_yes(Graphics g, int x, int y) {
		g.drawImage(img_touch_button[2], x, y, 0);
	}

	public static void drawKey_no(Graphics g, int x, int y) {
		g.drawImage(img_touch_button[3], x, y, 0);
	}

	/**
	 * The side buttons (bag, fly, menu) and the confirm key are drawn only while no direction is
	 * held. The pad is drawn whenever no overlay covers it. The button rows at x 505, y 10, 70 and
	 * 130 match the hit areas in KZ.
	 */
	private void drawUI(Graphics g) {
		if (!battle_Flash && touchDir == -1 && subState != S_BAG_UI && subState != S_MENU_X && subState != S_TS && subState != S_CCQQ) {
			int offx = 505;
			g.drawImage(img_touch_button[9], offx, 10, 0);
			g.drawImage(img_touch_button[10], offx, 70, 0);
			g.drawImage(img_touch_button[11], offx, 130, 0);
			g.drawImage(img_touch_button[2], keyYesX, keyYesY, 0);
		}
		if (!battle_Flash && subState != S_BAG_UI && subState != S_MENU_X && subState != S_TS && subState != S_CCQQ) {
			drawKeyTouch(g); // 方向键
		}

	}

	/**
	 * Draws the pad base and highlights each arrow whose area contains the current touch point.
	 * The areas are the ones KZ and dealBranchSe test, so the highlight shows which way input will
	 * go.
	 */
	public static void drawKeyTouch(Graphics g) {
		g.drawImage(img_touch_button[4], keyTouchX, keyTouchY, 0);
		if (inTouchAreaEx_kz(keyTouchX + 32 + 20, keyTouchY + 1, 62, 62)) {
			g.drawImage(img_touch_button[5], keyTouchX + 31, keyTouchY, 0);
		}
		if (inTouchAreaEx_kz(keyTouchX + 32 + 20, keyTouchY + 102, 62, 62)) {
			g.drawImage(img_touch_button[6], keyTouchX + 30, keyTouchY + 96, 0);
		}
		if (inTouchAreaEx_kz(keyTouchX + 1, keyTouchY + 28 + 22, 62, 62)) {
			g.drawImage(img_touch_button[7], keyTouchX + 1, keyTouchY + 28, 0);
		}
		if (inTouchAreaEx_kz(keyTouchX + 100 + 1, keyTouchY + 28 + 22, 62, 62)) {
			g.drawImage(img_touch_button[8], keyTouchX + 96, keyTouchY + 25, 0);
		}
	}

	private void drawABOUT(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		drawKuang4(g, img_dk_Ex, 0, 0, SCREEN_W, SCREEN_H);

		X.drawRS(g, "关于", SCREEN_W >> 1, 10, 0x17451d, 0x72f9b8, 0x11);
		g.setColor(0);
		if (TXT_ABOUT != null) {
			if (padge_A < TXT_ABOUT.length / RI) {
				for (int i = 0 + padge_A * RI; i < 0 + padge_A * RI + RI; i++) {
					g.drawString(TXT_ABOUT[i], 10, 32 + (i - padge_A * RI) * 22, 0);
				}
			} else {
				for (int i = 0 + padge_A * RI; i < 0 + padge_A * RI + TXT_ABOUT.length % RI; i++) {
					g.drawString(TXT_ABOUT[i], 10, 32 + (i - padge_A * RI) * 22, 0);
				}
			}
		}
		if (isFA) {
			X.drawRS(g, "翻页", 20, (SCREEN_H - 25), 0x17451d, 0x72f9b8, 0);
		}
		g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * Shows one help topic with arrows on both sides of the title. The arrows are drawn at x 190
	 * and 410, and updateHELP tests x 160 to 220 and 380 to 440 for them. Pages work as in
	 * drawABOUT.
	 */
	private void drawHELP(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		drawKuang4(g, img_dk_Ex, 0, 0, SCREEN_W, SCREEN_H);
		X.drawRS(g, TXT.HELP_NAME[h_style], SCREEN_W >> 1, 10, 0x17451d, 0x72f9b8, 0x11);
		X.drawRegionEx(g, img_jt, (byte) 4, SCREEN_W / 2 - 10 - 100, 12);
		X.drawRegionEx(g, img_jt, (byte) 7, SCREEN_W / 2 + 10 + 100, 12);
		g.setColor(0);
		if (TXT_HELP != null) {
			if (padge_H < TXT_HELP.length / RI) {
				for (int i = 0 + padge_H * RI; i < 0 + padge_H * RI + RI; i++) {
					g.drawString(TXT_HELP[i], 20, 32 + (i - padge_H * RI) * 22, 0);
				}
			} else {
				for (int i = 0 + padge_H * RI; i < 0 + padge_H * RI + TXT_HELP.length % RI; i++) {
					g.drawString(TXT_HELP[i], 20, 32 + (i - padge_H * RI) * 22, 0);
				}
			}
		}
		if (isFH) {
			X.drawRS(g, "更多", 20, (SCREEN_H - 25), 0x17451d, 0x72f9b8, 0);
		}
		g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);

	}

	// -----------------
	private void drawSET(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		drawKuang4(g, img_dk_Ex, 0, 0, SCREEN_W, SCREEN_H);
		X.drawRS(g, "游戏设置", SCREEN_W >> 1, 10, 0x17451d, 0x72f9b8, 0x11);
		g.setColor(0x2b0a03);
		if (isSound) {
			g.drawString("游戏音效：开", SCREEN_W / 2, 60, 0x11);
		} else {
			g.drawString("游戏音效：关", SCREEN_W / 2, 60, 0x11);
		}
		g.drawImage(img_touch_yes, 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);

	}

	// -----------------------------------------
	// -----------------------------------------

	public static final int[] getShadeColor(int color, int width) {
		int shadeWidth = width;
		int[] rgb = new int[shadeWidth << 2];
		for (int i = 0; i < shadeWidth; i++) {
			int alpha = controlData - 127;
			int col = (128 - alpha) << 24 | color;
			rgb[i] = col;
			rgb[i] = col;
			rgb[i] = col;
			rgb[i] = col;
		}
		return rgb;
	}

	/**
	 * Draws the shade row once per scanline with processAlpha true. nTemp is clamped to at most 1,
	 * so each call covers a single line. Effects 10 and 13 call this for the whole screen.
	 */
	public static final void drawShadeRect(Graphics g, int color, int x, int y, int width, int height) {
		int[] rgb = getShadeColor(color, width);
		for (int by = y; by < y + height; by++) {
			int nTemp = y + height - (by - y);
			nTemp = nTemp > 1 ? 1 : nTemp;
			g.drawRGB(rgb, 0, width, x, by, width, nTemp, true);
		}
	}

	// -------------------
	private void drawLOAD(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		if (loadText != null) {
			g.setColor(0x00ffffff);
			for (int i = 0; i < loadText.length; i++) {
				// Lines start at (600 - (600/FW - 2) * FW) / 2. This centres text that was wrapped
				// to two characters less than the screen width.
				drawSpecialString(g, loadText[i], (SCREEN_W - (SCREEN_W / X.FW - 2) * X.FW) / 2, i * 20 + 50, 0, 0xffffffff, 0x00ff0000,
						loadText[i].length());
			}
		}
		g.setColor(0x00ffffff);
		if (loadTime % 3 == 0) {
			g.drawString("加载中.", SCREEN_W / 2 - X.FW * 1, (SCREEN_H - 50), 0x24);
		}
		if (loadTime % 3 == 1) {
			g.drawString("加载中..", SCREEN_W / 2 - X.FW * 1, (SCREEN_H - 50), 0x24);
		}
		if (loadTime % 3 == 2) {
			g.drawString("加载中...", SCREEN_W / 2 - X.FW * 1, (SCREEN_H - 50), 0x24);
		}
		g.setColor(0xb5bdc8); // 进度条框
		g.fillRect(0, SCREEN_H - 40, SCREEN_W, 3);
		g.setColor(0x6CFF);
		g.fillRect(0, SCREEN_H - 40, SCREEN_W * loadTime / 10, 2);

		g.setColor(0x45a3);
		g.fillRect(0, SCREEN_H - 40 + 2, SCREEN_W * loadTime / 10, 1);
	}

	// --------------LOGO-----------------
	private void drawLOGO(Graphics g) {
		if (counter <= 20) {
			g.setColor(0x00ffffff);
		} else {
			g.setColor(0);
		}
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(img_logo, SCREEN_W / 2, SCREEN_H / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void drawMap(Graphics g) {
		// createBufferImg must run before drawBgImg so the cached background matches the current
		// camera position.
		createBufferImg();
		// 绘制背景图片
		drawBgImg(g);

		if (mapIndex == 70) {
			g.drawImage(map_back, x, y, 0);
		}
		if (mapIndex == 12) {
			g.drawImage(map_back, x, y, 0);
		}
		X.reClip(g);

		for (int i = 0; i < efPoint; i++) {
			if (vEf[i] != null && isEffectAtScreen(vEf[i])) {
				if (vEf[i].Visible)
					vEf[i].drawEx(g, x, y);
			}
		}

		drawSP(g); // 绘制特殊
	}

	/**
	 * Game loop. Every 100 ms it advances timer; every 50 ms it runs AutoEvent, repaints and
	 * advances counter. In normal map play it repaints and waits for paint with serviceRepaints
	 * only outside scripts, because during scripts cameraKZ does that itself. Exceptions are
	 * swallowed, so one failing frame does not end the thread.
	 */
	@Override
	public void run() {
		long time = 0, timeBattle = 0;
		while (true) {
			// The loop never sleeps; yield only gives other threads a turn between checks of the
			// clock.
			Thread.yield();
			try {
				if ((System.currentTimeMillis() - timeBattle) >= 100) {
					timeBattle = System.currentTimeMillis();
					timer++;
					if (timer > 999) {
						timer = 0;
					}
				}
				if ((System.currentTimeMillis() - time) >= 50) {
					time = System.currentTimeMillis();
					AutoEvent();
					if ((mainState == M_GAME && subState != S_MainGame) || (mainState != M_GAME)) {
						repaint();
					} else if (engineAction == false) {
						repaint();
						serviceRepaints();
					}
					counter++;
					if (counter > 999) {
						counter = 0;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Left corner turns music on, right corner off; either one continues to the menu loader.
	 */
	private void updateSOUNDSET() {
		if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
			clearKey();
			isSound = true;
			cMS(M_MENULOAD);
		}
		if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
			clearKey();
			isSound = false;
			cMS(M_MENULOAD);
		}
	}

	// 创建指定字符串的图片 - - -目前固定大小12
	public static Image getImageMF(String s, int color_font) {
		// Renders s with the font xmf into an image 12 pixels per character plus a 1-pixel margin,
		// so "AB" gives 26x14. Every pixel whose RGB equals the background 0x203562 is then made
		// fully transparent, including any text pixel of that exact colour.
		int ww = s.length() * 12 + 2;
		int hh = 12 + 2;
		Image bufImg = Image.createImage(ww, hh);
		Graphics tg = bufImg.getGraphics();
		tg.setColor(0x203562);
		tg.fillRect(0, 0, ww, hh);
		tg.setColor(color_font);
		xmf.drawString(tg, s, 1, 1, 0);
		int[] imgData = new int[ww * hh];
		bufImg.getRGB(imgData, 0, ww, 0, 0, ww, hh);
		for (int i = 0; i < imgData.length; i++) {
			if ((imgData[i] & 0x00ffffff) == 0x203562)
				imgData[i] &= 0x00ffffff;
		}
		return Image.createRGBImage(imgData, ww, hh, true);
	}

	private void freeSay() {
		img_sayName = null;
	}

  /**
   * Opens a dialogue with speaker type. Most speakers read line index from /say/<type>.say.
   * Several types instead choose the line from job progress, or start a scripted sequence and
   * return without entering S_SAY. Nothing happens if a dialogue is already showing.
   */
  private void cSay(int type, int index, int epIndex) {
    // Wrap width passed to X.getStrings: one X.FW step narrower than the screen, (600 / FW - 1) *
    // FW.
    int tempWidth = ((SCREEN_W / X.FW) - 1) * X.FW;
    if (subState != S_SAY) {
      img_sayName = null;
      sayStep = 1;
      is_talk = true;
      sayShown = new int[2];
      sayShown[0] = 0;
      sayShown[1] = 0;
      sayText = null;
      say_head = null;
      sayIndex = type;
      img_head = null;
      // Only speakers 1, 2, 4 and 20 have a portrait. The others show just their name tab.
      if (type == 1) {
        img_head = X.createImage("/game_ui/head0.png");
      }
      if (type == 2) {
        img_head = X.createImage("/game_ui/head1.png");
      }
      if (type == 4) {
        img_head = X.createImage("/game_ui/head2.png");
      }
      if (type == 20) {
        img_head = X.createImage("/game_ui/head3.png");
      }
      img_sayName = getImageMF(XData.SAY_NAME[type], 0xFFFFFFFF);
      clearKey();
      try {
        if (!engineAction) {
          if (type == 51) {
            sayText = X.getStrings(TXT.SHOP_SAY[2], tempWidth);
          } else if ((type == 47 || type == 48) && mapIndex == 69) {
            // On map 69 these speakers start scripted sequence 100 instead and return before the
            // dialogue state is entered. Elsewhere their text comes from the given index.
            cSS(S_MainGame);
            startEngineActionSay(100);
            return;
          } else if (type == 49) {
            sayText = X.getStrings("准备好回去了吗？", tempWidth);
          } else if (type == 50) {
            int tempNum = 0;
            if (our.bag.wp_task != null) {
              for (int i = 0; i < our.bag.wp_task.length; i++) {
                if (our.bag.wp_task[i].wp_id == 24
                    || our.bag.wp_task[i].wp_id == 25) {
                  tempNum++;
                }
              }
            }
            if (tempNum < 2) {
              sayText = X.getStrings(X.loadTXT("/say/50.say", 0),
                  tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/50.say", 1),
                  tempWidth);
            }
          } else if (type == 52) {
            if (XSave.checkJobStep(type)) {
              XJob.setOpen(1);
              cSS(S_MainGame);
              startEngineActionSay(103);
              return;
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 4), tempWidth);
            }
          } else if (type == 53) {
            if (XSave.checkJobStep(type)) {
              XJob.setOpen(3);
              cSS(S_MainGame);
              startEngineActionSay(106);
              return;
            } else {
              if (XSave.job_step[type] == 2) {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 3), tempWidth);
              } else {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 0), tempWidth);
              }
            }
          } else if (type == 54) {
            if (XSave.checkJobStep(type)) {
              XJob.setOpen(0);
              cSS(S_MainGame);
              startEngineActionSay(102);
              return;
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 5), tempWidth);
            }
          } else if (type == 43) {
            if (XSave.checkJobStep(type)) {
              XSave.job_step[type] = 2;
              updateSpJobStep(type);
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 1), tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 0), tempWidth);
            }
          } else if (type == 44) {
            if (XSave.checkJobStep(type)) {
              XSave.job_step[type] = 2;
              updateSpJobStep(type);
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 1), tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 0), tempWidth);
            }
          } else if (type == 45) {
            if (XSave.job_step[type] == 0) {
              cSS(S_MainGame);
              startEngineActionSay(104);
              return;
            } else if (XSave.job_step[type] == 1) {
              if (XSave.job_step[43] == 2 && XSave.job_step[44] == 2) {
                cSS(S_MainGame);
                startEngineActionSay(105);
                return;
              } else {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 2), tempWidth);
              }
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 3), tempWidth);
            }
          } else if (type == 12) {
            sayText = X.getStrings("快去完成你的任务吧！", tempWidth);
          } else {
            sayText = X.getStrings(X.loadTXT("/say/" + type
                + ".say", index), tempWidth);
          }
        } else {
          sayText = X.getStrings(X.loadTXT("/say/" + type
              + ".say", index), tempWidth);
        }
      } catch (Exception e) {
        sayText = new String[1];
        sayText[0] = "";
      }
      counter = 0;
      sayLine = 0;
      // kLOCK keeps updateGAME from running updateSay until drawSay has painted once and released
      // it. This ensures the first frame of text is on screen before input is read.
      kLOCK = true;
      cSS(S_SAY);
    }
  }

  /**
   * Reveals text two lines at a time. sayShown[0] grows by sayStep up to the first line's length,
   * then sayShown[1] grows up to the second's. A tap while text is still appearing sets sayStep to
   * 6 to hurry it. A tap once both lines are complete moves to the next pair, or on the last pair
   * closes the dialogue.
   */
  private void updateSay() {
    try {
      // reveal the current two lines a few characters per frame
      if (sayShown[0] < sayText[sayLine].length()) {
        sayShown[0] += sayStep;
      } else {
        sayShown[0] = sayText[sayLine].length();
        if (sayText.length > sayLine + 1) {
          if (sayShown[0] == sayText[sayLine].length()) {
            if (sayShown[1] < sayText[sayLine + 1].length()) {
              sayShown[1] += sayStep;
            } else {
              sayShown[1] = sayText[sayLine + 1].length();
            }
          }
        }
      }
      if (sayLine + 1 >= sayText.length - 1) {
        if (inTouchArea(0, 0, SCREEN_W, SCREEN_H)) {
          clearKey();
          if (sayShown[0] >= sayText[sayLine].length()
              && (sayText.length <= (sayLine + 1) || sayShown[1] >= sayText[sayLine + 1].length())) {
            counter = 0;
            sayLine = 0;
            sayShown[0] = 0;
            sayShown[1] = 0;
            freeSay();
            for (int i = 0; i < spPoint; i++) {
              if (vSp[i] != null) {
                vSp[i].isSayEpIng = false;
              }
            }
            is_talk = false;
            // A dialogue that is a script step hands control back to the script by advancing it.
            if (engineAction) {
              engineActionIndex++;
            }
            // Some speakers hand over to another screen when they finish. All others, and speaker
            // 50 when it does not move the player, return to normal play (state 11).
            if (sayIndex == 51) {
              cSS(S_BUY_NOMAL);
              return;
            } else if (sayIndex == 49) {
              makeTs_special("是否返回七夕城？", true, 0);
              return;
            } else if (sayIndex == 50) {
              int tempNum = 0;
              if (our.bag.wp_task != null) {
                for (int i = 0; i < our.bag.wp_task.length; i++) {
                  if (our.bag.wp_task[i].wp_id == 24
                      || our.bag.wp_task[i].wp_id == 25) {
                    tempNum++;
                  }
                }
              }
              cSS(S_MainGame);
              // Speaker 50 opens job 4 and moves the player to map 69 only when exactly two task
              // items with id 24 or 25 are in the bag.
              if (tempNum == 2) {
                XJob.setOpen(4);
                switchToMap(69, 9, 10, 2);
              }
              return;
            } else {
              cSS(S_MainGame);
              return;
            }
          } else {
            sayStep = 6;
          }
        }
      } else {
        if (inTouchArea(0, 0, SCREEN_W, SCREEN_H)) {
          clearKey();
          if (sayShown[0] >= sayText[sayLine].length()
              && (sayText.length <= (sayLine + 1) || sayShown[1] >= sayText[sayLine + 1].length())) {
            sayLine += 2;
            sayShown[0] = 0;
            sayShown[1] = 0;
            sayStep = 1;
          } else {
            sayStep = 6;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The player (type 1) gets the portrait on the right and the name tab on the left; other
   * speakers are mirrored. Anchors 40 and 36 are BOTTOM|RIGHT and BOTTOM|LEFT, and 17 is
   * TOP|HCENTER.
   */
  private void drawSay(Graphics g) {
    int y = SCREEN_H - 50;
    int x = 0;
    if (sayIndex == 1) {
      if (img_head != null) {
        g.drawImage(img_head, SCREEN_W + 20, SCREEN_H - 45, 40);
      }
      g.drawImage(img_say, 0, SCREEN_H, 36);
      g.drawImage(img_t1, 1, SCREEN_H - 50 - 1 - 27, 0);
      if (img_sayName != null) {
        g.drawImage(img_sayName, 42, SCREEN_H - 50 - 1 - 27 + 7, 17);
      }
    } else {
      if (img_head != null) {
        g.drawImage(img_head, 0, SCREEN_H - 45, 36);
      }
      g.drawImage(img_say, 0, SCREEN_H, 36);
      g.drawImage(img_t1, SCREEN_W - 84, SCREEN_H - 50 - 1 - 27, 0);
      if (img_sayName != null) {
        g.drawImage(img_sayName, SCREEN_W - 84 + 41, SCREEN_H - 50 - 1 - 27
            + 7, 17);
      }
    }
    int textOffX = ((SCREEN_W - ((SCREEN_W / X.FW) - 1) * X.FW) / 2);
    int newColor = 0;
    // Draws two lines while at least two remain from sayLine, otherwise only the last one. The
    // counts in sayShown limit how many characters appear.
    if (sayLine < sayText.length - 1) {
      drawSpecialString(g, sayText[sayLine], x + textOffX, y + 4, SCREEN_W,
          newColor, 0xFF0000, sayShown[0]);
      drawSpecialString(g, sayText[sayLine + 1], x + textOffX, (y + 4)
          + X.FH, SCREEN_W, newColor, 0xFF0000, sayShown[1]);
    } else if (sayLine == sayText.length - 1) {
      drawSpecialString(g, sayText[sayLine], x + textOffX, y + 4, SCREEN_W,
          newColor, 0xFF0000, sayShown[0]);
    }
    // Releases the lock set by cSay, so that updateSay runs from the next tick.
    kLOCK = false;
  }

  private void initMENU_X() {
    grandState = 0;
    menu_xIndex = 0;
    menu_xPage = 0;
  }

  /**
   * Switches the main state. It stores the new state, forces an immediate repaint, resets counter,
   * loadTime and keys, then prepares resources for that state. The loading cases clear sprites and
   * images and repaint again, so the new hint text shows before the next tick's loader starts.
   */
  void cMS(int index) {
    mainState = index;
    repaint();
    serviceRepaints();
    counter = 0;
    loadTime = 0;
    clearKey();
    switch (mainState) {
      case M_LOGO:
        img_logo = X.createImage("/logo.png");
        break;
      case M_SOUNDSET:
        loadTime = 0;
        img_logo = null;
        img_menu = null;
        break;
      case M_MENULOAD:
        // subState is set to 0 and then 1; only the final 1 is seen by later code.
        subState = 0;
        controlData = 0;
        subState = 1;
        TXT_HELP = null;
        TXT_ABOUT = null;
        int randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        repaint();
        serviceRepaints();
        x = 0;
        y = 0;
        loadTime = 0;
        spPoint = 0;
        efPoint = 0;
        role = null;
        freeImage();
        freeSpSrc();
        freeBagPropImage();
        break;
      case M_MENU:
        menuIndex = 0;
        // Checks all three save slots so the load list can show which ones hold a record.
        for (int i = 0; i < 3; i++) {
          isHaveRecords(i);
        }
        subState = 1;
        break;
      case M_GAMELOAD:
        subState = 0;
        img_cg = null;
        TXT_HELP = null;
        TXT_ABOUT = null;
        sceneText = null;
        loadTime = 0;
        role = null;
        spPoint = 0;
        efPoint = 0;
        randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        freeImage();
        freeSpSrc();
        repaint();
        serviceRepaints();
        break;
      case M_GAME:
        cSS(S_MainGame);
        break;
      case M_CG_STARTLOAD: {
        img_cg = null;
        subState = 0;
        sceneText = null;
        loadTime = 0;
        role = null;
        spPoint = 0;
        efPoint = 0;
        randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        freeImage();
        freeSpSrc();
        repaint();
        serviceRepaints();
      }
        break;
      case M_CG_START:
        cgStartCount = 0;
        subState = 0;
        rollIndex = 0;
        break;
      // Before a battle, every map sprite and effect reference is dropped and the counts are
      // zeroed. freeBattle's return through M_GAMELOAD rebuilds the map from Role.r_init.
      case M_CREATE_BATTLE: {
        TXT_HELP = null;
        TXT_ABOUT = null;
        sceneText = null;
        role = null;
        spPoint = 0;
        efPoint = 0;
        freeUI();
        freeMapSrc();
        freeImage();
        freeSpSrc();
        int i;
        for (i = 0; i < vEf.length; i++) {
          vEf[i] = null;
        }
        efPoint = 0;
        for (i = 0; i < vSp.length; i++) {
          vSp[i] = null;
        }
        spPoint = 0;
        repaint();
        serviceRepaints();
      }
        break;
      case M_BATTLE:
        cSS(S_MainGame);
        break;
      default:
        break;
    }

  }

  /**
   * Per-tick update, dispatched on mainState. While paused only the music routine runs, and no
   * state logic.
   */
  private void AutoEvent() {
    if (Interrupt) {
      playSound(0);
    } else {
      setSoftKey();
      switch (mainState) {
        case M_LOGO:
          updateLOGO();
          break;
        case M_SOUNDSET:
          updateSOUNDSET();
          break;
        case M_MENULOAD:
          updateMENU_LOAD();
          break;
        case M_MENU:
          updateMENU();
          break;
        case M_GAMELOAD:
          updateGAMELOAD();
          break;
        case M_GAME:
          updateGAME();
          break;
        case M_CG_STARTLOAD:
          updateCG_STARTLOAD();
          break;
        case M_CG_START:
          updateCG_START();
          break;
        case M_CREATE_BATTLE:
          createBattle();
          break;
        case M_BATTLE:
          updateBattle();
          break;
        case M_FREE_BATTLE:
          freeBattle();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Right corner goes back to the menu list. Left corner flips isSound, and the next updateMENU
   * applies it through playSound(0).
   */
  private void updateSET() {
    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
      clearKey();
      subState = 1;
    }
    if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
      clearKey();
      if (isSound) {
        isSound = false;
      } else {
        isSound = true;
      }
    }
  }

  /**
   * Stores the start position and facing in Role.r_init for the next map load and sets the map
   * index. loadSp and addRole read these values.
   */
  public void initRoleXY(int mapI, int x, int y, int actIndex) {
    mapIndex = mapI;
    tempActIndex = actIndex;
    Role.r_init[0] = x;
    Role.r_init[1] = y;
    Role.r_init[2] = tempActIndex;
  }

  /**
   * Resets all progress tables for a fresh game and creates the role. It places the role at pixel
   * (224, 224) on scene 1's map (testCartoonMap[1] is 0) and starts scene 1. updateGAMELOAD calls
   * it before loading the map, so mapIndex is already set.
   */
  public void initNewGame() {
    cartoon_Id = 1;
    battle_num = 0;
    boxOpen_num = 0;
    killNum = 0;
    XBox.init();
    XSave.initJJGG();
    XSave.initBBSS();
    XJob.newJob();
    XSq.newSq();
    XSave.newJobStep();
    XTeach.init();
    initTeam();
    freeCartoonEffect();
    flyIng = false;
    initRoleXY(testCartoonMap[cartoon_Id], 224, 224, SP.ACT_DOWN_S);
    startEngineAction(cartoon_Id);
  }

  /**
   * Shows a new intro panel each time counter passes 20, until six are shown. The bottom-right
   * corner skips straight to loading the first map with isNewGame set.
   */
  private void updateCG_START() {
    playSound(1);
    if (cgStartCount < 120) {
      cgStartCount++;
    }
    // show the next picture every 20 frames until all six are visible
    if (startCgIndex != 6) {
      if (counter > 20) {
        startCgIndex++;
        counter = 0;
      }
    }
    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
      clearKey();
      isNewGame = true;
      cMS(M_GAMELOAD);
    }
  }

  /**
   * Loads the six intro panels and the backdrop in one tick. L() is called ten times in all, which
   * fills the loading bar exactly, before M_CG_START.
   */
  private void updateCG_STARTLOAD() {
    int i = 0;
    L();
    L();
    L();
    img_cg = new Image[7];
    for (i = 0; i < img_cg.length - 1; i++) {
      img_cg[i] = X.createImage("/cg/cg" + i + ".png");
    }
    L();
    img_cg[6] = X.createImage("/scene/mapback.jpg");
    L();
    L();
    L();
    L();
    L();
    L();
    cMS(M_CG_START);
  }

  /**
   * Panels appear at fixed positions as startCgIndex grows. The skip hint is anchored at the
   * bottom-right corner (anchor 40).
   */
  private void drawCG_START(Graphics g) {
    int[] hengX = {154, 212, 266, 324, 382, 438};
    int[] hengY = {38, 61, 38, 61, 61, 61};
    g.setColor(0x00000000);
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    g.drawImage(img_cg[6], 0, 0, 0);
    if (startCgIndex >= 1) {
      g.drawImage(img_cg[0], hengX[0], hengY[0], 0);
    }
    if (startCgIndex >= 2) {
      g.drawImage(img_cg[1], hengX[1], hengY[1], 0);
    }
    if (startCgIndex >= 3) {
      g.drawImage(img_cg[2], hengX[2], hengY[2], 0);
    }
    if (startCgIndex >= 4) {
      g.drawImage(img_cg[3], hengX[3], hengY[3], 0);
    }
    if (startCgIndex >= 5) {
      g.drawImage(img_cg[4], hengX[4], hengY[4], 0);
    }
    if (startCgIndex >= 6) {
      g.drawImage(img_cg[5], hengX[5], hengY[5], 0);
    }
    X.reClip(g);
    g.drawImage(img_ajjx, SCREEN_W, SCREEN_H, 40);
  }

  /**
   * Chooses the soft key images yTemp and nTemp for the current screen. Every M_GAME case listed
   * clears both, and menu subStates 2 to 4 set the back image.
   */
  public void setSoftKey() {
    switch (mainState) {
      case M_MENU:
        if (subState == 1) {
          yTemp = null;
          nTemp = null;
        }
        if (subState == 0) {
          yTemp = null;
          nTemp = null;
        }
        if (subState == 2) {
          yTemp = null;
          nTemp = img_no;
        }
        if (subState == 3) {
          yTemp = null;
          nTemp = img_no;
        }
        if (subState == 4) {
          yTemp = img_yes;
          nTemp = img_no;
        }
        break;
      case M_GAME:
        switch (subState) {
          case S_MainGame:
            yTemp = null;
            nTemp = null;
            break;
          case S_BAG_UI:
            yTemp = null;
            nTemp = null;
            break;
          case S_MENU_X:
            yTemp = null;
            nTemp = null;
            break;
          case S_TS:
            yTemp = null;
            nTemp = null;
            break;
          case S_GET_GOODS:
            yTemp = null;
            nTemp = null;
            break;
          case S_BRANCH:
            yTemp = null;
            nTemp = null;
            break;
        }
        break;
      default:
        yTemp = null;
        nTemp = null;
        break;
    }
  }

  /**
   * While XSMS.isSMS is set its screen takes all input. Otherwise the subState decides which
   * updater runs. During dialogue the map logic still runs after updateSay, so scripts and
   * animations keep moving.
   */
  private void updateGAME() {
    playSound(1);
    if (XSMS.isSMS) {
      XSMS.updateSMS();
    } else {
      switch (subState) {
        case S_SAY:
          if (!kLOCK) {
            updateSay();
            updateMainGame();
          }
          break;
        case S_MainGame:
          updateMainGame();
          break;
        case S_BAG_UI:
          bagUI.update();
          break;
        case S_MENU_X:
          updateMENU_X();
          break;
        case S_TS:
          updateTS();
          break;
        case S_GET_GOODS:
          XBox.updateGetGoods();
          break;
        case S_EXPLAIN:
          updateExplain();
          break;
        case S_BRANCH:
          dealBranchSe();
          break;
        case S_CCQQ:
          updateCCQQ();
          break;
        case S_BUY_NOMAL:
        case S_VIP_BATTLE:
          updateBuyNomal();
          break;
      }
    }
  }
	
	/**
	 * Handles the three prompt kinds. A yes/no prompt is answered by the corners. A help prompt
	 * swallows taps and stays open. A plain notice closes on a tap after 5 frames and, during a
	 * script, may apply a reward before the script moves on.
	 */
	private void updateTS(){
		if(tsSelect){
			// The right corner declines the prompt: flick is set, and the role is pushed back
			// below.
			if(inTouchArea(SCREEN_W-60,SCREEN_H-60,60,60)){
				clearKey();
				flick=true;
			}else if(inTouchArea(0,SCREEN_H-60,60,60)){
				clearKey();
				flick=false;
				if(tsJJGG==true){
					if(tsIndex==0){
						cSS(S_CCQQ);
					}
				}else if(tsBBSS==true){
					boolean flag=false;
					if(mapIndex==11){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n定海珠",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[2]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==14){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n风火珠",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[3]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==20){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n翻天印",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[4]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==30){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n诛仙剑",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[1]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
				}else{
					cSS(S_MainGame);
					startEngineAction(cartoon_Id);
					return;
				}
			}
			//移动
			if(flick){
				cSS(S_MainGame);
				if(role.DIR==2){
					moveOff(3, 1);
				}else if(role.DIR==3){
					moveOff(2, 1);
				}else if(role.DIR==0){
					moveOff(1, 1);
				}else if(role.DIR==1){
					moveOff(0, 1);
				}
			}
		}else if(isHelp){
			if(inTouchArea(0, 0, SCREEN_W, SCREEN_H)){
				clearKey();
			}
		}else{
			if(counter>5 && inTouchArea(0,0,SCREEN_W,SCREEN_H)){
				clearKey();
				if(flick){
					cSS(S_MainGame);
					if(role.DIR==2){
						moveOff(3, 1);
					}else if(role.DIR==3){
						moveOff(2, 1);
					}else if(role.DIR==0){
						moveOff(1, 1);
					}else if(role.DIR==1){
						moveOff(0, 1);
					}
				}else{
					if(engineAction){
						// Script step rewards applied when the notice closes, keyed by the step's
						// first argument. Argument 20 resets equipment, level and skills; 40, 43,
						// 44, 62, 72 and 89 add or remove story items.
						if(engineActions[engineActionIndex][1]==10){
							//石敢当开启
							XSq.sq_open[0]=true;
							XSave.bs_open[1][0]=true;
							//女娲石像消失
							for(int i=0;i<spPoint;i++){
								if(vSp[i].TYPE==68){
									vSp[i].Visible=false;
								}
							}
						}
						if(engineActions[engineActionIndex][1]==20){
							for(int i=0;i<4;i++){
								our.updateChangeZB(i, our.role_zb_date[i]);
							}
							our.changeRoleLv(1);
							Role.r_skill_lv=new int[6];
							for(int i=0;i<Role.r_skill_lv.length;i++){
								Role.r_skill_lv[i]=-1;
							}
							Role.r_skill_lv[0]=0;
							our.updateSkill();
						}
						if(engineActions[engineActionIndex][1]==40){
							//交给贼首木箱
							our.bag.updateAddWP(11, 1);
						}
						if(engineActions[engineActionIndex][1]==43){
							//开启贼首木箱，获得木雕
							our.bag.updateDelWP_EX(11, 1);
							our.bag.updateAddWP(12, 1);
						}
						if(engineActions[engineActionIndex][1]==44){
							//拿木雕找宝藏
							our.bag.updateDelWP_EX(12, 1);
						}
						if(engineActions[engineActionIndex][1]==62){
							//打败土匪大王获得淬火玄石
							our.bag.updateAddWP(10, 1);
						}
						if(engineActions[engineActionIndex][1]==72){
							//打败炼狱巨兽获得土灵圣石
							our.bag.updateAddWP(13, 1);
						}
						if(engineActions[engineActionIndex][1]==89){
							//将圣水交给巫医
							our.bag.updateDelWP_EX(14, 1);
						}
						engineActionIndex++;
					}
					// On the menu a notice returns to the main list. In play, closing an
					// achievement notice with index 0 starts tutorial 1.
					if(mainState==M_MENU){
						cSS(1);
					}else{
						if(tsCCJJ==true){
							if(tsIndex==0){
								startTeach(1);
							}
						}
						cSS(S_MainGame);
					}
				}
			}
		}
	}
	
	@Override
	protected void hideNotify() {
		clearKey();
		Interrupt=true;
		if(isSound){
			is_bOpenPlayer=true;
		}
		isSound=false;
	}

	@Override
	protected void showNotify() {
	}
	
	/**
	 * Advances every visible map effect by one frame.
	 */
	public void dealEffect(){
		for(int i=0;i<efPoint;i++){
			if(vEf[i]!=null){
				if(vEf[i].Visible){
					vEf[i].update();
				}
			}
		}
	}
	
	/**
	 * Animates type-67 hazard sprites. A random slot index chosen once per frame can start action
	 * 1 on a resting hazard, so each hazard fires with about a 1 in spPoint chance per frame.
	 * Action 1 leads to 2, and during action 2 contact with the role starts the capsize sequence.
	 * fanchuang ensures it starts only once.
	 */
	public void dealHSZ(){
		int rand = X.getRandEx(0, spPoint-1);
		for(int i=0;i<spPoint;i++){
			if(vSp[i]!=null){
				if(vSp[i].Visible){
					if(vSp[i].TYPE==67){
						if(i==rand && vSp[i].actIndex==0){
							vSp[i].setAction(1);
						}
						if(vSp[i].actIndex==1 && vSp[i].actionIsOver()){
							vSp[i].setAction(2);
						}
						//伤害区域
						if(vSp[i].actIndex==2){
							if(vSp[i].actionIsOver()){
								vSp[i].setAction(0);
							}
							//伤害
							if(!fanchuang && vSp[i].collisionEx(role)){
								vSp[0].setAction(8);
								clearKey();
								kLOCK=true;
								fanchuang=true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks achievement conditions every normal frame and shows a notice for each newly met one.
	 * The flags live in Role.r_cj and are saved. Once one notice switches subState to S_TS, the
	 * remaining checks are skipped until it closes, so several achievements appear one after
	 * another.
	 */
	public void dealGetCJ(){
		//开启商城
		if(Role.r_cj[1]==false){
			if(subState!=S_TS){
				for(int i=0;i<XSave.jg_open.length;i++){
					for(int j=0;j<XSave.jg_open[i].length;j++){
						if(XSave.jg_open[i][j]==true){
							Role.r_cj[1]=true;
							makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[1],false,2);
						}
					}
				}
			}
		}
		//入侵森林
		if(Role.r_cj[2]==false){
			if(subState!=S_TS){
				if(mapIndex==3){
					if(role.my<WH*5){
						Role.r_cj[2]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[2],false,2);
					}
				}
			}
		}
		//厮杀10次
		if(Role.r_cj[3]==false){
			if(subState!=S_TS){
				if(battle_num>=10){
					Role.r_cj[3]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[3],false,2);
				}
			}
		}
		//厮杀50次
		if(Role.r_cj[4]==false){
			if(subState!=S_TS){
				if(battle_num>=50){
					Role.r_cj[4]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[4],false,2);
				}
			}
		}
		//厮杀500次
		if(Role.r_cj[5]==false){
			if(subState!=S_TS){
				if(battle_num>=500){
					Role.r_cj[5]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[5],false,2);
				}
			}
		}
		//主角10级
		if(Role.r_cj[6]==false){
			// The level achievements are checked only after scene 8, so early scripted level
			// changes do not trigger them.
			if(cartoon_Id>8){
				if(subState!=S_TS){
					if(our.getLv()>= 10){
						Role.r_cj[6]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[6],false,2);
					}
				}
			}
		}
		//主角20级
		if(Role.r_cj[7]==false){
			if(cartoon_Id>8){
				if(subState!=S_TS){
					if(our.getLv()>= 20){
						Role.r_cj[7]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[7],false,2);
					}
				}
			}
		}
		//主角40级
		if(Role.r_cj[8]==false){
			if(cartoon_Id>8){
				if(subState!=S_TS){
					if(our.getLv()>= 40){
						Role.r_cj[8]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[8],false,2);
					}
				}
			}
		}
		//主角70级
		if(Role.r_cj[9]==false){
			if(cartoon_Id>8){
				if(subState!=S_TS){
					if(our.getLv()>= 70){
						Role.r_cj[9]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[9],false,2);
					}
				}
			}
		}
		//拥有5000崂山币
		if(Role.r_cj[10]==false){
			if(subState!=S_TS){
				if(our.money>=5000){
					Role.r_cj[10]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[10],false,2);
				}
			}
		}
		//拥有50000崂山币
		if(Role.r_cj[11]==false){
			if(subState!=S_TS){
				if(our.money>=50000){
					Role.r_cj[11]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[11],false,2);
				}
			}
		}
		//拥有99999超级崂山币
		if(Role.r_cj[12]==false){
			if(subState!=S_TS){
				if(our.money>=99999){
					Role.r_cj[12]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[12],false,2);
				}
			}
		}
		//技能任意满级一人
		if(Role.r_cj[13]==false){
			if(subState!=S_TS){
				for(int i=0;i<our.skill.length;i++){
					if(our.skill[i].s_lv >= our.skill[i].s_maxlv){
						Role.r_cj[13]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[13],false,2);
					}
				}
			}
		}
		//所有技能满级一人
		if(Role.r_cj[14]==false){
			if(subState!=S_TS){
				boolean flag=false;
				for(int i=0;i<our.skill.length;i++){
					if(our.skill[i].s_lv < our.skill[i].s_maxlv){
						flag=true;
					}
				}
				if(flag==false){
					Role.r_cj[14]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[14],false,2);
				}
			}
		}
		//淬火成功1次
		if(Role.r_cj[17]==false){
			if(subState!=S_TS){	
				if(XSq.sq_open[2]==true){
					Role.r_cj[17]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[17],false,2);
				}
			}
		}
		//淬火成功2次
		if(Role.r_cj[18]==false){
			if(subState!=S_TS){	
				if(XSq.sq_open[3]==true){
					Role.r_cj[18]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[18],false,2);
				}
			}
		}
		//淬火成功3次
		if(Role.r_cj[19]==false){
			if(subState!=S_TS){	
				if(XSq.sq_open[1]==true){
					Role.r_cj[19]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[19],false,2);
				}
			}
		}
		//炼狱之土30次
		if(Role.r_cj[20]==false){
			if(subState!=S_TS){
				boolean flag=false;
				if(our.bag.wp_task==null){
					
				}else{
					for(int i=0;i<our.bag.wp_task.length;i++){
						if(our.bag.wp_task[i].wp_id==5){
							if(our.bag.wp_task[i].wp_num>=30){
								flag=true;
							}
						}
					}
				}
				if(flag==true){
					Role.r_cj[20]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[20],false,2);
				}
			}
		}
		//短信免费上限
		if(Role.r_cj[21]==false){
			if(subState!=S_TS){
				if(XSMS.sms_Send[0]>= XSMS.sms_SendMax[0]){
					Role.r_cj[21]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[21],false,2);
				}
			}
		}
		//全神器收集
		if(Role.r_cj[22]==false){
			if(subState!=S_TS){	
				boolean flag=false;
				for(int i=0;i<XSq.sq_open.length;i++){
					if(XSq.sq_open[i]==false){
						flag=true;
					}
				}
				if(flag==false){
					Role.r_cj[22]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[22],false,2);
				}
			}
		}
		if(Role.r_cj[23]==false){
			if(subState!=S_TS){	
				if(first_FH==true){
					Role.r_cj[23]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[23],false,2);
				}
			}
		}
		if(Role.r_cj[24]==false){
			if(subState!=S_TS){	
				if(first_PO==true){
					Role.r_cj[24]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[24],false,2);
				}
			}
		}
		if(Role.r_cj[25]==false){
			if(subState!=S_TS){	
				if(boxOpen_num>=10){
					Role.r_cj[25]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[25],false,2);
				}
			}
		}
	}
	
	/**
	 * Per-frame map logic. It handles the capsize aftermath, achievements, hazards and effects,
	 * then updates every sprite (arrows, forced moves, enemy AI). During a script it runs the
	 * camera, the current step and expressions; otherwise it runs the world-map gates, controls,
	 * talk detection and collisions. The camera pan and the wait timer run in both cases.
	 */
	private void updateMainGame(){
		try{
			// After the capsize animation, the type-1 sprite is put back at a fixed spot on map 3
			// or 11, and the role and camera are moved onto it.
			if(fanchuang){
				if(vSp[0].actionIsOver()){
					fanchuang=false;
					kLOCK=false;
					if(mapIndex==3){
						setSpMoveOff(1, WH*10, WH*56);
						roleMoveToSp(1);
						roleMoveToSpEx(1);
					}
					if(mapIndex==11){
						setSpMoveOff(1, WH*20, WH*30);
						roleMoveToSp(1);
						roleMoveToSpEx(1);
					}
					makeTs("船翻了\n重新开始",false);
				}
			}
			if(engineAction==false && battle_Flash==false){
				dealGetCJ();
			}
			dealHSZ();
			dealEffect();
			boolean flag=false;
			for(int i=0;i<spPoint;i++){
				if(vSp[i]!=null){
					if(vSp[i].Visible){
						if(vSp[i].TYPE==56){
							flag=true;
							cf_Deal(vSp[i]);
						}
						if(vSp[i].isMakeEpIng==false){
							vSp[i].update();
						}
						if(vSp[i].spAutoMove){
							if(vSp[i].spAutoMoveNoAct==false){
								updateMoveOff(vSp[i]);
							}else{
								updateMoveOffNoAct(vSp[i]);
							}
						}
					}
					// Type-63 AI runs even for hidden sprites, because enemyAI counts down their
					// respawn there.
					if(vSp[i].TYPE==63){
						if(battle_Flash==false){
							if(engineAction==false){
								enemyAI(vSp[i]);
							}
						}
					}
				}
			}
			if(flag==false){
				cf_is_draw=false;
			}
			// Script steps are paused while a cartoon effect runs; endCartoonEffect advances the
			// script when the effect ends.
			if(engineAction){
				cameraKZ();
				if(!isCartoon_effect){
					runEngineAction();
				}
				for(int i=0;i<spPoint;i++){
					if(vSp[i]!=null){
						if(vSp[i].Visible){
							if(vSp[i].isMakeEpIng){
								updateEp(vSp[i]);
							}
							vSp[i].update();
						}
					}
				}
			}else{
				checkBigMap();
				if(role!=null){
					if(battle_Flash==false){
						if(subState!=S_SAY){
							KZ();
						}
						talkCheck();
						doCheck();
					}
				}
			}
			cameraMove();
			waitTime();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Script step 25: holds until no sprite is auto-moving, then advances. It reads every slot
	 * below spPoint, so they must all be filled.
	 */
	public void waitMove(){
		boolean flag=false;
		for(int i=0;i<spPoint;i++){
			if(vSp[i].spAutoMove==true){
				flag=true;
			}
		}
		if(flag==false){
			engineActionIndex++;
		}
	}
	
	/**
	 * When a sprite's expression animation ends, it clears the expression state and, for
	 * expressions started with isEngine true, advances the script.
	 */
	private void updateEp(SP spr){
		if(spr.expression_SPX!=null){
			if(spr.expression_SPX.actover){
				spr.isMakeEpIng=false;
				isMakeEpIng=false;
				makeEpIndex=0;
				if(spr.isEOverAdd){
					if(engineAction){
						engineActionIndex++;
					}
				}
			}
		}
	}
	
	/**
	 * Blinking arrow at the edge chosen by cf_Deal. It is hidden for 4 of every 20 counter values.
	 */
	public void cf_Draw(Graphics g){
		if(cf_is_draw==true){
			if(counter%20>3){
				if(cf_index==0){
					spx_sjt.draw(g, SCREEN_W/2,80);
				}
				if(cf_index==1){
					spx_sjt.draw(g, SCREEN_W/2,SCREEN_H-80);
				}
				if(cf_index==2){
					spx_sjt.draw(g, 20,SCREEN_H/2);
				}
				if(cf_index==3){
					spx_sjt.draw(g, SCREEN_W-20,SCREEN_H/2);
				}
			}
		}
	}
	
	/**
	 * Points an edge arrow at a type-56 target sprite and hides the arrow while the target is
	 * inside the view minus 30 pixels. The edge is chosen by the larger of the squared axis
	 * distances. The arrow turns straight when the other axis is within 40 pixels. For a target
	 * 300 pixels left and 20 pixels above the role, that gives the left edge with action 2.
	 */
	public void cf_Deal(SP spr)
	{
		int off = 40;
		if(spr.Visible == true)
		{
			
			if(isSPAtScreen_ACTIVE(spr))
			{
				cf_is_draw = false;
			}
			else
			{
				cf_is_draw = true;
			}		
					
			if(spr.mx  < role.mx)
			{
				if(spr.my < role.my)
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index = 2;
						spx_sjt.setAction(0);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(2);
						}
					}
					else
					{
						cf_index = 0;
						spx_sjt.setAction(3);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(5);
						}
					}
				}
				else
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index= 2;
						spx_sjt.setAction(1);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(2);
						}
					}
					else
					{
						cf_index = 1;
						spx_sjt.setAction(9);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(11);
						}
					}
				}
			}
			else
			{
				if(spr.my < role.my)
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index=3;
						spx_sjt.setAction(6);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(8);
						}
					}
					else
					{
						cf_index = 0;
						spx_sjt.setAction(4);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(5);	
						}
					}
				}
				else
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index = 3;
						spx_sjt.setAction(7);						
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(8);
						}
					}
					else
					{
						cf_index=1;
						spx_sjt.setAction(10);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(11);
						}
					}
				}
			}
		}
	}

	/**
	 * Logic for roaming type-63 enemies. Touching the role while not flying records the enemy as
	 * defeated, hides it, saves the role's place and starts the battle flash. Within 30 pixels it
	 * chases at speed 5. Otherwise it patrols at speed 2, spIndex 1 horizontally and 2 vertically,
	 * reverses at obstacles, and turns back once more than 30 pixels from its birth point.
	 */
	public void enemyAI(SP spr)
	{
		int distance = sprToRole(spr);
		switch(spr.TYPE)
		{
			case 63:
				if(spr.Visible)
				{
					if(spr.collisionStandBox(role.mx-(role.W>>1), role.my-(role.H>>1), role, 0)&& flyIng == false)
					{
						addEnemyDead(spr.sprId,spr.see_count);
						spr.Visible = false;
						isVip = false;
						battle_Flash = true;
						setRolePlace();
					}
					// chase the role when close enough, otherwise patrol around the spawn point
					if(distance < 30*30  && flyIng == false )
					{
						spr.SPD_X = 5;
						spr.SPD_Y = 5;
						spr.judgeDir(role);					
						if(spriteCanMoveEx(spr))
						{
							spr.moveEx();
						}
					}
					else
					{
						spr.SPD_X = 2;
						spr.SPD_Y = 2;			
						if(spr.spIndex == 1)
						{
							// counter is 1 just after a state change, which resets the patrol
							// direction after each map load or prompt.
							if(counter == 1)
							{
								spr.DIR = 2;
							}
							if(spriteCanMoveEx(spr))
							{
								spr.moveEx();
							}
							else
							{
								if(spr.DIR == 2)
								{
									spr.DIR = 3;
								}
								else if(spr.DIR == 3)
								{
									spr.DIR = 2;
								}
							}
						}
						else if(spr.spIndex == 2)
						{
							if(counter == 1)
							{
								spr.DIR = 0;
							}
							if(spriteCanMoveEx(spr))
							{
								spr.moveEx();
							}
							else
							{
								if(spr.DIR == 0)
								{
									spr.DIR = 1;
								}
								else if(spr.DIR == 1)
								{
									spr.DIR = 0;
								}
							}
						}
						if(spr.mx > spr.bornX + 30)
						{
							spr.DIR = 2;
						}
						if(spr.mx < spr.bornX - 30)
						{
							spr.DIR = 3;
						}
						if(spr.my > spr.bornY + 30)
						{
							spr.DIR = 0;
						}
						if(spr.my < spr.bornY - 30)
						{
							spr.DIR = 1;
						}						
						spr.setAction(spr.DIR);
					}
				}
				else 
				{
					// defeated enemy respawns at its birth point after a while
					spr.see_count++;
					setEnemyDeadCount(spr.sprId,spr.see_count);
					if(spr.see_count > 300)
					{
						spr.see_count = 0;
						spr.Visible = true;
						spr.mx = spr.bornX;
						spr.my = spr.bornY;
						delEnemyDead(spr.sprId);
					}					
				}
				break;
		}
	}

	/**
	 * Saves vSp[0]'s position and action to Role.r_init. The next map load, for example after a
	 * battle, puts the player back at this spot.
	 */
	public void setRolePlace()
	{
		Role.r_init[0] = vSp[0].mx;
		Role.r_init[1] = vSp[0].my;
		Role.r_init[2] = vSp[0].actIndex;
	}
	/**
	 * Reverse of setRolePlace. It also derives the start cell as pixels / 16.
	 */
	public void getRolePlace()
	{
		vSp[0].mx = Role.r_init[0];
		vSp[0].my = Role.r_init[1];
		vSp[0].actIndex = Role.r_init[2] ;
		toMapX = (vSp[0].mx / 16);
		toMapY = (vSp[0].my / 16);
	}

	public void initAutoMove()
	{
		autoMove = false;
		roleStartX = 0;
		roleStartY = 0;
		offSet = 0;
	}
	
	/**
	 * Cancels every sprite's forced move, clearing the fields the update loop reads, and lands the
	 * player.
	 */
	public void initSpAutoMove()
	{
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null)
			{
				vSp[i].spStartX = 0;
				vSp[i].spStartY = 0;
				vSp[i].isMoveCam = false;
				vSp[i].tempDIR = 0;
				vSp[i].spOffSet = 0;
				vSp[i].spAutoMove = false;
				vSp[i].spAutoMoveNoAct = false;
			}
		}		
	}
	/**
	 * Script command: starts every idle sprite of the given type walking off pixels in direction
	 * dir at 4 pixels per frame, through updateMoveOff. With isEngine the camera follows. Input is
	 * locked until the move ends. The script index is advanced once for each sprite started.
	 */
	private void spMoveOff(int type, int dir, int off,boolean isEngine)
	{
		spAutoMoveSpecial = false;
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = false;
				vSp[i].spStartX = vSp[i].mx;
				vSp[i].spStartY = vSp[i].my;
				kLOCK = true;
				vSp[i].isMoveCam = isEngine;
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	/**
	 * Flying variant of spMoveOff. The role is first moved onto the sprite, the camera always
	 * follows, and flying actions are used for the whole move.
	 */
	private void spMoveOffSpecial(int type, int dir, int off)
	{
		spAutoMoveSpecial = true;
		flyIng = true;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = false;
				vSp[i].spStartX = vSp[i].mx;
				vSp[i].spStartY = vSp[i].my;
				roleMoveToSp(type);
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				vSp[i].isMoveCam = true;
				kLOCK = true;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	/**
	 * Like spMoveOff, but the sprite's action is left unchanged, so it slides without walking
	 * frames.
	 */
	private void spMoveOffNoAct(int type, int dir, int off,boolean isEngine)
	{
		spAutoMoveSpecial = false;
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = true;
				vSp[i].spStartX = vSp[i].mx;
				vSp[i].spStartY = vSp[i].my;
				vSp[i].isMoveCam = isEngine;
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				kLOCK = true;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	
	/**
	 * Script command: b 1 hides and b 0 shows every sprite of the type; any other value changes
	 * nothing. The script then advances.
	 */
	private void setSpVisbale(int type,int b)
	{
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type)
			{			
				if(b == 1)
				{
					vSp[i].Visible = false;
				}
				if(b == 0)
				{
					vSp[i].Visible = true;
				}		
			}
		}
		if(engineAction)
		{
			engineActionIndex++;					
		}
	}
	/**
	 * Moves 4 pixels per frame and stops when the distance from the start reaches spOffSet. With
	 * spOffSet 30 this takes 8 frames (32 pixels). When isMoveCam is set, the camera step is
	 * applied to role rather than to the moving sprite.
	 */
	private void updateMoveOffNoAct(SP spr)
	{
		if(spr.tempDIR == 0)
		{					
			if(Math.abs(spr.my - spr.spStartY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.my -= 4;	
				if(spr.isMoveCam)
				{
					spCameraMove(role,0);
				}
			}
		}
		if(spr.tempDIR == 1)
		{
			if(Math.abs(spr.my - spr.spStartY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.my += 4;
				if(spr.isMoveCam)
				{
					spCameraMove(role,1);
				}
			}
		}
		if(spr.tempDIR == 2)
		{
			if(Math.abs(spr.mx - spr.spStartX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.mx -= 4;	
				if(spr.isMoveCam)
				{
					spCameraMove(role,2);
				}
			}
		}
		if(spr.tempDIR == 3)
		{
			if(Math.abs(spr.mx - spr.spStartX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.mx += 4;	
				if(spr.isMoveCam)
				{
					spCameraMove(role,3);
				}
			}
		}
	}
	/**
	 * Same stepping as updateMoveOffNoAct, plus actions: walking frames while moving and a
	 * standing frame at the end. In special (flying) mode the flying frame is used throughout.
	 */
	private void updateMoveOff(SP spr)
	{
		if(spr.tempDIR == 0)
		{					
			if(Math.abs(spr.my - spr.spStartY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_UP_S);
				}
				else
				{
					spr.setAction(SP.ACT_UP_F);
				}
			}
			else
			{
				spr.my -= 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_UP);
				}
				else
				{
					spr.setAction(SP.ACT_UP_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,0);
				}
			}
		}
		if(spr.tempDIR == 1)
		{
			if(Math.abs(spr.my - spr.spStartY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_DOWN_S);
				}
				else
				{
					spr.setAction(SP.ACT_DOWN_F);
				}
			}
			else
			{
				spr.my += 4;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_DOWN);
				}
				else
				{
					spr.setAction(SP.ACT_DOWN_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,1);
				}
			}
		}
		if(spr.tempDIR == 2)
		{
			if(Math.abs(spr.mx - spr.spStartX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_LEFT_S);
				}
				else
				{
					spr.setAction(SP.ACT_LEFT_F);
				}
			}
			else
			{
				spr.mx -= 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_LEFT);
				}
				else
				{
					spr.setAction(SP.ACT_LEFT_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,2);
				}
			}
		}
		if(spr.tempDIR == 3)
		{
			if(Math.abs(spr.mx - spr.spStartX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spStartX = 0;
				spr.spStartY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_RIGHT_S);
				}
				else
				{
					spr.setAction(SP.ACT_RIGHT_F);
				}
			}
			else
			{
				spr.mx += 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_RIGHT);
				}
				else
				{
					spr.setAction(SP.ACT_RIGHT_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,3);
				}
			}
		}
	}
	/**
	 * Starts a forced walk by pressing a virtual direction key. dealMoveOff releases it after off
	 * * 5 pixels, so moveOff(3, 1) moves the role 5 pixels right. Input is locked meanwhile.
	 */
	static
	void moveOff(int dir, int off) 
	{
		roleStartX = role.mx;
		roleStartY = role.my;
		offSet = off;
		kLOCK = true;
		autoMove = true;
		if(dir == 0){PushUp    = true;}
		if(dir == 1){PushDown  = true;}
		if(dir == 2){PushLeft  = true;}
		if(dir == 3){PushRight = true;}
	}
	/**
	 * Ends a forced walk once the role has covered offSet * 5 pixels along its current direction,
	 * then unlocks input and clears the push-back flag.
	 */
	private void dealMoveOff()
	{
		if(autoMove==true)
		{
			if(role.DIR == 0)
			{
				if(Math.abs(role.my-roleStartY)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					roleStartX = 0;
					roleStartY = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 1)
			{
				if(Math.abs(role.my-roleStartY)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					roleStartX = 0;
					roleStartY = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 2)
			{
				if(Math.abs(role.mx-roleStartX)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					roleStartX = 0;
					roleStartY = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 3)
			{
				if(Math.abs(role.mx-roleStartX)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					roleStartX = 0;
					roleStartY = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
		}
	}

	private void spCameraMove(SP spr,int dir)
	{
		sprMoveWay(spr,dir);
	}

	/**
	 * Moves the sprite 4 pixels. If it is at or past the screen centre in the direction of travel
	 * and the map can still scroll, mapCanMove scrolls the camera and spr.move is called.
	 * Otherwise spr.screenMove is called.
	 */
	public void sprMoveWay(SP spr, int way)
	{
		spr.SPD_X = 4;
		spr.SPD_Y = 4;
		if (isSprAtCenter(spr, way))
		{
			if (mapCanMove(way, spr.SPD_X, spr.SPD_Y))
			{
				spr.move(way);
			}
			else
			{
				spr.screenMove(way,0,0,SCREEN_W,SCREEN_H);
			}
		}
		else
		{
			spr.screenMove(way,0,0,SCREEN_W,SCREEN_H);
		}
	}

	/**
	 * Centre test. It uses the sprite's screen y minus 30 against half the screen. Moving right,
	 * it is at centre once sx >= 300.
	 */
	public boolean isSprAtCenter(SP spr, int way)
	{
		boolean flag = false;
		int sprCenterX = spr.sx;
		int sprCenterY = spr.sy - 30;
		int appCenterX = SCREEN_W>> 1;
		int appCenterY = SCREEN_H>> 1;		
		if(way == 3)
		{
			if (sprCenterX >= appCenterX)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 2)
		{
			if (sprCenterX <=appCenterX )
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 1)
		{
			if(sprCenterY >= appCenterY)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 0)
		{
			if(sprCenterY <= appCenterY)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else
		{
			flag = true;
		}						
		return flag;
	}	

	/**
	 * During scripts, turns the direction flags set by cameraMoveEx into role movement, and forces
	 * a synchronous repaint each frame in place of the one run skips.
	 */
	private void cameraKZ()
	{
		if (PushUp == true)
		{
			role.setDir((byte) 0);
			roleMoveWay(0);
		}
		else if (PushDown == true)
		{
			role.setDir((byte) 1);
			roleMoveWay(1);
		}
		else if (PushLeft == true)
		{
			role.setDir((byte) 2);
			roleMoveWay(2);
		}
		else if (PushRight == true)
		{
			role.setDir((byte) 3);
			roleMoveWay(3);
		}
		repaint();
		serviceRepaints();		
	}

	/**
	 * Switches a walking action to the matching standing action.
	 */
	public void spFollowStop(SP spr)
	{
		if(spr.actIndex == SP.ACT_DOWN)
		{
			spr.setAction(SP.ACT_DOWN_S);
		}
		if(spr.actIndex == SP.ACT_UP)	
		{
			spr.setAction(SP.ACT_UP_S);
		}
		if(spr.actIndex == SP.ACT_LEFT)	
		{
			spr.setAction(SP.ACT_LEFT_S);
		}
		if(spr.actIndex == SP.ACT_RIGHT)
		{
			spr.setAction(SP.ACT_RIGHT_S);
		}
	}
	
	/**
	 * Tutorial steps. Step 0 shows a notice. Step 1 waits for the bag button (x 505, y 10) and
	 * repeats the notice on any other tap. Steps 2 to 5 are advanced elsewhere through the static
	 * teachIndex. At step 6, tutorial 0 waits more than 5 frames and then grants achievement 0;
	 * tutorial 1 simply ends.
	 */
	public void dealTeach()
	{
		int offx = 505;
		switch(teach_ID)
		{
			case 0:
				if(teachIndex == 0)
				{
					makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					teachIndex++;
				}
				else if(teachIndex == 1)
				{
					if(inTouchArea(offx,10, 100, 60))
					{
						clearKey();
						cSS(S_BAG_UI);
						teachIndex++;
					}
					else if(inTouchArea(0,0, SCREEN_W, SCREEN_H))
					{
						clearKey();
						makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					}
				}				

				if(teachIndex == 6 )
				{					
					teachIndex++;
					counter = 0;					
				}
				else if(teachIndex == 7 && counter > 5)
				{
					makeTs_CCJJ("\u83b7\u5f97\u6210\u5c31\n\u3010\u6cd5\u5b9d\u521d\u73b0\u3011", false,0);
					Role.r_cj[0] = true;											
					teachIng = false;
				}
			break;
			case 1:
				if(teachIndex == 0)
				{
					makeTs("\u89e6\u6478\u3010\u6210\u5c31\u3011\n\u5b8c\u6210\u7684\u6210\u5c31\u53ef\u4ee5\u9886\u53d6\u3010\u5956\u52b1\u3011", false);
					teachIndex++;
				}
				else if(teachIndex == 1)
				{
					if(inTouchArea(offx,10, 100, 60))
					{
						clearKey();
						cSS(S_BAG_UI);
						teachIndex++;
					}
					else if(inTouchArea(0,0, SCREEN_W, SCREEN_H))
					{
						clearKey();
						makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					}
				}	
				
				if(teachIndex == 6 )
				{					
					teachIndex++;
					counter = 0;					
					teachIng = false;
				}
			break;
		}
	}					
	/**
	 * Normal controls for one frame. It syncs the player sprite to role, chooses the player's
	 * sprite set from the cell flag, runs any forced walk or tutorial, then handles the side
	 * buttons, the direction pad, the confirm key or idling. It finishes by resyncing the sprite
	 * and its companion flag.
	 */
	private void KZ(){		
		vSp[0].mx=role.mx;
		vSp[0].my=role.my;
		// On cells whose flag is exactly 1, the player uses spx_zhufa; elsewhere it uses spx_nan1.
		if(!isCellZhuFa(role.mx/cellWidth, role.my/cellHeight)){
			isZhuFa = true;
			vSp[0].spx = spx_zhufa;
		}
		else{
			vSp[0].spx = spx_nan1;
			isZhuFa = false;
		}
				
		dealMoveOff();				
		tempActIndex = role.DIR;
		
		if(teachIng){
			dealTeach();
			return;
		}		
		
		int offx = 505;
		// The side buttons are accepted only when no direction is held, matching what drawUI
		// shows.
		if(touchDir==-1&&inTouchArea(offx, 10, 100, 60)){ 
			 clearKey();
			 cSS(S_BAG_UI);
		}
		else if(touchDir==-1&&inTouchArea(offx, 130, 100, 60)){
			clearKey();
			cSS(S_MENU_X);
		}
		else if(touchDir==-1&&inTouchArea(offx, 70, 100, 60)){ //飞行
			clearKey();
			// Flying is refused on maps 3 and 11. Landing needs the spot to pass roleMoveCheck.
			// Taking off needs XSMS.sms_Send[0] to have reached sms_SendMax[0], and nb_fly selects
			// the alternative flying frames.
			if( (mapIndex==3||mapIndex==11)&&!flyIng){
				makeTs("\u6b64\u5904\u65e0\u6cd5\u7528\u98de\u884c", false);
				return;
			}
						
			if(flyIng==true&&roleMoveCheck()){
				vSp[0].setAction(role.DIR + 4);	
				flyIng=false;
				return;
			}
			if(XSMS.sms_Send[0] >= XSMS.sms_SendMax[0] && !flyIng){
				if(XSMS.nb_fly){
					vSp[0].setAction(role.DIR + 12);
				}
				else{
					vSp[0].setAction(role.DIR + 8);
				}
				flyIng=true;	
				return;
			}
		}
		else if (inTouchAreaEx_kz(keyTouchX+32+20,
				keyTouchY+1 ,62,62)||PushUp){  				
				touchDir = 0;
				role.setDir((byte) 0);   
				if(flyIng==false){
					if(isZhuFa){
						vSp[0].setAction(SP.ACT_UP);
						spx_nan1.setAction(SP.ACT_UP);
					}
					else{
						vSp[0].setAction(SP.ACT_UP);
						if(spx_zhufa!=null){							
							spx_zhufa.setAction(SP.ACT_UP);	
						}						
					}
					
					if(roleMoveCheck()){
						role.SPD_X = 5;
						role.SPD_Y = 5;
						roleMoveWay(0);
					}
				}
				else{
					if(XSMS.nb_fly){
						vSp[0].setAction(SP.ACT_UP_F_NB);
					}
					else{
						vSp[0].setAction(SP.ACT_UP_F);
					}
					
					if(roleFlyCheck()){
						role.SPD_X = 8;
						role.SPD_Y = 8;
						roleMoveWay(0);
					}
				}
		}
		else if (inTouchAreaEx_kz(keyTouchX+32+20,
				keyTouchY+102 ,62,62)||PushDown) {   			
			touchDir = 1;
			role.setDir((byte) 1);
			if(flyIng==false){
				if(isZhuFa){
					vSp[0].setAction(SP.ACT_DOWN);
					spx_nan1.setAction(SP.ACT_DOWN);
				}
				else{
					vSp[0].setAction(SP.ACT_DOWN);
					if(spx_zhufa!=null){
						spx_zhufa.setAction(SP.ACT_DOWN);
					}					
				}
				
				if(roleMoveCheck()){
					role.SPD_X = 5;
					role.SPD_Y = 5;
					roleMoveWay(1);
				}
			}
			else{
				if(XSMS.nb_fly){
					vSp[0].setAction(SP.ACT_DOWN_F_NB);
				}
				else{
					vSp[0].setAction(SP.ACT_DOWN_F);
				}
				
				if(roleFlyCheck()){
					role.SPD_X = 8;
					role.SPD_Y = 8;
					roleMoveWay(1);
				}
			}
		}
		else if (inTouchAreaEx_kz(keyTouchX+1,keyTouchY+28+22,62,62) ||PushLeft) {   			
			touchDir = 2;
			role.setDir((byte) 2);
			if(flyIng==false){
				if(isZhuFa){
					vSp[0].setAction(SP.ACT_LEFT);
					spx_nan1.setAction(SP.ACT_LEFT);
				}
				else{
					vSp[0].setAction(SP.ACT_LEFT);
					if(spx_zhufa!=null){						
						spx_zhufa.setAction(SP.ACT_LEFT);
					}					
				}
				
				if(roleMoveCheck()){
					role.SPD_X = 5;
					role.SPD_Y = 5;
					roleMoveWay(2);
				}
			}				
			else{
				if(XSMS.nb_fly){
					vSp[0].setAction(SP.ACT_LEFT_F_NB);
				}
				else{
					vSp[0].setAction(SP.ACT_LEFT_F);
				}
				
				if(roleFlyCheck()){
					role.SPD_X = 8;
					role.SPD_Y = 8;
					roleMoveWay(2);
				}
			}
				
		}
		else if (inTouchAreaEx_kz(keyTouchX+101,
				keyTouchY+28+22,62,62) ||
				PushRight) {   			
			role.setDir((byte) 3);
			touchDir = 3;
			if(flyIng==false){
				if(isZhuFa){
					vSp[0].setAction(SP.ACT_RIGHT);
					spx_nan1.setAction(SP.ACT_RIGHT);
				}				
				else{					
					vSp[0].setAction(SP.ACT_RIGHT);
					if(spx_zhufa!=null){
						spx_zhufa.setAction(SP.ACT_RIGHT);
					}	
				}
				
				if(roleMoveCheck()){
					role.SPD_X = 5;
					role.SPD_Y = 5;
					roleMoveWay(3);
				}
			}			
			else{
				if(XSMS.nb_fly){
					vSp[0].setAction(SP.ACT_RIGHT_F_NB);
				}
				else{
					vSp[0].setAction(SP.ACT_RIGHT_F);
				}
				
				if(roleFlyCheck()){
					role.SPD_X = 8;
					role.SPD_Y = 8;
					roleMoveWay(3);
				}
			}
		}
		else if (inTouchArea(keyYesX, keyYesY, 60, 60) ) { //确定键				
			 clearKey();			 
			 if(role.isTalk){
				 
				if(role.spTalkType==65){//宝箱	
					if(vSp[role.spTalkIndex].actIndex != 1){
						vSp[role.spTalkIndex].setAction(1);
						setBoxOpen(mapIndex, role.spTalkIndex);
						boxOpen_num++;
						cSS(S_GET_GOODS);
					}
				}
				else if(role.spTalkType==66){
					makeTs_JJGG("\u662f\u5426\u8981\u6253\u5f00\u673a\u5173\uff1f", true, 0);
					return;
				}
				else if(role.spTalkType==68){
					makeTs_BBSS("\u662f\u5426\u8981\u878d\u5316\u51b0\u5c71\uff1f\n\uff08\u6d88\u80174\u4e2a\u6dec\u706b\u7384\u77f3\uff09", true, 0);
					return;

				}
				 else { /*普通说话*/
					 if(role.spTalkType!=63
							 &&role.spTalkType!=64
							 &&role.spTalkType!=56
							 &&role.spTalkType!=1
							 &&role.spTalkType!=3
							 &&role.spTalkType!=4
							 &&role.spTalkType!=2
							 &&(role.spTalkType>=1&&role.spTalkType<=56)
							 ){
						 cSay(role.spTalkType, 0, 0); 
					 }
				 }
			} 
		}
		 else { //无操作,停立
		   	doNothing();
		}
		
		vSp[0].mx=role.mx;
		vSp[0].my=role.my;
		
		dealFlag();

	}
	
	/**
	 * Turns a sprite slot into the chest's order among type-65 sprites on this map by counting
	 * them up to and including spIndex. The third chest marks x_box_open[map][2]. loadSp counts
	 * chests in the same scene order, which keeps the two in step.
	 */
	void setBoxOpen(int mapIndex, int spIndex){
		int t_boxIndex=0;
		for(int i=0;i<spIndex+1;i++){
			if(vSp[i]!=null){
				if(vSp[i].TYPE==65){
					t_boxIndex++;
				}
			}
		}
		
		if(XBox.x_box_open[mapIndex]!=null){
			XBox.x_box_open[mapIndex][t_boxIndex-1] = true;
		}
	}
	
	/**
	 * Same ordinal scheme as setBoxOpen for mechanism sprites (66), recorded in XSave.jg_open.
	 */
	void setJJGGOpen(int mapIndex, int spIndex){
		int t_boxIndex=0;
		for(int i=0;i<spIndex+1;i++){
			if(vSp[i]!=null){
				if(vSp[i].TYPE==66){
					t_boxIndex++;
				}
			}
		}
		
		if(XSave.jg_open[mapIndex]!=null){
			XSave.jg_open[mapIndex][t_boxIndex-1] = true;
		}
	}
	
	/**
	 * Same ordinal scheme for ice sprites (68), recorded in XSave.bs_open.
	 */
	void setBBSSOpen(int mapIndex, int spIndex){
		int t_boxIndex=0;
		for(int i=0;i<spIndex+1;i++){
			if(vSp[i]!=null){
				if(vSp[i].TYPE==68){
					t_boxIndex++;
				}
			}
		}
		
		if(XSave.bs_open[mapIndex]!=null){
			XSave.bs_open[mapIndex][t_boxIndex-1] = true;
		}
	}
	
	/**
	 * Puts the player into a standing pose. The idle action is role.DIR + 4 on foot, + 8 flying,
	 * and + 12 flying with nb_fly. The pose is left alone while capsizing.
	 */
	public  void doNothing(){
		
		touchDir = -1;
		if(fanchuang==false){
			if(flyIng==false){
					if(isZhuFa==false){
						vSp[0].setAction(role.DIR + 4);
					}
					else{
						vSp[0].setAction(role.DIR + 4);
					}
				
			}
			else{
				if(XSMS.nb_fly){
					vSp[0].setAction(role.DIR + 12);
				}
				else{
					vSp[0].setAction(role.DIR + 8);
				}
				
			}
		}
	}
	
	/**
	 * Keeps type-101 sprites one pixel below the player, so drawSP's y sort draws them just in
	 * front of it.
	 */
	public void dealFlag(){//处理旗子
			for(int i=0;i<spPoint;i++){
				if(vSp[i].TYPE==101){
					vSp[i].mx=vSp[0].mx;
					vSp[i].my=vSp[0].my+1;
				}
			}
	}
	
	/**
	 * The prompt helpers set the prompt text and the kind flags, with at most one kind set, then
	 * cSS(S_TS) passes the text to X.getStrings with width 280. isSelect true gives a yes/no
	 * prompt; false gives a notice.
	 */
	public void makeTs(String str,boolean isSelect){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = 0;
		cSS(S_TS);
	}
	
	/**
	 * Achievement notice. index 0 makes updateTS start tutorial 1 when it closes.
	 */
	public void makeTs_CCJJ(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = true;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(S_TS);
	}
	
	private void makeTs_special(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(S_TS);
	}
	
	private void makeTs_JJGG(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = true;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(S_TS);
	}
	
	private void makeTs_BBSS(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = true;
		ttss = str;
		tsIndex = index;
		cSS(S_TS);
	}
	
	/**
	 * Squared distance in pixels, compared with squared limits such as 30 * 30 in enemyAI so no
	 * square root is needed. It overflows int only beyond about 46000 pixels.
	 */
	public int sprToRole(SP spr){
		return (spr.mx-role.mx)*(spr.mx-role.mx)+(spr.my-role.my)*(spr.my-role.my);
	}
	
	public int sprToRoleX(SP spr){
		return (spr.mx-role.mx)*(spr.mx-role.mx);
	}
	
	public int sprToRoleY(SP spr){
		return (spr.my-role.my)*(spr.my-role.my);
	}
	
	
	
	/**
	 * Empties the puzzle, every map sprite slot and every effect slot, and zeroes their counts.
	 */
	public void freeSp(){
		freeCq();
		
		for(int i =0; i<vSp.length; i++){
			vSp[i] = null;
		}
		spPoint = 0;	

		for(int i =0; i<vEf.length; i++){
			vEf[i] = null;
		}
		efPoint = 0;
	}
	
	/**
	 * Creates an opponent piece (types 0 to 2 share spx_cq0) and stores it. The first hidden slot
	 * of the same type is reused before appending, which keeps a 12-piece sequence inside the 50
	 * slots.
	 */
	public void addCq(int type,int x, int y){
		SPX spx = null;
		
		if(type == 0 || type == 1 || type == 2){
			spx = spx_cq0;
		}
		
		SpCq spr=new SpCq(type, spx);
		
		spr.visible = true;
		spr.mx=x;
		spr.my=y;
		spr.setAction(type);
		
		boolean flag=false;
		
		// reuse a hidden slot of the same type before appending
		for(int i=0;i<spCqPoint;i++){
			if( vSpCq[i].TYPE == type && !vSpCq[i].visible){
				vSpCq[i] = spr;
				flag = true;
				break;
			}
		}
		if(!flag){
			vSpCq[spCqPoint++] = spr;
		}
		
	}
	
	/**
	 * Creates a hand button sprite. Types 4, 5 and 3 each load their own sprite files and start at
	 * action 0.
	 */
	public void addOurCq(int type,int x, int y){
		SPX spx = null;
		if(type == 4){
			spx = new SPX("/sjb/cq10.sprite","/sjb/cq10.png");
		}
		if(type == 5){
			spx = new SPX("/sjb/cq11.sprite","/sjb/cq11.png");
		}
		if(type == 3){
			spx = new SPX("/sjb/cq12.sprite","/sjb/cq12.png");
		}
		
		SpCq spr=new SpCq(type, spx);
		
		spr.visible = true;
		spr.mx=x;
		spr.my=y;
		spr.setAction(0);
		
		boolean flag=false;
		
		for(int i=0;i<spCqPoint;i++){
			if( vSpCq[i].TYPE == type && !vSpCq[i].visible){
				vSpCq[i] = spr;
				flag = true;
				break;
			}
		}
		if(!flag){
			vSpCq[spCqPoint++] = spr;
		}
		
	}
	
	/**
	 * Loads a map in one tick. It resets flags, frees sprites, loads UI images and, for a new
	 * game, initialises progress. Then it loads sprite sheets, the scene file, touch images, the
	 * tile map and any backdrop, creates sprites and the role, and enters M_GAME. L() calls
	 * advance the loading bar on the way.
	 */
	private void updateGAMELOAD(){
		try {
			fanchuang = false;
			isZhuFa = false;
			XSMS.isSMS = false;
			
			// kLOCK stays true for the whole load. If an exception is caught, it is never cleared
			// and cMS(M_GAME) is not reached.
			kLOCK = true;
			controlData = 0;
			
			grandState = 0;

			firstInMap = true;

			subState = S_MainGame;

           
            freeSp();
            
            L();
            init_UI_Image();
            if(isNewGame){
            	isNewGame = false;
            	initNewGame();
            }
            L();
            initSpx();
            String pathMap="/map/";           
            initSceneDate();
            L();
            v0 = new Vector();
            v1 = new Vector();
            
            
            //---------------------------无策动画地图辅助文件----------------------
            if(( (mapIndex == 8)&&(cartoon_Id <=12) )
           		 ||( (mapIndex == 9)&&(cartoon_Id <=14) )
        		 ||( (mapIndex == 15)&&(cartoon_Id <=21) )
        		 ||( (mapIndex == 19)&&(cartoon_Id <=25) )
        		 ||( (mapIndex == 19)&&(cartoon_Id == 61) )
        		 ||( (mapIndex == 18)&&(cartoon_Id == 29) )
        		 ||( (mapIndex == 7)&&(cartoon_Id == 31) )
        		 ||( (mapIndex == 18)&&(cartoon_Id == 33) )
        		 ||( (mapIndex == 24)&&(cartoon_Id == 35) )
        		 ||( (mapIndex == 46)&&(cartoon_Id == 39) )
        		 ||( (mapIndex == 27)&&(cartoon_Id == 41) )
        		 ||( (mapIndex == 33)&&(cartoon_Id == 51) )
            ){
            	loadSceneFile(pathMap + "map" + mapIndex + "_nc.scene");
            }
            else{
            	loadSceneFile(pathMap + "map" + mapIndex + ".scene");
            }            
            //---------------------------------
            
            initUseImage();
            L(); 
            loadMapData(pathMap + tempMapName + ".map");
            L(); 
            
            if(mapIndex == 70){
            	map_back = X.createImage("/scene/mapback.jpg");
            }
            if(mapIndex == 12){
            	map_back = X.createImage("/scene/zheng.jpg");
            }
            
            
            // During a task scene the player sprite is always shown. Otherwise it starts hidden
            // while a script is running.
            if(is_taskCartoon){  //如果是任务中隐藏主角
            	loadSp(false);
            }
            else{
            	loadSp(engineAction); 
            }
            
            L(); 
            
            addRole(toMapX, toMapY);
            L(); 
            
            
            open_count = 0;
            
            
            // Clears the scene temporaries after loadSp and loadMapData have used them.
            initSceneDate();
            L();
            

            
            initCameraMove();
            L();           
            L();
			        
            kLOCK = false;
            cMS(M_GAME);  
           
		}catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	public void init_UI_Image(){
		img_game_UI = new Image[2];
		img_game_UI[0] = X.createImage("/game_ui/uichu.png");
		img_game_UI[1] = X.createImage("/game_ui/xitong.png");
	}
	
	

			
	/**
	 * Creates map sprites from the scene records. Coordinates are stored as two bytes, high * 128
	 * + low, so bytes 3 and 20 give 404 pixels. The record kind in data[0] is 0 decoration, 1
	 * effect, 2 chest, 3 teleport or 4 NPC or trigger. Opened mechanisms (66) and ice (68) are
	 * skipped, but their counters still advance so later ones keep their indices.
	 */
	public void loadSp(boolean isCartoon){
		
		// The player sprite is added first so it takes slot 0.
		addSp(1,Role.r_init[2],Role.r_init[0],Role.r_init[1],isCartoon);
		
		toMapX = Role.r_init[0]/16;
		toMapY = Role.r_init[1]/16;
		int t_num=0;
		int t_num_jg=0;
		int t_num_bs=0;
		for(int i=0;i<v0.size();i++){
			String tempSpName = (String)v0.elementAt(i);
			int[] tempDate = (int[])v1.elementAt(i);
			if(tempDate[0]==0){
				
				addShade(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],tempDate[5]);
				
			}
			if(tempDate[0]==1){//特效
				
				addEffect(tempSpName,tempDate[5],tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4]);
				
			}
			if(tempDate[0]==2){//宝箱
				// A chest's opened state comes from x_box_open by its order among the chests on
				// this map, the same order setBoxOpen counts.
				if(XBox.x_box_open[mapIndex][t_num]==true){
					addItemBox(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],1,tempDate[6]);
				}
				else{
					addItemBox(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],0,tempDate[6]);
				}
				t_num++;								
			}
			if(tempDate[0]==3){//传送点
				
				addCS(tempSpName, tempDate[1]*128+tempDate[2], tempDate[3]*128+tempDate[4], tempDate[5], tempDate[7],
						tempDate[8]*128+tempDate[9], tempDate[10]*128+tempDate[11], tempDate[6]);
				
				
			}
			if(tempDate[0]==4){//NPC对话、动画机关、等
				if(tempDate[6]==63){//动画机关
					addSpDDTT(tempSpName, tempDate[1]*128+tempDate[2], tempDate[3]*128+tempDate[4], tempDate[5], tempDate[6],tempDate[7]);		
				}
				else if(tempDate[6]==66){//机关
					if(XSave.jg_open[mapIndex][t_num_jg]==false){
						addSpDDTT(tempSpName, tempDate[1]*128+tempDate[2], tempDate[3]*128+tempDate[4], tempDate[5], tempDate[6],tempDate[7]);
					}
					t_num_jg++;
				}
				else if(tempDate[6]==68){//冰山
					if(XSave.bs_open[mapIndex][t_num_bs]==false){
						addSpDDTT(tempSpName, tempDate[1]*128+tempDate[2], tempDate[3]*128+tempDate[4], tempDate[5], tempDate[6],tempDate[7]);
					}
					t_num_bs++;
				}
				else{
					// NPC ids 0 and 1 are skipped. Each remaining NPC receives its job step from
					// XSave.job_step.
					if(tempDate[6]!=1&&tempDate[6]!=0){
						addSpNpc(tempSpName, tempDate[1]*128+tempDate[2], tempDate[3]*128+tempDate[4], tempDate[5], tempDate[6],tempDate[7],XSave.job_step[tempDate[6]]);
					}
				}
			
			}
		}
	}
	
	//-----------------------------------------------------------------
	/*-----------------------------------------------------------------*
	 *             加载地图上精灵动画
	 *-----------------------------------------------------------------*/
	public void initSpx(){
		
		spx_nan1 = new SPX("/npc/lingf.sprite","/npc/lingf.png"); 
		
		spx_texiao = null;
		spx_texiao = new SPX("/spr/texiao.sprite","/spr/texiao.png");
		
		spx_flash = null;
		spx_flash = new SPX("/spr/flash.sprite","/spr/flash.png"); 
		
		spx_shan = null;
		spx_shan = new SPX("/battle/shan.sprite","/battle/shan.png");
		
		spx_cq0 = new SPX("/sjb/cq0.sprite", "/sjb/cq0.png");
				
		if((mapIndex==3)||(mapIndex==11)){
			spx_zhufa = new SPX("/spr/zhufa.sprite","/spr/zhufa.png"); 
		}
		
	}
	
	//-----------------------------------------------------------------
	public void initSceneDate(){
		tempMapName=null;
		tempSpIndex=0;
		tempDate=null;			
	}

	/*
	 * 场景文件：开头为地图名称（遇到'*'重新开始），
	 * 之后每个'<'后跟5字节精灵名和12字节精灵数据
	 */
	public void loadSceneFile(String _map) {
		StringBuffer sb = new StringBuffer();
		byte buf[] = new byte[1];
		byte buf1[] = new byte[5];
		byte buf2[] = new byte[12];
		int    buf3[] = new int[12];
		int length;
		InputStream fis_b = null;
		try {
			fis_b = JavaApplicationManager.getInstance().getDevice().
			getResourceAsStream(_map);
			boolean readMap = true;
			length = fis_b.available();
			sb = new StringBuffer();
			// Reads one byte at a time. Each '<' is followed by a 5-byte name and 12 data bytes,
			// and i is advanced by 17 to stay in step with available(). Text after the last '*'
			// and before the first '<' becomes tempMapName, which names the .map file.
			for (int i = 0; i < length; i++) {
				fis_b.read(buf);
				if(new String(buf).equals("<")){//<
					if(readMap){
						tempMapName = sb.toString();
					}
					fis_b.read(buf1);
					i+=5;
					String ts = new String(buf1);
					addTempSpName(ts);
					readMap = false;
					
					sb = new StringBuffer();
					fis_b.read(buf2);	
					for(int j=0;j<buf2.length;j++){
						buf3[j]=buf2[j];
					}
					i+=12;
					int[] sp_date = buf3;
					addTempDate(sp_date);
					// Fresh arrays are allocated for each record because v0 and v1 keep the
					// references.
					buf1 = new byte[5];
					buf2 = new byte[12];
					buf3 = new int[12];
				}
				if(readMap){//读取地图名称
					if(new String(buf).equals("*")){
						sb = new StringBuffer();
					}else{
						sb.append(new String(buf));
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { fis_b.close(); } catch (Exception e) {}
		}
		
	}
	
	public void addTempSpName(String addData){
		 v0.addElement(addData);
	}
	public void addTempDate(int[] addData){
		 v1.addElement(addData);
	}
	
	 /**
	  * Paging wraps after the last page. With 30 lines and RI 13, (30 - 1) / 13 = 2, so the pages
	  * go 0, 1, 2 and back to 0.
	  */
	 private void updateABOUT() {
		    RI = (SCREEN_H - 60) / 22;
		    if ((isFA) && (inTouchArea(0, SCREEN_H - 60, 60, 60))) {
		      clearKey();
		      padge_A += 1;
		      if (padge_A > (TXT_ABOUT.length - 1) / RI)
		        padge_A = 0;
		    }
		    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      subState = 1;
		    }
		  }
	  /**
	   * The title arrows change the help topic, wrapping around TXT.HELP, and reload its text. The
	   * left corner pages forward and the right corner returns to the menu list.
	   */
	  private void updateHELP()
	  {
	    RI = (SCREEN_H - 60) / 22;
	    if ((isFH) && (inTouchArea(0, SCREEN_H - 60, 60, 60))) {
	      clearKey();
	      padge_H += 1;
	      if (padge_H > (TXT_HELP.length - 1) / RI)
	        padge_H = 0;
	    }
	    if (inTouchArea(SCREEN_W / 2 - 80 - 60, 0, 60, 30)) {
	      clearKey();
	      h_style -= 1;
	      if (h_style < 0)
	        h_style = (TXT.HELP.length - 1);
	      TXT_HELP = X.getStrings(TXT.HELP[h_style],SCREEN_W - 60);
	      initHelp();
	    }
	    else if (inTouchArea(SCREEN_W / 2 + 80, 0, 60, 30)) {
	      clearKey();
	      h_style += 1;
	      if (h_style > TXT.HELP.length - 1)
	        h_style = 0;
	      TXT_HELP = X.getStrings(TXT.HELP[h_style],SCREEN_W - 60);
	      initHelp();
	    }
	    else if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
	      clearKey();
	      subState = 1;
	    }
	  }
	/**
	 * Queues a map change. It stores the start as cell * WH pixels with the facing, enters
	 * M_GAMELOAD, then sets mapIndex. cMS(M_GAMELOAD) does not read mapIndex, and the next tick's
	 * loader does. switchToMap(13, 6, 23, 0) starts the role at pixel (96, 368).
	 */
	private void switchToMap(int _mapIndex, int cx, int cy, int actIndex) {
		tempActIndex = actIndex;
		Role.r_init[0] = WH*cx;
		Role.r_init[1] = WH*cy;
		cMS(M_GAMELOAD);
		mapIndex = _mapIndex;
	}

	  /**
	   * One loading step. It bumps loadTime and paints synchronously, so the bar advances even
	   * though the whole load runs inside one tick.
	   */
	  public int L()
	  {
	    loadTime += 1;
	    repaint();
	    serviceRepaints();
	    return loadTime;
	  }
	/**
	 * Shows the "more" button only when the text has more than one page, that is (length - 1) / RI
	 * > 0, which means at least 14 lines with RI 13.
	 */
	private void initHelp() {
	        RI = (SCREEN_H - 60) / 22;
	        isFH = false;
	        padge_H = 0;
	        if ((TXT_HELP.length - 1) / RI > 0)
	          isFH = true;
	        else
	          isFH = false;
	}
	/**
	 * Same page check for the about text. It always starts on page 0.
	 */
	private void initAbout()
	  {
	    RI = (SCREEN_H - 60) / 22;
	    isFA = false;
	    if ((TXT_ABOUT.length - 1) / RI > 0) {
	      isFA = true;
	      padge_A = 0;
	    }
	    else {
	      isFA = false;
	      padge_A = 0;
	    }
	  }
	/**
	 * oppo swings between 0 and 6 in steps of 2, once per paint, so the arrows beside the menu
	 * item pulse.
	 */
	private void drawMENU(Graphics g) {

		    oppo = (byte)(op ? oppo + 2 : oppo - 2);
		    if ((op) && (oppo >= 6))
		      op = false;
		    if ((!op) && (oppo <= 0))
		      op = true;
		    if (subState == 0) {
		      g.setColor(0);
		      g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		      g.drawImage(img_menu[0], 0, 0, 0);
		      g.drawImage(img_menu[1], SCREEN_W / 2, 107, Graphics.HCENTER | 
		        Graphics.TOP);
		    }
		    if (subState == 1) {
		      int offy = SCREEN_H - 80;
		      g.drawImage(img_menu[0],0,0,0);
		     g.drawImage(img_menu[1], SCREEN_W / 2, 107, Graphics.HCENTER | 
		             Graphics.TOP);
		     g.drawImage(img_menu[2],SCREEN_W / 2 - 90 + oppo,offy-4,
		    		  Graphics.RIGHT|Graphics.TOP);
		     X.drawRegionEx(g, img_menu[2], (byte)2, SCREEN_W / 2 + 90 - oppo, offy-4);
		      g.drawImage(img_menu[(menuIndex+3)], SCREEN_W / 2, offy , Graphics.HCENTER | 
		              Graphics.TOP);
		    }
		    // Save list: three rows, each two font lines tall, with save_index highlighted. Names
		    // come from saveMapIndex, which loadCD_date fills, and indices from 60 up use
		    // mapName60.
		    if (subState == 5) {
		      int t_w = 160;
		      int t_h = X.FH * 6 + 6;
		      int t_x = SCREEN_W / 2 - t_w / 2;
		      int t_y = SCREEN_H / 2 - t_h / 2;
		      g.drawImage(img_menu[0], 0, 0, 0);
		      drawKuang4_Ex(g, img_dk_Ex, t_x, t_y, t_w, t_h, 16449435);
		      g.setColor(9876112);
		      
		      g.fillRect(t_x + 3, t_y + 3 + X.FH * 2 * save_index , t_w - 6, X.FH * 2);
		      				      
		      for (int i = 0; i < 3; i++) {
		        if (isRecord[i]) {
		          g.setColor(0);
		          if(saveMapIndex[i]<60)
		          g.drawString("" + mapName[saveMapIndex[i]], 
		        		  		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH, 
		        		  		  Graphics.TOP | Graphics.HCENTER);
		          else{
		        	  g.drawString("" + mapName60[saveMapIndex[i]-60], 
	        		  		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH, 
	        		  		  Graphics.TOP | Graphics.HCENTER);
		          }
		          g.drawString("人物等级：" + saveRoleLv[i], 
		          		  		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH + X.FH, 
		          		  		  Graphics.TOP | Graphics.HCENTER);
		        }else {
		          g.setColor(0);
		          g.drawString("无存档", 
		        		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH + X.FH / 2, 
		        		  Graphics.TOP | Graphics.HCENTER);
		        }
		      }

		      g.drawImage(img_touch_yes, 0, SCREEN_H , 
		              Graphics.BOTTOM  | Graphics.LEFT);
		      g.drawImage(img_touch_no, SCREEN_W, SCREEN_H , 
		              Graphics.BOTTOM  | Graphics.RIGHT);
		      
		    }

		    if (subState == 2) {
		      drawHELP(g);
		    }

		    if (subState == 3) {
		      drawABOUT(g);
		    }

		    if (subState == 4) {
		      drawSET(g);
		    }

		    // The exit prompt puts "no" at the left and "yes" at the right, matching
		    // updateASK_EXIT.
		    if (subState == 6) {
		      g.setColor(0);
		      g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		      g.setColor(-1);
		      g.drawString("是否退出游戏？", SCREEN_W / 2, SCREEN_H / 2 - 11, 
		              Graphics.TOP | Graphics.HCENTER);
		      g.drawImage(img_touch_no, 0, SCREEN_H ,
		  		  		  Graphics.BOTTOM | Graphics.LEFT);
		      g.drawImage(img_touch_yes, SCREEN_W, SCREEN_H,
			  		  		Graphics.BOTTOM  | Graphics.RIGHT);
		    }
		    if (subState == S_TS) 
		    {
		      X.reClip(g);
		      
		      drawTS(g, (SCREEN_W - 320) / 2, SCREEN_H / 2 - 32, 320, ttssTXT.length * 22 + 10);
		    }
		  }
	/**
	 * Main menu input. The left arrow (120, 270), the right arrow (380, 270) and the centre item
	 * (235, 270) are the touch zones. Item 0 starts a new game, 1 opens the save list, 2 help, 3
	 * about, 4 settings and 5 the exit prompt.
	 */
	private void updateMENU() {
		playSound(0);
		if(subState==0){
			kLOCK = false;
			subState = 1;
		}
	    if (subState == 1) {
	      if (inTouchArea(120, 270, 100, 50)) {
	        clearKey();
	        menuIndex--;
	        if (menuIndex < 0){ 
	        menuIndex = TXT.menu.length-1;
		          }
	      }
	      if (inTouchArea(380, 270, 100, 50)) {
	        clearKey();
	        menuIndex++;
	        if (menuIndex > TXT.menu.length - 1){
	          menuIndex = 0;
	        }
	      }
	      if (inTouchArea(SCREEN_W / 2 - 65, 270, 130, 50)) {
	        clearKey();
	        switch (menuIndex) {
	        case 0:
	        	// cMS(M_GAMELOAD) clears resources, and cMS(M_CG_STARTLOAD) then replaces the
	        	// state, so the intro plays first. updateCG_START sets isNewGame again before the
	        	// map loads.
	        	isNewGame = true;
		          	cMS(M_GAMELOAD);
		          	startCgIndex = 0;
		          	cMS(M_CG_STARTLOAD);
	          break;
	          case 1:
	            subState = 5;
	            loadCD_date();
	            save_index = 0;
	            break;
	          case 2:
	            h_style = 0;
	    	    TXT_HELP = X.getStrings(TXT.HELP[h_style],SCREEN_W -60);
	            initHelp();
	            subState = 2;
	            break;
	          case 3:
	            initAbout();
	            subState = 3;
	            break;
	          case 4:
	            subState = 4;
	            break;
	          case 5:
	            subState = 6;
	            break;
	        }

	      }

	    }
	    if (subState == 5){
	      updateSelSave();
	    }
	    if (subState == 2){
	      updateHELP();
	    }
	    if (subState == 3) {
	      updateABOUT();
	    }
	    if (subState == 4) {
	      updateSET();
	    }
	    if (subState == 6) {
	      updateASK_EXIT();
	    }
	    if (subState == S_TS)
	      updateTS();
	}
	  /**
	   * Left corner cancels. Right corner stops and releases the music player if sound is on, then
	   * asks the app to close.
	   */
	  private void updateASK_EXIT()
	  {
	    if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
	      clearKey();
	      subState = 1;
	    }
	    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
	      clearKey();
	      try {
	        if (isSound) {
	          bgSound.stop();
	          bgSound.deallocate();
	          bgSound.close();
	        }
	        app.destroyApp(false);
	      }
	      catch (Exception e) {}
	    }
	  }
	  /**
	   * The rows are 154 pixels wide and two X.FH tall, starting at (t_x + 3, t_y + 3) as drawn by
	   * drawMENU. The left corner loads the selected slot if it holds a record: it resets
	   * progress, reads the record, rebuilds derived data and loads the map.
	   */
	  public void updateSelSave()
	  {
		    int t_h = X.FH * 6 + 6;
		    int t_x = SCREEN_W / 2 - 80;
		    int t_y = SCREEN_H / 2 - t_h / 2;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 0, 154, X.FH * 2))
		      save_index = 0;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 1, 154, X.FH * 2))
		      save_index = 1;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 2, 154, X.FH * 2))
		      save_index = 2;
		    if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      if (isRecord[save_index]) {
		        toMapX = 0;
		        toMapY = 0;
		        initLoadGame();
		        loadRoleData(save_index);
		        updateLoadGame();
		        cMS(M_GAMELOAD);
		      } else {
		        makeTs("没有存档",false);
		      }
		    } else if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      subState = 1;
		    }
     }

	/**
	 * Loads menu images and texts in one tick, advancing the loading bar with L(). The frame
	 * images are loaded only if they are missing. It ends in M_MENU.
	 */
	private void updateMENU_LOAD() {
		isBoss = false;
		L();
		freeSp();
		blackScreen = false;
		L();
		img_menu = new Image[9];
		img_menu[0] = X.createImage("/menu/m0.jpg");
		for (int i = 1; i < img_menu.length; i++) {
			img_menu[i] = X.createImage("/menu/m" + i + ".png");
		}
		L();
		L();
		L();
		L();
		L();
		TXT_HELP = X.getStrings(TXT.HELP[0], SCREEN_W - 60);
		TXT_ABOUT = X.getStrings("游戏名称：诸神降魔篇\n发行商：\n示例发行方\n开发商：\n示例工作室\n客服电话：\n000-00000000\n客服邮箱：\nsupport@studio.example",
				SCREEN_W - 30);
		L();
		L();
		if (img_dk_Ex == null) {
			img_dk_Ex = new Image[3];
			for (int i = 0; i < img_dk_Ex.length; i++) {
				img_dk_Ex[i] = X.createImage("/ui/dkk" + i + ".png");
			}
		}
		L();
		if (img_jt == null) {
			img_jt = X.createImage("/ui/jt2.png");
		}
		cMS(M_MENU);
	}

	/**
	 * At frame 30 the second logo image replaces the first, and after frame 50 the sound question
	 * follows.
	 */
	private void updateLOGO() {
		if (counter == 30) {
			img_logo = X.createImage("/logo1.png");
		}
		if (counter > 50) {
			cMS(M_SOUNDSET);
		}
	}

	/**
	 * Empties the sprite image cache, with fresh arrays of 100 slots.
	 */
	public void freeSpSrc(){
		    spImgName = null;
		    spImages =null;
		    System.gc();
		    spImgName = new String[100];
		    spImages = new Image[100];
		    spImgMax = 0;
  }
	
	  /**
	   * Returns the cached image for a path, loading it on first use. The search is linear, and
	   * there is no eviction until freeSpSrc.
	   */
	  public static Image loadSpImg(String name)
	  {
	    int foundData = -1;
	    Image image;
	    for (int i = 0; i < spImgMax; i++)
	    {
	      if (name.compareTo(spImgName[i]) == 0) {
	        foundData = i;
	        break;
	      }
	    }
	    if (foundData == -1){
	        spImgName[spImgMax] = name;
	        spImages[spImgMax] = X.createImage(name);
	        spImgMax += 1;
	        image = spImages[(spImgMax - 1)];
	    }else {
	        image = spImages[foundData];
	    }
	    return image;
	 }

	/**
	 * Adds a trigger or enemy sprite with its own sprite file. sprId equals its slot. If V_Enemy
	 * lists the id, the sprite starts hidden with its stored respawn count, so defeated enemies
	 * stay gone across reloads.
	 */
	public void addSpDDTT(String name, int x, int y, int actIndex, int npcId, int visi) {
		SPX spx = new SPX("/npc/" + name + ".sprite", "/npc/" + name + ".png");
		SP spr = new SP(spx);
		spr.TYPE = npcId;
		spr.mx = x;
		spr.my = y;
		spr.bornX = x;
		spr.bornY = y;
		spr.spIndex = visi;
		spr.setAction(actIndex);
		spr.sprId = spPoint;
		vSp[spPoint++] = spr;
		spr.Visible = true;
		spr.see_count = 0;
		if (V_Enemy != null) {
			//已记录的敌人隐藏，并恢复其计数
			for (int i = 0; i < V_Enemy.length; i++) {
				if (V_Enemy[i][0] == spr.sprId) {
					spr.Visible = false;
					spr.see_count = V_Enemy[i][1];
					return;
				}
			}
			return;
		}
	}

	public void addShade(String name, int x, int y, int index) {
		SPX spx = new SPX("/scene/" + name + ".sprite", "/scene/" + name + ".png");
		SP spr = new SP(spx);
		spr.mx = x;
		spr.my = y;
		spr.setAction(index);
		spr.Visible = true;
		spr.sprId = spPoint;
		vSp[spPoint++] = spr;
	}

	/**
	 * Chest sprite (type 65). Action 1 is used for one that is already opened, and ibIndex selects
	 * its contents through XBox.x_box_id in talkCheck.
	 */
	public void addItemBox(String name, int x, int y, int actIndex, int ibIndex) {
		SPX spx = new SPX("/scene/" + name + ".sprite", "/scene/" + name + ".png");
		SP spr = new SP(spx);
		spr.TYPE = 65;
		spr.mx = x;
		spr.my = y;
		spr.itemBoxIndex = ibIndex;
		spr.setAction(actIndex);
		spr.Visible = true;
		spr.sprId = spPoint;
		vSp[spPoint++] = spr;
	}

	/**
	 * Teleport sprite (type 64) carrying the destination map, the destination pixel position and
	 * the facing that doCheck passes to switchToMap.
	 */
	public void addCS(String name, int x, int y, int actIndex, int toIndex, int toX, int toY, int tempIndex) {
		SPX spx = new SPX("/scene/" + name + ".sprite", "/scene/" + name + ".png");
		SP spr = new SP(spx);
		spr.TYPE = 64;
		spr.mx = x;
		spr.my = y;
		spr.toMapIndex = toIndex;
		spr.toMapX = toX;
		spr.toMapY = toY;
		spr.setAction(actIndex);
		spr.Visible = true;
		spr.csTempActIndex = tempIndex;
		spr.sprId = spPoint;
		vSp[spPoint++] = spr;
	}

	/**
	 * Creates role and walks it from (0, 0) to the start cell with moveTo or moveToEn. The walk
	 * scrolls the camera, and role's map position is then taken from vSp[0]. Facing is down on map
	 * 70; values 4 to 7 are reduced by 4 to a direction.
	 */
	public void addRole(int toMapX, int toMapY) {
		role = new SP(0);
		if (engineAction) {
			moveToEn(toMapX, toMapY);
		} else {
			moveTo(toMapX, toMapY);
		}
		role.mx = vSp[0].mx;
		role.my = vSp[0].my;
		dealFlag();
		if (mapIndex == 70) {
			role.DIR = 1;
		} else {
			role.DIR = tempActIndex;
		}
		if (role.DIR > 3) {
			role.DIR -= 4;
		}
		doNothing();
	}

	/**
	 * Adds an NPC. Types 88 and 56 are visible only when visi equals the current scene. visi 0
	 * means always visible. Other types are shown from scene 2 onward while visi >= cartoon_Id.
	 * is_t_visible is what endEngineAction restores after a scene.
	 */
	public void addSpNpc(String name, int x, int y, int actIndex, int npcId, int visi, int _jobStep) {
		SPX spx = new SPX("/npc/" + name + ".sprite", "/npc/" + name + ".png");
		SP spr = new SP(npcId, spx);
		spr.job_step_index = _jobStep;
		spr.mx = x;
		spr.my = y;
		spr.bornX = x;
		spr.bornY = y;
		spr.setAction(actIndex);
		if (spr.TYPE == 88) {
			spr.active_W = 20;
			spr.active_H = 20;
			spr.active_ID = visi;
			if (visi == cartoon_Id) {
				spr.Visible = true;
				spr.is_t_visible = false;
			} else {
				spr.Visible = false;
				spr.is_t_visible = false;
			}
		} else if (spr.TYPE == 56) {
			spr.active_W = 20;
			spr.active_H = 20;
			if (visi == cartoon_Id) {
				spr.Visible = true;
				spr.is_t_visible = false;
			} else {
				spr.Visible = false;
				spr.is_t_visible = false;
			}
		} else if (visi == 0) {
			spr.Visible = true;
			spr.is_t_visible = true;
		} else if (spr.TYPE != 65 && spr.TYPE != 64 && spr.TYPE != 63 && spr.TYPE != 51 && cartoon_Id > 1
				&& visi >= cartoon_Id) {
			spr.Visible = true;
			spr.is_t_visible = false;
		} else {
			spr.Visible = false;
			spr.is_t_visible = false;
		}
		spr.sprId = spPoint;
		vSp[spPoint++] = spr;
	}

	public void addSpFlag(int type, int actIndex, int x, int y) {
		boolean flag = false;
		SPX spx = null;
		if (type == 101) {
			spx = new SPX("/spr/vip.sprite", "/spr/vip.png");
		}
		SP spr = new SP(type, spx, 0, 0);
		spr.Visible = true;
		spr.mx = x;
		spr.my = y;
		spr.setAction(actIndex);
		if (!flag) {
			spr.sprId = spPoint;
			vSp[spPoint++] = spr;
		}
	}

	/**
	 * Adds a typed sprite. The first hidden sprite of the same type is reused before appending,
	 * and sprId is kept equal to the slot.
	 */
	public void addSp(int type, int actIndex, int x, int y, boolean isCartoon) {
		boolean flag = false;
		SPX spx = null;
		if (type == 1) {
			spx = spx_nan1;
		}
		if (type == 3) {
			spx = new SPX("/npc/npc02.sprite", "/npc/npc02.png");
		}
		if (type == 4) {
			spx = new SPX("/npc/npc03.sprite", "/npc/npc03.png");
		}
		if (type == 2) {
			spx = new SPX("/npc/npc04.sprite", "/npc/npc04.png");
		}
		SP spr = new SP(type, spx);
		spr.Visible = true;
		if (type == 1) {
			if (isCartoon) {
				spr.Visible = false;
			} else {
				spr.Visible = true;
			}
		}
		spr.mx = x;
		spr.my = y;
		spr.bornX = x;
		spr.bornY = y;
		spr.setAction(actIndex);
		//复用同类型的不可见精灵位置
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i].TYPE == type && !vSp[i].Visible) {
				vSp[i] = spr;
				vSp[i].sprId = i;
				flag = true;
				break;
			}
		}
		if (!flag) {
			spr.sprId = spPoint;
			vSp[spPoint++] = spr;
		}
	}

	public void addSpEx(int type, int dir, int cellx, int celly) {
		boolean flag = false;
		SPX spx = null;
		SP spr = new SP(type, spx);
		spr.mx = cellWidth * cellx;
		spr.my = cellHeight * celly;
		spr.setAction(dir);
		spr.Visible = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i].TYPE == type && !vSp[i].Visible) {
				vSp[i] = spr;
				vSp[i].sprId = i;
				flag = true;
				break;
			}
		}
		if (!flag) {
			spr.sprId = spPoint;
			vSp[spPoint++] = spr;
		}
	}

	/**
	 * Adds a map effect at pixel (x, y) using action dir.
	 */
	public void addEffect(String name, int dir, int x, int y) {
		SPX spx = new SPX("/scene/" + name + ".sprite", "/scene/" + name + ".png");
		Effect ef = new Effect(spx, dir);
		ef.type = -1;
		ef.x = x;
		ef.y = y;
		ef.setAction(dir);
		ef.Visible = true;
		boolean flag = false;
		if (!flag) {
			vEf[efPoint++] = ef;
		}
	}

	public void addEffect_JG(String picName,int enemyIndex,int enemyNo,int mx,int my){
		SPX spx = new SPX("/scene/"+picName+".sprite", "/scene/"+picName+".png");

		Effect ef = new Effect(
				spx, enemyNo);
		ef.type = enemyIndex;

		ef.x = mx;
		ef.y = my ;
		ef.setAction(enemyNo);
		ef.Visible = true;

		boolean flag = false;

		if (!flag) {
			vEf[efPoint++] = ef;
		}

	}
	/**
	 * Steps right cellWidth * cellx pixels and then down cellHeight * celly pixels, in SPD-sized
	 * steps; cellx 10 with 16-pixel cells and step 4 takes 40 steps. moveTo does the same but adds
	 * 8 pixels, half a cell, on each axis.
	 */
	public void moveToEn(int cellx, int celly){
		// 走到指定位置
		int i ;
		for(i = 0; i < cellWidth*cellx; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < cellHeight*celly; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	public void moveTo(int cellx, int celly){
		// 走到指定位置
		int i ;
		for(i = 0; i < cellWidth*cellx+8; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < cellHeight*celly+8; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	/**
	 * Like moveTo, but the arguments are pixel counts.
	 */
	public void moveToEx(int mx, int my){
		// 走到指定位置
		int i ;
		for(i = 0; i < mx; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < my; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	/**
	 * Steps one pixel at a time through roleMoveWaySp; the arguments are pixels.
	 */
	public void moveToExSP(int mx, int my){
		// 走到指定位置
		int i ;
		for(i = 0; i < mx; i++){
			roleMoveWaySp(3);
		}
		for(i = 0; i < my; i++){
			roleMoveWaySp(1);
		}
	}
	/**
	 * True when the current scene equals id and the role's next top-left position has crossed the
	 * trigger's coordinate in the given direction. With dir 3, it fires once mapX >= spr.mx.
	 */
	public boolean dealActive(SP spr, int id, int dir){
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		if (((dir == 0) && (cartoon_Id == id) && (mapY <= spr.my)) ||
		    ((dir == 1) && (cartoon_Id == id) && (mapY >= spr.my)) ||
		    ((dir == 2) && (cartoon_Id == id) && (mapX <= spr.mx)) ||
		    ((dir == 3) && (cartoon_Id == id) && (mapX >= spr.mx))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Decides whether the role may take its next step. The next top-left box is tested against the
	 * map edges, keeping 16 pixels free at the top, and at nine points (corners, edge midpoints,
	 * centre) against the passability layer. Touching a nearby sprite then decides by type.
	 * Finally, type-88 triggers for the current scene start a script or show a level warning.
	 */
	public boolean roleMoveCheck(){
		// 首先检查TILE是否可以走过
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		if( mapX < 0 || mapY < 16 ||
		  (mapX + role.W) >= (width*cellWidth) ||
		  (mapY + role.H) >= (height*cellHeight) )
			return false;

		if(isCellPass((mapX + (role.W >> 1))/cellWidth, mapY/cellHeight)==false){
			return false;
		}
		if(isCellPass((mapX + (role.W>> 1))/cellWidth, (mapY + role.H)/cellHeight)==false)
			return false;

		if(isCellPass(mapX/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false)
			return false;

		if(isCellPass((mapX + role.W)/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false)
			return false;
		if(isCellPass(mapX/cellWidth, (mapY)/cellHeight)==false)
			return false;
		if(isCellPass((mapX+ role.W)/cellWidth, (mapY)/cellHeight)==false)
			return false;

		if(isCellPass((mapX+ role.W)/cellWidth, ( mapY + role.H)/cellHeight)==false)
			return false;
		if(isCellPass((mapX)/cellWidth, ( mapY + role.H)/cellHeight)==false)
			return false;


		if(isCellPass((mapX + (role.W >> 1))/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false){
			return false;
		}else{
			boolean notCollision = true;
			int i;
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])
				  &&vSp[i].TYPE != 3
				  &&vSp[i].TYPE != 4
				  &&vSp[i].TYPE != 2
				  &&vSp[i].TYPE != 88){
					int w1 = Math.abs(vSp[i].mx - role.mx)/cellWidth ;
					int h1 = Math.abs(vSp[i].my - role.my)/cellHeight ;

					if( vSp[i].sprId != role.sprId && w1<20 && h1<20)
						{if(vSp[i].collisionStandBox(mapX, mapY, role, 0))
						notCollision = false;if(!notCollision){
							// On contact the result is returned at once. Types 0 and 1, an
							// unopened chest, a mechanism (66) and ice (68) block. Any other type
							// lets the move go ahead and skips the trigger check below.
							return (vSp[i].TYPE>0x04)?((vSp[i].TYPE == 65 && (vSp[i].actIndex == 0))?false:(vSp[i].TYPE == 66)?false:vSp[i].TYPE != 68):false;	}
						}}}
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])
				  &&vSp[i].TYPE == 88
				  &&vSp[i].sprId != role.sprId){


					// moveIndex gives the direction in which each trigger fires, and needLv the
					// recommended level shown in the warning. Triggers named in the chain below
					// ask first, for example 35 for trigger 45; the rest start their scene at
					// once.
					int[] moveIndex = new int[70];
					moveIndex[6] = 3;
					moveIndex[12] = 1;
					moveIndex[14] = 2;
					moveIndex[15] = 2;
					moveIndex[17] = 3;
					moveIndex[19] = 3;
					moveIndex[21] = 3;
					moveIndex[27] = 3;
					moveIndex[32] = 3;
					moveIndex[34] = 3;
					moveIndex[35] = 3;
					moveIndex[37] = 3;
					moveIndex[38] = 3;
					moveIndex[40] = 2;
					moveIndex[41] = 2;
					moveIndex[45] = 2;
					moveIndex[49] = 2;
					moveIndex[51] = 2;
					moveIndex[53] = 2;
					moveIndex[54] = 3;
					moveIndex[59] = 3;
					moveIndex[62] = 3;
					moveIndex[63] = 3;
					moveIndex[67] = 3;

					int[] needLv = new int[70];
					needLv[6] = 3;
					needLv[12] = 3;
					needLv[14] = 2;
					needLv[15] = 2;
					needLv[17] = 8;
					needLv[19] = 3;
					needLv[21] = 15;
					needLv[27] = 20;
					needLv[32] = 3;
					needLv[34] = 3;
					needLv[35] = 25;
					needLv[37] = 3;
					needLv[38] = 3;
					needLv[40] = 1;
					needLv[41] = 33;
					needLv[45] = 35;
					needLv[49] = 40;
					needLv[51] = 43;
					needLv[53] = 2;
					needLv[54] = 58;
					needLv[59] = 3;
					needLv[62] = 3;
					needLv[63] = 74;
					needLv[67] = 99;
					if(!flick && dealActive(vSp[i], vSp[i].active_ID, moveIndex[vSp[i].active_ID])){
						if(vSp[i].active_ID != 12 &&
							vSp[i].active_ID != 17 &&
							vSp[i].active_ID != 21 &&
							vSp[i].active_ID != 27 &&
							vSp[i].active_ID != 35 &&
							vSp[i].active_ID != 41 &&
							vSp[i].active_ID != 45 &&
							vSp[i].active_ID != 49 &&
							vSp[i].active_ID != 51 &&
							vSp[i].active_ID != 54 &&
							vSp[i].active_ID != 63 &&
							vSp[i].active_ID != 67){
							startEngineAction(vSp[i].active_ID);
						}else{
							makeTs("人物未到"+needLv[vSp[i].active_ID]+"级，未升级装备和技能切勿尝试。\n是否要尝试？", true);
						}
						}}}
		}
		return true;
	}

	/**
	 * Flying version of roleMoveCheck. It checks only the map bounds and the scene triggers, so
	 * tiles and sprites do not block.
	 */
	public boolean roleFlyCheck(){
		// 检查是否超出地图边界
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		if( mapX < 0 || mapY < 16 ||
		  (mapX + role.W) >= (width*cellWidth) ||
		  (mapY + role.H) >= (height*cellHeight) ){
			return false;
		}else{
			int i;
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])&&
				  vSp[i].TYPE == 88 &&
				  vSp[i].sprId != role.sprId){


					int[] moveIndex = new int[70];
					moveIndex[6] = 3;
					moveIndex[12] = 1;
					moveIndex[14] = 2;
					moveIndex[15] = 2;
					moveIndex[17] = 3;
					moveIndex[19] = 3;
					moveIndex[21] = 3;
					moveIndex[27] = 3;
					moveIndex[32] = 3;
					moveIndex[34] = 3;
					moveIndex[35] = 3;
					moveIndex[37] = 3;
					moveIndex[38] = 3;
					moveIndex[40] = 2;
					moveIndex[41] = 2;
					moveIndex[45] = 2;
					moveIndex[49] = 2;
					moveIndex[51] = 2;
					moveIndex[53] = 2;
					moveIndex[54] = 3;
					moveIndex[59] = 3;
					moveIndex[62] = 3;
					moveIndex[63] = 3;
					moveIndex[67] = 3;

					int[] needLv = new int[70];
					needLv[6] = 3;
					needLv[12] = 3;
					needLv[14] = 2;
					needLv[15] = 2;
					needLv[17] = 8;
					needLv[19] = 3;
					needLv[21] = 15;
					needLv[27] = 20;
					needLv[32] = 3;
					needLv[34] = 3;
					needLv[35] = 25;
					needLv[37] = 3;
					needLv[38] = 3;
					needLv[40] = 1;
					needLv[41] = 33;
					needLv[45] = 35;
					needLv[49] = 40;
					needLv[51] = 43;
					needLv[53] = 2;
					needLv[54] = 58;
					needLv[59] = 3;
					needLv[62] = 3;
					needLv[63] = 74;
					needLv[67] = 99;
					if(!flick && dealActive(vSp[i], vSp[i].active_ID, moveIndex[vSp[i].active_ID])){
						if(vSp[i].active_ID != 12 &&
							vSp[i].active_ID != 17 &&
							vSp[i].active_ID != 21 &&
							vSp[i].active_ID != 27 &&
							vSp[i].active_ID != 35 &&
							vSp[i].active_ID != 41 &&
							vSp[i].active_ID != 45 &&
							vSp[i].active_ID != 49 &&
							vSp[i].active_ID != 51 &&
							vSp[i].active_ID != 54 &&
							vSp[i].active_ID != 63 &&
							vSp[i].active_ID != 67){
							startEngineAction(vSp[i].active_ID);
						}else{
							makeTs("人物未到"+needLv[vSp[i].active_ID]+"级，未升级装备和技能切勿尝试。\n是否要尝试？", true);
						}
						}}}
		}
		return true;
	}

	/**
	 * On the world map (70), each effect's collision zone 2 to 10 marks one gate. Standing in a
	 * zone shows a highlight action, and the confirm key enters the destination once the story has
	 * reached the required scene. For example, zone 2 needs scene 17 and leads to map 13 at cell
	 * (6, 23).
	 */
	public void checkBigMap(){
		int i;
		if( mapIndex == 70 ){
			// 检查是否碰到传送点
			int mapX = 0;
			int mapY = 0;
			if( role != null ){
				mapX = role.mx - (role.W >> 1);
				mapY = role.my - (role.H >> 1);
			}
			for(i = 0; i < efPoint; i++){
				if(vEf[i].Visible){
					//效果检测
					if(vEf[i].collisionBox(mapX, mapY, role, 2)){
						vEf[i].setAction(1);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 17){
						switchToMap(13,6,23,0);
						}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else if(vEf[i].collisionBox(mapX, mapY, role, 3)){
						vEf[i].setAction(2);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
						if(cartoon_Id >= 23){
						switchToMap(16,20,28,0);
						}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else if(vEf[i].collisionBox(mapX, mapY, role, 4)){
						vEf[i].setAction(3);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					switchToMap(12,36,18,2);
						}}
					else	if(vEf[i].collisionBox(mapX, mapY, role, 5)){
						vEf[i].setAction(4);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 50){
					switchToMap(41,3,6,3);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else	if(vEf[i].collisionBox(mapX, mapY, role, 6)){
						vEf[i].setAction(5);
						if(inTouchArea(keyYesX, keyYesY, 60, 60)){
							clearKey()	;
							if(cartoon_Id >= 34){
								switchToMap(23,3,10,3);
							}else{
								makeTs("时机未到\n未开启", false);
							}
						}
					}else	if(vEf[i].collisionBox(mapX, mapY, role, 7)){
						vEf[i].setAction(6);
						if(inTouchArea(keyYesX, keyYesY, 60, 60)){
							clearKey()	;
						if(cartoon_Id >= 50){
						switchToMap(38,3,20,3);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else	if(vEf[i].collisionBox(mapX, mapY, role, 8)){
						vEf[i].setAction(7);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 50){
					switchToMap(29,27,22,2);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}
					else	if(vEf[i].collisionBox(mapX, mapY, role, 9)){
						vEf[i].setAction(8);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 25){
						switchToMap(19,21,28,0);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}
					else	if(vEf[i].collisionBox(mapX, mapY, role, 10)){
						vEf[i].setAction(9);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
						if(cartoon_Id >= 50){
						switchToMap(34,3,17,3);}
						else{
						makeTs("时机未到\n未开启", false);
						}}
					}
					else{
						vEf[i].setAction(0);
					}
				}
			}
		}
	}


	/**
	 * Handles contact with teleport sprites (type 0x40 = 64). Some destinations are blocked by
	 * story progress with a notice and a push back. Before scene 20, going from map 12 to 70 opens
	 * an XSMS screen instead.
	 */
	public boolean doCheck(){
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		boolean notCollision = true;
		int i;
		for(i = 0; i < spPoint; i++){
			if( vSp[i] != null && vSp[i].Visible && isSPAtScreen(vSp[i]) && vSp[i].TYPE != 3
			  &&vSp[i].TYPE != 4
			  &&vSp[i].TYPE != 2){
				int w1 = Math.abs(vSp[i].mx - role.mx)/cellWidth ;
				int h1 = Math.abs(vSp[i].my - role.my)/cellHeight ;
				if( vSp[i].sprId != role.sprId && w1<20 && h1<20) {
					if(vSp[i].collisionStandBox(mapX, mapY, role, 0))
						notCollision = false;
					if(!notCollision){
						if(vSp[i].TYPE>0x00){
							// 传送点：按剧情进度决定是否切换地图
							if(vSp[i].TYPE==0x40){
								if(mapIndex == 11 && vSp[i].toMapIndex == 12){
									isZhuFa = false;
								}
								if(mapIndex == 12 && vSp[i].toMapIndex == 11){
									isZhuFa = true;
								}
								if(cartoon_Id <= 19 && mapIndex == 12 && vSp[i].toMapIndex == 70 && !XSMS.SMSbegin){
									XSMS.initSMS(7);
									return false;
								}
								if(cartoon_Id <= 30 && mapIndex == 8 && vSp[i].toMapIndex == 28){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 27 && mapIndex == 19 && vSp[i].toMapIndex == 20){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 40 && mapIndex == 23 && vSp[i].toMapIndex == 26){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 51 && mapIndex == 29 && vSp[i].toMapIndex == 31){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 54 && mapIndex == 29 && vSp[i].toMapIndex == 70){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id == 59 && mapIndex == 17 && vSp[i].toMapIndex == 18){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 67 && mapIndex == 41 && vSp[i].toMapIndex == 44){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id == 67 && mapIndex == 42 && vSp[i].toMapIndex == 43){
									flick = true;
									makeTs("目前无法进入", false);
								}else{
									switchToMap(vSp[i].toMapIndex,
									vSp[i].toMapX,
									vSp[i].toMapY,
									vSp[i].csTempActIndex);}
								// The defeated-enemy list is cleared on any teleport contact,
								// blocked or not.
								V_Enemy = null;
							}
							return true;
						} else
							return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Finds what the role is about to touch and sets role.isTalk, spTalkType and spTalkIndex for
	 * the confirm key. Chests, mechanisms and ice need action 0. Ordinary NPCs are types 5 to 54
	 * other than the special ones. A nearby sprite checked before the touching one clears the talk
	 * state first.
	 */
	public boolean talkCheck() {
		boolean bend = false;
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch (role.DIR) {
		case 0:
			mapY -= role.SPD_Y;
			break;
		case 1:
			mapY += role.SPD_Y;
			break;
		case 2:
			mapX -= role.SPD_X;
			break;
		case 3:
			mapX += role.SPD_X;
			break;
		}
		boolean notCollision = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null || !vSp[i].Visible || !isSPAtScreen(vSp[i])) {
				continue;
			}
			if (vSp[i].TYPE == 88 || vSp[i].TYPE == 1 || vSp[i].TYPE == 3
					|| vSp[i].TYPE == 4 || vSp[i].TYPE == 2) {
				continue;
			}
			int wDist = Math.abs(vSp[i].mx - role.mx) / cellWidth;
			int hDist = Math.abs(vSp[i].my - role.my) / cellHeight;
			if (vSp[i].sprId != role.sprId && wDist < 20 && hDist < 20) {
				if (vSp[i].collisionStandBox(mapX, mapY, role, 0)) {
					notCollision = false;
				}
				if (!notCollision) {
					if (vSp[i].TYPE == 65 && vSp[i].actIndex == 0) {
						role.isTalk = true;
						role.spTalkType = vSp[i].TYPE;
						role.spTalkIndex = i;
						XBox.x_box_id = vSp[i].itemBoxIndex;
						vSp[i].isTalk = true;
						vSp[0].setExpression(3);
					}
					if (vSp[i].TYPE == 66 || vSp[i].TYPE == 68) {
						if (vSp[i].actIndex == 0) {
							role.isTalk = true;
							role.spTalkType = vSp[i].TYPE;
							role.spTalkIndex = i;
							vSp[i].isTalk = true;
							vSp[0].setExpression(3);
						}
						return bend;
					}
					if (vSp[i].TYPE != 63 && vSp[i].TYPE != 64
							&& vSp[i].TYPE != 56 && vSp[i].TYPE != 1
							&& vSp[i].TYPE != 3 && vSp[i].TYPE != 4
							&& vSp[i].TYPE != 2 && vSp[i].TYPE >= 1
							&& vSp[i].TYPE <= 54) {
						role.isTalk = true;
						role.spTalkType = vSp[i].TYPE;
						vSp[i].isTalk = true;
						vSp[0].setExpression(3);
					}
					return bend;
				}
				role.isTalk = false;
				vSp[i].isTalk = false;
				role.spTalkIndex = 0;
				role.spTalkType = 0;
			}
		}
		return true;
	}

	public void spriteCheck(SP spr) {
		int mapX = spr.mx - (spr.W >> 1);
		int mapY = spr.my - (spr.H >> 1);
		switch (spr.DIR) {
		case 0:
			mapY -= spr.SPD_Y;
			break;
		case 1:
			mapY += spr.SPD_Y;
			break;
		case 2:
			mapX -= spr.SPD_X;
			break;
		case 3:
			mapX += spr.SPD_X;
			break;
		}
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null || !vSp[i].Visible
					|| !isSPAtScreen(vSp[i])) {
				continue;
			}
			if (vSp[i].TYPE == 0) {
				continue;
			}
			int wDist = Math.abs(vSp[i].mx - spr.mx) / cellWidth;
			int hDist = Math.abs(vSp[i].my - spr.my) / cellHeight;
			if (vSp[i].sprId != spr.sprId && wDist < 20 && hDist < 20) {
				if (!vSp[i].collide(mapX, mapY, spr.W, spr.H)) {
					if (!spr.collide(vSp[i].mx, vSp[i].my,
							vSp[i].W, vSp[i].H)) {
					}
				}
			}
		}
	}

	/**
	 * The same nine-point tile test as roleMoveCheck, for any sprite. It has no 16-pixel top
	 * margin and does not test sprites.
	 */
	public boolean spriteCanMoveEx(SP spr) {
		boolean bend = false;
		int mapX = spr.mx - (spr.W >> 1);
		int mapY = spr.my - (spr.H >> 1);
		int mapW = spr.W;
		int mapH = spr.H;
		switch (spr.DIR) {
		case 0:
			mapY -= spr.SPD_Y;
			break;
		case 1:
			mapY += spr.SPD_Y;
			break;
		case 2:
			mapX -= spr.SPD_X;
			break;
		case 3:
			mapX += spr.SPD_X;
			break;
		}
		if (mapX < 0 || mapY < 0 || mapX + mapW >= width * cellWidth
				|| mapY + mapH >= height * cellHeight) {
			return bend;
		}
		if (
				!isCellPass(((mapW >> 1) + mapX) / cellWidth, mapY / cellHeight)
						|| !isCellPass(((mapW >> 1) + mapX) / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(mapX / cellWidth, ((mapH >> 1) + mapY)
								/ cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth,
								((mapH >> 1) + mapY) / cellHeight)
						|| !isCellPass(mapX / cellWidth, mapY / cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth, mapY / cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(mapX / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(
								((mapW >> 1) + mapX) / cellWidth,
								((mapH >> 1) + mapY) / cellHeight)
				) {
			return bend;
		}
		bend = true;
		return bend;
	}

	/**
	 * Loose visibility test with a margin of one sprite width at the sides. In view terms the
	 * visible area runs from -x to -x + SCREEN_W.
	 */
	public boolean isSPAtScreen(SP spr) {
		if (spr != null
				&& spr.mx + spr.SW / 2 > (-x - spr.SW)
				&& spr.my + spr.H / 2 > (-y)
				&& spr.mx - spr.SW / 2 < (-x + SCREEN_W + spr.SW)
				&& spr.my - spr.H / 2 < (-y + SCREEN_H + spr.SH)
		) {
			return true;
		}
		return false;
	}

	/**
	 * Stricter test that keeps a 30-pixel inner margin. cf_Deal uses it to decide when the edge
	 * arrow is needed.
	 */
	public boolean isSPAtScreen_ACTIVE(SP spr) {
		if (spr != null
				&& spr.mx + spr.active_W / 2 > (-x + 30)
				&& spr.my + spr.active_H / 2 > (-y + 30)
				&& spr.mx - spr.active_W / 2 < (-x + SCREEN_W - 30)
				&& spr.my - spr.active_H / 2 < (-y + SCREEN_H - 30)
		) {
			return true;
		}
		return false;
	}

	/**
	 * Always true on map 70, so world-map gates are drawn and updated wherever they are. The
	 * effect's w is used for both axes.
	 */
	public boolean isEffectAtScreen(Effect ef) {
		if (mapIndex == 70
				|| ef.x + ef.w / 2 > (-x)
				&& ef.y + ef.w / 2 > (-y)
				&& ef.x - ef.w / 2 < (-x + SCREEN_W)
				&& ef.y - ef.w / 2 < (-y + SCREEN_H)
		) {
			return true;
		}
		return false;
	}

	/**
	 * A cell is passable when it lies inside the map and its flag is non-zero. Cells outside the
	 * map count as blocked.
	 */
	public boolean isCellPass(int cellxId, int cellyId) {
		if (cellxId >= 0 && cellxId < width && cellyId >= 0
				&& cellyId < height
				&& mapFlag[cellxId][cellyId] != 0
				&& mapFlag[cellxId][cellyId] != 0) {
			return true;
		}
		return false;
	}

	/**
	 * True unless the cell's flag is 1. There is no bounds check, so callers pass cells inside the
	 * map.
	 */
	public boolean isCellZhuFa(int cellxId, int cellyId) {
		if (mapFlag[cellxId][cellyId] != 1) {
			return true;
		}
		return false;
	}

	public void sceneMoveTo(int cellx, int celly) {
		x = x - cellx * cellWidth;
		y = y - celly * cellHeight;

	}

	/**
	 * Script command 4. It resets the camera and role to the origin, walks them cellx and celly
	 * pixels through moveToEx, and advances the script.
	 */
	public void roleMoveTo(int cellx, int celly) {
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		moveToEx(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
		if (engineAction) {
			++engineActionIndex;
		}
	}

	public void roleMoveToEx(int cellx, int celly) {
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		moveToEx(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
	}

	/**
	 * Puts the role at the first sprite of the given type. It resets to the origin and steps one
	 * pixel at a time through moveToExSP, so the camera scrolls to match.
	 */
	public void roleMoveToSp(int type) {
		int cellx = 0;
		int celly = 0;
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null) {
				continue;
			}
			if (vSp[i].TYPE == type) {
				cellx = vSp[i].mx;
				celly = vSp[i].my;
				break;
			}
		}
		moveToExSP(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
	}

	public void roleMoveToSpEx(int type) {
		int cellx = 0;
		int celly = 0;
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null) {
				continue;
			}
			if (vSp[i].TYPE == type) {
				cellx = vSp[i].mx;
				celly = vSp[i].my;
				break;
			}
		}
		moveToExSP(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
		if (engineAction) {
			++engineActionIndex;
		}
	}

	public void roleMoveWaySp(int way) {
		int mapX = 1;
		int mapY = 1;
		if (isRoleAtCenter(way)) {
			if (mapCanMove(way, mapX, mapY)) {
				role.moveSp(way);
			} else {
				role.screenMoveSp(way, 0, 0, SCREEN_W, SCREEN_H);
			}
		} else {
			role.screenMoveSp(way, 0, 0, SCREEN_W, SCREEN_H);
		}
	}

	/**
	 * Moves the role one step. The map scrolls when the role is past the screen centre in that
	 * direction and the map can still scroll; otherwise the role moves on screen. This keeps the
	 * role centred except near the map edges.
	 */
	public void roleMoveWay(int way) {
		int mapX = role.SPD_X;
		int mapY = role.SPD_Y;
		if (isRoleAtCenter(way)) {
			if (mapCanMove(way, mapX, mapY)) {
				role.move(way);
			} else {
				role.screenMove(way, 0, 0, SCREEN_W, SCREEN_H);
			}
		} else {
			role.screenMove(way, 0, 0, SCREEN_W, SCREEN_H);
		}
	}

	/**
	 * The comparison uses the role's screen y minus 30. Moving down, scrolling starts once sy - 30
	 * >= 180.
	 */
	public boolean isRoleAtCenter(int way) {
		boolean bend = false;
		int roleCenterX = role.sx;
		int roleCenterY = role.sy - 30;
		int appCenterX = SCREEN_W / 2;
		int appCenterY = SCREEN_H / 2;
		if (way == 3) {
			if (roleCenterX >= appCenterX) {
				bend = true;
			}
		} else if (way == 2) {
			if (roleCenterX <= appCenterX) {
				bend = true;
			}
		} else if (way == 1) {
			if (roleCenterY >= appCenterY) {
				bend = true;
			}
		} else if (way == 0) {
			if (roleCenterY <= appCenterY) {
				bend = true;
			}
		} else {
			bend = true;
		}
		return bend;
	}

	/**
	 * Scrolls the camera one step if possible and reports whether it did. For a 50-column map of
	 * 16-pixel cells, 800 pixels wide, x stays between -200 and 0, so a right step of 4 from -198
	 * stops at -200. A map narrower than the screen never scrolls horizontally.
	 */
	public boolean mapCanMove(int way, int step, int step1) {
		boolean bend = true;
		switch (way) {
		case 0:
			if (y < 0) {
				y += step1;
				if (y > 0) {
					y = 0;
				}
			} else {
				bend = false;
			}
			break;
		case 1:
			if (y > SCREEN_H - height * cellHeight) {
				y -= step1;
				if (y < SCREEN_H - height * cellHeight) {
					y = SCREEN_H - height * cellHeight;
				}
			} else {
				bend = false;
			}
			break;
		case 2:
			if (x < 0) {
				x += step;
				if (x > 0) {
					x = 0;
				}
			} else {
				bend = false;
			}
			break;
		case 3:
			if (x > SCREEN_W - width * cellWidth) {
				x -= step;
				if (x < SCREEN_W - width * cellWidth) {
					x = SCREEN_W - width * cellWidth;
				}
			} else {
				bend = false;
			}
			break;
		}
		return bend;
	}

	/**
	 * Reads a .map resource. The header holds '$name#' layer names ended by '^'. Then come width,
	 * height, cell width and cell height as single bytes, one tile layer per name, and one
	 * drawing-code layer for each drawn layer. The data is stored row by row and transposed into
	 * [column][row].
	 */
	public void loadMapData(String map) {
		isFirstCreate = true;
		layerNum = 0;
		try {
			StringBuffer s_layerName = new StringBuffer();
			String[] layerName;
			byte[] s = new byte[1];
			String[] names = new String[6];
			boolean addFlag = false;
			DataInputStream dataIn = new DataInputStream(JavaApplicationManager.getInstance().getDevice()
					.getResourceAsStream(map));
			int length = dataIn.available() / 2;
			// header: layer names written as "$name#", terminated by '^'
			for (int i = 0; i < length; i++) {
				dataIn.read(s);
				if (new String(s).equals("^")) {
					break;
				}
				if (new String(s).equals("#")) {
					addFlag = false;
					names[layerNum++] = s_layerName.toString();
					s_layerName = new StringBuffer();
				}
				if (addFlag) {
					s_layerName.append(new String(s));
				}
				if (new String(s).equals("$")) {
					addFlag = true;
					s_layerName = new StringBuffer();
				}
			}
			// The last name belongs to the passability layer, which has no tile sheet, so it is
			// dropped.
			layerName = new String[layerNum - 1];
			for (int i = 0; i < layerName.length; i++) {
				layerName[i] = names[i];
			}
			width = dataIn.read();
			height = dataIn.read();
			cellWidth = dataIn.read();
			cellHeight = dataIn.read();
			byte[][] layerData = new byte[layerNum][width * height];
			for (int i = 0; i < layerData.length; i++) {
				dataIn.readFully(layerData[i]);
			}

			byte[][] layerDataEx = new byte[layerNum - 1][width * height];
			for (int i = 0; i < layerDataEx.length; i++) {
				dataIn.readFully(layerDataEx[i]);
			}
			dataIn.close();
			mapD = new byte[layerNum - 1][width][height];
			mapD_FZ = new byte[layerNum - 1][width][height];
			mapFlag = new int[width][height];
			int index = 0;
			for (int k = 0; k < mapD.length; k++) {
				index = 0;
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						mapD[k][i][j] = layerData[k][index++];
					}
				}
			}
			for (int k = 0; k < mapD_FZ.length; k++) {
				index = 0;
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						mapD_FZ[k][i][j] = layerDataEx[k][index++];
					}
				}
			}
			// the last layer holds the passability flags
			index = 0;
			for (int j = 0; j < height; j++) {
				for (int i = 0; i < width; i++) {
					mapFlag[i][j] = layerData[layerNum - 1][index++];
				}
			}
			x = 0;
			y = 0;
			// With 16-pixel cells, showCellW is 600 / 16 + 1 = 38 and showCellH is 22 + 1 = 23, so
			// bgImg is 624x384. bgImg and bgBufferImg are created only once and reused for later
			// maps.
			if (SCREEN_W / cellWidth == 0) {
				showCellW = SCREEN_W / cellWidth;
			} else {
				showCellW = SCREEN_W / cellWidth + 1;
			}
			if (SCREEN_H / cellHeight == 0) {
				showCellH = SCREEN_H / cellHeight;
			} else {
				showCellH = SCREEN_H / cellHeight + 1;
			}
			if (bgImg == null) {
				bgImg = Image.createImage((showCellW + 1) * 16,
						(showCellH + 1) * 16);
			}
			if (bgBufferImg == null) {
				bgBufferImg = Image.createImage((showCellW + 1) * 16,
						cellHeight);
			}
			bgg = bgImg.getGraphics();
			bfg = bgBufferImg.getGraphics();
			loadMapSrc(layerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mapTileIndex becomes the number of drawn layers, and every layer takes its tiles from the
	 * first sheet.
	 */
	public void loadMapSrc(String[] image) {
		freeMapSrc();
		mapTileIndex = image.length;
		mapTile = X.createImage("/map/" + image[0] + ".png");
		System.gc();
	}

	/**
	 * Slot in scriptIndex for id that has a script file, or -1.
	 */
	public int isHaveScript(int id) {
		for (int i = 0; i < scriptIndex.length; i++) {
			if (id == scriptIndex[i] && scriptFile[i] != null) {
				return i;
			}
		}
		return -1;
	}

	public void freeMapSrc() {
		mapTile = null;
		mapTileIndex = 0;
		System.gc();
	}


	/**
	 * Draws one layer straight to the screen for the visible cells. Tile ids count left to right
	 * across the sheet: with a 160-pixel sheet (10 tiles per row), id 23 is at (48, 32). Negative
	 * ids mean an empty cell.
	 */
	public void paint_B_Map(Graphics g, Image img, int layerID) {
		int cw = img.getWidth() / cellWidth;
		g.setColor(0);
		int startX = (-x) / cellWidth;
		int endX = (-x + SCREEN_W) / cellWidth + 1;
		int startY = (-y) / cellHeight;
		int endY = (-y + SCREEN_H) / cellHeight + 1;
		int screenX = (-x) / cellWidth * cellWidth + x;
		int screenY = (-y) / cellHeight * cellHeight + y;
		for (int i = startX; i < endX; i++) {
			if (i < 0 || i >= width) {
				continue;
			}
			int sx = screenX + (i - startX) * WH;
			for (int j = startY; j < endY; j++) {
				if (j < 0 || j >= height) {
					continue;
				}
				int sy = screenY + (j - startY) * WH;
				int id = mapD[layerID][i][j];
				int idFZ = mapD_FZ[layerID][i][j];
				if (id < 0) {
					continue;
				}
				int px = id % cw * WH;
				int py = id / cw * WH;
				// idFZ selects the tile's mirror transform
				if (idFZ == 1) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 1, sx - px,
							sy - (img.getHeight() - py - WH));
				} else if (idFZ == 2) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 2,
							sx - (img.getWidth() - px - WH), sy - py);
				} else if (idFZ == 3) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 3,
							sx - (img.getWidth() - px - WH),
							sy - (img.getHeight() - py - WH));
				} else {
					g.setClip(sx, sy, cellWidth, cellHeight);
					g.drawImage(img, sx - px, sy - py, 0);
				}
			}
		}
	}
	/**
	 * Keeps bgImg as a tile-aligned copy of the view plus one tile. After a load it redraws every
	 * layer. Afterwards, when the camera crosses a tile boundary, it shifts bgImg by one tile
	 * through bgBufferImg and draws only the newly exposed column or row. Only one axis is handled
	 * per call, so a diagonal crossing finishes on the next frame.
	 */
	public void createBufferImg() {
		if (isFirstCreate) {
			for (int i = 0; i < mapTileIndex; i++) {
				drawBackImage(mapTile, i);
			}
			isFirstCreate=false;
			return;
		}
		int gx = -x / WH;
		int gy = -y / WH;
		int gw = gx + showCellW + 1;
		int gh = gy + showCellH + 1;
		int sx, sy;
		int id;
		int i;
		int j;

		int cw = mapTile.getWidth() / WH;
		int idFZ;
		int px, py;
		bgg.setClip(0, 0, bgImg.getWidth(), bgImg.getHeight());
		// Camera moved right by a tile: each row strip is copied one cell to the left, then the
		// new rightmost column gw - 1 is drawn for every layer.
		if (oldStartX < gx) { //向右移
			for (i = showCellH; i >= 0; i--) {
				sy = i * cellWidth;
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, -cellWidth, -sy, 0);
				bgg.drawImage(bgBufferImg, 0, sy, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if (gw - 1 < 0 || (gw - 1) >= width) { //新露出的列超出地图范围
					continue;
				}
				for (i = gy; i < gh; i++) {
					//i是行标识
					if (i < 0 || i >= height) {
						continue;
					}
					sy = (i - gy) * WH;
					sx = ((gw - 1) - gx) * WH;
					id = mapD[k][gw - 1][i];
					idFZ = mapD_FZ[k][gw - 1][i];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartX = gx;
		} else if (oldStartX > gx) { //向左移
			// Camera moved left: the strips are copied one cell to the right, and column gx is
			// drawn at x 0.
			for (i = showCellH; i >= 0; i--) {
				bfg.drawImage(bgImg, 0, -i * WH, 0);
				bgg.drawImage(bgBufferImg, cellWidth, i * WH, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if (gx < 0 || gx >= width) {
					continue;
				}
				for (i = gy; i < gh; i++) {
					if (i < 0 || i >= height) {
						continue;
					}
					sy = (i - gy) * WH;
					sx = 0;
					id = mapD[k][gx][i];
					idFZ = mapD_FZ[k][gx][i];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartX = gx;

		} else if (oldStartY < gy) { //向下移
			// Camera moved down: rows are copied up one cell, top to bottom, and row gh - 1 is
			// drawn at the bottom.
			for (i = 1; i <= showCellH; i++) {
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, 0, -i * cellHeight, 0);
				bgg.drawImage(bgBufferImg, 0, (i - 1) * cellHeight, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if ((gh - 1) < 0 || (gh - 1) >= height) {
					continue;
				}
				for (j = gx; j < gw; j++) {
					if (j < 0 || j >= width) {
						continue;
					}
					sy = ((gh - 1) - gy) * WH;
					sx = (j - gx) * WH;
					id = mapD[k][j][gh - 1];
					idFZ = mapD_FZ[k][j][gh - 1];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartY = gy;

		} else if (oldStartY > gy) { //向上移
			// Camera moved up: rows are copied down one cell, bottom to top, and row gy is drawn
			// at y 0.
			for (j = showCellH; j >= 0; j--) {
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, 0, -j * WH, 0);
				bgg.drawImage(bgBufferImg, 0, (j + 1) * WH, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if (gy < 0 || gy >= height) {
					continue;
				}
				for (j = gx; j < gw; j++) {
					if (j < 0 || j >= width) {
						continue;
					}
					sy = 0;
					sx = (j - gx) * WH;
					id = mapD[k][j][gy];
					idFZ = mapD_FZ[k][j][gy];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartY = gy;

		}
	}

	/**
	 * Full redraw of one layer into bgImg for the current view. It records the view's origin cell
	 * for later scrolling.
	 */
	public void drawBackImage(Image img, int mapIndex) {
		int gx = -x / WH;
		int gy = -y / WH;
		int gw = gx + showCellW + 1;
		int gh = gy + showCellH + 1;
		int sx, sy;
		int id;
		int i;
		int cw = mapTile.getWidth() / WH;
		int idFZ;
		int px, py;
		for (i = gy; i < gh; i++) {
			sy = (i - gy) * WH;
			if (i < 0 || i >= height) {
				continue;
			}
			for (int j = gx; j < gw; j++) {
				if (j < 0 || j >= width) {
					continue;
				}
				sx = (j - gx) * WH;
				id = mapD[mapIndex][j][i];
				idFZ = mapD_FZ[mapIndex][j][i];
				if (id >= 0) {
					bgg.setClip(sx, sy, cellWidth, cellHeight);
					px = id % cw * WH;
					py = id / cw * WH;
					if (idFZ == 1) { //纵向翻转
						X.drawRegionEx(bgg, img, (byte)1, sx - px,
								sy - (img.getHeight() - py - WH));
					} else if (idFZ == 2) { //横向翻转
						X.drawRegionEx(bgg, img, (byte)2, sx - (img.getWidth() - px - WH), sy - py);
					} else if (idFZ == 3) { //两向翻转
						X
								.drawRegionEx(
										bgg, img, (byte)3,
										sx
												- (img.getWidth() - px - WH),
										sy
												- (img.getHeight() - py - WH));
					} else {
						bgg.drawImage(img, sx - px, sy - py, 0);
					}
				}
			}
		}
		oldStartX = gx;
		oldStartY = gy;
	}

	/**
	 * 绘制背景缓冲图片
	 * @param g
	 */
	public void drawBgImg(Graphics g) {

		int startX= -x / WH;
		int startY = -y / WH;

		int offsetx = startX * WH + x;
		int offsety = startY * WH + y;
		g.drawImage(bgImg, offsetx, offsety, 0);

	}

	/**
	 * 当键盘被按下时调用
	 * @param i 键码
	 */
	@Override
	public void keyPressed(int i){
		if (Interrupt) {
			if (i==Canvas.KEY_NUM5 || i==-5) {
				 if( is_bOpenPlayer){
	//播放背景音乐
					 isSound=true;
					 is_bOpenPlayer=false;
				 }
				 else{
	//停止播放声音
					 isSound=false;
				 }
				 Interrupt=false;
			}
		}else{
			if (!kLOCK) {
				PushAnyKey=true;
				switch(i){
				case -21:
				case -6:
				case 21:
					PushSoftLeft=true;
					break;
				case -7:
				case -22:
				case -11:
				case 22:
					PushSoftRight=true;
					break;
				case -5:
				case KEY_NUM5:
					PushDecide = true;
					break;
				case -4:
				case KEY_NUM6:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==S_BRANCH)
							PushRight=true;
					}
					else
						PushRight=true;
					break;
				case -3:
				case KEY_NUM4:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==S_BRANCH)
							PushLeft=true;
					}
					else
						PushLeft=true;
					break;
				case -2:
				case KEY_NUM8:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==S_BRANCH)
							PushDown=true;
					}
					else
						PushDown=true;
					break;
				case -1:
				case KEY_NUM2:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==S_BRANCH)
							PushUp=true;
					}
					else
						PushUp=true;
					break;
				case KEY_POUND:
					PushShap=true;
					break;
				case 42:
					PushStar=true;
					break;
				case 48://0
					PushKey0=true;
					break;
				case 49://1
					PushKey1=true;
					break;
				case 51://3
					PushKey3=true;
					break;
				case 55://7
					PushKey7=true;
					break;
				case 57://9
					PushKey9=true;
					break;
				}
			}
		}
    }

    /**
     * 当键盘被放开时调用
     * @param i 键码
     */
    @Override
    public void keyReleased(int i){
    	// Releases clear only their own flag. PushAnyKey is cleared by any release.
    	PushAnyKey=false;
    	switch(i){
			case -21:
			case -6:
			case 21:
				PushSoftLeft=false;
				break;
			case -7:
			case -22:
			case -11:
			case 22:
				PushSoftRight=false;
				break;
			case -5:
			case KEY_NUM5:
				PushDecide = false;
				break;
			case -4:
			case KEY_NUM6:
				PushRight=false;
				break;
			case -3:
			case KEY_NUM4:
				PushLeft=false;
				break;
			case -2:
			case KEY_NUM8:
				PushDown=false;
				break;
			case -1:
			case KEY_NUM2:
				PushUp=false;
				break;
			case KEY_POUND:
				PushShap=false;
				break;
			case 42:
				PushStar=false;
				break;
			case 48://0
				PushKey0=false;
				break;
			case 49://1
				PushKey1=false;
				break;
			case 51://3
				PushKey3=false;
				break;
			case 55://7
				PushKey7=false;
				break;
			case 57://9
				PushKey9=false;
				break;
		}
    }

    /**
     * 功能：清除按键记忆(每一帧结束时需要调用)
     */
    public static void clearKey()
    {
       // Also resets the scroll offset used by drawStringRoll, so scrolling text restarts after
       // any key clear.
       infx=0 ;
       PushSoftLeft = false;
       PushSoftRight = false;
       PushDecide = false;
       PushUp = false;
       PushDown = false;
       PushLeft = false;
       PushRight = false;
       PushStar = false;
       PushShap = false;
       PushAnyKey = false;
       PushKey0=false;
   	   PushKey1=false;
   	   PushKey3=false;
   	   PushKey7=false;
   	   PushKey9=false;
    }

	/**
	 * Keeps the background track matching index i: 0 menu, 1 map, 2 battle. When sound is on and
	 * the track differs, it closes the old player and starts a new looping one. When sound is off,
	 * it releases the player. Index 111 releases the player even with sound on. Failures leave
	 * bgSoundKind at -1, so the next call tries again.
	 */
	private void playSound(int i) {
		if(XGame.isSound==true){
			try{
				if(i == 111){
					if(bgSound!=null){
						if(bgSound.getState() == bgSound.STARTED){
							bgSound.stop();
							bgSound.close();
						}
					    if(bgSound.getState() == bgSound.PREFETCHED){
							bgSound.deallocate();
						}
						bgSoundKind=-1;
						return;
					}
				}
			}
			catch(Exception e){
				System.out.println("e");
				e.printStackTrace();
			}

			if(bgSoundKind!=i){
				try{
					if(bgSound!=null){
						if(bgSound.getState() == bgSound.STARTED){
							bgSound.stop();
							bgSound.close();
						}
						if(bgSound.getState() == bgSound.PREFETCHED){
							bgSound.deallocate();
							bgSound.close();
						}
						bgSound.close();
					}
					switch(i){
						case 0:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/menu.mid"), "audio/midi");
							break;
						case 1:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/game.mp3"), "audio/mpeg");
							break;
						case 2:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/battle.mp3"), "audio/mpeg");
							break;
						}
					if(bgSound != null){
						bgSound.realize();
						bgSound.prefetch();
						bgSound.setLoopCount(-1);
						bgSound.start();
					}
					bgSoundKind=i;

				}catch(Exception e){
					System.out.println("playSound  方法异常      "+e);
					e.printStackTrace();
					bgSoundKind=-1;
				}
			}

		}
		else{
			try{
				if(bgSound!=null){
					if(bgSound.getState() == bgSound.STARTED){
						bgSound.stop();
						bgSound.close();
					}
					if(bgSound.getState() == bgSound.PREFETCHED){
						bgSound.deallocate();
					}
					bgSound.close();
					bgSoundKind=-1;
					bgSound=null;
				}
			}catch(Exception e){
				System.out.println("@@eee2@@");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取存档中的人物数据
	 * @param index 存档文件编号
	 */
	public void loadRoleData(int index)
	{
		RecordStore data=null;
		try{
		data=RecordStore.openRecordStore("wwtw"+index, true);

		if(data.getNumRecords()>0)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(data.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			Role.r_init = new int[3];
			for(int i=0;i<Role.r_init.length;i++)
			{
				Role.r_init[i] = dis.readInt();
			}
			Role.r_skill_lv = new int[dis.readInt()];
			for(int i=0;i<Role.r_skill_lv.length;i++)
			{
				Role.r_skill_lv[i] = dis.readInt();
			}
			Role.r_cj = new boolean[dis.readInt()];
			for(int i=0;i<Role.r_cj.length;i++)
			{
				Role.r_cj[i] = dis.readBoolean();
			}
			Role.r_cj_lq = new boolean[dis.readInt()];
			for(int i=0;i<Role.r_cj_lq.length;i++)
			{
				Role.r_cj_lq[i] = dis.readBoolean();
			}
			our.r_save = new int[dis.readInt()];
			for(int i=0;i<our.r_save.length;i++)
			{
				our.r_save[i]=dis.readInt();
			}
			XSave.wp_nil=dis.readBoolean();

			our.x_job.job_open = new boolean[dis.readInt()];
			for(int i=0;i<our.x_job.job_open.length;i++)
			{
				our.x_job.job_open[i]=dis.readBoolean();
			}
			our.x_job.job_finish=new boolean[dis.readInt()];
			for(int i=0;i<our.x_job.job_finish.length;i++)
			{
				our.x_job.job_finish[i]=dis.readBoolean();
			}
			our.x_sq.sq_open=new boolean[dis.readInt()];
			for(int i=0;i<our.x_sq.sq_open.length;i++)
			{
				our.x_sq.sq_open[i]=dis.readBoolean();
			}
			our.x_sq.sq_lv=new int[dis.readInt()];
			for(int i=0;i<our.x_sq.sq_lv.length;i++)
			{
				our.x_sq.sq_lv[i]=dis.readInt();
			}

			//背包物品
			if(!XSave.wp_nil)
			{
				our.bag.B_WP = new int[dis.readInt()][];
				for(int i=0;i<our.bag.B_WP.length;i++)
				{
					our.bag.B_WP[i] = new int[dis.readInt()];
					for(int j=0;j<our.bag.B_WP[i].length;j++)
					{
						our.bag.B_WP[i][j] = dis.readInt();
					}
				}
			}

			//宝箱开取记录
			XBox.x_box_open=new boolean[70][5];
			for(int i=0;i<XBox.x_box_open.length;i++)
			{
				for(int j=0;j<XBox.x_box_open[i].length;j++)
				{
					XBox.x_box_open[i][j]=dis.readBoolean();
				}
			}

			//镌刻开放记录
			XSave.jg_open=new boolean[70][3];
			for(int i=0;i<XSave.jg_open.length;i++)
			{
				for(int j=0;j<XSave.jg_open[i].length;j++)
				{
					XSave.jg_open[i][j]=dis.readBoolean();
				}
			}

			//百宝开放记录
			XSave.bs_open=new boolean[70][2];
			for(int i=0;i<XSave.bs_open.length;i++)
			{
				for(int j=0;j<XSave.bs_open[i].length;j++)
				{
					XSave.bs_open[i][j]=dis.readBoolean();
				}
			}

			XSave.newJobStep();
			//任务进度
			for(int i=0;i<XSave.job_step.length;i++)
			{
				XSave.job_step[i]=dis.readInt();
			}

			mapIndex=dis.readInt();

			our.money = dis.readInt();

			our.magic_pool = dis.readInt();

			our.have_big_skill = dis.readBoolean();

			cartoon_Id = dis.readInt();

			flyIng=dis.readBoolean();

	//成就系统记录变量
			killNum=dis.readInt();
			getzbNum=dis.readInt();

			XTeach.battleTeachComplete=dis.readBoolean();

			battle_num=dis.readInt();
			boxOpen_num = dis.readInt();

			dis.close();
			bais.close();
		}
		data.closeRecordStore();
		}
		catch(Exception e)
		{
			try { data.closeRecordStore(); } catch (Exception e1) {}
		}
	}

	/**
	 * 新游戏初始化存档数据并生成主角对象
	 */
	public void initLoadGame()
	{
		//出现剧情的地图动画序号
		tempActIndex= 1;


		cartoon_Id = 0;

				explainId = 0;


		//地图序号
		mapIndex = 0;

		//初始化宝箱信息
		XBox.init();


		//初始化镌刻
		XSave.initJJGG();

		//初始化百宝
		XSave.initBBSS();

		//成就系统的新任务步骤
		XSave.newJobStep();
		//生成主角对象
		our = new Role();

		System.gc();
	}

  /**
   * Writes one save slot as a single record. The write order below is the record layout, so a
   * loader must read the same fields in the same order. On any exception the slot keeps its
   * previous contents and false is returned.
   */
  public boolean saveRoleData(int index) {
    RecordStore db = null;
    try {
      // The current player position is written into Role.r_init first, so the slot restores the
      // spot where the player stands.
      setRolePlace();
      if (our.bag.B_WP == null) {
        XSave.wp_nil = true;
      } else {
        XSave.wp_nil = false;
      }
      db = RecordStore.openRecordStore("wwtw" + index, true);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream bao = new DataOutputStream(out);
      int i, j;
      for (i = 0; i < Role.r_init.length; i++) {
        bao.writeInt(Role.r_init[i]);
      }
      bao.writeInt(Role.r_skill_lv.length);
      for (i = 0; i < Role.r_skill_lv.length; i++) {
        bao.writeInt(Role.r_skill_lv[i]);
      }
      bao.writeInt(Role.r_cj.length);
      for (i = 0; i < Role.r_cj.length; i++) {
        bao.writeBoolean(Role.r_cj[i]);
      }
      bao.writeInt(Role.r_cj_lq.length);
      for (i = 0; i < Role.r_cj_lq.length; i++) {
        bao.writeBoolean(Role.r_cj_lq[i]);
      }
      bao.writeInt(our.r_save.length);
      for (i = 0; i < our.r_save.length; i++) {
        bao.writeInt(our.r_save[i]);
      }
      bao.writeBoolean(XSave.wp_nil);
      bao.writeInt(our.x_job.job_open.length);
      for (i = 0; i < our.x_job.job_open.length; i++) {
        bao.writeBoolean(our.x_job.job_open[i]);
      }
      bao.writeInt(our.x_job.job_finish.length);
      for (i = 0; i < our.x_job.job_finish.length; i++) {
        bao.writeBoolean(our.x_job.job_finish[i]);
      }
      bao.writeInt(our.x_sq.sq_open.length);
      for (i = 0; i < our.x_sq.sq_open.length; i++) {
        bao.writeBoolean(our.x_sq.sq_open[i]);
      }
      bao.writeInt(our.x_sq.sq_lv.length);
      for (i = 0; i < our.x_sq.sq_lv.length; i++) {
        bao.writeInt(our.x_sq.sq_lv[i]);
      }
      if (!XSave.wp_nil) {
        bao.writeInt(our.bag.B_WP.length);
        for (i = 0; i < our.bag.B_WP.length; i++) {
          bao.writeInt(our.bag.B_WP[i].length);
          for (j = 0; j < our.bag.B_WP[i].length; j++) {
            bao.writeInt(our.bag.B_WP[i][j]);
          }
        }
      }
      // These tables are written without length prefixes; loadRoleData reads them back as 70x5,
      // 70x3 and 70x2.
      for (i = 0; i < XBox.x_box_open.length; i++) {
        for (j = 0; j < XBox.x_box_open[i].length; j++) {
          bao.writeBoolean(XBox.x_box_open[i][j]);
        }
      }
      for (i = 0; i < XSave.jg_open.length; i++) {
        for (j = 0; j < XSave.jg_open[i].length; j++) {
          bao.writeBoolean(XSave.jg_open[i][j]);
        }
      }
      for (i = 0; i < XSave.bs_open.length; i++) {
        for (j = 0; j < XSave.bs_open[i].length; j++) {
          bao.writeBoolean(XSave.bs_open[i][j]);
        }
      }
      for (i = 0; i < XSave.job_step.length; i++) {
        bao.writeInt(XSave.job_step[i]);
      }
      bao.writeInt(mapIndex);
      bao.writeInt(our.money);
      bao.writeInt(our.magic_pool);
      bao.writeBoolean(our.have_big_skill);
      bao.writeInt(cartoon_Id);
      bao.writeBoolean(flyIng);
      bao.writeInt(killNum);
      bao.writeInt(getzbNum);
      bao.writeBoolean(XTeach.battleTeachComplete);
      bao.writeInt(battle_num);
      bao.writeInt(boxOpen_num);
      byte[] b = out.toByteArray();
      // A slot always holds one record: record 1 is overwritten when it exists, otherwise added.
      if (db.getNumRecords() > 0) {
        db.setRecord(1, b, 0, b.length);
      } else {
        db.addRecord(b, 0, b.length);
      }
      // The summary arrays change only once the record is stored.
      saveMapIndex[index] = mapIndex;
      saveRoleLv[index] = our.r_save[0];
      bao.close();
      out.close();
      db.closeRecordStore();
      return true;
    } catch (Exception e) {
      try { db.closeRecordStore(); } catch (Exception e1) {}
      return false;
    }
  }

  /**
   * Opening with create true makes an empty store for a missing slot, which then reads as no
   * record.
   */
  public void isHaveRecords(int index) {
    try {
      RecordStore db = RecordStore.openRecordStore("wwtw" + index, true);
      if (db.getNumRecords() > 0) {
        isRecord[index] = true;
      } else {
        isRecord[index] = false;
      }
      db.closeRecordStore();
    } catch (Exception e) {}
  }

  /**
   * Draws str one character at a time in fixed FW-wide cells with X.drawRS. A character right
   * after '@' is drawn a second time with the second colour pair. "a@bc" with nLength 4 draws a, b
   * and c in columns 0, 1 and 2, with b drawn twice.
   */
  public void drawSpecialStringEx(Graphics gp, String str, int nX, int nY, int nWidth, int bColor, int qColor, int bColor_s, int qColor_s, int nLength) {
    if (nLength < 0) {
      nLength = 0;
    }
    if (nLength > str.length()) {
      nLength = str.length();
    }
    gp.setFont(font);
    int nOldColor = gp.getColor();
    String m_sCurLine = "";
    boolean m_bChange = false;
    // Only the first nLength characters are scanned, clamped to 0..length. The '@' characters count
    // toward nLength but take no space.
    for (int i = 0; i < nLength; i++) {
      String m_sTmp = str.substring(i, i + 1);
      if (m_sTmp.equals("@")) {
        m_bChange = true;
      } else {
        X.drawRS(gp, m_sTmp, X.FW * m_sCurLine.length() + nX, nY, bColor, qColor, 0);
        if (m_bChange) {
          X.drawRS(gp, m_sTmp, X.FW * m_sCurLine.length() + nX, nY, bColor_s, qColor_s, 0);
          m_bChange = false;
        }
        m_sCurLine += m_sTmp;
      }
    }
    gp.setColor(nOldColor);
  }


  /**
   * Same scheme with plain colours. The character after '@' is redrawn in specialColor. nLength
   * gives the typewriter effect used by the dialogue.
   */
  public static void drawSpecialString(Graphics gp, String str, int nX, int nY, int nWidth, int nNewColor, int specialColor, int nLength) {
    if (nLength < 0) {
      nLength = 0;
    }
    if (nLength > str.length()) {
      nLength = str.length();
    }

    gp.setFont(font);
    int nOldColor = gp.getColor();
    gp.setColor(nNewColor);
    String m_sCurLine = "";
    boolean m_bChange = false;
    for (int i = 0; i < nLength; i++) {
      String m_sTmp = str.substring(i, i + 1);
      if (m_sTmp.equals("@")) {
        m_bChange = true;
      } else {
        gp.drawString(m_sTmp, X.FW * m_sCurLine.length() + nX, nY, 0);
        if (m_bChange) {
          gp.setColor(specialColor);
          gp.drawString(m_sTmp, X.FW * m_sCurLine.length() + nX, nY, 0);
          gp.setColor(nNewColor);
          m_bChange = false;
        }
        m_sCurLine += m_sTmp;
      }

    }
    gp.setColor(nOldColor);
  }

  /**
   * Updates the stored respawn count of a defeated enemy, if one is listed.
   */
  private void setEnemyDeadCount(int index, int count) {
    if (V_Enemy != null) {
      for (int i = 0; i < V_Enemy.length; i++) {
        if (V_Enemy[i][0] == index) {
          V_Enemy[i][1] = count;
          return;
        }
      }
    }
  }

  /**
   * Appends a defeated enemy by copying the list into a new array one row longer.
   */
  private void addEnemyDead(int index, int count) {
    if (V_Enemy != null) {
      int[][] t_v = new int[V_Enemy.length][2];
      for (int i = 0; i < t_v.length; i++) {
        System.arraycopy(V_Enemy[i], 0, t_v[i], 0, 2);
      }
      V_Enemy = null;
      V_Enemy = new int[t_v.length + 1][2];
      for (int i = 0; i < t_v.length; i++) {
        System.arraycopy(t_v[i], 0, V_Enemy[i], 0, 2);
      }
      V_Enemy[t_v.length][0] = index;
      V_Enemy[t_v.length][1] = count;
    } else {
      V_Enemy = new int[1][2];

      V_Enemy[0][0] = index;
      V_Enemy[0][1] = count;
    }
  }

  /**
   * Removes the first row for the sprite id. The list becomes null when its last row is removed,
   * which addSpDDTT treats as empty.
   */
  private void delEnemyDead(int index) {
    if (V_Enemy != null) {
      int t_i = 0;
      boolean t_is_i = false;
      for (int i = 0; i < V_Enemy.length; i++) {
        if (V_Enemy[i][0] == index) {
          t_is_i = true;
          t_i = i;
          break;
        }
      }
      if (t_is_i) {
        if (V_Enemy.length == 1) {
          V_Enemy = null;
          return;
        }
        int[][] t_v = new int[V_Enemy.length - 1][2];
        for (int i = 0; i < t_v.length; i++) {
          if (i < t_i) {
            System.arraycopy(V_Enemy[i], 0, t_v[i], 0, 2);
          } else if (i >= t_i) {
            System.arraycopy(V_Enemy[i + 1], 0, t_v[i], 0, 2);
          }
        }
        V_Enemy = null;
        V_Enemy = new int[t_v.length][2];
        for (int i = 0; i < V_Enemy.length; i++) {
          System.arraycopy(t_v[i], 0, V_Enemy[i], 0, 2);
        }
      } else {
        return;
      }
    } else {
      return;
    }
  }

  /**
   * Speed for boss fights by scene id. Ids not listed give 0.
   */
  private int initBossSpeed(int bossId) {
    int eSpeed = 0;
    switch (bossId) {
    case 2:
      eSpeed = 25;
      break;
    case 10:
      eSpeed = 10;
      break;
    case 13:
      eSpeed = 15;
      break;
    case 18:
      eSpeed = 20;
      break;
    case 22:
      eSpeed = 25;
      break;
    case 28:
      eSpeed = 30;
      break;
    case 36:
      eSpeed = 35;
      break;
    case 42:
      eSpeed = 40;
      break;
    case 46:
    case 47:
    case 48:
      eSpeed = 45;
      break;
    case 50:
      eSpeed = 50;
      break;
    case 52:
      eSpeed = 55;
      break;
    case 56:
      eSpeed = 120;
      break;
    case 64:
      eSpeed = 160;
      break;
    case 68:
      eSpeed = 180;
      break;
    }
    return eSpeed;
  }

  private int[][] initBossData(int bossId) {
    int[][] eData = null;
    // Boss rows are {type, level, third column}. Ids 46, 47 and 48 use the same enemy, with one,
    // two and three copies.
    switch (bossId) {
    case 2:
      eData = new int[1][3];
      eData[0][0] = 22;
      eData[0][1] = 80;
      eData[0][2] = 10;
      break;
    case 10:
      eData = new int[1][3];
      eData[0][0] = 23;
      eData[0][1] = 2;
      eData[0][2] = 11;
      break;
    case 13:
      eData = new int[1][3];
      eData[0][0] = 24;
      eData[0][1] = 3;
      eData[0][2] = 12;
      break;
    case 18:
      eData = new int[1][3];
      eData[0][0] = 25;
      eData[0][1] = 7;
      eData[0][2] = 13;
      break;
    case 22:
      eData = new int[1][3];
      eData[0][0] = 26;
      eData[0][1] = 15;
      eData[0][2] = 14;
      break;
    case 28:
      eData = new int[1][3];
      eData[0][0] = 27;
      eData[0][1] = 20;
      eData[0][2] = 15;
      break;
    case 36:
      eData = new int[1][3];
      eData[0][0] = 35;
      eData[0][1] = 25;
      eData[0][2] = 16;
      break;
    case 42:
      eData = new int[1][3];
      eData[0][0] = 28;
      eData[0][1] = 33;
      eData[0][2] = 17;
      break;
    case 46:
      eData = new int[1][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      break;
    case 47:
      eData = new int[2][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      eData[1][0] = 29;
      eData[1][1] = 35;
      eData[1][2] = 18;
      break;
    case 48:
      eData = new int[3][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      eData[1][0] = 29;
      eData[1][1] = 35;
      eData[1][2] = 18;
      eData[2][0] = 29;
      eData[2][1] = 35;
      eData[2][2] = 18;
      break;
    case 50:
      eData = new int[1][3];
      eData[0][0] = 30;
      eData[0][1] = 40;
      eData[0][2] = 19;
      break;
    case 52:
      eData = new int[1][3];
      eData[0][0] = 31;
      eData[0][1] = 43;
      eData[0][2] = 20;
      break;
    case 56:
      eData = new int[1][3];
      eData[0][0] = 32;
      eData[0][1] = 58;
      eData[0][2] = 21;
      break;
    case 64:
      eData = new int[1][3];
      eData[0][0] = 33;
      eData[0][1] = 74;
      eData[0][2] = 22;
      break;
    case 68:
      eData = new int[1][3];
      eData[0][0] = 34;
      eData[0][1] = 99;
      eData[0][2] = 23;
      break;
    }
    return eData;    //eData[数量][类型,等级,门派]
  }

  /**
   * Builds a random party for the map. Each member gets a type chosen from the row, the map's
   * level, and its third-column value; the party size is ENEMY_NUM[mapId].
   */
  private int[][] initEnemyData(int mapId) {
    int num = Math.abs(ENEMY_NUM[mapId]);
    int[][] data = new int[num][3];
    for (int i = 0; i < num; i++) {
      data[i][0] = ENEMY_TYPE[mapId][Math.abs(X.getRandEx(0, ENEMY_TYPE_NUM[mapId] - 1))];
      data[i][1] = Math.abs(ENEMY_LV[mapId]);
      data[i][2] = ENEMY_DATA_ID[mapId];
    }
    return data;
  }

  /**
   * Builds the Battle for a random encounter on mapIndex or for bossId. is_delHp is false only for
   * the first boss fight before the battle tutorial is marked complete. Boss 11 gets canAlive
   * false. L() calls advance the loading bar, and the method ends in M_BATTLE.
   */
  public void createBattle() {
    try {
      L();
      L();
      L();
      int[][] enmeyData;
      if (!isBoss) {
        enmeyData = initEnemyData(mapIndex);
        is_delHp = true;
      } else {
        enmeyData = initBossData(bossId);
        if (XTeach.battleTeachComplete) {
          is_delHp = true;
        } else {
          is_delHp = false;
          XTeach.battleTeachComplete = true;
        }
      }
      L();
      if (!isBoss) {
        battle = new Battle(this, our, enmeyData, is_delHp, ENEMY_SPEED[mapIndex]);
      } else {
        battle = new Battle(this, our, enmeyData, is_delHp, initBossSpeed(bossId));
      }
      battle.canAlive = true;
      if (isBoss) {
        if (bossId == 11) {
          battle.canAlive = false;
        } else {
          battle.canAlive = true;
        }
      }
      L();
      battle_Flash = false;
      flashcount = 0;
      L();
      battle.init(our, enmeyData.length);
      L();
      battle.initImage(0);
      L();
      battle.initSpx();
      L();
      battle.initEnemyTurn();
      L();
      cMS(M_BATTLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sprite and image paths for an enemy type. Unlisted ids return two empty strings.
   */
  public String[] enemy_battle_res(int id) {
    String[] s = {"", ""};
    switch (id) {
    case 0:
    case 3:
    case 8:
    case 15:
      s[0] = "/battle/act/x/she.sprite";
      s[1] = "/battle/act/x/she.png";
      break;
    case 1:
    case 7:
    case 10:
      s[0] = "/battle/act/x/lang.sprite";
      s[1] = "/battle/act/x/lang.png";
      break;
    case 2:
    case 21:
      s[0] = "/battle/act/x/mutouguai.sprite";
      s[1] = "/battle/act/x/mutouguai.png";
      break;
    case 4:
    case 6:
    case 17:
    case 24:
      s[0] = "/battle/act/x/xiaodao.sprite";
      s[1] = "/battle/act/x/xiaodao.png";
      break;
    case 5:
    case 9:
    case 20:
      s[0] = "/battle/act/x/zhangbao.sprite";
      s[1] = "/battle/act/x/zhangbao.png";
      break;
    case 11:
    case 16:
    case 32:
      s[0] = "/battle/act/x/nvcike.sprite";
      s[1] = "/battle/act/x/nvcike.png";
      break;
    case 12:
    case 18:
    case 35:
      s[0] = "/battle/act/x/jiangshi.sprite";
      s[1] = "/battle/act/x/jiangshi.png";
      break;
    case 13:
    case 26:
      s[0] = "/npc/baihu.sprite";
      s[1] = "/npc/baihu.png";
      break;
    case 14:
    case 29:
      s[0] = "/battle/act/x/haima.sprite";
      s[1] = "/battle/act/x/haima.png";
      break;
    case 19:
    case 28:
      s[0] = "/npc/npc18.sprite";
      s[1] = "/npc/npc18.png";
      break;
    case 22:
    case 27:
    case 33:
      s[0] = "/npc/gumei.sprite";
      s[1] = "/npc/gumei.png";
      break;
    case 23:
      s[0] = "/npc/juman.sprite";
      s[1] = "/npc/juman.png";
      break;
    case 25:
    case 34:
      s[0] = "/battle/act/wushi.sprite";
      s[1] = "/battle/act/wushi.png";
      break;
    case 30:
      s[0] = "/npc/qingl.sprite";
      s[1] = "/npc/qingl.png";
      break;
    case 31:
      s[0] = "/npc/ejiao.sprite";
      s[1] = "/npc/ejiao.png";
      break;
    }
    return s;
  }

  // white/black flashing before a battle starts
  public void drawFlash(Graphics g) {
    X.reClip(g);
    if (battle_Flash) {
      // flashcount rises once per paint, and even values paint black over the white.
      flashcount++;
      g.setColor(16777215);
      g.fillRect(0, 0, SCREEN_W, SCREEN_H);
      if (flashcount % 2 == 0) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
      }
      // This fires on exactly the 12th frame (six white and six black), so cMS(M_CREATE_BATTLE) is called only
      // once per flash.
      if (flashcount == 12) {
        cMS(M_CREATE_BATTLE);
      }
    } else {
      flashcount = 0;
    }
  }

  public void drawBattle(Graphics g) {
    battle.draw(g);
    if (XSMS.isSMS) {
      XSMS.drawSMS(g);
    }
  }

	/** 更新战斗 */
	public void updateBattle() {
		playSound(2);
		if (XSMS.isSMS) {
			XSMS.updateSMS();
		} else if (subState == S_MainGame) {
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
		boolean isLose = battle.isdead;
		if (our.getHp() <= 0) {
			our.setHp(1);
		}
		battle = null;
		if (isLose) {
			if (isVip) {
				isVip = false;
				isBoss = false;
				cMS(M_GAMELOAD);
			} else if (isBoss) {
				isBoss = false;
				if (cartoon_Id == 11) {
					startEngineAction(cartoon_Id);
					// 设置人物满血状态
					setRoleMaxHpMp();
					cMS(M_GAMELOAD);
				} else {
					cMS(M_MENULOAD);
				}
			} else {
				cMS(M_MENULOAD);
			}
		} else {
			if (isBoss) {
				if (isVip) {
					isBoss = false;
					isVip = false;
					cMS(M_GAMELOAD);
				} else {
					isBoss = false;
					startEngineAction(cartoon_Id);
					cMS(M_GAMELOAD);
				}
			} else {
				cMS(M_GAMELOAD);
			}
		}
	}

	/**
	 * 绘制购买界面
	 * */
	public void drawBuyNomal(Graphics g) {
		// The shop is drawn only in phase 0 and not in the VIP state.
		if (subState != S_VIP_BATTLE) {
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
			if (subState != S_VIP_BATTLE) {
				shop_control.update();
			}
		} else if (shopState == 1) {// 退出购买
			shopState = 0;
			shop_control.freeShop();
			shop_control = null;
			cSS(S_MainGame);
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
		if (s.length() * font_cw > pw) {
			infx += 3;
			if (infx > s.length() * font_cw + 60) {
				infx = 0;
			}
			g.setColor(color);
			g.drawString(s, px + 60 - infx, py, 0);
		} else {
			g.setColor(color);
			g.drawString(s, SCREEN_W >> 1, py,
					Graphics.TOP | Graphics.HCENTER);
		}
		X.reClip(g);
	}

	/** 执行动画 */
	public void runEngineAction() {
		for (int i = 0; i < engineActions.length; i++) {
			if (engineActionIndex == i) {
				switch (engineActions[i][0]) {
				case 0:
					makeSayExpression(engineActions[i][1]);
					cSay(engineActions[i][1], engineActions[i][2], engineActions[i][3]);
					break;
				case 1:
					makeExpression(engineActions[i][1], engineActions[i][2], true);
					break;
				case 2:
					startMove(engineActions[i][1], engineActions[i][2]);
					break;
				case 3:
					initWaitTime(engineActions[i][1]);
					break;
				case 4:
					roleMoveTo(engineActions[i][1], engineActions[i][2]);
					break;
				case 5:
					setSpAct(engineActions[i][1], engineActions[i][2]);
					break;
				case 6:
					isHelp = false;
					// Argument -2 shows no notice. Any other value loads line [1] of ts.say, and
					// closing the notice advances the script.
					if (engineActions[i][1] != -2) {
						makeTs(X.loadTXT("/say/ts.say",
								engineActions[i][1]), false);
					}
					break;
				case 7:
					spMoveOff(engineActions[i][1], engineActions[i][2],
							engineActions[i][3], true);
					break;
				case 8:
					setSpVisbale(engineActions[i][1], engineActions[i][2]);
					break;
				case 9:
					startMoveEx(engineActions[i][1]);
					break;
				case 10:
					endEngineAction(engineActions[i][1]);
					break;
				case 11:
					setSpMoveOff(engineActions[i][1], engineActions[i][2],
							engineActions[i][3]);
					break;
				case 12:
					BLACK = false;
					setCartoonEffect(engineActions[i][1], engineActions[i][2],
							engineActions[i][3]);
					break;
				case 13:
					setBranchSe(engineActions[i][1]);
					break;
				case 15:
					setExplain(engineActions[i][1], engineActions[i][2]);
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
							engineActions[i][1]), false);
					break;
				case 19:
					roleMoveToSp(engineActions[i][1]);
					roleMoveToSpEx(engineActions[i][1]);
					break;
				case 20:
					spMoveOffSpecial(engineActions[i][1], engineActions[i][2],
							engineActions[i][3]);
					break;
				case 21:
					spMoveOffNoAct(engineActions[i][1], engineActions[i][2],
							engineActions[i][3], false);
					break;
				case 22:
					startCG();
					break;
				case 23:
					endCG();
					break;
				case 24:
					cSay(engineActions[i][1], engineActions[i][2], engineActions[i][3]);
					break;
				case 25:
					waitMove();
					break;
				case 30:
					spMoveOff(engineActions[i][1], engineActions[i][2],
							engineActions[i][3], false);
					break;
				case 31:
					makeExpression(engineActions[i][1], engineActions[i][2], false);
					break;
				case 32:
					startBlackMap(engineActions[i][1], engineActions[i][2]);
					break;
				case 33:
					endBlackMap();
					break;
				case 34:
					isHelp = true;
					makeTs(
							X.loadTXT("/say/rw.say", engineActions[i][1]),
							false);
					break;
				}
			}
		}
	}

	/** 设置开始黑屏 */
	public void startBlackMap() {
		// Blacks out the scene, keeping only expressions, and advances.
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
		if (cartoon_Id == 6 && img_CG == null) {
			img_CG = X.createImage("/cg/cg10.jpg");
			cgStartCount = 0;
			count = 0;
		}
		if (cartoon_Id == 9 && img_CG == null) {
			img_CG = X.createImage("/cg/cg20.jpg");
			cgStartCount = 0;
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
			cartoon_count = 0;
		}
		spx_eff = null;
		str_eff = null;
	}

	/** 开始等待指定时间 */
	private void initWaitTime(int index) {
		if (!startWaitTime) {
			startWaitTime = true;
			waitOff = index;
			timer = 0;
		}
	}

	/** 等待时间到后进入下一个动画流程 */
	private void waitTime() {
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

	/**
	 * 开始播放引擎动画
	 * 
	 * @param index
	 *            动画ID
	 * */
	private void startEngineAction(int index) {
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

	/**
	 * 结束动画
	 * */
	private void endEngineAction(int t_a) {
		isHelp = false;
		// 移除动画特效
		freeCartoonEffect();
		for (int j = 0; j < spPoint; j++) {
			if (vSp[j] != null && vSp[j].TYPE == 88) {
				vSp[j].Visible = false;
			}
		}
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
			// Scene 13 is advanced twice (here and below), so play continues at scene 15.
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
			cMS(M_GAMELOAD);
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

			// The end of scene 69 returns to the menu.
			if (cartoon_Id == 69) {
				cMS(M_MENULOAD);
				return;
			}

			if (!is_taskCartoon) {
				cartoon_Id += 1;
				blackScreen = false;
				startEngineAction(cartoon_Id);
				// After scene 4 ends, scene 5 plays on testCartoonMap[5] = 3, starting at cell (6,
				// 6) facing down.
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
		// Copies the current job step into every visible sprite of that type.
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
					startMoveX = vSp[i].mx / WH;
					startMoveY = vSp[i].my / WH;
					break;
				}
			}
			storeRoleX = role.mx;
			storeRoleY = role.my;
			cameraStartMove = true;
			role.SPD_X = 12;
			role.SPD_Y = 12;
			kLOCK = true;
			return;
		}
	}

	/**
	 * Script command 2: pans to pixel (x, y), converted to cells, at speed 12.
	 */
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
	
	/**
	 * Index 0 (map 2) needs 4 correct hands and index 1 (map 19) needs 12, both within 400 frames,
	 * about 20 seconds at 50 ms. The puzzle images are loaded here.
	 */
	public void initCCQQ(int index){
		strCqHlp=null;
		cqHelp=false;
		cqHelpIndex=0;
		cqStartIndex=0;
		cqStart=false;
		cqTrueNum=0;
		cqLoseIndex=0;
		cqTime=0;
		isCqLose=false;
		isCqWin=false;
		otherState=0;
		if(index==0){
			otherCqLevel=4;
			cqLimitTime=400;
		}
		if(index==1){
			otherCqLevel=12;
			cqLimitTime=400;
		}
		otherCqData=null;
		otherCqPlace=new boolean[4];
		img_ccqq=new Image[8];
		for(int i=0;i<img_ccqq.length;i++){
			img_ccqq[i]=X.createImage("/sjb/c"+i+".png");
		}
	}
	public void freeCq(){
		for(int i=0;i<vSpCq.length;i++){
			vSpCq[i]=null;
		}
		spCqPoint=0;
		img_ccqq=null;
	}
	/**
	 * Switches subState after preparing what the new screen needs. counter restarts so opening
	 * animations such as drawTS begin at 0. The case numbers equal the S_ constants: 11 play, 12
	 * bag, 13 purchase menu, 14 prompt, 16 explanation, 20 puzzle, 30 and 31 shop.
	 */
	public void cSS(int index){
		counter=0;
		switch(index){
		case 11:
			if(bagUI!=null){
				bagUI=null;
			}
			kLOCK=false;
			break;
		case 12:  //查看背包信息
			bagUI=new BagUI(this);
			break;
		case 13:  //菜单子状态
			initMENU_X();
			break;
		case 14:  //对话子状态
			if(img_dk_Ex==null){
				img_dk_Ex=new Image[3];
			for(int i=0;i<img_dk_Ex.length;i++){
				img_dk_Ex[i]=X.createImage("/ui/dkk"+i+".png");
			}
			}
			ttssTXT=null;
			if(ttss!=null){
				// 280 is passed as the width so the text fits inside the 320-pixel box that
				// drawGAME gives the prompt.
				ttssTXT=X.getStrings(ttss, 280);
			}
			ttss=null;
			kLOCK=false;
			break;
		case 15:
			XBox.newXBox();
			break;
		case 16: 
			cgStartCount=0;
			sceneText=null;
			sceneText=X.getStrings(X.loadTXT("/say/story"+explainId+".say",0), (SCREEN_W/X.FW-2)*X.FW);
			kLOCK=false;
			break;
		case 17:
			kLOCK=false;
			break;
		case 18:
			ttssTXT=null;
			if(ttss!=null){
				ttssTXT=X.getStrings(ttss, SCREEN_W-96);
			}
			ttss=null;
			break;
		case 20:
			// The hand buttons sit at x 112, 300 and 487 on the fixed screen, inside the touch
			// squares KZ_CQ tests.
			addOurCq(4, SCREEN_W*3/16, PY);
			addOurCq(5, SCREEN_W*8/16, PY);
			addOurCq(3, SCREEN_W*13/16, PY);
			if(mapIndex==2){
				initCCQQ(0);
			}
			if(mapIndex==19){
				initCCQQ(1);
			}
			break;
		case 30:  //商店
			shopState=0;
			shop_control=new ShopControl(this, img_dk_Ex, role.spTalkIndex);
			break;
		case 31:
			shopState=0;
			shop_control=new ShopControl(this, img_dk_Ex, 2);
			break;
		}
		subState=index;
		
	}
	/**
	 * Script command 11: puts every sprite of the type at pixel (x, y) at once, then advances.
	 */
	private void setSpMoveOff(int type,int x,int y){
		for(int i=0;i<spPoint;i++){
			if(vSp[i]!=null&&vSp[i].TYPE==type){
				vSp[i].mx=x;
				vSp[i].my=y;
			}
		}
		if(engineAction)engineActionIndex++;
	}
	/**
	 * 读取动画数据：每个字节减10还原，<与>之间为序列长度，~开始数据，逗号分隔，|结束一组
	 */
	private void loadCartoon(int cartoonId) {
		InputStream is = null;
		// Each stored byte is 10 above the character it stands for (a stored 72 becomes 62, which
		// is '>'). '<' opens the record count, '>' closes it and allocates engineActions[len][4], '~' starts
		// a record, ',' ends a field and '|' ends the record. The check order keeps markers out of
		// sb: '>' is tested before the name append, and '<' after it.
		try {
			StringBuffer sb = new StringBuffer();
			byte[] charBuf = new byte[1];
			boolean isName = false, isDataLet = false, readData = false;
			is = JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/cartoon/cartoon"+cartoonId+".cartoon");
			int map_length = is.available();
			int d1 = 0, d2 = 0;
			int len = 0;
			for (int i = 0; i < map_length; i++) {
				is.read(charBuf);
				charBuf[0]-=10;
				if(new String(charBuf).equals(">")){
					isName=false;
					readData=true;
					try{
					// If the count text is not a number, len keeps its last value (0 on the first
					// header), so engineActions comes out empty.
					len = Integer.parseInt(sb.toString());}catch(Exception eee){}
					engineActions=new int[len][4];
					sb = new StringBuffer();
					charBuf = new byte[1];
				}
				if (isName) {
					sb.append(new String(charBuf));
					charBuf = new byte[1];
				}
				if (new String(charBuf).equals("<")) {
					isName = true;
					sb = new StringBuffer();
					charBuf = new byte[1];
				}
				// In the data section, '~' starts a row at column 0, ',' stores the text so far in
				// the next column, and '|' stores the last column and moves to the next row,
				// stopping after len rows. The row text "~2,5,0,3|" gives {2, 5, 0, 3}.
				if (readData) {
					if (new String(charBuf).equals("|")) {
						isDataLet = false;
						// 将数据存储到动作数据组中
						
						engineActions[d1][d2] = Integer.parseInt(sb
								.toString());
						sb = new StringBuffer();
						d2 = 0;// 将编码复位
						if (d1 >= len-1)
							break;
						d1++;// 向下一个[]开始存储数据
					}
					if (isDataLet) {
						if (new String(charBuf).equals(",")) {// 下一个数据字符串读取并转换为int保存入数组
							
							engineActions[d1][d2++] = Integer.parseInt(sb
									.toString());
							sb = new StringBuffer();
						} else {// 读取数据字符
							sb.append(new String(charBuf));
						}
					}
					if (new String(charBuf).equals("~")) {
						isDataLet = true;
						d2 = 0;// 将编码复位
						sb = new StringBuffer();
					}
					charBuf = new byte[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { is.close(); } catch (Exception e) {}
		}
	}
	/**
	 * @param id 动画效果ID
	 */
	private void setCartoonEffect(int id,int x,int y){
		if(id==10||id==16){
			controlData=255;
		}
		if(id==13){
			controlData=0;
		}
		isCartoon_effect=true;
		cartoonEffectArgs[0]=id;
		cartoonEffectArgs[1]=x;
		cartoonEffectArgs[2]=y;
	}
	private void drawCartoonEffect(Graphics g) {
		if (isCartoon_effect) {
			drawCE(g,cartoonEffectArgs[0]);
		}
	}
	public void drawYY(Graphics g,int cx,int cy,int w,int h){
		g.setColor(0);
		g.fillArc(cx-w/2, cy-h/2, w,h, 0, 360);
	}
	/**
	 * Draws and steps the active effect for one frame, and calls endCartoonEffect when it is done.
	 * Effect 3 shakes the camera 2 pixels diagonally for 12 frames. Effects 4 and 9 open or close
	 * the letterbox in 8-pixel steps over 4 frames. Effect 5 flashes for 11 frames. Effects 10 and
	 * 13 fade through controlData in steps of 10. Sprite effects play until their action ends.
	 */
	public void drawCE(Graphics g,int index) {
		 X.reClip(g);
		switch(index){
		case 1:
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			break;
		case 2:
			 
			 g.setColor(0xffffff);
			 g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			break;
		case 3:
			if (cartoon_count % 2 == 0) {
				x -= 2;
				y += 2;
			} else {
				x += 2;
				y -= 2;
			}
			cartoon_count++;
			if (cartoon_count > 11) {
				 endCartoonEffect();
			}
			break;
		case 4:
			open_count+=8;
			if (open_count >= 32) {
				 endCartoonEffect();
			}
			break;
		case 5:
			 g.setColor(0xffffff);
			 g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			 if (cartoon_count % 2 == 0) {
				 g.setColor(0);
				 g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			 }
			cartoon_count++;
			if (cartoon_count > 10) {
				 endCartoonEffect();
			}
			break;
		case 9:
			open_count-=8;
			if(open_count<=0){
				 endCartoonEffect();
			}
			break;
			
		case 10:
			// Fade to black: controlData falls from 255 by 10 each frame, and the alpha 255 -
			// controlData rises to opaque in 26 frames.
			drawShadeRect(g, 0, 0,0, SCREEN_W, SCREEN_H);
			controlData -= 10;
			if (controlData <= 0) {
				 endCartoonEffect();
			};
			break;
		case 13:
			// Fade from black: controlData rises from 0, so the overlay becomes clear after 26
			// frames.
			drawShadeRect(g, 0, 0,0, SCREEN_W, SCREEN_H);
			controlData += 10;
			if (controlData >= 255) {
				 endCartoonEffect();
			};
			break;
			case 17:
				open_count=32;
				boolean is_topen=true;/**来还是去**/
				boolean is_tclose=true;/**是否关闭**/
				int[] fadeArgs=new int[8];
				fadeArgs[0]=3;fadeArgs[3]=SCREEN_W;fadeArgs[4]=SCREEN_H;fadeArgs[6]=3;fadeArgs[7]=20;
				
				if(!KaiPing.drawEffect(g, is_topen, is_tclose, fadeArgs[0], fadeArgs[1], fadeArgs[2], fadeArgs[3], fadeArgs[4], fadeArgs[5], fadeArgs[6], fadeArgs[7])){
					 endCartoonEffect();
				}
				break;
			case 18:
				is_topen=true;/**来还是去**/
				is_tclose=false;/**是否关闭**/
				fadeArgs=new int[8];
				fadeArgs[0]=3;fadeArgs[3]=SCREEN_W;fadeArgs[4]=SCREEN_H;fadeArgs[6]=3;fadeArgs[7]=20;
				
				if(!KaiPing.drawEffect(g, is_topen, is_tclose, fadeArgs[0], fadeArgs[1], fadeArgs[2], fadeArgs[3], fadeArgs[4], fadeArgs[5], fadeArgs[6], fadeArgs[7])){
					 endCartoonEffect();
				}
				break;
		case 29:
		case 30:
		{
			int[] actions=new int[2];
			actions[0]=1;
			if(spx_eff==null){
				spx_eff=new SPX("/spr/chong.sprite", "/spr/chong.png");
				// actions is {1,0}, so id 29 plays action 1 and id 30 plays action 0.
				spx_eff.setAction(actions[index-29]);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		}
		case 31:
			
			if(spx_eff==null){
				spx_eff=new SPX("/spr/baozh.sprite", "/spr/baozh.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 32:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/baoji.sprite", "/spr/baoji.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 34:
		case 35:
		case 36:
		case 37:
			
			int[] actions=new int[4];
			actions[1]=1;actions[2]=2;actions[3]=3;
			if(spx_eff==null){
				spx_eff=spx_shan;
				spx_eff.setAction(actions[index-34]);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 38:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/wuya.sprite", "/spr/wuya.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 39:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/xue.sprite", "/spr/xue.png");
				spx_eff.setAction(0);
			}
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			spx_eff.draw(g, SCREEN_W/2,SCREEN_H/2);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 11:
		case 12:
		case 14:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 16:
		case 8:
		case 33:
		case 6:
			// Maps effect ids to actions of spx_texiao; effect 24 plays action 6 and effect 8
			// plays action 24.
			int[] tempIndex=new int[40];
			tempIndex[6]=1;
			tempIndex[8]=24;
			tempIndex[11]=2;
			tempIndex[12]=22;
			tempIndex[14]=21;
			tempIndex[15]=19;
			tempIndex[16]=17;
			tempIndex[19]=16;
			tempIndex[20]=15;
			tempIndex[21]=13;
			tempIndex[22]=11;
			tempIndex[23]=10;
			tempIndex[24]=6;
			tempIndex[25]=5;
			tempIndex[26]=4;
			tempIndex[28]=8;
			tempIndex[33]=23;
			if(spx_eff==null){
				spx_eff=spx_texiao;
				spx_eff.setAction(tempIndex[index]);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			cartoon_count++;
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 7:
			if(spx_eff==null){
				spx_eff=spx_flash;
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 50:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/bao.sprite", "/spr/bao.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 51:
		case 59:
		case 60:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/bao2.sprite", "/spr/bao2.png");
				if(index==51){
					spx_eff.setAction(0);
				}
				if(index==59){
					spx_eff.setAction(1);
				}
				if(index==60){
					spx_eff.setAction(2);
				}
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 52:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/guangzhu.sprite", "/spr/guangzhu.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 53:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/shua.sprite", "/spr/shua.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 54:
		case 62:
		case 63:
		case 64:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/shuizhu.sprite", "/spr/shuizhu.png");
				if(index==54){
					spx_eff.setAction(0);
				}
				if(index==62){
					spx_eff.setAction(1);
				}
				if(index==63){
					spx_eff.setAction(2);
				}
				if(index==64){
					spx_eff.setAction(3);
				}
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 55:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/siwang.sprite", "/spr/siwang.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 56:
		case 61:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/feng.sprite", "/spr/feng.png");
				if(index==56){
					spx_eff.setAction(0);
				}
				if(index==61){
					spx_eff.setAction(1);
				}
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 57:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/yanjing.sprite", "/spr/yanjing.png");
				spx_eff.setAction(0);
			}
			spx_eff.draw(g, SCREEN_W/2, SCREEN_H/2);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		case 58:
		case 65:
		case 66:
		case 67:
			if(spx_eff==null){
				spx_eff=new SPX("/spr/shan.sprite", "/spr/shan.png");
				if(index==58){
					spx_eff.setAction(0);
				}
				if(index==65){
					spx_eff.setAction(1);
				}
				if(index==66){
					spx_eff.setAction(2);
				}
				if(index==67){
					spx_eff.setAction(3);
				}
			}
			spx_eff.draw(g, x + cartoonEffectArgs[1], y + cartoonEffectArgs[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		// Closing text over a sprite on black, shown for 41 frames.
		case 99:
			String sss="欲知后事如何，\n请关注下部。";
			if(str_eff==null){
				str_eff=X.getStrings(sss, SCREEN_W-40);
			}
			if(spx_eff==null){
				spx_eff=new SPX("/spr/xy.sprite", "/spr/xy.png");
				spx_eff.setAction(0);
			}
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			spx_eff.draw(g, SCREEN_W/2,SCREEN_H/2-40);
			spx_eff.update();
			g.setColor(-1);
			for(int i=0;i<str_eff.length;i++){
				g.drawString(str_eff[i], SCREEN_W/2, SCREEN_H/2-22+i*22, 17);
			}
			cartoon_count++;
			if(cartoon_count>40){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		}
	}
	
	/**
	 * Drops the still picture and stops any running effect without advancing the script.
	 */
	private void freeCartoonEffect() {
		img_CG = null;
		count = 0;
		cartoon_count = 0;
		isCartoon_effect = false;
	}
	public void drawExplain(Graphics g){
		// sceneText is only filled by cSS(S_EXPLAIN); drawing before that fails here.
		if(sceneText==null){
			throw new NullPointerException("字幕没有加载进来");
		}
		// Lines are spaced 22 pixels apart and centred vertically as a block. The skip hint is
		// placed in the bottom-right corner that updateExplain tests.
		g.setColor(0x0000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		for(int i=0;i<sceneText.length;i++){
			drawSpecialStringEx(g, sceneText[i], (SCREEN_W-(SCREEN_W/X.FW-2)*X.FW)/2, SCREEN_H/2 - sceneText.length * 22/ 2+ i * 22, SCREEN_W,0x002f53, 0x0fcbab, 0x6e0000,0xff0000,sceneText[i].length());
		}
		X.reClip(g);
		g.drawImage(img_ajjx, SCREEN_W, SCREEN_H, 40);
		
	}
	
	
	
	public void updateExplain(){
		if(inTouchArea(SCREEN_W-60, SCREEN_H-60, 60, 60)){
			clearKey();
			initAfterExplain();
		}
	}
	/**
	 * Explanations 0 to 9 hand back to the script. Explanation 60 ends play and returns to the
	 * menu.
	 */
	private void initAfterExplain() {
		
		switch(explainId){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			freeCartoonEffect();
			engineActionIndex++;
			subState=S_MainGame;
			break;
		case 60:
			flyIng=false;
			engineAction=false;
			kLOCK=false;
			engineActionIndex=0;
			blackScreen = false;
			tempActIndex = 1;
			cMS(M_MENULOAD);
			break;
		}
	}
 //费用场景脚本
    private void drawCostSe(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xffffff);
        for (int i = 0; i < ttssTXT.length; i++) {
            g.drawString(ttssTXT[i], SCREEN_W / 2, y + 11 + i * 22, 17);
        }
        g.drawString("是", 10, SCREEN_H - 5, 36);
        g.drawString("否", 10, SCREEN_H - 5, 36);
    }
 //费用场景脚本逻辑

    private void updateCostSe() {
    }

    /**
     * Stores the cost id and its text, then opens S_COST. cSS passes SCREEN_W - 96 as the width to
     * X.getStrings for it.
     */
    private void setCost(int id) {
        costId = id;
        ttss = null;
        switch (id) {
            case 0:
                ttss = "";
                break;
            case 1:
                ttss = "";
                break;
            case 2:
                ttss = "";
                break;
        }
      cSS(S_COST);
    }
//场景通用抬头 && 按钮
public void drawEffect(Graphics g,int menuNum,int menuState,String[] info,String[][] menuName) {
    int w = 88 * 2;
    int kh = 25;
    int h = menuName.length * kh * 2;
    int t_a=10;
    if(info!=null){
        t_a=info.length * kh + 10;
    }
    h+=t_a;
    int y1 = SCREEN_H / 2 - h / 2 + 5;
    drawKuang4_Ex(g, img_dk_Ex, SCREEN_W / 2 - w / 2, SCREEN_H / 2 - h / 2, w, h, 223<<16|211<<8|127);
    if(info!=null){
        g.setColor(0);
        for (int i = 0; i < info.length; i++) {
            g.drawString(info[i], SCREEN_W / 2, y1 + X.FH * i, 17);
        }
        g.drawLine(SCREEN_W / 2 - w / 2 + 10,y1+ info.length * X.FH+3, SCREEN_W / 2 + w / 2 - 10,y1+ info.length * X.FH+3);
        for (int i = 0; i < menuName[menuState].length; i++) {
             X.drawColorStr(g, menuName[menuState][i], SCREEN_W / 2,y1 + menuState* 50+X.FH * i + info.length * kh, 97<<16|45<<8|90, 102<<16|201<<8|239, 17);
        }
        for(int i=0;i<menuNum;i++){
            if(menuState!=i){
                g.setColor(112<<16|84<<8|64);
                for (int j = 0; j < menuName[i].length; j++) {
                    g.drawString(menuName[i][j], SCREEN_W / 2,y1 + i* 2*kh+X.FH * j + info.length * kh,17);
                }
            }
        }
    }else{
        for (int i = 0; i < menuName[menuState].length; i++) {
            X.drawColorStr(g, menuName[menuState][i], SCREEN_W / 2,y1 + menuState* 50+X.FH * i + X.FH/2, 97<<16|45<<8|90, 102<<16|201<<8|239, 17);
        }
        for(int i=0;i<menuNum;i++){
            if(menuState!=i){
                g.setColor(112<<16|84<<8|64);
                for (int j = 0; j < menuName[i].length; j++) {
                    g.drawString(menuName[i][j], SCREEN_W / 2,y1 + i* 2*kh+X.FH * j + X.FH/2,17);
                }
            }
        }
    }
}

    /**
     * Sets up the question and options for a branch id and opens S_BRANCH. branch_right is reset
     * only at the first question of each quiz (ids 10, 13 and 15).
     */
    private void setBranchSe(int id) {
       branchId = id;
        branchIndex = 0;
        branchName = null;
        branchQuestion = null;
        switch (id) {
            case 5:
                branchQuestion = null;
                branchName = new String[3][];
                branchName[0] =  X.getStrings("杀了他，不留后患。", 160);
                branchName[1] =  X.getStrings("师徒一场，放了他吧。", 160);
                branchName[2] =  X.getStrings("保险起见，废了他的修行。", 160);
                break;
            case 10:
                branch_right = 0;

                branchQuestion = X.getStrings("仙魔值有什么用？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("打酱油的。", 160);
                branchName[1] =  X.getStrings("无影的仙魔程度，影响最终秘宝开启。", 160);
                branchName[2] =  X.getStrings("装饰，没有什么特殊用途。", 160);
                break;
            case 11:
                branchQuestion = X.getStrings("哪个不是获得仙魔值的方法？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("对着手机大喊我要仙魔值。", 160);
                branchName[1] =  X.getStrings("在特殊场景杀怪或完成剧情选项。", 160);
                branchName[2] =  X.getStrings("在药品商人处购买仙缘果或者魔缘果。", 160);
                break;
            case 12:
                branchQuestion = X.getStrings("当仙值增长的时候，魔值会怎么样？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("一起增长。", 160);
                branchName[1] =  X.getStrings("一直不变。", 160);
                branchName[2] =  X.getStrings("将会减少。", 160);
                break;
            case 13:
                branch_right = 0;
                branchQuestion = X.getStrings("头上的标志怎么才能得到？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("打你一顿，直到你给我！", 160);
                branchName[1] =  X.getStrings("按3键进入VIP界面挑战成功。", 160);
                break;
            case 14:
                branchQuestion = X.getStrings("法力凝露有什么用处？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("使用技能消耗凝露值不消耗魔法值。", 160);
                branchName[1] =  X.getStrings("可以用来打酱油。", 160);
                break;
            case 15:
                branch_right = 0;

                branchQuestion = X.getStrings("帮陶先生找孙子？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("好。", 160);
                branchName[1] =  X.getStrings("不好。", 160);
                break;
        }
        cSS(S_BRANCH);
    }

    private void drawBranchSe(Graphics g) {
        drawEffect(g,branchName.length,branchIndex,branchQuestion,branchName);
    }

    /**
     * The pad's up and down areas move the selection. They use the held touch, so the selection
     * keeps moving while a finger stays on them. Confirm jumps ahead in the script by an amount
     * that depends on the branch: quiz 12 skips 3 steps when all three answers were right,
     * otherwise 1.
     */
    private void dealBranchSe() {
        boolean t_isb=true;
          if (inTouchAreaEx_kz(keyTouchX + 32+20, keyTouchY + 1, 62, 62)) {
                clearKey();
                branchIndex--;
                if (branchIndex < 0) {
                    branchIndex = 0;
                }
            }
            if (inTouchAreaEx_kz(keyTouchX + 32+20, keyTouchY + 102, 62, 62)) {
                clearKey();
                branchIndex++;
                if (branchIndex > branchName.length - 1) {
                    branchIndex = branchName.length - 1;
                }
            }
            if (inTouchArea(keyYesX, keyYesY, 60, 60)) {
                clearKey();
                switch (branchId) {
                    case 5:
                        if (branchIndex == 0) {
                                engineActionIndex += 1;
                            }
                            if (branchIndex == 1) {
                                engineActionIndex += 9;
                            }
                            if (branchIndex == 2) {
                                engineActionIndex += 16;
                            }
                            t_isb=false;
                        break;
                    case 10:
                        if (branchIndex == 1) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;
                    case 11:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;
                    case 12:
                        if (branchIndex == 2) {
                            branch_right++;
                        }
                        if (branch_right < 3) {
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 3;
                        }
                        t_isb=false;
                        break;
                    case 13:
                        if (branchIndex == 1) {
                            branch_right++;
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 4;
                        }
                        t_isb=false;
                        break;
                    case 14:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        if (branch_right < 2) {
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 2;
                        }
                        t_isb=false;
                        break;
                    case 15:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;

                }
                if(!t_isb){
                    branchName = null;
                    branchQuestion = null;
                    subState = S_MainGame;
                }
            }
    }

    /**
     * Map name label in the top-left corner, left out on map 70.
     */
    private void drawMapName(Graphics g){
        if(mapIndex!=70){
            if(mapIndex<60){
                X.drawRS(g, "" + mapName[mapIndex],1,1, 0, 0XFFFFFF,0);
            }else{
                X.drawRS(g, "" + mapName60[mapIndex-60],1,1, 0, 0XFFFFFF,0);
            }
        }

    }

   /**获得任务的剧情对话*/
 private void loadTaskGetCartoon(int[][] g_cartoon) {
        engineActions = new int[g_cartoon.length][4];
        for (int i = 0; i < engineActions.length; i++) {
            for (int j = 0; j < engineActions[i].length; j++) {
                engineActions[i][j] = g_cartoon[i][j];
            }
        }
    }
    /**
     * cartoonEffectArgs must already hold at least three entries; it is not allocated here.
     */
    private void setExplain(int id, int eid){
        BLACK = false;
        explainId = id;
        cgStartCount = 0;
        
        isCartoon_effect = true;
        cartoonEffectArgs[0] = eid;
        cartoonEffectArgs[1] = 0;
        cartoonEffectArgs[2] = 0;
        cSS(S_EXPLAIN);
    }
    /**
     * Reads the summary record "cd": three map indices, then three levels. On failure the arrays
     * keep their current values.
     */
    public void loadCD_date() {
        RecordStore db = null;
        try {
            db = RecordStore.openRecordStore("cd", true); //初始化RMS
            if (db.getNumRecords() > 0) {//如果有记录
                //取得，第一个记录的数据
                ByteArrayInputStream in = new ByteArrayInputStream(db.getRecord(1));
                DataInputStream input = new DataInputStream(in);
                for(int i=0;i<saveMapIndex.length;i++){
                    saveMapIndex[i]=input.readInt();
                }

                for(int i=0;i<saveRoleLv.length;i++){
                    saveRoleLv[i]=input.readInt();
                }

                input.close();
                in.close();
            }
            db.closeRecordStore();
        } catch (Exception e) {
            try { db.closeRecordStore(); } catch (Exception e1) {}
            System.out.println("Can't load  cd");
        }
    }

    /**
     * Writes the summary in the same order loadCD_date reads it, overwriting record 1 when it
     * exists.
     */
    public void saveCD_date() {
        RecordStore db = null;
        try {
            db = RecordStore.openRecordStore("cd", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream bao = new DataOutputStream(out);
            for(int i=0;i<saveMapIndex.length;i++){
                bao.writeInt(saveMapIndex[i]);
            }
            for(int i=0;i<saveRoleLv.length;i++){
                bao.writeInt(saveRoleLv[i]);
            }
            byte[] b = out.toByteArray();
            if (db.getNumRecords() > 0) {
                db.setRecord(1, b, 0, b.length);
            } else {
                db.addRecord(b, 0, b.length);
            }
            bao.close();
            out.close();
            db.closeRecordStore();
        } catch (Exception e) {
            try { db.closeRecordStore(); } catch (Exception e1) {}
            System.out.println("Can't save  cd");
        }
    }
}
