/*
 * Runs the upgrade panel for five artifacts. Their unlock flags and levels sit in static arrays
 * that newSq must create before init, the handlers or drawSq index them. Each frame, dealSq or
 * dealSq_Teach reads touches and moves sq_state: 0 browses the list, 1 picks "raise one level" or
 * "max out", and 2 confirms a paid single-level raise. drawSq renders the panel and overlays to
 * match. inf_SQ builds the description text, which init and the handlers store in str_sq for
 * drawing after each selection or level change.
 */
import javax.microedition.lcdui.Graphics;

public class XSq {
	/**
	 * Rows visible in the left list. drawSq shows sq_page through sq_page+2, so sq_page never
	 * needs to exceed 2 with five artifacts.
	 */
	static final int LINES = 3;

	// 神器整体
	static final int SQ_NUM = 5;
	static final String[] SQ_NAME = { "八卦图", "诛仙剑", "定海珠", "风火珠", "翻天印" };
	/**
	 * Base value per artifact. The shown effect is SQ_DATE + SQ_DATE_UP * level, so id 0 at level
	 * 1 gives 15+5=20 and at level 7 gives 50.
	 */
	static final int[] SQ_DATE = { 15, 15, 15, 10, 15 };
	static final int[] SQ_DATE_UP = { 5, 5, 5, 10, 5 };
	/**
	 * Level cap per artifact. An upgrade is only offered while sq_lv is below it, so id 3 can
	 * reach 10+10*11=120.
	 */
	static final int[] SQ_MAXLV = { 7, 7, 7, 11, 7 };

	// 效果信息
	String[] str_sq = null;
	/**
	 * Static, so every XSq instance shares these flags and levels. They stay null until newSq
	 * runs.
	 */
	static boolean[] sq_open = null;
	static int[] sq_lv = null;

	XSq() {

	}

	// 初始化
	void init() {
		// 神器信息初始化
		sq_state = 0;
		sq_page = 0;
		sq_index = 0;

		// Resets the cursor to the first artifact and builds its text, which requires sq_open to
		// exist already.
		str_sq = X.getStrings(inf_SQ(0), X.FW * 4);
	}

	/**
	 * sq_state is 0 browse, 1 upgrade-choice menu, 2 payment confirm. The selected artifact is
	 * always sq_page + sq_index, with sq_index being the row inside the visible window.
	 */
	int sq_state = 0, sq_page = 0, sq_index = 0, sq_ask_index = 0;

