import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The two timers in run() use different ticks: counter goes up every 50 ms and timer every 100 ms.
 * Both wrap from 999 back to 0.
 */
public class XGame extends Canvas implements Runnable {

	static int efPoint;
	static XMatFont xmf;

	public static int SCREEN_W = 600;
	public static int SCREEN_H = 360;

	static boolean isSound = false;
	public static int loadTime = 0;

	public static int mainState = -1;
	public static int subState = -1;
	public static int counter = 0;

	// 触屏操作
	static Image img_touch_yes = null;
	static Image img_touch_no = null;
	static int touchDir = -1;

	static int keyTouchX = 20;
	/**
	 * These positions are computed once, when the class loads, from SCREEN_W and SCREEN_H. They
	 * must stay declared after those fields, and they do not follow later changes to them.
	 */
	static int keyTouchY = SCREEN_H - 180;
	static int keyYesX = SCREEN_W - 80;
	static int keyYesY = SCREEN_H - 80;

	// 按键参数--------------------------------
	static int controlData = 0;
	// 每页显示的文字行数
	static int RI = (SCREEN_H - 60) / 22;
	public static Image[] img_dk_Ex;
	public static Image img_jt;

	static Image[] img_bag_bg;
	static Image[] img_bag_x;
	static Image img_ok;
	static Image img_back;
	static Image[] img_touch_button;

	String[] TXT_HELP = null;
	String[] TXT_ABOUT = null;

	public int menu_xIndex = 0;
	public int menu_xPage = 0;
	public int mapIndex = 0;
	static boolean engineAction = false;

	Effect[] vEf = new Effect[100];
	Image img_logo = null;
	Image nTemp = null;
	Image map_back = null;
	int ud_x = 150;
	int ud_y = 50;
	public int grandState = -1;
	int F_COLOR = 0;
	Image img_sayName = null;
	public String[] loadText = null;
	boolean tsSelect;
	boolean tsCCJJ;
	String[] ttssTXT;

