/*
 * Runs a shop screen as a four-state machine (start menu, item list, quantity picker, result
 * popup) held in shopState. The caller calls update each frame to read XGame's key flags and
 * change state, then draw to render the current state. The selection fields sel_index, sel_line,
 * sel_page and sel_num are shared by both paths. Items come from a ShopData built in the
 * constructor, and buying moves money from XGame.our into its bag. Leaving is signalled by setting
 * XGame.shopState, and freeShop drops the held data.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 商店界面数据处理
 */
public class ShopControl {
	private static final int COLOR_BACK		= 0xECECE1;
	private static final int COLOR_ZI_IN 	= 0xffffff;
	private static final int COLOR_ZI_OUT 	= 0x732712;
	/**
	 * Values of shopState: 0 start menu, 1 item list, 2 quantity picker, 3 result popup; update
	 * and draw both branch on them.
	 */
	private static final byte S_START 		= 0;
	private static final byte S_MESS 		= 1;
	private static final byte S_BUYNUM 		= 2;
	private static final byte S_RESULT 		= 3;
	private static final String startName[] = { "购买商品", "退出商店" };
	/**
	 * Number of list rows visible at once; longer lists scroll by moving sel_page.
	 */
	private static byte LINES				= 5;
	int[] battle_lv;
	int[] make_vip_lv;
	/**
	 * sel_index picks the category row of shopData.wp, and the selected item is
	 * wp[sel_index][sel_line + sel_page], where sel_line is the highlighted row on screen (0 to
	 * LINES-1) and sel_page is the index of the first visible item.
	 */
	int sel_index 				= 0;
	int sel_line 				= 0;
	int sel_page 				= 0;
	/**
	 * Quantity to buy; starts at 1 and the picker caps it at 99 minus the amount already in the
	 * bag.
	 */
	int sel_num 				= 1;
	/**
	 * Width step of the result popup animation; reset to 0 only when the list selection moves or
	 * changes category.
	 */
	int count 					= 0;
	/**
	 * Highlighted start menu entry, kept between 0 and 1.
	 */
	private int effectState 	= 0;
	private String[] str_inf 	= null;
	/**
	 * List rows start 37 px below the panel top and are 24 px tall, so row i sits at yy + 37 +
	 * 24*i.
	 */
	private int icon_y 			= 37;
	private int line_h 			= 24;
	private Image[] frameImages = null;
	private Image img_vip 		= null;
	private ShopData shopData 	= null;
	private XGame game 			= null;
	private int shopState 		= 0;
	/**
	 * 0 when the purchase succeeded, 1 when money was short; set in updateShopNum and read by draw
	 * and updateShopResult.
	 */
	private int resultType 		= 0;

	int SWW 					= 176;
	int SHH 					= 208;

	/**
	 * 初始化
	 * @param myGame
	 */
	ShopControl(XGame myGame, Image[] img, int npcId) {
		game = myGame;
		frameImages = img;
		shopData = new ShopData(npcId);
		this.battle_lv = new int[] { 30, 50, 70, 90, 99 };
		this.make_vip_lv = new int[] { 1, 2, 3, 4, 5 };
		// npcId doubles as the ShopData type. Ordinary shops open on the start menu with the first
		// item's info text wrapped, and VIP_BATTLE loads its image and opens straight on the list.
		if (npcId != ShopData.VIP_BATTLE) {
			this.img_vip = null;
			this.str_inf = X.getStrings(XData.inf_WP(shopData.wp[0][0]), 100);
			this.shopState = S_START;
		} else {
			this.img_vip = X.createImage("/spr/vip.png");
			this.str_inf = null;
			this.shopState = S_MESS;
		}
		this.count = 0;
	}

