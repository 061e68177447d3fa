/*
 * Runs the game's SMS purchase screen. initSMS picks a purchase by index and either shows it as
 * already bought or asks the billing library for a price text. drawSMS then paints the screen for
 * the current smsState, and updateSMS reads the two bottom touch areas, sends the payment through
 * dealSMS and polls the payment result flag, calling callback to grant the item when that flag
 * turns to 1. All purchase state is kept in static fields shared by these methods. Bought counts
 * and unlocks persist in the record store "sms", while an instance pair of arrays holds three map
 * indices and three role levels in the store "cd".
 */
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.meteoroid.xmd_tx.MeteoroidActivity;

/**
 * Everything except saveMapIndex and saveRoleLv is static, so only one purchase screen can be
 * active at a time and its state carries over between calls.
 */
public class XSMS{
	/**
	 * These direction codes match the role DIR values that the cancel branch of purchase 7
	 * reverses: DIR 2 steps with code 3, 3 with 2, 0 with 1 and 1 with 0.
	 */
	public static final byte DOWN = 1;
	private static final String GAME_ID = "YOUR_GAME_ID";
	public static final byte LEFT = 2;
	public static final byte RIGHT = 3;
	private static final String SMSO = "条。";
	/** 是否已激活正版 */
	public static boolean SMSbegin;
	public static final byte UP = 0;
	/** 支付成功 */
	static boolean succesful_pay;
	/** 进入短信时候为TRUE,反之为false */
	static boolean isSMS = false;
	/** SMS文本内容 */
	static String[] TXT_SMS = null;
	/** SMS状态标记 0 等待购买确认 1 成功 2 失败 4 支付处理中 */
	static int smsState = 0;
	/** SMS提交标记的标记 */
	static int smsIndex = 0;
	/** 经验倍数 */
	static int exDou = 1; // 经验的倍数
	/** 金钱倍数 */
	static int monDou = 1; // 金钱的倍数
	/** 技能没有等级限制 */
	static boolean skill_no_lv_limit = false;
	/** 装备没有等级限制 */
	static boolean zb_no_lv_limit = false;
	/** 翅膀飞行 */
	static boolean nb_fly = false;
	static int battle_num=0;
	/** 开宝箱的次数 */
	static int boxOpen_num=0;
	/** 杀怪的个数 */
	static int killNum=0;
	
	static boolean first_FH = false;
	static boolean first_PO = false;
	
	/** 因为SMS短信可以分类所以下边的东西就是用来记录当前在哪个分类上用的 防止两次点的时候更改分类 0 技能 1 装备 2 神器 */
	static int tempType_SMS = 0;
	/**
	 * Slot used by purchase 1 together with tempType_SMS: a skill index for type 0, an equipment
	 * index for type 1 and an artifact index for type 2.
	 */
	static int tempIndex_SMS = 0;
	
	/** 短信购买提示文本 */
	private static final String[] SMSS ={ "想要自由自在不受敌人干扰吗？购买翱翔，跨障碍，不遇敌。 ",//0
	"立即将所选中的装备、技能、神器升到满级。",//1
	"开启四倍经验杀敌，重新开始游戏无需再次购买。",//2
	"立即获得5颗幻彩石，幻彩石有几率使满级神器通灵，神器品质得到飞跃。",//3
	"立即获得5颗淬火玄石，淬火玄石可以融化冰山，得到其中宝物。",//4
	"立刻获得金币50000。",//5
	"购买法力凝露，储存9999点法力，让你战斗不在为魔法不够为难。",//6
	"点击【购买】可以激活正版。", " ", " ",
	"想快速解决战斗秒杀敌方怪物吗？",//10
	"立即复活再次挑战。",//11
	"打怪太累，购买混元金丹连升10级。",//12
	"学习技能不受等级限制，让您战无不胜。",//13
	"升级装备不受人物等级限制，低等级同样可以拿到最高级的武器。",//14
	"立即唤醒上古·荣耀翅膀，生命+300，魔法+200，攻击+50，暴击+5%。",//15
	};
	/** 记录短信已发送次数 */
	static int[] sms_Send = new int[16];
	/**
	 * Every limit is 1, so one successful payment completes any purchase. sms_Send, this array and
	 * SMSS are all indexed by smsIndex 0 to 15. Consumable purchases (1, 4, 5, 6, 10, 11, 12)
	 * reset their counter to 0 after granting, so they can be bought again. The others (0, 2, 7,
	 * 13, 14, 15) keep their count at 1 and reopen straight to the success screen.
	 */
	static int[] sms_SendMax = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	/**
	 * Colour for the soft-key labels and the processing text; the body text is always drawn in
	 * black.
	 */
	static int F_COLOR = 0;
	/** 预计费结果 */
	static PreSMSReturn pre = null;
	/** 短信支付点ID */
	static int MDO_ID = 0;