	/**
	 * menu_xIndex is the highlighted row inside a window of at most 5 rows. menu_xPage is the item
	 * shown in the first row, so the selected item is menu_xIndex + menu_xPage.
	 */
	private void updateMENU_X() {
		int a = 5;
		if (grandState == 0) {
			if (inTouchAreaEx(ud_x, ud_y, 55, 55)) {
				clearKey();
				// Moving up from the top row scrolls the window instead. It stops at item 0.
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
				if (strMENU_Shoop.length <= 5) {
					a = strMENU_Shoop.length;
				}
				// Moving down from the last visible row scrolls the window. Both branches stop at
				// the last item.
				if (menu_xIndex >= a - 1) {
					if (menu_xIndex + menu_xPage < strMENU_Shoop.length - 1) {
						menu_xPage++;
					}
				} else {
					if (menu_xIndex + menu_xPage < strMENU_Shoop.length - 1) {
						menu_xIndex++;
					}
				}
			} else if (inTouchArea(350, 255, 50, 50)) {
				clearKey();
				menu_xPage = 0;
				menu_xIndex = 0;
				cSS(11);
			} else if (inTouchArea(200, 255, 50, 50)) {
				clearKey();
				// Only items 0 to 8 map to an XSMS.initSMS argument. Any other item does nothing.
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

	private void drawMENU_X(Graphics g) {
		int len = 5;
		// This centres a 176 x 208 panel. With 600 x 360 that gives (212, 76).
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

		if (strMENU_Shoop.length <= 5) {
			len = strMENU_Shoop.length;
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
				if (menu_xPage + i < strMENU_Shoop.length) {
					g.setColor(0xffffff);
					g.drawString(strMENU_Shoop[menu_xPage + i], ui_x + 32 + 56, ui_y + 23 + i * 30 + 5, 0x11);
				}
			}
			// 滚动条
			int menu_xIndex = this.menu_xIndex;
			draw_Scrole_Bar(g, menu_xPage + menu_xIndex, strMENU_Shoop.length, ui_x + 32 + 112 + 23, ui_y + 23, 4, 150);
		}
		// 选择小箭头
		if (grandState == 0) {
			g.drawImage(img_bag_x[8], ui_x + 125, ui_y + 33 + menu_xIndex * 30, 0);
		}
		X.reClip(g);
		drawKeyTouch_ud(g, ud_x, ud_y);
	}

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
		// While counter is 0, 1 and 2, the frame grows to 30%, 60% and then 90% of the width,
		// centred. For width 400 at counter 0, the frame is 120 wide at x + 140.
		if (counter < 1) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 3 / 10) / 2, y, width * 3 / 10, height);
		} else if (counter < 2) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 6 / 10) / 2, y, width * 6 / 10, height);
		} else if (counter < 3) {
			drawKuang4(g, img_dk_Ex, x + (width - width * 9 / 10) / 2, y, width * 9 / 10, height);
		} else {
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

	private void drawUI(Graphics g) {
		// The side buttons and the confirm key show only while no direction key is held. Both
		// groups are hidden during battle_Flash and in sub-states 12, 13, 14 and 20.
		if (!battle_Flash && touchDir == -1 && subState != 12 && subState != 13 && subState != 14 && subState != 20) {
			int offx = 505;
			g.drawImage(img_touch_button[9], offx, 10, 0);
			g.drawImage(img_touch_button[10], offx, 70, 0);
			g.drawImage(img_touch_button[11], offx, 130, 0);
			g.drawImage(img_touch_button[2], keyYesX, keyYesY, 0);
		}
		if (!battle_Flash && subState != 12 && subState != 13 && subState != 14 && subState != 20) {
			drawKeyTouch(g); // 方向键
		}

	}

	public static void drawKeyTouch(Graphics g) {
		g.drawImage(img_touch_button[4], keyTouchX, keyTouchY, 0);
		// Each pressed direction draws its highlight image over the pad.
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
			// Full pages hold RI lines. The page at index length / RI shows only the remaining
			// length % RI lines. For example, 30 lines with RI 13 gives pages of 13, 13 and 4.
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

	// ----------------=====================提示===================
	int h_style;
	boolean isFH;
	boolean isFA;
	int padge_A;
	int padge_H;
	public int x;
	public int y;
	boolean battle_Flash;
	int timer;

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
		// The alpha byte works out to 255 - controlData, so controlData 0 gives an opaque colour.
		// The colour's top byte must be zero, or it is ORed into the alpha.
		int shadeWidth = width;
		int[] rgb = new int[shadeWidth << 2];
		// Only the first shadeWidth entries are filled. drawShadeRect reads only that span.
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

	public static final void drawShadeRect(Graphics g, int color, int x, int y, int width, int height) {
		int[] rgb = getShadeColor(color, width);
		// Each pass draws one row of the same colour strip.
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
				// This leaves about one character width of margin on each side.
				drawSpecialString(g, loadText[i], (SCREEN_W - (SCREEN_W / X.FW - 2) * X.FW) / 2, i * 20 + 50, 0, 0xffffffff, 0x00ff0000,
						loadText[i].length());
			}
		}
		g.setColor(0x00ffffff);
		// The dots cycle through 1, 2 and 3 as loadTime advances.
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
		// loadTime runs from 0 to 10. Multiplying before dividing keeps small values from
		// truncating to 0.
		g.fillRect(0, SCREEN_H - 40, SCREEN_W * loadTime / 10, 2);

		g.setColor(0x45a3);
		g.fillRect(0, SCREEN_H - 40 + 2, SCREEN_W * loadTime / 10, 1);
	}

	// --------------LOGO-----------------
	private void drawLOGO(Graphics g) {
		// The screen stays white for the first 21 ticks, about 1 s, then turns black.
		if (counter <= 20) {
			g.setColor(0x00ffffff);
		} else {
			g.setColor(0);
		}
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(img_logo, SCREEN_W / 2, SCREEN_H / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void drawMap(Graphics g) {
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

		// Only the first efPoint slots are scanned. Empty, off-screen and invisible effects are
		// skipped.
		for (int i = 0; i < efPoint; i++) {
			if (vEf[i] != null && isEffectAtScreen(vEf[i])) {
				if (vEf[i].Visible)
					vEf[i].drawEx(g, x, y);
			}
		}

		drawSP(g); // 绘制特殊
	}

	@Override
	public void run() {
		long time = 0, timeBattle = 0;
		while (true) {
			Thread.yield();
			try {
				// The loop polls the clock rather than sleeping. yield() gives other threads a
				// turn between polls.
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
					// In state 5 with sub-state 11, the screen repaints only while engineAction is
					// false. serviceRepaints() then blocks until that paint has finished.
					if ((mainState == 5 && subState != 11) || (mainState != 5)) {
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

	private void updateSOUNDSET() {
		// These 60 x 60 corners match where drawSET places the yes and no images.
		if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
			clearKey();
			isSound = true;
			cMS(2);
		}
		if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
			clearKey();
			isSound = false;
			cMS(2);
		}
	}

	// 创建指定字符串的图片 - - -目前固定大小12
	public static Image getImageMF(String s, int color_font) {
		// Each character is given 12 px plus a 1 px border. "ab" gives a 26 x 14 image.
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
			// Background pixels get alpha 0, so text drawn in 0x203562 would vanish too.
			if ((imgData[i] & 0x00ffffff) == 0x203562)
				imgData[i] &= 0x00ffffff;
		}
		return Image.createRGBImage(imgData, ww, hh, true);
	}

	private void freeSay() {
		img_sayName = null;
	}
}