	/**
	 * 描绘
	 * @param g
	 */
	public void draw(Graphics g) {
		// The start menu replaces the panel; every other state draws the list panel, and the
		// picker and result popup are layered on top of it.
		if (this.shopState == S_START) {
			drawEffect(g, startName.length, effectState, startName);
		} else {
			// Top-left corner of the 176x208 panel centred on screen; for example a 240-wide
			// screen gives xx = 120 - 88 = 32.
			int xx = XGame.SCREEN_W / 2 - SWW / 2;
			int yy = XGame.SCREEN_H / 2 - SHH / 2;
			// 主背景
			g.drawImage(game.img_KKK[0], xx, yy - 22, 0);
			// 边框
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, xx, yy, 176, 208, 0xDCD094);
			// 标题栏
			g.setColor(0xCAD99F);
			g.fillRect(xx + 5, yy + 5, 166, 25);
			// 下边栏
			g.setColor(0x955704);
			g.fillRect(xx + 5, yy + 189, 166, 14);
			// 水平线
			game.drawTiaoH(g, XGame.img_dk_Ex[1], xx + 4, yy + 30, SWW - 8);
			game.drawTiaoH(g, XGame.img_dk_Ex[1], xx + 4, yy + 208 - 24, SWW - 8);
			int buy_money[] = { 9, 8, 7, 6, 5 };
			g.setColor(0x000000);
			g.drawString("购买药品", XGame.SCREEN_W / 2, yy + 4, Graphics.TOP
					| Graphics.HCENTER);
			// The OK and back hints show only in the list state, because the picker draws its own.
			if (this.shopState != S_BUYNUM && this.shopState != S_RESULT) {
				g.drawImage(XGame.img_ok,xx + 7,yy + SHH - 7,Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(XGame.img_back,xx + SWW - 7,yy + SHH - 6,Graphics.BOTTOM | Graphics.RIGHT);
			} 
			g.drawImage(game.img_money, xx + 53, yy + 192, 0);
			X.drawNum(g, "" + XGame.our.money, XGame.img_num[0], xx + 75, yy + 192);
			// 选中条与滚动条
			if (shopData.npcType == ShopData.DRUG) {
				g.setColor(0xB0A068);
				g.fillRect(xx + 5, icon_y + sel_line * line_h + yy, 166, 24);
				// Long lists draw only the LINES items starting at sel_page. Shorter lists draw
				// every item, and sel_page stays 0 there because updateShopMess pages forward only
				// while sel_line + sel_page is below the last index.
				if (shopData.wp[sel_index].length > LINES) {
					for (int i = 0; i < LINES; i++) {
						g.setColor(0x5C4838);
						g.drawString(shopData.wp[sel_index][sel_page + i].wp_name+ "："+ shopData.wp[sel_index][sel_page + i].wp_price* 10/ 10,
								XGame.SCREEN_W / 2, icon_y + line_h * i + yy+ 1,
								Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					for (int i = 0; i < shopData.wp[sel_index].length; i++) {
						g.setColor(0x5C4838);
						g.drawString(shopData.wp[sel_index][sel_page + i].wp_name+ "："+ shopData.wp[sel_index][sel_page + i].wp_price* 10/ 10,
								XGame.SCREEN_W / 2, icon_y + line_h * i + yy+ 1,
								Graphics.TOP | Graphics.HCENTER);
					}
				}
				// The scroll bar gets the selected item's absolute index and the list length.
				XGame.draw_Scrole_Bar(g, sel_line + sel_page,shopData.wp[sel_index].length, SWW
								- 9 + xx, yy + 36, 4, 123);
			}
			// 底部滚动说明
			g.setColor(0xB0A068);
			// Two fills give the description strip from yy+160 to yy+184 a 1 px lighter top edge,
			// and the clip keeps the text inside it.
			g.fillRect(xx + 4, yy + 184 - 24, 168, 24);
			g.setColor(0x684034);
			g.fillRect(xx + 4, yy + 184 + 1 - 24, 168, 23);
			g.setClip(xx + 6, yy + 184 - 24, SWW - 12, 24);
			// Text wider than the panel (characters times font_cw above 176) scrolls: infx grows 2
			// px per frame and wraps to 0 once it passes the text width, and the text is
			// left-aligned at screen centre minus infx. For example a 200 px text restarts after
			// infx reaches 202, about 101 frames.
			if (XData.inf_WP(shopData.wp[sel_index][sel_line + sel_page])
					.length()
					* XGame.font_cw > SWW) {
				XGame.infx += 2;
				if (XGame.infx > (XData.inf_WP(shopData.wp[sel_index][sel_line
						+ sel_page]).length() * XGame.font_cw)) {
					XGame.infx = 0;
				}
				g.setColor(0xE4ECDC);
				// y works out to yy + 37 + 5 + 120 + 2 = yy + 164, inside the strip.
				g.drawString(XData.inf_WP(shopData.wp[sel_index][sel_line+ sel_page]), XGame.SCREEN_W / 2- XGame.infx, icon_y + 5 + line_h * 5 + yy+ 2,Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(0xE4ECDC);
				g.drawString(XData.inf_WP(shopData.wp[sel_index][sel_line
						+ sel_page]), XGame.SCREEN_W >> 1, icon_y + 5 + line_h
						* 5 + yy + 2, Graphics.TOP | Graphics.HCENTER);
			}
			// Restores the full-screen clip so the picker and popup drawn next are not cut to the
			// strip.
			g.setClip(0, 0, XGame.SCREEN_W, XGame.SCREEN_H);
			
			if (shopState == S_BUYNUM || shopState == S_RESULT) {
				drawChangeShopNum(g);
			}
			// 结果
			if (this.shopState == S_RESULT) {
				// Both cases grow count by 30 per frame and clamp it to 136, with the box count +
				// 40 wide: starting from 0 the widths run 70, 100, 130, 160, 190, then 176 from
				// then on.
				switch (resultType) {
				case 0:
					int w=136,h=32;
					if (count >= w) {
						count = w;
					} else {
						count += 30;
					}
			        int aw=count+40;
					XGame.drawKuang4(g, frameImages,XGame.SCREEN_W / 2 - aw/ 2, XGame.SCREEN_H/ 2-16 ,aw, h);
					g.setColor(0);
					g.drawString("购买成功", XGame.SCREEN_W / 2, XGame.SCREEN_H/ 2-16+5, Graphics.TOP| Graphics.HCENTER);
					break;
				case 1:
					int fullW=136,boxH=32;
					if (count >= fullW) {
						count = fullW;
					} else {
						count += 30;
					}
			        int boxW=count+40;
					XGame.drawKuang4(g, frameImages,	XGame.SCREEN_W / 2 -boxW / 2, XGame.SCREEN_H/ 2-16 ,	boxW, boxH);
					g.setColor(0);
					g.drawString("金钱不足", XGame.SCREEN_W / 2, XGame.SCREEN_H/ 2-16+5, Graphics.TOP| Graphics.HCENTER);
					break;
				}
			}
		}
	}
	
	/**
	 * 描绘改变商店商品
	 * @param g
	 */
	private void drawChangeShopNum(Graphics g) {
		int t_w = 120;
		// The picker box is 120 wide, centred, with its top at SCREEN_H/2 - 67 and a height of
		// 125; every row below is an offset from that top.
		int t_x = (XGame.SCREEN_W >> 1) - (t_w >> 1);
		int t_ty = 20;
		int dis = 0;
		int t_ck = 10;
		X.reClip(g);
		XGame.drawKuang4(g, this.frameImages, t_x, (XGame.SCREEN_H >> 1) - 67,t_w, 125);
		if (shopData.npcType == ShopData.DRUG) {
			X.drawColorStr(g,shopData.wp[sel_index][sel_line+ sel_page].wp_name,
					XGame.SCREEN_W >> 1, (XGame.SCREEN_H >> 1) - 15- 67 + t_ty + dis, COLOR_ZI_OUT, COLOR_ZI_IN,Graphics.HCENTER | Graphics.TOP);
			// 黑线
			g.setColor(0x000000);
			g.drawLine(t_x + 12, (XGame.SCREEN_H >> 1) - 67+ t_ty - 15 + 27,t_x + t_w - 12, (XGame.SCREEN_H >> 1)- 67 + t_ty - 15 + 27);
			// 数量
			g.drawString(sel_num + "/"+ (99 - isBagHaveWP(sel_index,sel_line+ sel_page)),
							XGame.SCREEN_W >> 1, (XGame.SCREEN_H >> 1)
									- 67 + t_ty - 10 + 27,Graphics.HCENTER | Graphics.TOP);
			// The arrows on either side of the number move one pixel in opposite directions,
			// switching every four ticks of XGame.counter.
			g.drawImage(XGame.img_jt, t_x + 10+ XGame.counter/ 4 % 2, (XGame.SCREEN_H >> 1)- 67 + t_ty - 10 + 27+ 5,0);
			X.drawRegionEx(g, XGame.img_jt,(byte) 2, t_x + t_w - 10- 8- XGame.counter / 4 % 2, (XGame.SCREEN_H >> 1)- 67 + t_ty - 10 + 27 + 5);
			// 总价
			X.drawColorStr(g, "总价：", (XGame.SCREEN_W - t_w >> 1) + t_ck+ 7, (XGame.SCREEN_H >> 1) - 67 + t_ty + 54,COLOR_ZI_OUT, COLOR_ZI_IN, Graphics.LEFT | Graphics.TOP);
			// The total is the unit price times sel_num, the same amount updateShopNum charges.
			X.drawColorStr(g,""+ shopData.wp[sel_index][sel_line+ sel_page].wp_price* 10/ 10* sel_num,(XGame.SCREEN_W + t_w >> 1) - 15,(XGame.SCREEN_H >> 1) - 67 + t_ty + 54,COLOR_ZI_OUT, COLOR_ZI_IN, Graphics.RIGHT | Graphics.TOP);
			// ok tip
			g.drawImage(XGame.img_ok, t_x + 4, (XGame.SCREEN_H >> 1) - 67 + 135 - 10 - 4, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(XGame.img_back, t_x + t_w- 4, (XGame.SCREEN_H >> 1) - 67 + 135 - 10 - 4,Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * 背包里是否有该物品？
	 * @param type
	 * @param index
	 * @return
	 */
	private int isBagHaveWP(int type, int index) {
		// Returns the quantity in the first bag slot whose wp_id matches the item. Returns 0 when
		// nothing matches or the bag array is null.
		int id = shopData.wp[type][index].wp_id;
		int num = 0;
		if (XGame.our.bag.wp != null) {
			for (int i = 0; i < XGame.our.bag.wp.length; i++) {
				if (XGame.our.bag.wp[i].wp_id == id) {
					num = XGame.our.bag.wp[i].wp_num;
					return num;
				}
			}
		}
		return num;
	}

	/**
	 * 描绘开始菜单
	 * 
	 * @param g
	 * @param menuNum
	 * @param menuState
	 */
	public void drawEffect(Graphics g, int menuNum, int menuState,String[] menuName) {
		int w = 150;
		int kh = 25;
		// Height fits the entries plus two more rows and a 15 px margin; the two-entry start menu
		// gives 4*25+15 = 115.
		int h = (menuNum + 2) * kh + 15;
		int y1 = XGame.SCREEN_H / 2 - h / 2 + 10;
		XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, XGame.SCREEN_W / 2 - w / 2,
				XGame.SCREEN_H / 2 - h / 2, w, h, 0xDCD094);
		g.setColor(0xCAD99F);
		g.fillRect(XGame.SCREEN_W / 2 + 5 - w / 2, XGame.SCREEN_H / 2 + 5 - h
				/ 2, 140, 27);
		g.setColor(0x000000);
		g.drawString("欢迎光临", XGame.SCREEN_W / 2, y1, Graphics.TOP
				| Graphics.HCENTER);
		game.drawTiaoH(g, XGame.img_dk_Ex[1], XGame.SCREEN_W / 2 - w / 2 + 4,
				XGame.SCREEN_H / 2 - h / 2 + 32, w - 8);

		g.setColor(0xB0A068);
		// Highlight for entry menuState starts at y1 + 33 + 25*menuState, 2 px above the label
		// drawn at y1 + 35 + 25*i.
		g.fillRect(XGame.SCREEN_W / 2 - w / 2 + 4, y1 + 30 + kh * menuState+ 5 - 2, w - 8,24);
		for (int i = 0; i < menuNum; i++) {
			g.setColor(0x5C4838);
			g.drawString(menuName[i], XGame.SCREEN_W / 2, y1 + 30 + kh * i + 5,Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * 界面更新
	 */
	public void update() {
		// Only the current state's handler runs per call, so a key press is acted on in one state
		// per frame.
		switch (shopState) {
		case S_START:
			updateShopStart();
			break;
		case S_MESS:
			updateShopMess();
			break;
		case S_BUYNUM:
			updateShopNum();
			break;
		case S_RESULT:
			updateShopResult();
		}
	}

	/**
	 * 商店 初始
	 */
	private void updateShopStart() {
		if (XGame.PushUp) {
			XGame.clearKey();
			effectState--;
			if (effectState <= 0) {
				effectState = 0;
			}
		}
		if (XGame.PushDown) {
			XGame.clearKey();
			effectState++;
			if (effectState >= startName.length - 1) {
				effectState = startName.length - 1;
			}
		}
		if (XGame.PushSoftRight) {
			XGame.clearKey();
			// Leaving resets the selection so the next visit starts at the top of the first
			// category.
			sel_line = 0;
			sel_page = 0;
			sel_index = 0;
			sel_num = 1;
			// 直接离开商店
			XGame.shopState = 1;
		}
		if (XGame.PushDecide || XGame.PushSoftLeft) {
			XGame.clearKey();
			// Entry 0 opens the list from its first row but keeps sel_index; entry 1 leaves the
			// same way the back key does.
			if (effectState == 0) {
				shopState = S_MESS;
				sel_line = 0;
				sel_page = 0;
				sel_num = 1;
			} else if (effectState == 1) {
				sel_line = 0;
				sel_page = 0;
				sel_num = 1;
				XGame.shopState = 1;
			}
		}
	}

	/**
	 * 选择兵营
	 */
	private void updateShopMessEx() {
		if (XGame.PushDecide || XGame.PushSoftLeft) {
			XGame.clearKey();
			shopState = S_BUYNUM;
			count = 0;
		}

		if (XGame.PushUp) {
			XGame.clearKey();
			if(sel_line == 0){
				if (sel_page == 0) {
					sel_line = 0;
				} else {
					sel_page--;
				}
			}else{
				sel_line--;
			}
			count = 0;
		}
		if (XGame.PushDown) {
			XGame.clearKey();
			int a;
			if (this.battle_lv.length > LINES) {
				a = LINES;
			} else {
				a = this.battle_lv.length;
			}
			if (sel_line >= a - 1) {
				sel_line = a - 1;
				if (sel_line + sel_page < this.battle_lv.length - 1) {
					sel_page++;
				}
			} else {
				sel_line++;
			}
			count = 0;
		}
		if (XGame.PushSoftRight) {
			XGame.clearKey();
			sel_line = 0;
			sel_page = 0;
			sel_index = 0;
			sel_num = 1;
			count = 0;
			XGame.shopState = 1;
		}
	}

	/**
	 * 商店消息处理
	 */
	private void updateShopMess() {
		// Confirm opens the quantity picker for wp[sel_index][sel_line + sel_page], and drug shops
		// restart the quantity at 1.
		if (XGame.PushDecide || XGame.PushSoftLeft) {
			XGame.clearKey();
			if (shopData.npcType == ShopData.DRUG) {
				sel_num = 1;
			}
			shopState = S_BUYNUM;
		}
		if (XGame.PushUp) {
			XGame.clearKey();
			// Up moves the highlight. At the top row it pages back one item until page 0, where it
			// stays.
			if (sel_line == 0) {
				if (sel_page == 0) {
					sel_line = 0;
				} else {
					sel_page--;
				}
			} else {
				sel_line--;
			}
			count = 0;
			if (shopData.npcType == ShopData.DRUG) {
				// Each move re-wraps the newly selected item's info text at width 180 into
				// str_inf.
				str_inf = X.getStrings(XData.inf_WP(shopData.wp[sel_index][sel_line+ sel_page]),180);
			}
		}
		if (XGame.PushDown) {
			XGame.clearKey();
			int a;
			// Down moves the highlight to the last visible row (LINES, or the list length if
			// shorter), then pages forward while items remain. With 7 items, row 4 page 0 becomes
			// page 1 (item 5), then page 2 (item 6), then stays because 4+2 is the last index.
			if (shopData.shopId[sel_index].length > LINES) {
				a = LINES;
			} else {
				a = shopData.shopId[sel_index].length;
			}
			if (sel_line >= a - 1) {
				sel_line = a - 1;
				if (sel_line + sel_page < this.shopData.shopId[sel_index].length - 1) {
					sel_page++;
				}
			} else {
				sel_line++;
			}
			count = 0;
			if (shopData.npcType == ShopData.DRUG) {
				str_inf = X.getStrings(XData.inf_WP(shopData.wp[sel_index][sel_line+ sel_page]),180);
			}
		}
		if (XGame.PushLeft) {
			XGame.clearKey();
			sel_index--;
			// Left and right cycle through the shopId rows with wraparound and restart at the top;
			// with the single row ShopData builds, both keep sel_index at 0.
			if (sel_index < 0) {
				sel_index = shopData.shopId.length - 1;
			}
			sel_line = 0;
			sel_page = 0;
			count = 0;
			if (shopData.npcType == ShopData.DRUG) {
				str_inf = X.getStrings(XData.inf_WP(shopData.wp[sel_index][sel_line+ sel_page]),180);
			}
		}
		if (XGame.PushRight) {
			XGame.clearKey();
			sel_index++;
			if (sel_index > shopData.shopId.length - 1) {
				sel_index = 0;
			}
			sel_line = 0;
			sel_page = 0;
			count = 0;
			if (shopData.npcType == ShopData.DRUG) {
				str_inf = X.getStrings(XData.inf_WP(shopData.wp[sel_index][sel_line+ sel_page]),180);
			}
		}
		if (XGame.PushSoftRight) {
			XGame.clearKey();
			sel_line = 0;
			sel_page = 0;
			sel_num = 1;
			// Back returns to the start menu, keeping sel_index.
			shopState = S_START;
		}
	}

	/**
	 * 选择购买的数目
	 */
	private void updateShopNum() {
		if (XGame.PushDecide || XGame.PushSoftLeft) {
			XGame.clearKey();
			if (shopData.npcType == ShopData.DRUG) {
				// Buys only if the total fits the money. Price 50 times 3 = 150 against 200 adds 3
				// to the bag, leaves 50 and sets resultType 0; otherwise nothing changes and
				// resultType becomes 1. The popup state is entered either way.
				if (shopData.wp[sel_index][sel_line+ sel_page].wp_price* 10/ 10* sel_num <= XGame.our.money) {
					XGame.our.bag.updateAddWP(shopData.wp[sel_index][sel_line+ sel_page].wp_id,sel_num);
					XGame.our.money -= shopData.wp[sel_index][sel_line
							+ sel_page].wp_price
							* 10
							/ 10 * sel_num;
					resultType = 0;
				} else {
					resultType = 1;
				}
			}
			shopState = S_RESULT;
		}
		if (XGame.PushLeft) {
			XGame.clearKey();
			if (shopData.npcType == ShopData.DRUG) {
				// Quantity ranges from 1 to 99 minus the bag's current count, and right stops
				// there; holding 98 or more leaves it at 1.
				if (sel_num > 1) {
					sel_num--;
				}
			}

		}
		if (XGame.PushRight) {
			XGame.clearKey();
			if (shopData.npcType == ShopData.DRUG) {
				if (sel_num < 99 - isBagHaveWP(sel_index, sel_line + sel_page)) {
					sel_num++;
				}
			}
		}
		if (XGame.PushSoftRight) {
			XGame.clearKey();
			// Back returns to the list with the same item still selected.
			shopState = S_MESS;
		}
	}

	/**
	 * 结果提示
	 */
	private void updateShopResult() {
		if (XGame.PushDecide || XGame.PushSoftLeft) {
			XGame.clearKey();
			shopState = S_MESS;
			// A failed purchase clears resultType and calls XSMS.initSMS(5) after returning to the
			// list, while a success just returns.
			if (resultType == 1) {
				resultType = 0;
				XSMS.initSMS(5);
			}
		}
	}

	/**
	 * 释放商店资源
	 */
	public void freeShop() {
		// draw and update dereference shopData, so neither may run after this call.
		frameImages = null;
		str_inf = null;
		shopData = null;
		System.gc();
	}
}