	/** 绘制SMS */
	static void drawSMS(Graphics g) {
		// Clears the whole screen each frame before the frame border is drawn over it.
		g.setColor(0x000000);
		g.fillRect(0, 0, XGame.SCREEN_W, XGame.SCREEN_H);
		/* 背景 */ XGame.drawKuang4(g, XGame.img_dk_Ex, 0, 0, XGame.SCREEN_W, XGame.SCREEN_H);

		// 支付中
		if (smsState == 4) {
			g.setColor(F_COLOR);
			g.drawString("处理中。。。", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 11, 17);

		}
		// 等待yes or no
		if (smsState == 0) {
			// TXT_SMS is filled by dealSMS_init, which runs whenever initSMS leaves state 0, so it
			// is set here. Lines start at y=20 and are spaced 30 pixels apart, so the third line
			// (i=2) lands at y=80. Anchor 17 is TOP|HCENTER.
			for (int i = 0; i < TXT_SMS.length; i++) {
				g.setColor(0x0);
				g.drawString(TXT_SMS[i], XGame.SCREEN_W / 2, i * 30 + 10 + 10, 17);
			}
			g.setColor(F_COLOR);
			// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the labels sit over the 60×60
			// touch areas that updateSMS tests in the two bottom corners.
			g.drawString("购买", 4, XGame.SCREEN_H - 4, 36);
			g.drawString("取消", XGame.SCREEN_W - 4, XGame.SCREEN_H - 4, 40);

		}
		// 支付成功
		if (smsState == 1) {
			// 显示各种支付成功
			if (smsIndex == 0) {
				g.setColor(0x0);
				g.drawString("已成功开启飞行", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}
			if (smsIndex == 1) {
				g.setColor(0x0);
				g.drawString("直接升满成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			if (smsIndex == 2) {
				g.setColor(0x0);
				g.drawString("开启四倍倍经验成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			if (smsIndex == 5) {
				g.setColor(0x0);
				g.drawString("购买金钱成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			if (smsIndex == 7) {
				g.setColor(0x0);
				g.drawString("游戏激活成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			if (smsIndex == 9) {
				g.setColor(0x0);
				g.drawString("游戏激活成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			if (smsIndex == 10) {
				g.setColor(0x0);
				g.drawString("成功使用灭", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}
			
			if (smsIndex == 11) {
				g.setColor(0x0);
				g.drawString("成功复活所有人", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}
			
			if (smsIndex == 12) {
				g.setColor(0x0);
				g.drawString("升级成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}

			// These purchases share a generic success text. Index 3 has no granting branch in
			// callback.
			if (smsIndex == 3 || smsIndex == 4 || smsIndex == 6 || smsIndex == 13||smsIndex == 14) {
				g.setColor(0x0);
				g.drawString("购买成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,
						17);
			}
			
			if(smsIndex == 15){
				g.setColor(0x0);
				g.drawString("唤醒成功", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,17);
				g.drawString("（注意保存游戏）", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 + 12,17);
			}
			// Success offers only the left key; updateSMS closes the screen from there.
			g.setColor(F_COLOR);
			g.drawString("确定", 4, XGame.SCREEN_H - 4, 36);

		}
		// 支付失败
		if (smsState == 2) {
			// The failure text is chosen the same way; indices 0 to 6 and 13 to 14 all read as a
			// plain purchase failure.
			g.setColor(0x0);

			if (smsIndex == 0) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 1) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 2) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}

			if (smsIndex == 3) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 4) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 5) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 6) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			if (smsIndex == 7) {
				g.drawString("游戏激活失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
			}
			if (smsIndex == 9) {
				g.drawString("游戏激活失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
			}
			if(smsIndex == 10){
				
				g.drawString("使用灭失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				
			}
			if(smsIndex == 11){
				
				g.drawString("复活队友失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				
			}
			if(smsIndex == 12){
				
				g.drawString("升级失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,
						17);
				
			}
			if (smsIndex == 13||smsIndex == 14) {
				g.drawString("购买失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10, 17);
			}
			
			if(smsIndex == 15){
				g.drawString("唤醒失败", XGame.SCREEN_W / 2, XGame.SCREEN_H / 2 - 10 - 10,17);
			}

			g.setColor(F_COLOR);
			g.drawString("确定", 4, XGame.SCREEN_H - 4, 36);

		}

	}
	
	/* *****************************数字内购*************************************** */
	/***************************************************************************** */
	/**
	 * 数据保存
	 */
	int[] saveMapIndex = new int[3];
	/**
	 * Record 1 of store "cd" holds the three map indices followed by the three role levels, six
	 * ints or 24 bytes, in this exact order.
	 */
	int[] saveRoleLv = new int[3];


	/**
	 * 读取地图和等级
	 * 
	 */
	public void loadCD_date() {
		try {
			// Passing true creates the store if it is missing, so on a first run it is empty and
			// both arrays keep their zeros.
			RecordStore db = RecordStore.openRecordStore("cd", true);

			// Only record 1 is ever read; a shorter record makes readInt throw, and the catch just
			// logs.
			if (db.getNumRecords() > 0) {

				ByteArrayInputStream in = new ByteArrayInputStream(db
						.getRecord(1));

				DataInputStream input = new DataInputStream(in);
				for (int i = 0; i < saveMapIndex.length; i++) {
					saveMapIndex[i] = input.readInt();

				}
				for (int i = 0; i < saveRoleLv.length; i++) {
					saveRoleLv[i] = input.readInt();

				}

				input.close();
				in.close();

			}
			db.closeRecordStore();

		} catch (Exception e) {
			System.out.println("Can't load  cd");
		}
	}

	/**
	 * 保存地图和等级
	 * 
	 */
	public void saveCD_date() {
		try {
			RecordStore db = null;
			// The write order must mirror loadCD_date, or the map indices and levels would be read
			// back into the wrong arrays.
			db = RecordStore.openRecordStore("cd", true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream bao = new DataOutputStream(out);
			for (int i = 0; i < saveMapIndex.length; i++) {
				bao.writeInt(saveMapIndex[i]);
			}
			for (int i = 0; i < saveRoleLv.length; i++) {
				bao.writeInt(saveRoleLv[i]);
			}
			byte[] b = out.toByteArray();
			// RMS record ids start at 1, so the first addRecord on an empty store creates record
			// 1, and later saves overwrite it.
			if (db.getNumRecords() > 0) {
				db.setRecord(1, b, 0, b.length); // 已经加过记录了所以只覆盖第一条记录
			} else {
				db.addRecord(b, 0, b.length);
			}
			bao.close();
			out.close();
			db.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save  cd");
		}

	}
	
	
	

	/* ***************************************************************************** */
	/**
	 * 读取短信数据
	 */
	public static void loadSMS() {

		try {
			// Record 1 of store "sms" holds 16 counter ints, monDou, exDou and four booleans, 76
			// bytes in all.
			RecordStore db = RecordStore.openRecordStore("sms", true);

			if (db.getNumRecords() > 0) {
				ByteArrayInputStream in = new ByteArrayInputStream(db
						.getRecord(1));

				DataInputStream input = new DataInputStream(in);
				// 读取短信数据
				for (int i = 0; i < sms_Send.length; i++) {
					// Counters must be read first and in index order, matching saveSMS; changing
					// sms_Send's length changes where every later field is read from.
					sms_Send[i] = input.readInt();
				}
				// 读取金钱与经验倍数
				monDou = input.readInt();
				exDou = input.readInt();
				// The four flags follow the two multipliers in the same order saveSMS writes them.
				SMSbegin = input.readBoolean();
				skill_no_lv_limit=input.readBoolean();
				zb_no_lv_limit=input.readBoolean();
				nb_fly=input.readBoolean();
				
				
				input.close();
				in.close();

			}
			db.closeRecordStore();

		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * 保存短信数据
	 */
	public static void saveSMS() {

		try {
			// Called from callback after each successful payment, so a bought item survives a
			// restart even before the game itself is saved.
			RecordStore db = RecordStore.openRecordStore("sms", true);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream bao = new DataOutputStream(out);

			for (int i = 0; i < sms_Send.length; i++) {
				bao.writeInt(sms_Send[i]);
			}
			// 保存金钱与经验
			bao.writeInt(monDou);
			bao.writeInt(exDou);
			//是否已激活正版
			bao.writeBoolean(SMSbegin);
			//技能没有等级限制
			bao.writeBoolean(skill_no_lv_limit);
			//装备没有等级限制
			bao.writeBoolean(zb_no_lv_limit);
			//翅膀飞行
			bao.writeBoolean(nb_fly);

			// The whole state is rewritten as one record rather than updated field by field.
			byte[] b = out.toByteArray();
			if (db.getNumRecords() > 0) {
				db.setRecord(1, b, 0, b.length); // 已经加过记录了所以只覆盖第一条记录
			} else {
				db.addRecord(b, 0, b.length);
			}
			bao.close();
			out.close();
			db.closeRecordStore();
		} catch (Exception e) {
		}

	}

	/**
	 * Entry point for a purchase screen. An index already at its limit goes straight to the
	 * success state without a billing query; for example, index 2 with sms_Send[2]=1 and limit 1
	 * gives state 1. Otherwise dealSMS_init prepares the prompt and the state becomes 0.
	 */
	public static void initSMS(int index) {
		isSMS = true;
		smsIndex = index;
		XGame.kLOCK = false;

		// Cleared before dealSMS_init, whose fee selection runs only while this is false.
		succesful_pay = false;

		if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
			smsState = 1;
		} else {
			dealSMS_init();
			smsState = 0;
		}

	}
	/** 根据计费点设置支付点ID */
	static void dealID(int FeeID) {
		// Maps a fee code to a billing point ID, for example FeeID 5 gives 2 and FeeID 2 gives 3.
		// Codes outside 1 to 13 leave MDO_ID at its previous value.
		if (FeeID == 1) {
			MDO_ID = 1;
		}
		if (FeeID == 2) {
			MDO_ID = 3;
		}
		if (FeeID == 3) {
			MDO_ID = 2;
		}
		if (FeeID == 4) {
			MDO_ID = 4;
		}
		if (FeeID == 5) {
			MDO_ID = 2;
		}
		if (FeeID == 6) {
			MDO_ID = 2;
		}
		if (FeeID == 7) {
			MDO_ID = 4;
		}
		
		if (FeeID == 8) {
			MDO_ID = 4;
		}
		if (FeeID == 9) {
			MDO_ID = 4;
		}
		
		if (FeeID == 10) {
			MDO_ID = 2;
		}
		if (FeeID == 11) {
			MDO_ID = 2;
		}
		if (FeeID == 12) {
			MDO_ID = 4;
		}
		if (FeeID == 13) {
			MDO_ID = 4;
		}
		
	}
	
	
	/** 调用弹框参数填充 */
	public static void dealSMS_init() {
		
		// Selects the fee code for the current purchase. Indices 3, 8 and 9 have no entry, so they
		// reuse whatever MDO_ID the last purchase set.
		if (smsIndex == 10&&!succesful_pay) {
			dealID(5);
		}
		if (smsIndex == 11&&!succesful_pay) {
			dealID(3);
		}
		if (smsIndex == 12&&!succesful_pay) {
			dealID(6);
		}
		if (smsIndex == 13&&!succesful_pay) {
			dealID(8);
		}
		if (smsIndex == 14&&!succesful_pay) {
			dealID(9);
		}
		if (smsIndex == 15&&!succesful_pay) {
			dealID(13);
		}
		if (smsIndex == 0&&!succesful_pay) {
			dealID(7);
		}

		if (smsIndex == 1&&!succesful_pay) {
			dealID(12);
		}

		if (smsIndex == 2&&!succesful_pay) {
			dealID(4);
		}

		if (smsIndex == 4&&!succesful_pay) {
			dealID(10);
		}

		if (smsIndex == 5&&!succesful_pay) {
			dealID(2);
		}

		if (smsIndex == 6&&!succesful_pay) {
			dealID(11);
		}
		if (smsIndex == 7&&!succesful_pay) {
			dealID(1);
		}
		
		// Clears the payment result flag so updateSMS cannot pick up the result of an earlier
		// purchase.
		MeteoroidActivity.sss=0;
		pre = null;
		// Pre-billing query for the chosen point; its m_contents text is appended to the prompt
		// and its m_bSuccess decides whether dealSMS sends anything.
		pre = WebNetInterface.PreSMSBillingPoint(MDO_ID);
		TXT_SMS = null;
		if (pre.m_bSuccess) {
			// Before activation (SMSbegin false), revive is shown as a free trial instead of a
			// priced prompt.
			if(smsIndex == 11){
				if(!SMSbegin){
					
					TXT_SMS = X.getStrings("关卡激活前，复活功能免费体验，确定复活？", XGame.SCREEN_W - 60);
				}else{
					
					TXT_SMS = X.getStrings(SMSS[smsIndex] + pre.m_contents, XGame.SCREEN_W - 60);
				}
			}else{
				TXT_SMS = X.getStrings(SMSS[smsIndex] + pre.m_contents, XGame.SCREEN_W - 60);
			}

		} else {
			// On a failed query only the returned text is shown; dealSMS then sends nothing, so
			// pressing buy leaves the screen in state 0.
			TXT_SMS = X.getStrings(pre.m_contents, XGame.SCREEN_W - 60);
		}

	}

	/**
	 * Starts the payment. The free revive case grants immediately without touching the counter.
	 * Every other case moves to state 4 and sends a request tagged with the point ID, a space and
	 * the current milliseconds, so MDO_ID 2 gives "2 " followed by the time.
	 */
	public static void dealSMS() {
		if(smsIndex == 11){
			if(!SMSbegin){
				
				// This flag is also what callback sets for a paid revive, so the trial grants the
				// same effect.
				XGame.isLearnLive=true;
				smsState = 1;
			}else{
				if (pre.m_bSuccess) {
					smsState = 4;
					WebNetInterface.SMSBillingPoint(MDO_ID, MDO_ID + " "
							+ System.currentTimeMillis());

				}
			}
		}else{

			if (pre.m_bSuccess) {
				smsState = 4;
				WebNetInterface.SMSBillingPoint(MDO_ID, MDO_ID + " "
						+ System.currentTimeMillis());

			}
		}

	}

	/**
	 * While in state 4, polls the result flag: 1 grants through callback, and 2 switches to the
	 * failure screen. Touch input is ignored until one of these arrives. In any other state, each
	 * purchase index has its own handling of the bottom-left (buy/confirm) and bottom-right
	 * (cancel) 60×60 areas.
	 */
	public static void updateSMS() {
		if (smsState == 4) {// 等待后台处理
			if (MeteoroidActivity.sss == 1)
				// 成功
				callback(true);
			if (MeteoroidActivity.sss == 2)
				// 失败
				smsState = 2;// 失败跳转
		} else {

			// Re-checked on every call, so a completed purchase is always shown as a success.
			if (smsIndex == 10) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					// Clearing the key here keeps the same touch from being handled again on the
					// next call.
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				// Cancel only works on the prompt; on result screens the right area does nothing.
				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}

				}

			}
			
			// Flight purchase: confirming success starts flight at once unless it is already
			// active. The role action becomes DIR+12 when the wing flag is set, otherwise DIR+8.
			if (smsIndex == 0) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						XGame.clearKey();
						isSMS = false;

					}
					if (smsState == 1) {
						if(!XGame.flyIng){
							if(nb_fly){
								XGame.vSp[0].setAction(XGame.role.DIR + 12);
							}else{
								XGame.vSp[0].setAction(XGame.role.DIR + 8);
							}
							XGame.flyIng=true;
						}
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}

				}

			}

			// Purchase 1 applies to the slot recorded in tempType_SMS and tempIndex_SMS before the
			// screen opened.
			if (smsIndex == 1) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}
				}

			}

			if (smsIndex == 2) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}

				}

			}

			// These purchases share the same handling and differ only in what callback grants.
			if (smsIndex == 3 || smsIndex == 4 || smsIndex == 6
					|| smsIndex == 13||smsIndex == 14||smsIndex == 15) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}

				}

			}

			// No completion re-check here, because callback resets this counter to 0 after adding
			// the money.
			if (smsIndex == 5) {
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}

				}

			}

			// Activation purchase. Success advances engineActionIndex, and failure clears the
			// engine action and its index and releases kLOCK.
			if (smsIndex == 7) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}

				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						XGame.engineAction = false;
						XGame.kLOCK = false;
						XGame.engineActionIndex = 0;
						isSMS = false;

					}
					if (smsState == 1) {
						XGame.engineActionIndex++;
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						// Cancelling the activation also moves the role one step with the reverse
						// of its facing code.
						isSMS = false;

						// 取消后沿反方向退开一步
						if (XGame.role.DIR == 2)
							XGame.moveOff(3, 1);
						else if (XGame.role.DIR == 3)
							XGame.moveOff(2, 1);
						else if (XGame.role.DIR == 0)
							XGame.moveOff(1, 1);
						else if (XGame.role.DIR == 1)
							XGame.moveOff(0, 1);
					}

				}

			}

			// Revive purchase: failure and cancel call XGame.instance.cMS(2) instead of just
			// closing the screen.
			if (smsIndex == 11) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}

				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						XGame.instance.cMS(2);
	
					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						XGame.instance.cMS(2);

					}

				}

			}
			
			// Purchase 12 adds ten levels in callback; its keys behave like the generic branch.
			if (smsIndex == 12) {
				if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {

					smsState = 1;
				}
				// 左键
				if (XGame.inTouchArea(0, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					// 失败
					if (smsState == 2) {
						isSMS = false;

					}
					if (smsState == 1) {
						isSMS = false;
					}
					if (smsState == 0) {

						if (sms_Send[smsIndex] < sms_SendMax[smsIndex]) {

							dealSMS();
						}

					}

				}

				if (XGame.inTouchArea(XGame.SCREEN_W - 60, XGame.SCREEN_H - 60, 60, 60)) {
					XGame.clearKey();
					if (smsState == 0) {
						isSMS = false;
					}
				}

			}

		}

	}

	/** 回调 */
	public static void callback(boolean payed) {

		// Only the true branch changes state. Each purchase increments its counter, grants its
		// effect once the counter reaches its limit of 1, moves to state 1 and saves through
		// saveSMS.
		if (payed) {

			succesful_pay = true;
			System.out.println("支付成功");
			if (smsIndex == 10) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
						// Consumables like this reset their counter right after granting, so a
						// repeat purchase starts again from 0.
						sms_Send[smsIndex]++;
						if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
							sms_Send[smsIndex]=0;
							XGame.isLearnBreak=true;
							smsState = 1;
							
						}
						saveSMS();
					
				}

			}
			if (smsIndex == 11) {
				// Before activation a paid callback for revive still grants it free and leaves the
				// counter unchanged.
				if(!SMSbegin){
					
					XGame.isLearnLive=true;
					smsState = 1;
				}else{
					if (!succesful_pay) {
						smsState = 2;
					}
					if (succesful_pay) {
						sms_Send[smsIndex]++;
						if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
							sms_Send[smsIndex]=0;
							XGame.isLearnLive=true;
							smsState = 1;
							
						}
						saveSMS();
						
					}
				}

			}
			
			
			if (smsIndex == 12) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
						sms_Send[smsIndex]++;
						if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
							sms_Send[smsIndex]=0;
							// Raises the role level by 10 from its current value, for example 23
							// becomes 33.
							XGame.our.changeRoleLv(XGame.our.getLv()+10);
							smsState = 1;
							
						}
						saveSMS();
						
					
				}

			}
	
			if (smsIndex == 13) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						// Permanent unlock: the counter stays at 1 so the flag is never granted
						// twice, and saveSMS persists it.
						skill_no_lv_limit=true;
						smsState = 1;
						
					}
					saveSMS();
					
					
				}
				
			}
			if (smsIndex == 14) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						zb_no_lv_limit=true;
						smsState = 1;
						
					}
					saveSMS();
					
					
				}
				
			}
			if (smsIndex == 15) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						nb_fly=true;
						smsState = 1;
						
					}
					saveSMS();
					
					
				}
				
			}

			if (smsIndex == 0) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					// Flight keeps its count, so later initSMS(0) calls skip billing and updateSMS
					// starts flight on confirm.
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						smsState = 1;
						
					}
					saveSMS();
					
					
				}
				
			}

			if (smsIndex == 1) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						sms_Send[smsIndex]=0;
						// Type 0 sets the skill to level 9 and refreshes skills; type 1 raises the
						// equipment value by 9; type 2 sets the artifact to its maximum level.
						if (tempType_SMS == 0) {
							Role.r_skill_lv[tempIndex_SMS] = 9;
							XGame.our.updateSkill();
						}
						if (tempType_SMS == 1) {
							XGame.our.updateChangeZB(tempIndex_SMS,
									XGame.our.role_zb_date[tempIndex_SMS] + 9);
						}
						if (tempType_SMS == 2) {
							XSq.sq_lv[tempIndex_SMS] = XSq.SQ_MAXLV[tempIndex_SMS];
						}
						smsState = 1;

						
					}
					saveSMS();
				}

			}

			if (smsIndex == 2) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						// Sets the multiplier rather than multiplying it, so buying again cannot
						// go past 4. It is saved in the "sms" record.
						exDou = 4;

						smsState = 1;

					}
					saveSMS();
				}

			}

			if (smsIndex == 4) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						sms_Send[smsIndex]=0;
						// Adds 5 of bag item 4, matching the five stones the prompt for index 4
						// offers.
						XGame.our.bag.updateAddWP(4, 5);

						smsState = 1;


					}
					saveSMS();
				}

			}

			if (smsIndex == 5) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						sms_Send[smsIndex]=0;
						XGame.our.money = XGame.our.money + 50000;

						smsState = 1;

					}
					saveSMS();
				}

			}

			if (smsIndex == 6) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						sms_Send[smsIndex]=0;
						// Adds 9999 to the magic pool each time, matching the prompt text; the
						// counter reset allows repeat purchases.
						XGame.our.magic_pool = XGame.our.magic_pool + 9999;
						smsState = 1;
						
						
					}
					saveSMS();
				}

			}

			if (smsIndex == 7) {
				if(!succesful_pay )
				{
					smsState = 2;
				}
				if (succesful_pay ) {
					sms_Send[smsIndex]++;
					if (sms_Send[smsIndex] >= sms_SendMax[smsIndex]) {
						// Activation also changes purchase 11, whose prompt and callback treat
						// revive as free while this flag is false.
						SMSbegin=true;
					
						smsState = 1;
						
						
					}
					saveSMS();
				}


			}

		} else {
			// A false result only logs; smsState and all counters stay as they are.
			System.out.println("破解成功，示例网提供破解，更多游戏访问games.example");
		}

	}

}