	// 神器处理(战斗教学)
	void dealSq_Teach() {
		if (sq_state == 0) {
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();
				// 判断你是否没解锁
				if (sq_open[sq_page + sq_index] == false) {
					BagUI.str_ts = "此神器未开启";
					BagUI.is_show_ts = true;
					sq_state = 0;
				} else {
					// 进入神器升级状态
					sq_state = 1;
					sq_ask_index = 0;
				}
			} else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				// In this variant the back button only shows a hint, so the player cannot leave
				// the panel.
				BagUI.str_ts = "升级【八卦图】";
				BagUI.is_show_ts = true;
			} else if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				XGame.clearKey();
				// U
				if (sq_index <= 0) {
					if (sq_page <= 0) {
						sq_index = 0;
						sq_page = 0;
					} else {
						sq_page--;
					}
				} else {
					sq_index--;
				}
				// The text is refreshed after every move so the right panel follows the cursor.
				str_sq = X.getStrings(inf_SQ(sq_index + sq_page),
						X.FW * 4);
			} else if (XGame.inTouchAreaEx(ud_x, ud_y + 150, 55, 55)) {
				XGame.clearKey();
				// D
				if (sq_index >= 2) {
					if (sq_index + sq_page < 4) {
						sq_page++;
					}
				} else {
					if (sq_index + sq_page < 4) {
						sq_index++;
					}
				}

				str_sq = X.getStrings(inf_SQ(sq_index + sq_page),
						X.FW * 4);
			}
		}

		if (sq_state == 1) {
			// 选择提升等级(等级+1级)/直接满级
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();
				// A maxed artifact gets a tip and drops back to browsing instead of opening either
				// option.
				if (sq_lv[sq_page + sq_index] < SQ_MAXLV[sq_page + sq_index]) {
					if (sq_ask_index == 0) {
						sq_state = 2;
					} else if (sq_ask_index == 1) {
						// 直接满级..
						// 短信窗口..
						XSMS.tempIndex_SMS = sq_page + sq_index;
						XSMS.tempType_SMS = 2;
						// 恢复..
						sq_state = 0;
						sq_ask_index = 0;
						XSMS.initSMS(1);
					}
				} else {
					BagUI.str_ts = "达到最高等级";
					BagUI.is_show_ts = true;

					sq_state = 0;
				}
			} else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				sq_state = 0;
			} else if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				XGame.clearKey();
				// U
				sq_ask_index--;
				if (sq_ask_index < 0) {
					sq_ask_index = 1;
				}
			} else if (XGame.inTouchAreaEx(ud_x, ud_y + 150, 55, 55)) {
				XGame.clearKey();
				// D
				sq_ask_index++;
				if (sq_ask_index > 1) {
					sq_ask_index = 0;
				}
			}
		}

		if (sq_state == 2) {
			// 提升等级...
			// 确认
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();

				// The cost is the current level times 500, e.g. level 1 costs 500 and level 6
				// costs 3000. Having exactly the cost is enough.
				if (sq_lv[sq_page + sq_index] * 500 <= XGame.our.money) {
					// 消耗金钱
					XGame.our.money -= sq_lv[sq_page + sq_index] * 500;
					// 等级+1
					sq_lv[sq_page + sq_index]++;
					// 重新获得文本
					str_sq = X.getStrings(inf_SQ(sq_page + sq_index),
							X.FW * 4);
					// 成功提示
					BagUI.str_ts = "升级成功";
					BagUI.is_show_ts = true;
					// 显示标记
					BagUI.show_ts_index = 0;

					sq_state = 0;
				} else {
					// 金钱不足提示
					BagUI.str_ts = "金钱不够";
					BagUI.is_show_ts = true;
					// 显示标记
					BagUI.show_ts_index = 1;

					sq_state = 0;
				}
			}
			// 取消
			else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				// Cancelling the payment returns to the choice menu, not to browsing.
				sq_state = 1;
			}
		}
	}

	// 神器处理
	void dealSq() {
		// Same flow as dealSq_Teach, except the back button resets the cursor and tip marker and
		// switches BagUI to state 0.
		if (sq_state == 0) {
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();
				// 判断你是否没解锁
				if (sq_open[sq_page + sq_index] == false) {
					BagUI.str_ts = "此神器未开启";
					BagUI.is_show_ts = true;
					sq_state = 0;
					BagUI.show_ts_index = -1;
				} else {
					// 进入神器升级状态
					sq_state = 1;
					sq_ask_index = 0;
				}
			} else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				// 返回窗口
				sq_state = 0;
				BagUI.show_ts_index = -1;
				// 归0
				sq_page = 0;
				sq_index = 0;
				// 窗口标记
				BagUI.changeState(0);
			} else if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				XGame.clearKey();
				// U
				if (sq_index <= 0) {
					if (sq_page <= 0) {
						sq_index = 0;
						sq_page = 0;
					} else {
						sq_page--;
					}
				} else {
					sq_index--;
				}
				str_sq = X.getStrings(inf_SQ(sq_index + sq_page),
						X.FW * 4);
			} else if (XGame.inTouchAreaEx(ud_x, ud_y + 150, 55, 55)) {
				XGame.clearKey();
				// D
				if (sq_index >= 2) {
					if (sq_index + sq_page < 4) {
						sq_page++;
					}
				} else {
					if (sq_index + sq_page < 4) {
						sq_index++;
					}
				}

				str_sq = X.getStrings(inf_SQ(sq_index + sq_page),
						X.FW * 4);
			}
		}

		if (sq_state == 1) {
			// 选择提升等级(等级+1级)/直接满级
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();
				if (sq_lv[sq_page + sq_index] < SQ_MAXLV[sq_page + sq_index]) {
					if (sq_ask_index == 0) {
						sq_state = 2;
					} else if (sq_ask_index == 1) {
						// 直接满级..
						// 短信窗口..
						XSMS.tempIndex_SMS = sq_page + sq_index;
						XSMS.tempType_SMS = 2;
						// 恢复..
						sq_state = 0;
						sq_ask_index = 0;
						XSMS.initSMS(1);
					}
				} else {
					BagUI.str_ts = "达到最高等级";
					BagUI.is_show_ts = true;

					sq_state = 0;
				}
			} else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				sq_state = 0;
			} else if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				XGame.clearKey();
				// U
				sq_ask_index--;
				if (sq_ask_index < 0) {
					sq_ask_index = 1;
				}
			} else if (XGame.inTouchAreaEx(ud_x, ud_y + 150, 55, 55)) {
				XGame.clearKey();
				// D
				sq_ask_index++;
				if (sq_ask_index > 1) {
					sq_ask_index = 0;
				}
			}
		}

		if (sq_state == 2) {
			// 提升等级...
			// 确认
			if (XGame.inTouchArea(200, 255, 50, 50)) {
				XGame.clearKey();

				if (sq_lv[sq_page + sq_index] * 500 <= XGame.our.money) {
					// 消耗金钱
					XGame.our.money -= sq_lv[sq_page + sq_index] * 500;
					// 等级+1
					sq_lv[sq_page + sq_index]++;
					// 重新获得文本
					str_sq = X.getStrings(inf_SQ(sq_page + sq_index),
							X.FW * 4);
					// 成功提示
					BagUI.str_ts = "升级成功";
					BagUI.is_show_ts = true;
					// 显示标记
					BagUI.show_ts_index = 0;

					sq_state = 0;
				} else {
					// 金钱不足提示
					BagUI.str_ts = "金钱不够";
					BagUI.is_show_ts = true;
					// 显示标记
					BagUI.show_ts_index = 1;

					sq_state = 0;
				}
			}
			// 取消
			else if (XGame.inTouchArea(350, 255, 50, 50)) {
				XGame.clearKey();
				sq_state = 1;
			}
		}
	}

	/**
	 * Up touch area position. The down area is 150 px lower, and drawKeyTouch_ud draws the arrows
	 * at this spot.
	 */
	int ud_x = 150, ud_y = 50;

	// 神器绘制
	void drawSq(Graphics g, int x, int y) {
		// 基本面板
		// 确认、取消
		g.drawImage(XGame.img_ok, x + 6, y + 184, 0);
		if (BagUI.is_show_ts == false) {
			// The back button is hidden while a tip is shown.
			g.drawImage(XGame.img_back, x + 141, y + 184, 0);
		}

		// 清空
		g.drawImage(XGame.img_bag_x[9], x + 12, y + 8, 0);
		g.drawImage(XGame.img_bag_x[9], x + 12, y + 8 + 57, 0);
		g.drawImage(XGame.img_bag_x[9], x + 12, y + 8 + 57 + 57, 0);

		// 右侧区域
		g.setColor(0xd9cdb4);
		// The width matches the FW*4 wrap width of str_sq plus 8 px padding on each side.
		g.fillRect(x + 80, y + 9, X.FW * 4 + 16, 168);

		// 标题
		g.setColor(0xff0000);
		g.drawString(SQ_NAME[sq_page + sq_index], x + 80 + X.FW * 2, y
				+ 9 + 4, Graphics.HCENTER | Graphics.TOP);

		// 内容
		g.setColor(0x000000);
		for (int i = 0; i < str_sq.length; i++) {
			// Content lines start one FH below the title line.
			g.drawString(str_sq[i], x + 80 + 8, y + 9 + 4 + X.FH
					+ X.FH * i, 0);
		}

		// 左边
		for (int i = 0; i < LINES; i++) {
			// Unlocked artifacts use image index +5 and show a max icon or their level number.
			// Locked ones use the plain index and show neither.
			if (sq_open[sq_page + i]) {
				// 已解锁
				g.drawImage(XGame.img_sq[sq_page + i + 5], x + 12, y + 8 + i
						* 57, 0);
				// 解锁状态图标
				g.drawImage(XGame.img_bag_x[10], x + 12 + 3, y + 8 + 41 + i
						* 57, 0);
				// 等级数字图标
				if (sq_lv[sq_page + i] == SQ_MAXLV[sq_page + i]) {
					g.drawImage(XGame.img_bag_x[11], x + 12 + 23, y + 8 + 44
							+ i * 57, 0);
				} else {
					X.drawNumberEx(g, "" + sq_lv[sq_page + i],
							XGame.img_num[3], x + 12 + 23, y + 8 + 42 + i * 57);
				}

			} else {
				g.drawImage(XGame.img_sq[sq_page + i], x + 12, y + 8 + i * 57,
						0);
			}
		}

		// 选择图标
		g.drawImage(XGame.img_bag_x[8], x + 12 + 33, y + 8 + sq_index * 57
				+ 38, 0);

		// 滚动条
		XGame.draw_Scrole_Bar(g, sq_page + sq_index, 5, x + 72, y + 10, 4, 166);

		g.drawImage(XGame.img_bag_x[1], x, y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], x + 5, y + 7, 26, 25, 5);

		// The choice menu is drawn only when no tip covers it. The active option is red, and the
		// marker sits 22 px lower per option.
		if (sq_state == 1 && BagUI.is_show_ts == false) {
			int boxY = y + 104 - 44;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, x + 8, boxY, 160, 52,
					0x90ad71);
			g.setColor(0x000000);
			if (sq_ask_index == 0) {
				g.setColor(0xff0000);
			}
			g.drawString("提升等级", XGame.SCREEN_W / 2, boxY + 4, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0x000000);
			if (sq_ask_index == 1) {
				g.setColor(0xff0000);
			}
			g.drawString("直接满级", XGame.SCREEN_W / 2, boxY + 4 + 22,
					Graphics.TOP | Graphics.HCENTER);

			g.drawImage(XGame.img_bag_x[8], XGame.SCREEN_W / 2 + 40, boxY + 11
					+ sq_ask_index * 22, 0);
		}

		if (sq_state == 2) {
			// 升级确认
			int boxY = y + 104 - 44;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, x + 8, boxY, 160, 52,
					0x90ad71);

			g.setColor(0x000000);
			g.drawString("是否升级神器？", XGame.SCREEN_W / 2, boxY + 4, Graphics.TOP
					| Graphics.HCENTER);

			g.setColor(0xff0000);
			// Shows the same level*500 cost that the confirm handler deducts.
			g.drawString("（需要" + sq_lv[sq_page + sq_index] * 500 + "金钱）",
					XGame.SCREEN_W / 2, boxY + 4 + 22, Graphics.TOP
							| Graphics.HCENTER);
		}

		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
	}

	/**
	 * Replaces both arrays with five locked artifacts at level 1, discarding any earlier progress.
	 */
	public static void newSq() {
		// 信息
		sq_open = null;
		sq_open = new boolean[5];
		for (int i = 0; i < sq_open.length; i++) {
			sq_open[i] = false;
		}

		sq_lv = null;
		sq_lv = new int[5];
		for (int i = 0; i < sq_lv.length; i++) {
			sq_lv[i] = 1;
		}
	}

	// 开启神器
	public static void setOpen(int index) {
		// index must be 0 to 4, matching the array length set in newSq.
		sq_open[index] = true;
	}

	// 获得神器概率
	public static int getSqDate(int id) {
		// Returns the current effect value, e.g. id 2 at level 3 gives 15+5*3=30.
		return SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id];
	}

	// 神器效果
	public static String inf_SQ(int id) {
		String inf = null;
		// Locked artifacts return a fixed string. Unlocked ones get an effect sentence, then
		// either the per-level increment or a max-level note.
		if (sq_open[id]) {
			// 第一阶段内容
			if (id == 0) {
				inf = "普通攻击有" + (SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id])
						+ "%几率攻击全体敌人。";
			}
			if (id == 1) {
				inf = "普通攻击有" + (SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id])
						+ "%几率对敌人发动秒杀。";
			}
			if (id == 2) {
				inf = "受到攻击后有" + (SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id])
						+ "%几率发动反击。";
			}
			if (id == 3) {
				inf = "增加自身速度" + (SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id])
						+ "。";
			}
			if (id == 4) {
				inf = "受到伤害有" + (SQ_DATE[id] + SQ_DATE_UP[id] * sq_lv[id])
						+ "%几率转化为人物生命。";
			}

			// 第二阶段内容
			if (sq_lv[id] < SQ_MAXLV[id]) {
				// 文本功能
				if (id == 0 || id == 1 || id == 2 || id == 4) {
					// 【概率性功能】
					inf += "升级提升" + SQ_DATE_UP[id] + "%几率。";
				}
				// Only id 3 is a flat speed bonus; the other four are percentage chances.
				if (id == 3) {
					// 【定点功能】
					inf += "升级提升" + SQ_DATE_UP[id] + "速度。";
				}
			} else {
				inf += "已达到最高级。";
			}
		} else {
			inf = "未开启";
		}
		return inf;
	}
}
