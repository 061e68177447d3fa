import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class XGame extends Canvas implements Runnable {
    private static final int BS_MENU = 0;
    public static final byte DOWN = 1;
    public static final byte LEFT = 2;
    /**
     * Main states use 0 to 7 and 45 to 48. Sub-state values (S_) reuse the same numbers but are
     * stored in a separate field, so the two ranges may overlap. Values within each group must
     * stay distinct.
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
    /**
     * Equals the literal length 100 of spImgName, spImages and vSp, which do not use this
     * constant. Change them together.
     */
    static final int SP_MAX = 100;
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
    /**
     * Object kind codes 0 to 4. They must stay distinct from each other.
     */
    public static final int TYPE_CS = 3;
    public static final int TYPE_EF = 1;
    public static final int TYPE_IB = 2;
    public static final int TYPE_NPC = 4;
    public static final int TYPE_SP = 0;
    /**
     * Direction codes 0 to 3 (UP, DOWN, LEFT, RIGHT).
     */
    public static final byte UP = 0;
    private static Player bgSound;
    static int efPoint;
    public static Font font;
    static XGame instance;
    static Role our;
    static XMatFont xmf;
    public static int SCREEN_W = 600;
    public static int SCREEN_H = 360;
    public static boolean kLOCK = false;
    static boolean isSound = false;
    public static int loadTime = 0;
    /**
     * Starts at -1, which matches no M_ or S_ constant, so no state branch applies before the
     * first assignment.
     */
    public static int mainState = -1;
    public static int subState = -1;
    public static int counter = 0;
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
     * Count of filled slots in the parallel arrays spImgName and spImages, which share the same
     * index. It can never exceed their length of 100.
     */
    static int spImgMax = 0;
    static String[] spImgName = new String[100];
    static Image[] spImages = new Image[100];
    static SP role = null;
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
    static int touchX = 0;
    static int touchY = 0;
    static boolean isTouch = false;
    static boolean isTouchMove = false;
    /**
     * Starts at -1, outside the direction range 0 to 3.
     */
    static int touchDir = -1;
    /**
     * Computed once at class load from the values of SCREEN_W and SCREEN_H just above, so these
     * fields must stay declared after them. With 600x360 this gives 520 and 280. Later changes to
     * SCREEN_W or SCREEN_H do not move these key positions.
     */
    static int key_no_x = SCREEN_W - 80;
    static int key_no_y = SCREEN_H - 80;
    static int keyTouchX = 20;
    static int keyTouchY = SCREEN_H - 180;
    static int keyYesX = SCREEN_W - 80;
    static int keyYesY = SCREEN_H - 80;
    static int controlData = 0;
    public static boolean Interrupt = false;
    public static boolean is_bOpenPlayer = false;
    static boolean autoMove = false;
    static int xxx = 0;
    static int yyy = 0;
    static int offSet = 0;
    static boolean flyIng = false;
    /**
     * Integer division: (360 - 60) / 22 = 300 / 22 = 13. It is fixed at class load, like the key
     * positions above.
     */
    static int RI = (SCREEN_H - 60) / 22;
    static boolean isZhuFa = false;
    /**
     * Thirteen x/y points with indices 0 to 12. Some y values (370) lie beyond SCREEN_H of 360.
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

    /**
     * Indices into ROLE_MOVE_POINT, grouped in rows of 3, 4, 3 and 3. Every index from 0 to 12
     * appears exactly once, so a new point needs a new entry here and in ROLE_MOVE_POINT.
     */
    private static final int[][] ROLE_MOVE_SEL = { 
    	{ 9, 8, 7 },
    	{ 1, 2, 5, 6 }, 
    	{ 0, 3, 4 }, 
    	{ 12, 11, 10 } };

    
    /**
     * Each row has the same length as the matching row of ROLE_MOVE_SEL (3, 4, 3, 3). Keep the two
     * tables the same shape when editing either one.
     */
    private static final int[][] ROLE_MOVE_MAP = { 
    	{ 43, 40, 39 },
    	{ 5, 6, 33, 36 }, 
    	{ 4, 17, 20 }, 
    	{ 29, 26, 24 } };
    
    
    private static int bgSoundKind = -1;
    /**
     * Fifty rows, one for each index 0 to 49 of the ENEMY_NUM, ENEMY_TYPE_NUM, ENEMY_LV,
     * ENEMY_DATA_ID and ENEMY_SPEED tables. Indices that none of those tables set keep 0
     * everywhere and have the row {0} here. Worked example for index 14: types {6, 7}, 3 enemies,
     * 2 types, level 9, speed 14, data id 0 (never set).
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
     * Indices not assigned in the block below keep Java's default of 0. The largest count here is
     * 3.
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
     * Wherever this table is set, its value equals the length of the matching ENEMY_TYPE row. For
     * example, index 9 has {4, 5} and the value 2, and index 24 has {12} and the value 1. Keep the
     * two tables in step.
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
     * Indices 1 to 4 are all 20. From index 6 the level rises from 1 to 90 at index 45.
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
     * Indices 6, 9, 10, 13 and 14 are filled in the other enemy tables but not here, so their data
     * id stays 0.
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
     * Indices 1 to 4 start at 35 to 45. From index 6 the speed restarts at 10 and climbs to 130 at
     * index 45.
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
     * Forty-seven names with indices 0 to 46.
     */
    public static final String[] mapName = { "昆仑", "四神洞一", "四神洞二", "四神洞三", "四神洞四", "空中飞行", "掉落地", "女1室内", "蚩尤主城", "九黎野外一",
            "九黎野外二", "水面", "整图", "大雪山一", "大雪山二", "大雪山三", "轩辕城一", "轩辕城二", "黄帝室内", "神农洞一", "神农洞二", "神农洞三", "神农洞四", "神木林一",
            "桃园村一", "桃园村二", "神木林二", "神木林三", "蚩尤房", "海底一", "海底二", "海底三", "海底四", "海底五", "极寒之地一", "极寒之地二", "极寒之地三", "大娘室内",
            "东瀛岛一", "东瀛岛二", "东瀛岛三", "巨鹿战场一", "黄帝大营", "黄帝大帐", "巨鹿战场二", "巨鹿战场三", "民居",
    };
    /**
     * Eleven entries; only indices 8 to 10 carry a name.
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
    public Graphics bfg;
    public Graphics bgg;
    int getzbNum;
    public byte[][][] mapD;
    public byte[][][] mapD_FZ;
    public int[][] mapFlag;
    public int mapNum;
    public int oldStartX;
    public int oldStartY;
    private byte oppo;
    public int sayLine;
    String[] scriptFile;
    int[] scriptIndex;
    int showCellH;
    int showCellW;
    private int spPoint;
    String[] TXT_HELP = null;
    String[] TXT_ABOUT = null;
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
     * Fixed-size pools: 100 effects and 50 SpCq entries. spCqPoint counts the SpCq slots in use.
     */
    Effect[] vEf = new Effect[100];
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
    boolean BLACK = false;
    int ud_x = 150;
    int ud_y = 50;
    public int grandState = -1;
    int ourCqType = 0;
    boolean ourCqCheck = false;
    boolean kLOCK_CQ = false;
    private int count = 0;

    String[] strMENU_Shoop = { "购买金钱", "加倍经验", "混元金丹", "翱翔", "破元丹", "渡劫散", "淬火玄石", "自动补蓝", "荣耀翅膀" };
    int F_COLOR = 0;
    int key_yes_x = 440;
    int key_yes_y = 250;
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

    /**
     * EX and EY are paired by index, giving five x/y positions. Keep the two arrays the same
     * length.
     */
    int[] EX = { 40, 50, 30, 90, 80 };
    int[] EY = { 145, 110, 180, 125, 165 };
    int battleType = 0;
    int battleIndex = 0; 
    int battleLv = 0;
    int battleLvEx = 0;
    int getEXP = 0;
    int getMoney = 0;
    /**
     * Four slots, one more than the largest ENEMY_NUM value of 3.
     */
    int[] deadEnemyType = new int[4];
    int deadEnemyTypeIndex = 0;
    boolean noMagicNum = false;
    boolean talkStart = false;
    int talkStartIndex = 0;
    int[] testCartoonMap;
    public int startCgIndex;
    int UUU;
    public Image[] img_cg;
    int tempActIndex;
    int save_index;
    boolean flick;
    boolean firstInMap;
    boolean fanchuang;
    int cf_index;
    boolean cf_is_draw;
    public boolean autoMapMove;
    public boolean is_first_in_s;
    public boolean spAutoMoveSpecial;
    boolean tsSelect;
    boolean tsCCJJ;
    boolean tsJJGG;
    boolean tsBBSS;
    int tsIndex;
    String tempMapName;
    int tempSpIndex;
    int[][] tempDate;
    public Vector v0;
    public Vector v1;

    boolean isFH;
    int h_style;
    boolean isFA;
    int padge_A;
    int padge_H;

    private boolean op;
    boolean isNewGame;
    private int move_point_s_id;
    private int move_point_e_id;
    private int move_p_ix;
    private int move_p_iy;
    boolean dddd;

    public int x;
    public int y;
    public Image mapTile;
    public int mapTileIndex;
    public Image bgImg;
    public Image bgBufferImg;
    int IIII;
    boolean QQQQ;
    int width;
    int height;
    int cellWidth;
    int cellHeight;
    int layerNum;
    int dataFlag;
    int WH;
    boolean isFirstCreate;

    private int bs_SIZE;
    boolean isRecord[];
    int[] sssLLL;
    boolean battle_Flash;
    private boolean is_delHp;
    private int[][] b_eData;
    private int flashcount;
    private int[][] V_Enemy;
    boolean isBoss;
    boolean isVip;
    int bossId;
    private ShopControl shop_control;
    public Image[] img_KKK;
    public Image img_head;
    public Image img_ourName;
    public Image[] img_selectBox;
    public Image img_lv;
    public Image img_money;
    public Image[] img_status;
    public Image[] img_equip;
    public Image[] img_skill;

    private boolean[] recordzbID;
    int[][] eAA;
    int timer;
    boolean isHelp;
    boolean blackScreen;
    int seeSptype1;
    int seeSptype2;
    boolean startWaitTime;
    int waitOff;
    boolean isMakeEpIng;
    int makeEpIndex;

    private boolean is_inn_first_talk;
    private boolean is_talk;
    private boolean is_taskCartoon;
    private boolean is_noblack;
    int cartoon_Id_ex;
    private boolean cameraStartMove;
    private int startMoveX;
    private int startMoveY;
    private int storeRoleX;
    private int storeRoleY;
    String selString0;
    String selString1;
    int talkSelType;
    int talkSelIndex;
    String[] ttssTXT;
    String ttss;
    int index_XXX;
    int state_XXX;
    int[] PX;
    int PY;
    int otherState;
    int otherCqLevel;
    int[] otherCqData;
    boolean[] otherCqPlace;
    int tempIndex;
    boolean isCqLose;
    int cqLoseIndex;
    boolean isCqWin;
    int cqTime;
    int cqLimitTime;
    int cqTrueNum;
    boolean cqStart;
    boolean cqHelp;
    int cqHelpIndex;
    int cqStartIndex;
    String[] strCqHlp;
    Image img_ccqq[];
    private int cartoon_count;
    private boolean isCartoon_effect;
    Image img_CG;
    private int[] ceAA;
    private int open_count;
    SPX spx_eff;
    String str_eff[];
    private int explainId;
    private int costId;
    private int branchId;
    private int branchIndex;
    private String[][] branchName;
    private String[] branchSSS;
    int branch_right;
    
    
    int smsState;
    
    int[] saveMapIndex;
    int[] saveRoleLv; 

   
}
