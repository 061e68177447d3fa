/*
 * Runs the bag menu screen: a column of eight tabs slides in from the left, and touching a tab
 * opens its panel. The panels are status, skills, equipment, items, job, sq, achievements and
 * system. The game calls draw and update once per frame, and both switch on the static bag_state,
 * which changeState sets while resetting the shared list cursor bag_line/bag_page. Each panel
 * keeps its own sub-state (bag_zb_state, bag_wp_state, bag_sys_state, bag_cj_state), which decides
 * which touch areas act and which dialog draw overlays. A message is raised by setting str_ts and
 * is_show_ts. While it shows, update only waits for a touch anywhere to dismiss it, and may then
 * start an XSMS flow chosen by show_ts_index.
 */
import javax.microedition.lcdui.Graphics;

public class BagUI
{
	/**
	 * Holds the game object passed to the constructor; the system panel uses it for save slots,
	 * loading, help text and switching game modes.
	 */
	XGame mg;

	/**
	 * Calling init here resets every static menu field, so a newly built BagUI always opens on the
	 * sliding tab column with cursors at zero.
	 */
	BagUI(XGame game)
	{
		mg = game;
		init();
	}

	/**
	 * Tab states: values 1 to 8 are the tab's row in the start column plus one, which updateStart
	 * relies on through changeState(bag_start_index + 1), and the panel draw methods pass
	 * bag_state-1 as the title frame index.
	 */
	static final byte
			BAG_START = 0,
			BAG_STATUS = 1,
			BAG_SKILL = 2,
			BAG_ZB = 3,
			BAG_WP = 4,
			BAG_JOB = 5,
			BAG_SQ = 6,
			BAG_CJ=7,
			BAG_SYS=8;
	/**
	 * Number of tab rows drawn and hit-tested in the start column; it matches the eight entries of
	 * bag_start_offx.
	 */
	static final int START_NUM = 8;
    /**
     * Text of the pop-up message; drawTS shows it while is_show_ts is true, and update sets it
     * back to null when the message is dismissed.
     */
    static String str_ts;
	/**
	 * Static so the static changeState can switch panels; draw and updateBag both dispatch on it
	 * every frame.
	 */
	static int bag_state = BAG_START;
	private static int bag_wp_index = 0;//0-药品包，1-任务包
	private static int bag_zb_index = 0;//当前索引
    /**
     * Index of the first list entry shown in the window; the selected entry is always bag_page +
     * bag_line, shared by the skill, item, achievement and system lists.
     */
    private static int bag_page = 0;
    /**
     * Cursor row inside the visible window, from 0 up to the number of shown rows minus one.
     */
    private static int bag_line = 0;

	static boolean is_show_ts = false;
    /**
     * Chooses what happens when a message is dismissed: 1 (set after "not enough money") starts
     * XSMS.initSMS(5), 2 (set after "level too low") starts XSMS.initSMS(12), and 0 does nothing
     * extra.
     */
    static int show_ts_index=0;
    /**
     * Rows shown per page in the skill, item and achievement lists; the scroll logic caps the
     * cursor row at this count minus one.
     */
    private static byte LINES = 4;                //显示的物品行数

	static boolean in_BAG = true;
	/**
	 * bag_sys_state uses 0 for the menu, 2 and 3 for picking a save or load slot, 20 and 30 for
	 * confirming them, 40 for confirming the return to the main menu and 50 for the help text;
	 * bag_cj_state is only tested for 0.
	 */
	static int
			bag_wp_state = 0,//0-可选择物品状态，1-使用/出售询问，2-使用物品，3-出售询问，4-使用结果
			bag_zb_state = 0,//0-可选择装备状态，1-提升方式选择，2-提升确认
			bag_sys_state=0,//系统
			bag_cj_state=0;//成就
	
//////////////////////////////////////////////////
	int bag_start_index = 0;
	/**
	 * Becomes true once every tab has finished sliding in; until then updateStart only animates
	 * and the tabs take no touches.
	 */
	boolean bag_start_in = false;
	/**
	 * Set by the confirm key to run the slide-out animation, which ends by switching the game back
	 * with mg.cSS(XGame.S_MainGame).
	 */
	boolean bag_start_out = false;
	/**
	 * Horizontal offset of each tab; -60 places a tab off screen to the left and 0 is its resting
	 * place.
	 */
	int[] bag_start_offx = null;
	/**
	 * Per-tab "moving" flags with one extra slot, so that tab i can set or clear flag i+1 even for
	 * the last tab; this chaining makes the tabs slide one after another.
	 */
	boolean[] bag_start_offx_move = null;

	/**
	 * Highlighted option (0 or 1) in the two-choice dialogs of the equipment, skill and item
	 * panels; up and down wrap it between the two.
	 */
	private int bag_ask_index=0;

    /**
     * First help text line shown in system state 50; it stays between 0 and the number of help
     * lines minus one.
     */
    int helpIndex=0;

    /**
     * System menu entries; updateSys maps the selected index 0 to 4 onto save, load, help, sound
     * toggle and return to main menu in this order.
     */
    String[] strMENU_X=
            {
                    "保存进度",
                    "读取进度",
                    "游戏帮助",
                    "音乐开关",
                    "返回主菜单"};

	/**
	 * Puts the menu back to its opening state: tabs hidden, slide-in armed, job and sq panels
	 * reset, and all list cursors and sub-states zeroed through init_Index.
	 */
	private void init()
	{
		bag_state = BAG_START;
		bag_start_index = 0;
		bag_start_in = false;
		bag_start_out = false;
		// All eight tabs start at -60, fully hidden, and slide in 20 pixels per frame from there.
		bag_start_offx = new int[8];
        int i;
		for (i = 0; i < bag_start_offx.length; i++)
		{
			bag_start_offx[i] = -60;
		}
		// Only flag 0 starts true, so the first tab moves first and each later tab starts when the
		// one above passes -40.
		bag_start_offx_move = new boolean[9];
		for (i = 0; i < bag_start_offx_move.length; i++)
		{
			bag_start_offx_move[i] = false;
		}
		bag_start_offx_move[0] = true;

		// Resets the job and sq sub-panels so their own cursors start fresh each time the bag
		// opens.
		XGame.our.x_job.init();
		XGame.our.x_sq.init();

		in_BAG = true;
		in_BAG_STATUS = false;
		in_BAG_EQUIP = false;
		in_BAG_SKILL = false;
		in_BAG_GOODS = false;

        bag_page = 0;
        bag_line = 0;
		bag_wp_index = 0;

		// Resets the sub-states and the equipment and achievement cursors, which the lines above
		// do not cover.
		init_Index();
	}

	

	/**
	 * Panel size; draw centres this 176 by 208 box on the screen and passes its top-left corner to
	 * every panel drawer.
	 */
	static final int KUANG4_W_EX = 176, KUANG4_H_EX = 208;

	boolean in_BAG_STATUS = false;
	boolean in_BAG_EQUIP = false;
	boolean in_BAG_SKILL = false;
	boolean in_BAG_GOODS = false;

	/**
	 * Draws the shared background, then the current panel, then the money counter, then any
	 * message, so the message always sits on top.
	 */
	public void draw(Graphics g)
	{
		// Example: on a 400 by 320 screen the panel corner is ((400-176)/2, (320-208)/2) = (112,
		// 56).
		int
				ui_x=(XGame.SCREEN_W- KUANG4_W_EX)/2,
				ui_y=(XGame.SCREEN_H- KUANG4_H_EX)/2;
	
		
		// The start column draws its own tab images, so the panel backgrounds are skipped there.
		if (bag_state != BAG_START)
		{
			g.drawImage(XGame.img_bag_bg[1], ui_x
					-11-32,
					ui_y-28-50, 0);
			g.drawImage(XGame.img_bag_bg[2], ui_x
					+33-6,
					ui_y
					+14-50, 0);
			g.drawImage(XGame.img_bag_bg[0], ui_x
					, ui_y, 0);
			
		}

		switch (bag_state)
		{
			case BAG_START:
				drawStart(g);
				break;
			case BAG_STATUS:
				drawStatus(g, ui_x, ui_y);
				break;
			case BAG_SKILL:
				drawSkill(g, ui_x, ui_y);
				break;
			case BAG_ZB:
				drawZb(g, ui_x, ui_y);				
				break;
			case BAG_WP:
				drawWp(g, ui_x, ui_y);				
				break;
			case BAG_JOB:
				XGame.our.x_job.drawJob(g, ui_x, ui_y);				
				break;
			case BAG_SQ:
				XGame.our.x_sq.drawSq(g, ui_x, ui_y);				
				break;
			case BAG_CJ:
				drawCJ(g, ui_x, ui_y);
				break;
			case BAG_SYS:
				drawSYS(g, ui_x, ui_y);
				break;
		}
		

		// 钱
        if(bag_state!=BAG_START&&bag_state!=BAG_SYS){
        	// The money counter is shown on every panel except the start column and the system
        	// menu, and its coin sprite is animated by updateBag.
        	X.drawNumberEx(g, "" + XGame.our.money, XGame.img_num[3],
    				ui_x + 2 + 78, ui_y + 8 -4+184);
    		XGame.spx_jq.draw(g, ui_x + 2 + 78 - 15, ui_y + 8+184);
        }
		

		// Drawn last so the message box covers the panel and its dialogs.
		if (is_show_ts)
		{
			drawTS(g, str_ts, ui_x, ui_y);
		}
	}

    /**
     * Draws the achievement list: one row per visible entry with its name, a claimed or finished
     * icon, a scroll bar, and the scrolling condition and reward text of the selected entry.
     */
    private void drawCJ(Graphics g,int ui_x,int ui_y){
    
    	g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);
    	if(!is_show_ts){
    		g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);	
    	}
    	
    	g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25, 8);
		///////////////////////////////
		g.setColor(0xd9cdb4);
		g.fillRect(ui_x+5,ui_y+147,166,34);	//提示区域
		
		//绘制选框
		for(int i=0;i<LINES;i++){
			g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+i*32, 0);
		}
		
		//绘制选择框
		g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+bag_line*32, 0);
		
		// Rows to draw are capped at LINES; with fewer achievements only that many rows are drawn.
		int n=0;
		if(XData.CJ_NAME.length>LINES){
			n = LINES;
		}else{
			n=XData.CJ_NAME.length;
		}		
		//绘制成就名
		for(int i=0;i<n;i++){
			g.setColor(0xffffff);
			g.drawString(XData.CJ_NAME[bag_page+i], ui_x+32+56, ui_y+2+18+i*32+5, 17);	
			// The claimed icon takes precedence over the finished icon; an entry that is neither
			// gets no icon.
			if(Role.r_cj_lq[bag_page+i]){
				g.drawImage(XGame.img_cj_lq, ui_x+32+112+18, ui_y+2+18+i*32+5, 24);
			}else if(Role.r_cj[bag_page+i]){
				g.drawImage(XGame.img_job_finish, ui_x+32+112+18, ui_y+2+18+i*32+5, 24);
			}
		}
		
		//绘制滚动
		XGame.draw_Scrole_Bar(g, bag_page+bag_line, XData.CJ_NAME.length, ui_x+32+112+23, ui_y+2+18+3, LINES, 120);
		
		//绘制提示
		XGame.drawStringRoll(g, 0, "【完成条件】"+XData.CJ_INF[bag_line+bag_page]+"；【奖励】"+XData.CJ_WP[bag_line+bag_page], ui_x+5+1, ui_y+147+6, 164, X.FH);
		

		// The arrow marker is gated on bag_zb_state, the sub-state the equipment and skill panels
		// use, and is hidden while a message shows.
		if(bag_zb_state==0&&!is_show_ts){
			g.drawImage(XGame.img_bag_x[8], ui_x+125, ui_y+2+28+bag_line*32, 0);
		}
		
		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
    }

    /**
     * Handles touches in the achievement list: scroll up or down, go back to the tabs, or claim
     * the selected reward.
     */
    private void updateCJ(){
    	int n=0;
		if(XData.CJ_NAME.length>LINES){
			n = LINES;
		}else{
			n=XData.CJ_NAME.length;
		}	
    	if(bag_cj_state==0){
    		if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
    			XGame.clearKey();
    			// Up on the top row scrolls the page back one entry; at the top of the list it
    			// clamps both cursor values to zero.
    			if(bag_line<=0){
    				if(bag_page<=0){
    					bag_page=0;
    					bag_line=0;
    				}else{
    					bag_page--;
    				}
    			}else{
    				bag_line--;
    			}
			}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
			{
				XGame.clearKey();
				if(bag_line>=n-1){
					if(bag_line+bag_page<XData.CJ_NAME.length-1){
						bag_page++;
					}
				}else{
					if(bag_line+bag_page<XData.CJ_NAME.length-1){
						bag_line++;
					}					
				}				
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				changeState(BAG_START);
				bag_page = 0;
		        bag_line = 0;
			}else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				// Claiming checks "already claimed" first, then "not finished", and only then
				// grants the reward, so each entry pays out once.
				XGame.clearKey();
				if(Role.r_cj_lq[bag_line+bag_page]){
					str_ts = "奖励已领取";
					is_show_ts = true;
					show_ts_index=0;
				}else if(!Role.r_cj[bag_line+bag_page]){
					str_ts = "成就尚未完成";
					is_show_ts = true;
					show_ts_index=0;
				}else{
					str_ts = "获得"+XData.CJ_WP[bag_line+bag_page];
					is_show_ts = true;
					show_ts_index=0;
					// The claimed flag is set before the reward is added, so a second confirm on
					// the same entry hits the "already claimed" branch.
					Role.r_cj_lq[bag_line+bag_page]=true;
					// For entries 5, 7, 16, 20 and 22 the first CJ_WP_ID value is added as money;
					// any other entry passes its two CJ_WP_ID values to bag.updateAddWP.
					if(bag_line+bag_page==5||bag_line+bag_page==7
							||bag_line+bag_page==16||bag_line+bag_page==20||bag_line+bag_page==22){
						XGame.our.money+=XData.CJ_WP_ID[bag_line+bag_page][0];	
					}else{						
						XGame.our.bag.updateAddWP(
								XData.CJ_WP_ID[bag_line+bag_page][0], 
								XData.CJ_WP_ID[bag_line+bag_page][1]);
					}
					
				}
			}
    	}
    }
    
    //成就操作 教学版本，不能返回
    private void updateCJ_teach(){
    	// Tutorial version of updateCJ: scrolling and claiming match it, but the back key only
    	// shows a hint instead of leaving the panel.
    	int n=0;
		if(XData.CJ_NAME.length>LINES){
			n = LINES;
		}else{
			n=XData.CJ_NAME.length;
		}	
    	if(bag_cj_state==0){
    		if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
    			XGame.clearKey();
    			if(bag_line<=0){
    				if(bag_page<=0){
    					bag_page=0;
    					bag_line=0;
    				}else{
    					bag_page--;
    				}
    			}else{
    				bag_line--;
    			}
			}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
			{
				XGame.clearKey();
				if(bag_line>=n-1){
					if(bag_line+bag_page<XData.CJ_NAME.length-1){
						bag_page++;
					}
				}else{
					if(bag_line+bag_page<XData.CJ_NAME.length-1){
						bag_line++;
					}					
				}				
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				// Back is blocked during the tutorial; the hint repeats the task to claim an
				// achievement reward.
				str_ts = "领取成就的奖励";
				is_show_ts = true;
			}else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
				if(Role.r_cj_lq[bag_line+bag_page]){
					str_ts = "奖励已领取";
					is_show_ts = true;
					show_ts_index=0;
				}else if(!Role.r_cj[bag_line+bag_page]){
					str_ts = "成就尚未完成";
					is_show_ts = true;
					show_ts_index=0;
				}else{
					str_ts = "获得"+XData.CJ_WP[bag_line+bag_page];
					is_show_ts = true;
					show_ts_index=0;
					Role.r_cj_lq[bag_line+bag_page]=true;		
					// Here the reward kind is chosen by the length of the CJ_WP_ID row: a single
					// value is money, otherwise the first two values go to bag.updateAddWP.
					if(XData.CJ_WP_ID[bag_line+bag_page].length==1){
						XGame.our.money+=XData.CJ_WP_ID[bag_line+bag_page][0];	
					}else{
						XGame.our.bag.updateAddWP(
								XData.CJ_WP_ID[bag_line+bag_page][0], 
								XData.CJ_WP_ID[bag_line+bag_page][1]);					
					}
				}
			}
    	}
    }
    
    /**
     * Runs the system panel's sub-state machine: the menu (0), slot choice (2 save, 3 load),
     * confirmations (20, 30, 40) and help scrolling (50).
     */
    private void updateSys(){
    	if(bag_sys_state==0){
    		if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
    			XGame.clearKey();
    			if(bag_line<=0){
    				if(bag_page<=0){
    					bag_page=0;
    					bag_line=0;
    				}else{
    					bag_page--;
    				}
    			}else{
    				bag_line--;
    			}
			}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
			{
				XGame.clearKey();
				int n=0;
				// All five entries fit in the window, so with the current menu the page never
				// scrolls and the cursor stops at row 4.
				if(strMENU_X.length>5){
					n = 5;
				}else{
					n=strMENU_X.length;
				}	
				if(bag_line>=n-1){
					if(bag_line+bag_page<strMENU_X.length-1){
						bag_page++;
					}
				}else{
					if(bag_line+bag_page<strMENU_X.length-1){
						bag_line++;
					}					
				}				
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				changeState(BAG_START);
				bag_page = 0;
		        bag_line = 0;
			}else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
				// bag_page stays 0 here, so the selected row is the menu index.
				switch(bag_line+bag_page){
					case 0://保存进度
						// Save and load both start the slot cursor at slot 0 and call
						// mg.isHaveRecords for slots 0 to 2 before the slot picker is drawn.
						mg.save_index=0;
						for(int i=0;i<3;i++){
							mg.isHaveRecords(i);
						}
						bag_sys_state=2;
						mg.loadCD_date();
						break;
					case 1://读取进度
						mg.save_index=0;
						for(int i=0;i<3;i++){
							mg.isHaveRecords(i);
						}
						bag_sys_state=3;
						mg.loadCD_date();
						break;
					case 2://游戏帮助
						mg.TXT_HELP=X.getStrings(TXT.HELP[3], X.FW*8);
                        bag_sys_state=50;
                        helpIndex=0;
						break;
					case 3://音乐开关
						// Toggles XGame.isSound and reports the new setting in a message; the
						// sub-state stays at the menu.
						if(XGame.isSound){
							XGame.isSound=false;
							str_ts="音乐关闭";
	                        is_show_ts = true;
							show_ts_index=0;
						}else{
							XGame.isSound=true;
							str_ts="音乐开启";
	                        is_show_ts = true;
							show_ts_index=0;
						}
						break;
					case 4://返回主菜单
						bag_sys_state=40;
						break;
				}
			}
    	}else if(bag_sys_state==2){//选择存档位置
    		// The slot cursor wraps over three slots: up from 0 goes to 2, and down from 2 goes
    		// back to 0.
    		if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
    			XGame.clearKey();
    			mg.save_index--;
    			if(mg.save_index<0){
    				mg.save_index=2;
    			}
			}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
			{
				XGame.clearKey();
				mg.save_index++;
				if(mg.save_index>2){
					mg.save_index=0;
				}
			}else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=20;
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=0;
			}
			//是否存档
		}else if(bag_sys_state==20){
			if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
				// The message reports the result of mg.saveRoleData; the slot list is refreshed
				// with mg.isHaveRecords, and the sub-state returns to the menu either way.
				boolean saved = mg.saveRoleData(mg.save_index);
				mg.saveCD_date();
				for(int i=0;i<3;i++){
						mg.isHaveRecords(i);
				}				
				str_ts = saved ? "存档成功" : "存档失败";
				is_show_ts = true;
				show_ts_index=0;
				bag_sys_state=0;
				// Returning ends this frame's handling right after the save.
				return;
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=2;
			}
		}
		//选择读档位置
		else if(bag_sys_state==3){
			// Load slot choice uses the same wrapping cursor as the save picker; confirm moves to
			// state 30 and back returns to the menu.
			if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
    			XGame.clearKey();
    			mg.save_index--;
    			if(mg.save_index<0){
    				mg.save_index=2;
    			}
			}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
			{
				XGame.clearKey();
				mg.save_index++;
				if(mg.save_index>2){
					mg.save_index=0;
				}
			}else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=30;
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=0;
			}
		}//是否读档
		else if(bag_sys_state==30){
			if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				// A confirm on an empty slot takes the branch that shows "no save" and goes back
				// to the menu instead of loading.
				XGame.clearKey();
				// Only a slot with a record is loaded. Keep the order: reset the game, load the
				// role from the slot, reload XSMS, apply the load, then switch with cMS(XGame.M_GAMELOAD).
				if(mg.isRecord[mg.save_index]){
                    //读档
                    mg.initLoadGame();
                    mg.loadRoleData(mg.save_index);
                    XSMS.loadSMS();
                    mg.updateLoadGame();
                    mg.cMS(XGame.M_GAMELOAD);
				}else{
					str_ts="没有存档";
	                is_show_ts = true;
	                show_ts_index=0;
	                bag_sys_state=0;
				}
				
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=3;
			}
		}//是否返回主菜单
		else if(bag_sys_state==40){
			// Confirm leaves the bag for the main menu through mg.cMS(XGame.M_MENULOAD); back
			// cancels to the system menu.
			if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
			{
				XGame.clearKey();
	            mg.cMS(XGame.M_MENULOAD);
			}else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{
				XGame.clearKey();
				bag_sys_state=0;
			}
		}
		//游戏帮助 
		else if(bag_sys_state==50){
			// Only back, up and down act in help mode; the OK button is not drawn there and the
			// confirm key has no branch.
			if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
			{				
				XGame.clearKey();
				bag_sys_state=0;
			}
			else if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
				XGame.clearKey();
				// helpIndex is kept between 0 and TXT_HELP.length-1, so at least the last line
				// stays in view.
				if(helpIndex>0){
					helpIndex--;	
				}
			}
			else if (XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55))
			{				
				XGame.clearKey();
				if(helpIndex<mg.TXT_HELP.length-1){
					helpIndex++;	
				}
			}
			
		}
    }
        
    /**
     * Draws the system menu rows, then overlays whichever slot list, confirmation box or help text
     * the current bag_sys_state calls for.
     */
    private void drawSYS(Graphics g,int ui_x,int ui_y){
    	int n=0;
		// The OK button is hidden in help mode because confirm does nothing there.
		if(bag_sys_state!=50){
			//绘制确定
			g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);
		}		
    	if(!is_show_ts){
    		g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);	
    	}
    	
    	g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25, 6);
		///////////////////////////////
		
		if(strMENU_X.length>5){
			n = 5;
		}else{
			n=strMENU_X.length;
		}
		
		if(bag_sys_state!=50){
			//绘制选框
			for(int i=0;i<n;i++){
				g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+5+i*30, 0);
			}
			
			//绘制选择框
			g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+5+bag_line*30, 0);
			
			
			//绘制菜单名
			for(int i=0;i<n;i++){
				if(bag_page+i<strMENU_X.length){
					g.setColor(0xffffff);
					g.drawString(strMENU_X[bag_page+i], ui_x+32+56, ui_y+2+18+5+i*30+5, 17);				
				}
			}
			
			//绘制滚动
			XGame.draw_Scrole_Bar(g, bag_page+bag_line, strMENU_X.length, ui_x+32+112+23, ui_y+2+18+5, 4, 150);
		}

		if(bag_sys_state==0&&!is_show_ts){
			g.drawImage(XGame.img_bag_x[8], ui_x+125, ui_y+33+bag_line*30, 0);
		}	

		if(bag_sys_state==2||bag_sys_state==3){
			//绘制记录

            int _w=160,_h= X.FH*6+6;
            // The slot box is six text lines high, two per slot, centred on the screen.
            int _x=XGame.SCREEN_W/2-80,_y=XGame.SCREEN_H/2-_h/2;

            XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, _x, _y, _w, _h, 0x90ad71);

            //绘制选择框
			g.setColor(0xdfd37f);
			// The highlight band covers the chosen slot's two lines; for save_index 1 it starts
			// 2*X.FH below the box top.
			g.fillRect(_x+3,_y+3+ X.FH*2*mg.save_index,_w-6, X.FH*2);

            //绘制存档
			for(int i=0;i<3;i++){
				if(mg.isRecord[i]){
					g.setColor(0x0);
					// Saved map indices below 60 name a map in mapName; from 60 on they index
					// mapName60 after subtracting 60, so 63 reads mapName60[3].
					if(mg.saveMapIndex[i]<60){
						g.drawString(""+XGame.mapName[mg.saveMapIndex[i]], XGame.SCREEN_W/2, _y+3+i*2* X.FH, 17);	
					}else{
						g.drawString(""+XGame.mapName60[mg.saveMapIndex[i]-60], XGame.SCREEN_W/2, _y+3+i*2* X.FH, 17);	
					}
					g.drawString("人物等级："+mg.saveRoleLv[i], XGame.SCREEN_W/2, _y+3+i*2* X.FH+X.FH, 17);
				}else{
					g.setColor(0x0);
					g.drawString("无存档", XGame.SCREEN_W/2, _y+3+i*2* X.FH+X.FH/2, 17);
				}
			}

		}

		//询问存档
		if(bag_sys_state==20){		
            // Confirmation boxes use the same position as drawTS, 33 pixels above the panel's
            // vertical centre.
            int boxY = ui_y + KUANG4_H_EX / 2 - 33;

            XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, X.FH+8, 0x90ad71);

            g.setColor(0);
			g.drawString("是否存档？", XGame.SCREEN_W/2, boxY+4, 17);
		}
		//询问读档
		if(bag_sys_state==30){
			int boxY = ui_y + KUANG4_H_EX / 2 - 33;

			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, X.FH+8, 0x90ad71);

			g.setColor(0);
			g.drawString("是否读档？", XGame.SCREEN_W/2, boxY+4, 17);
		}
		//询问返回主菜单
		if(bag_sys_state==40){
			int boxY = ui_y + KUANG4_H_EX / 2 - 33;

			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, X.FH+8, 0x90ad71);

			g.setColor(0);
			g.drawString("是否返回主菜单？", XGame.SCREEN_W/2, boxY+4, 17);
		}
        if(bag_sys_state==50){
        	
        	g.setColor(0);
			g.drawString("游戏帮助", XGame.SCREEN_W/2, ui_y+13, 17);
        	
        	g.setColor(0xffffff);
        	g.setClip(ui_x, ui_y+35, 176, 208-78);
            if(mg.TXT_HELP!=null){
                for(int i=0;i<mg.TXT_HELP.length;i++){
                    g.drawString(mg.TXT_HELP[i],(KUANG4_W_EX- X.FW*8)/2+ui_x,ui_y+35+X.FH*i-helpIndex*X.FH,0);
                }
            }
    		
			XGame.draw_Scrole_Bar(g, helpIndex, mg.TXT_HELP.length, ui_x+32+112+23, ui_y+35, 4, 208-78);
        	
        	
		}
        
        X.reClip(g);
        XGame.drawKeyTouch_ud(g, ud_x, ud_y);
    }
	
	/**
	 * Each frame either waits to dismiss the current message, runs the tutorial handler, or passes
	 * control to the normal bag update.
	 */
	public void update()
	{
		if(is_show_ts){			
			// A touch anywhere on the screen dismisses the message.
			if (XGame.inTouchArea(0, 0, XGame.SCREEN_W, XGame.SCREEN_H))
			{
				XGame.clearKey();
				is_show_ts = false;
				str_ts = null;
				// The follow-up XSMS flows start only after the money or level message has been
				// dismissed.
				if(show_ts_index==1){
					XSMS.initSMS(5);
				}
				if(show_ts_index==2){
					XSMS.initSMS(12);
				}
				// Tutorials advance when a message is dismissed: tutorial 0 ends once sq level 0
				// reaches 2, and tutorial 1 ends once achievement 0 is claimed.
				if(XGame.teachIng){
					if(XGame.teach_ID==0){
						if(XSq.sq_lv[0]>=2){
							mg.makeTs("干得好！看来你已经学会了【神器】的操作！", false);
							XGame.teachIndex++;
						}
					}
					if(XGame.teach_ID==1){
						if(Role.r_cj_lq[0]){
							mg.makeTs("干得好！看来你已经学会了【成就】的操作！", false);
							XGame.teachIndex++;
						}
					}
				}
			}
		}else{
			// During a tutorial the normal handler is replaced only after the tabs have slid in,
			// so the slide-in animation still runs through updateBag.
			if(XGame.teachIng&&bag_start_in){				
				dealTeach();
			}else{
				updateBag();		
			}
		}
	}
	/**
	 * Touch positions of the confirm (KEY1) and back (KEY2) buttons, hit-tested as 50 by 50 areas;
	 * updateWp writes the same positions as the literals (200, 255) and (350, 255).
	 */
	static final int KEY1_X = 200, KEY1_Y = 255;
	static final int KEY2_X = 350, KEY2_Y = 255;

	/**
	 * Steps the tutorial on XGame.teachIndex: step 2 shows a hint, step 3 waits for the right tab,
	 * step 4 shows the next hint, and step 5 hands input to the taught panel.
	 */
	public void dealTeach(){
		// Same row origin as drawStart: tab row i starts at yy + 42*i, so yy+210 is row 5 (BAG_SQ
		// minus one) and yy+252 is row 6 (BAG_CJ minus one).
		int yy = (XGame.SCREEN_H - 336) / 2+20;
		switch(XGame.teach_ID){
			case 0:if(XGame.teachIndex==2){
				str_ts = "进入【神器】菜单";
                is_show_ts = true;
				show_ts_index=0;
                XGame.teachIndex++;
			}else if(XGame.teachIndex==3){
				 // Only a touch on the sq tab row opens the panel and moves to step 4.
				 if (XGame.inTouchArea(0,yy +210,55,30))
                 {
                      changeState(BAG_SQ);
                      XGame.teachIndex++;
                 }else if (XGame.inTouchArea(0, 0, XGame.SCREEN_W, XGame.SCREEN_H))
                 {
                	XGame.clearKey();
                    str_ts = "进入【神器】菜单";
                    is_show_ts = true;
                    show_ts_index=0;
                 }
				 else if (XGame.inTouchArea(XGame.keyYesX, XGame.keyYesY, 60, 60))
	                {
	                	XGame.clearKey();
	                    str_ts = "进入【神器】菜单";
	                    is_show_ts = true;
	                    show_ts_index=0;
	                }
			}else if(XGame.teachIndex==4){
				str_ts = "升级【八卦图】";
                is_show_ts = true;
				show_ts_index=0;
                XGame.teachIndex++;
			}
			else if(XGame.teachIndex==5){
				XGame.our.x_sq.dealSq_Teach();
			}
		
				break;
			

			case 1: if(XGame.teachIndex==2){
				str_ts = "进入【成就】菜单";
                is_show_ts = true;
				show_ts_index=0;
                XGame.teachIndex++;
			}else if(XGame.teachIndex==3){
				 if (XGame.inTouchArea(0,yy +252,55,30))
             {
                  changeState(BAG_CJ);
                  XGame.teachIndex++;
             }else if (XGame.inTouchArea(0, 0, XGame.SCREEN_W, XGame.SCREEN_H))
             {
            	 XGame.clearKey();
                    str_ts = "进入【成就】菜单";
                    is_show_ts = true;
                    show_ts_index=0;
                }
				 else if (XGame.inTouchArea(XGame.keyYesX, XGame.keyYesY, 60, 60))
	                {
	                	XGame.clearKey();
	                    str_ts = "进入【成就】菜单";
	                    is_show_ts = true;
	                    show_ts_index=0;
	                }
			}else if(XGame.teachIndex==4){
				str_ts = "领取成就的奖励";
                is_show_ts = true;
				show_ts_index=0;
                XGame.teachIndex++;
			}
			else if(XGame.teachIndex==5){

				updateCJ_teach();
			}
			break;
		}
	}
	
	private void drawTS(Graphics g, String ts, int ui_x, int ui_y)
	{
		// Message box position: with KUANG4_H_EX 208 this is ui_y + 104 - 33 = ui_y + 71, one text
		// line plus 6 pixels high.
		int boxY = ui_y + KUANG4_H_EX / 2 - 33;
		XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, X.FH+6, 0x90ad71);
		g.setColor(0x0);
		g.drawString(ts, XGame.SCREEN_W / 2, boxY + 3, 17);
	}

	/**
	 * Draws each tab at its current slide offset, with the icon frame for row i; rows are 42
	 * pixels apart starting at yy.
	 */
	private void drawStart(Graphics g)
	{		
		// Rows are placed against a 336-pixel column centred on the screen, then moved down 20
		// pixels.
		int hh = 42,                      yy = (XGame.SCREEN_H - 336) / 2+20;

		for (int i = 0; i < START_NUM; i++)
		{
			g.drawImage(XGame.img_bag_start[0], bag_start_offx[i] + 1, hh * i + yy, 0);

			X.drawClip_V(g, XGame.img_bag_start[2], bag_start_offx[i] + 14, hh * i + yy + 6, 28, 14, i);			
		}
		X.reClip(g);
		XGame.drawKey_no(g, XGame.key_no_x, XGame.key_no_y);
	}

	/**
	 * Runs one of three phases each frame: slide the tabs out, slide them in, or take touches on
	 * the tabs once they are all in place.
	 */
	private void updateStart()
	{
		// Slide out: a tab whose flag is clear moves 20 pixels left per frame until it reaches
		// -60, and once it is past -20 it clears the next tab's flag.
		if (bag_start_out)
		{
			boolean flag = false;
            int i;
			for (i = 0; i < bag_start_offx_move.length; i++)
			{
				if (bag_start_offx_move[i])
				{
					flag = true;
				}
			}
			for (i = 0; i < bag_start_offx.length; i++)
			{
				// Example: a tab at 0 goes to -20 and then -40; at -40 it is below -20, so the
				// next tab starts leaving on that frame.
				if (bag_start_offx_move[i] == false&&bag_start_offx[i]>-60){
					bag_start_offx[i]-=20;
				}
				if (bag_start_offx[i] < -20)
				{
					bag_start_offx_move[i + 1] = false;
				}
			}
			// All nine flags cleared means the last tab has started to leave. Control then passes
			// on through mg.cSS(XGame.S_MainGame).
			if (flag == false)
			{
				XGame.clearKey();
				mg.cSS(XGame.S_MainGame);
			}
		}else if(bag_start_in==false){
			// Slide in: a tab whose flag is set moves 20 pixels right per frame until it reaches
			// 0, and once past -40 it sets the next tab's flag.
			boolean flag = false;
            int i;
			for (i = 0; i < bag_start_offx_move.length; i++)
			{
				if (bag_start_offx_move[i] == false)
				{
					flag = true;
				}
			}
			for (i = 0; i < bag_start_offx.length; i++)
			{
				if (bag_start_offx_move[i] == true&&bag_start_offx[i]<0){
					bag_start_offx[i]+=20;
				}
				// Example: from -60 a tab goes to -40 and then -20; -20 is above -40, so the next
				// tab starts; the eighth tab sets the ninth, extra flag.
				if (bag_start_offx[i] > -40)
				{
					bag_start_offx_move[i + 1] = true;
				}
			}
			// The flags are counted before this frame's moves, so bag_start_in turns true one
			// frame after the last flag is set.
			if (flag == false)
			{				
				bag_start_in=true;
			}
		}else{
			//bag设置
		int hh = 42,
		yy = (XGame.SCREEN_H - 336) / 2+20;
       // Each tab's touch area is 55 by 30 at the left edge, on the same rows drawStart uses; row
       // i opens state i+1.
       for (int i = 0; i < START_NUM; i++)
       {
            if (XGame.inTouchArea(0, hh * i + yy, 55, 30))
            {
            	bag_start_index=i;
                XGame.clearKey();
                changeState(bag_start_index + 1);
            }
       }
       // The confirm key starts the slide out by clearing flag 0, so the tabs leave in the same
       // order they arrived.
       if (XGame.inTouchArea(XGame.keyYesX, XGame.keyYesY, 60, 60))
	       {
              XGame.clearKey();
              bag_start_out=true;
              bag_start_offx_move[0]=false;
	       }
		}
	}

	/**
	 * Switches panels and always resets the list cursor; only the equipment and item panels also
	 * have their sub-state and index reset here.
	 */
	public static void changeState(int state)
	{
        bag_line = 0;
        bag_page = 0;
		switch (state)
		{
			case BAG_ZB:
				bag_zb_state = 0;
				bag_zb_index = 0;
				break;
			case BAG_WP:
				bag_wp_state = 0;
				bag_wp_index = 0;
				break;
		}
		bag_state = state;
	}

	
	/**
	 * Draws compact HP and MP bars with their numbers for the item result box; x and y shift the
	 * whole group.
	 */
	private  void drawStatus_WP(Graphics g,int x,int y){
		g.setClip(90+x,9+20+y,32,45);
		g.drawImage(XGame.img_bag_x[4], 90+x,9+y, 0);
		X.reClip(g);

		//绘制血条
		g.drawImage(XGame.img_cao,124 +x,32+y, 0);
		// Bar fill is set by the clip width: hp*43/maxHp, so 50 of 100 HP gives 21 pixels after
		// integer division.
		g.setClip(124 + 1+x, 32 + 1+y, XGame.our.getHp()
		* 43 / XGame.our.getMaxHp(), 4);
		g.setColor(0xff8088);
		g.fillRect(124+ 1+x, 32 + 1+y,43, 2);
		g.setColor(0xdd044c);
		g.fillRect(124+ 1+x, 32 + 1 + 2+y, 43, 2);
		
		X.reClip(g);
		// 魔法值（即ＭＰ）
		g.drawImage(XGame.img_cao,124+x, 54+y,0);
		g.setClip(124 + 1+x, 54 + 1+y,
				XGame.our.getMp() * 43 / XGame.our.getMaxMp(), 4);
		g.setColor(0x91fdfd);
		g.fillRect(124 + 1+x, 54 + 1 +y, 43, 2);
		g.setColor(0x11caff);
		g.fillRect(124 + 1+x, 54 + 1 + 2 +y, 43, 2);
		X.reClip(g);


		X.drawNum(g, "" + +XGame.our.getHp() + "/" + XGame.our.getMaxHp(),
				XGame.img_num[2], 124+x, 39+y);

		X.drawNum(g, "" + +XGame.our.getMp() + "/" + XGame.our.getMaxMp(),
				XGame.img_num[2], 124+x, 61+y);
	}
	/**
	 * Draws the status panel: a grid of six stat labels with values, the level number, and HP, MP
	 * and experience bars with their numbers.
	 */
	private void drawStatus(Graphics g, int ui_x, int ui_y)
	{		
		
		g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);		
		
		//背景
		g.drawImage(XGame.img_bag_x[0], ui_x+5, ui_y+5, 0);
		g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		// bag_state-1 picks the title frame, which is 0 for the status panel.
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25,bag_state-1);
		g.drawImage(XGame.img_bag_x[4], 90+ui_x-10,9+ui_y, 0);
		
		// 攻击力
		g.drawImage(XGame.img_t1, ui_x + 4, ui_y + 26 + 71, 0);
		// Label frames by index: 0 attack, 1 defence, 2 dodge, 3 crit, 4 speed and 5 flying, which
		// has an icon instead of a number.
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 4 + 13, ui_y + 26 + 71 + 7, 27, 13, 0);
		X.drawNum(g, "" + XGame.our.getMaxAtk(),
				XGame.img_num[1], ui_x + 4 + 42, ui_y + 26 + 71 + 11);

		// 闪避
		g.drawImage(XGame.img_t1, ui_x + 4, ui_y + 54 + 71, 0);
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 4 + 13, ui_y + 54 + 71 + 7, 27, 13, 2);
		X.drawNum(g, "" + XGame.our.getMaxHide(),
				XGame.img_num[1], ui_x + 4 + 42, ui_y + 54 + 71 + 11);

		//攻速
		g.drawImage(XGame.img_t1, ui_x + 4, ui_y + 81 + 71, 0);
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 4 + 13, ui_y + 81 + 71 + 7, 27, 13, 4);
		X.drawNum(g, "" + XGame.our.getMaxSpeed(), 
				XGame.img_num[1], ui_x + 4 + 42, ui_y + 81 + 71 +11);

		
		//防御力
		g.drawImage(XGame.img_t1, ui_x + 84 + 5, ui_y + 26 + 71, 0);
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 84 + 5 + 13,
			   ui_y + 26 + 71 + 7, 27, 13, 1);
		X.drawNum(g, "" + XGame.our.getMaxDef(),
			  XGame.img_num[1], ui_x + 84 + 5 + 42, ui_y + 26 + 71 + 11);
		
		//暴击率
		g.drawImage(XGame.img_t1, ui_x + 84 + 5, ui_y + 54 + 71, 0);
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 84 + 5 + 13,
				ui_y + 54 + 71 + 7, 27, 13, 3);
		X.drawNum(g, "" + XGame.our.getMaxCrit(),
				XGame.img_num[1], ui_x + 84 + 5 + 42, ui_y + 54 + 71 + 11);
		g.drawImage(XGame.img_t1, ui_x + 84 + 5, ui_y + 81 + 71, 0);
		X.drawClip_V(g, XGame.img_bag_x[3], ui_x + 84 + 5 + 13,
				ui_y + 81 + 71 + 7, 27, 13, 5);
		//是否可飞行
        if(!XSMS.nb_fly){
		    g.drawImage(XGame.img_bag_x[16], ui_x + 84 + 5 + 13+28,
                    ui_y + 81 + 71 + 7, 0);
        }else{
            g.drawImage(XGame.img_bag_x[17], ui_x + 84 + 5 + 13+28,
                    ui_y + 81 + 71 + 7, 0);
        }
		
			
		// 等级
		X.drawNum(g, XGame.our.getLv() + "",
				XGame.img_num[1], 42 + ui_x + 88 - 10, ui_y + 12);
		
		// 血值（即ＨＰ）
		g.drawImage(XGame.img_cao,
				124 +ui_x-10, 32+ui_y, 0);
		// HP, MP and experience bars all use the same clip rule, filling value*43/max pixels of a
		// 43-pixel bar.
		g.setClip(124 + 1 + ui_x-10, 32 + 1 + ui_y, 
				XGame.our.getHp() * 43 / XGame.our.getMaxHp(), 4);
		g.setColor(0xff8088);
		g.fillRect(124+ 1 + ui_x-10, 32 + 1 + ui_y, 43, 2);
		g.setColor(0xdd044c);
		g.fillRect(124+ 1 + ui_x-10, 32 + 1 + 2 + ui_y, 43, 2);
		X.reClip(g);

		// 魔法值（即ＭＰ）
		g.drawImage(XGame.img_cao,
				124+ui_x-10, 54+ui_y,0);
		g.setClip(124 + 1 + ui_x-10, 54 + 1 + ui_y,
				XGame.our.getMp() * 43 / XGame.our.getMaxMp(), 4);
		g.setColor(0x91fdfd);
		g.fillRect(124 + 1 + ui_x-10, 54 + 1 + ui_y, 43, 2);
		g.setColor(0x11caff);
		g.fillRect(124 + 1 + ui_x-10, 54 + 1 + 2 + ui_y, 43, 2);
		X.reClip(g);

		// 经验
		g.drawImage(XGame.img_cao,
				124+ui_x-10, 76+ui_y,0);
		g.setClip(124 + 1 + ui_x-10, 76 + 1 + ui_y,
				XGame.our.getExp() * 43 / XGame.our.getMaxExp(), 4);
		g.setColor(0xfdd365);
		g.fillRect(124+ 1 + ui_x-10, 76 + 1 + ui_y, 43, 2);
		g.setColor(0xf9ab1a);
		g.fillRect(124 + 1 + ui_x-10, 76 + 1 + 2 + ui_y, 43, 2);
		X.reClip(g);
                
		X.drawNum(g, "" + +XGame.our.getHp() + "/" + XGame.our.getMaxHp(),
				XGame.img_num[2], 124 + ui_x-10, 39 + ui_y);
		X.drawNum(g, "" + +XGame.our.getMp() + "/" + XGame.our.getMaxMp(),
				XGame.img_num[2], 124 + ui_x-10, 61 + ui_y);
		X.drawNum(g, "" + XGame.our.getExp() + "/" + XGame.our.getMaxExp(),
				XGame.img_num[2], 124+ ui_x-10, 83 + ui_y);
	}	
  
	/**
	 * Zeroes every sub-state and cursor without changing bag_state, so the caller keeps the
	 * current panel.
	 */
	public void init_Index(){
		bag_cj_state=0;
		bag_zb_index=0;
		bag_wp_index = 0;
		bag_line= 0;
        bag_page = 0;
		bag_wp_state = 0;
		bag_zb_state = 0;
		bag_sys_state=0;
	}

	/**
	 * Top-left corners of the 55 by 55 direction areas: up is at (ud_x, ud_y) and down is 150
	 * pixels lower; left is at (lr_x, lr_y) and right is 150 pixels to the right.
	 */
	int ud_x=150, ud_y=50, lr_x=200, lr_y=0;//方向键点击区域
	/**
	 * Normal per-frame input: the money coin sprite animates on every panel, then input goes to
	 * the current tab's handler.
	 */
	private void updateBag()
	{
		XGame.spx_jq.update();
		switch (bag_state)
		{
			case BAG_START:
				updateStart();
				break;
			case BAG_STATUS:
				updateStatus();
				break;
			case BAG_SKILL:
				updateSkill();
				break;
			case BAG_ZB:
				updateZb();				
				break;
			case BAG_WP:
				updateWp();
				break;
			case BAG_JOB:
				XGame.our.x_job.dealJob();
				break;
			case BAG_SQ:
				XGame.our.x_sq.dealSq();
				break;
			case BAG_CJ:
				updateCJ();
				break;
			case BAG_SYS:
				updateSys();
				break;
		}
	}

	/**
	 * The status panel only reacts to the back button.
	 */
	private void updateStatus()
	{
		if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
		{
			XGame.clearKey();
			changeState(BAG_START);
		}
	}

	
	/**
	 * Draws the equipment slots with their names, the selected slot's description, and the
	 * two-choice or confirmation dialog set by bag_zb_state.
	 */
	private void drawZb(Graphics g, int ui_x, int ui_y)
	{		
		//确定
		g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);
    	if(!is_show_ts){
    		g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);	
    	}
    	
    	
		
		g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25,bag_state-1);
		/////////
		g.setColor(0xd9cdb4);
		g.fillRect(ui_x+5,ui_y+147,166,34);	//提示区域

		//绘制选框
		for(int i=0;i<Role.zb_max;i++){
			g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+i*32, 0);
		}
		
		//绘制选择框
		g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+bag_zb_index*32, 0);
		
		//绘制名
		for(int i=0;i<Role.zb_max;i++){
			g.setColor(0xffffff);
			g.drawString(XGame.our.zb[i].zb_name, ui_x+32+56, ui_y+2+18+i*32+5, 17);
		}

		//绘制选择
		if(bag_zb_state==0&&!is_show_ts){
			// The arrow marks the selected slot only in the list state and while no message shows.
			g.drawImage(XGame.img_bag_x[8], ui_x + 125 +5, 30 + ui_y+bag_zb_index*32 ,0);
		}

		XGame.drawStringRoll(g, 0, XData.inf_ZB(XGame.our.zb[bag_zb_index]), ui_x+5+1, ui_y+147+6, 164, X.FH);
		
		//询问
		if(bag_zb_state==1&&!is_show_ts){	
		// Choice dialog: the highlighted option is drawn in red, and the arrow moves 22 pixels per
		// option.
		int		boxY = ui_y + KUANG4_H_EX / 2 - 44;
            int _h=52;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);

            g.setColor(0x0);
			if(bag_ask_index==0){
				g.setColor(0xff0000);
			}
			g.drawString("提升等级", XGame.SCREEN_W / 2, boxY +4, 17);
			
			g.setColor(0x0);
			if(bag_ask_index==1){
				g.setColor(0xff0000);
			}
			g.drawString("直接升满", XGame.SCREEN_W / 2, boxY + 4 + 16 + 6, 17);
			g.drawImage(XGame.img_bag_x[8], XGame.SCREEN_W / 2 + 40, boxY + 11 + bag_ask_index*22, 0);
		}
		//询问
		if(bag_zb_state==2){	
            int _h=74;
			int		boxY = ui_y + KUANG4_H_EX / 2 - 55;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);

            g.setColor(0x0);
			g.drawString("是否升级装备？", XGame.SCREEN_W / 2, boxY+4, 17);
			g.setColor(0xff0000);
			// Without a level limit only the price line is shown, moved halfway down to fill the
			// space the level line would use.
			if(XSMS.zb_no_lv_limit){//不论等级
				g.drawString("（需要"+XGame.our.zb[bag_zb_index].zb_price+"金钱）", XGame.SCREEN_W / 2, boxY + 4 + 22 + 11, 17);
			}else{
				g.drawString("（需要人物"+XGame.our.zb[bag_zb_index].zb_need_lv+"级）", XGame.SCREEN_W / 2, boxY + 4 + 22, 17);
				g.drawString("（需要"+XGame.our.zb[bag_zb_index].zb_price+"金钱）", XGame.SCREEN_W / 2, boxY + 4 + 22 + 22, 17);
			}			
		}
		
		
		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
		
	}

	/**
	 * Handles equipment input: the slot cursor wraps between 0 and 3, the dialog choice wraps
	 * between 0 and 1, confirm moves forward a state and back moves back one.
	 */
	private void updateZb()
	{
		if (XGame.inTouchAreaEx(ud_x,ud_y, 55, 55))
		{
			XGame.clearKey();
			if(bag_zb_state==0){
				bag_zb_index--;
				if (bag_zb_index < 0)
				{
					bag_zb_index = 3;
				}
			}
			if(bag_zb_state==1){
				bag_ask_index--;
				if(bag_ask_index<0){
					bag_ask_index=1;
				}
			}			
		}else if (XGame.inTouchAreaEx(ud_x,ud_y+150, 55, 55))
		{
			XGame.clearKey();
			if(bag_zb_state==0){
				bag_zb_index++;
				if (bag_zb_index > 3)
				{
					bag_zb_index = 0;
				}
			}
			if(bag_zb_state==1){
				bag_ask_index++;
				if(bag_ask_index>1){
					bag_ask_index=0;
				}
			}
		}
		else if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
		{
			XGame.clearKey();
			// State 2 buys the upgrade: XSMS.zb_no_lv_limit skips the level test, and money is
			// checked before it is spent.
			if(bag_zb_state==2){//确认升级
				if(XGame.our.zb[bag_zb_index].zb_need_lv<100){
					if(XSMS.zb_no_lv_limit){//不论等级
						if(XGame.our.zb[bag_zb_index].zb_price<=XGame.our.money){
							XGame.our.money-=XGame.our.zb[bag_zb_index].zb_price;
							// The slot is replaced by the item with the next zb_ID, after the
							// price has been taken.
							XGame.our.updateChangeZB(bag_zb_index, 
									XGame.our.zb[bag_zb_index].zb_ID+1);
							str_ts="升级成功";
	                        is_show_ts = true;
	                        show_ts_index=0;
	                        bag_zb_state = 0;
						}else{
							str_ts="金钱不够";
	                        is_show_ts = true;
	                        // show_ts_index 1 makes the dismissed message start the XSMS flow for
	                        // "not enough money".
	                        show_ts_index=1;
	                        bag_zb_state = 0;
						}						
					}else{
						if (XGame.our.getLv() >= XGame.our.zb[bag_zb_index].zb_need_lv){
							if(XGame.our.zb[bag_zb_index].zb_price<=XGame.our.money){
								XGame.our.money-=XGame.our.zb[bag_zb_index].zb_price;
								XGame.our.updateChangeZB(bag_zb_index, 
										XGame.our.zb[bag_zb_index].zb_ID+1);
								str_ts="升级成功";
		                        is_show_ts = true;
		                        show_ts_index=0;
		                        bag_zb_state = 0;
							}else{
								str_ts="金钱不够";
		                        is_show_ts = true;
		                        show_ts_index=1;
		                        bag_zb_state = 0;
							}
						}else{
							str_ts="人物等级不够";
	                        is_show_ts = true;
	                        show_ts_index=2;
	                        bag_zb_state = 0;
						}							
					}					
				}				
			}else if(bag_zb_state==0){//提示
				bag_zb_state = 1;
				bag_ask_index=0;				
			}else if(bag_zb_state==1){
				// A zb_need_lv of 100 or more takes the "reached highest level" branch instead of
				// opening the confirmation.
				if(XGame.our.zb[bag_zb_index].zb_need_lv<100){
					if(bag_ask_index==0){
						bag_zb_state = 2;
						bag_ask_index=0;
					}else if(bag_ask_index==1){
						// "Upgrade fully" hands the slot index to XSMS with type 1 (skills use
						// type 0) and returns the panel to the list state.
						XSMS.tempIndex_SMS=bag_zb_index;
						XSMS.tempType_SMS=1;
						bag_zb_state = 0;
						bag_ask_index=0;
						XSMS.initSMS(1);						
					}
				}else{
					str_ts="达到最高等级";
                    is_show_ts = true;
                    show_ts_index=0;
                    bag_zb_state = 0;
				}
			}			
		}
		else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
		{
			// Back moves up one level: from the confirmation to the choice dialog, from the choice
			// to the list, and from the list to the tab column.
			XGame.clearKey();
			if(bag_zb_state==0){
				XGame.clearKey();
				changeState(BAG_START);
		        bag_page = 0;
		        bag_line = 0;
			}else if(bag_zb_state==1){
	       		bag_zb_state = 0;
			}else if(bag_zb_state==2){
				bag_zb_state = 1;
			}		
		}

	}

	
	/**
	 * Draws the skill list with each skill's next level, or a max icon once s_lv reaches s_maxlv,
	 * plus the description of the selected skill and the upgrade dialogs.
	 */
	private void drawSkill(Graphics g, int ui_x, int ui_y)
	{	
		//确定
		g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);
		if(!is_show_ts){
    		g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);	
    	}
		
		int n=0;
		///////////////////////////////
		g.setColor(0xd9cdb4);
		g.fillRect(ui_x+5,ui_y+147,166,34);	//提示区域
		
		//绘制选框
		for(int i=0;i<LINES;i++){
			g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+i*32, 0);
		}
		
		//绘制选择框
		g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+bag_line*32, 0);
		
		
		if(XGame.our.skill.length>LINES){
			n = LINES;
		}else{
			n=XGame.our.skill.length;
		}
		
		//绘制技能名
		for(int i=0;i<n;i++){
			g.setColor(0xffffff);
			g.drawString(XGame.our.skill[bag_page+i].s_name, ui_x+32+56, ui_y+2+18+i*32+5, 17);	
			g.drawImage(XGame.img_bag_x[10], ui_x+32+112+4, ui_y+2+18+4+i*32, 0);
			// The number shown is s_lv+1, so an unlearned skill (s_lv -1) shows 0.
			if(XGame.our.skill[bag_page+i].s_lv<XGame.our.skill[bag_page+i].s_maxlv){
				X.drawNumberEx(g, ""+(XGame.our.skill[bag_page+i].s_lv+1), XGame.img_num[3], 
						ui_x+32+112+4+4, ui_y+2+18+4+13+i*32);
			}else{
				g.drawImage(XGame.img_bag_x[11], ui_x+32+112+4-3, ui_y+2+18+4+13+i*32, 0);
			}
		}
		
		//绘制滚动
		XGame.draw_Scrole_Bar(g, bag_page+bag_line, XGame.our.skill.length, ui_x+32+112+23, ui_y+2+18+3, LINES, 120);
		
		//绘制提示
		XGame.drawStringRoll(g, 0, XData.inf_Skill(XGame.our.skill[bag_line+bag_page],false), ui_x+5+1, ui_y+147+6, 164, X.FH);
		

		if(bag_zb_state==0&&!is_show_ts){
			g.drawImage(XGame.img_bag_x[8], ui_x+125, ui_y+2+18+10+bag_line*32, 0);
		}
		
		// The frame and title here are drawn after the list, over it.
		g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25,bag_state-1);
		
		
		
		
		//询问
		if(bag_zb_state==1&&!is_show_ts){	
		int		boxY = ui_y + KUANG4_H_EX / 2 - 44;
            int _h=52;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);

            g.setColor(0x0);
			if(bag_ask_index==0){
				g.setColor(0xff0000);
			}
			g.drawString("提升等级", XGame.SCREEN_W / 2, boxY +4, 17);
			
			g.setColor(0x0);
			if(bag_ask_index==1){
				g.setColor(0xff0000);
			}
			g.drawString("直接升满", XGame.SCREEN_W / 2, boxY + 4 + 16 + 6, 17);
			g.drawImage(XGame.img_bag_x[8], XGame.SCREEN_W / 2 + 40, boxY + 11 + bag_ask_index*22, 0);
		}
		//询问
		if(bag_zb_state==2){	
            int _h=74;
			int		boxY = ui_y + KUANG4_H_EX / 2 - 55;
			XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);

            g.setColor(0x0);
			g.drawString("是否升级技能？", XGame.SCREEN_W / 2, boxY+4, 17);
			g.setColor(0xff0000);
			if(XSMS.skill_no_lv_limit){//不论等级
				g.drawString("（需要"+XGame.our.skill[bag_line+bag_page].s_price+"金钱）", XGame.SCREEN_W / 2, boxY + 4 + 22 + 11, 17);
			}else{
				g.drawString("（需要人物"+XGame.our.skill[bag_line+bag_page].
						s_limitLv+"级）", XGame.SCREEN_W / 2, boxY + 4 + 22, 17);
				g.drawString("（需要"+XGame.our.skill[bag_line+bag_page].
						s_price+"金钱）", XGame.SCREEN_W / 2, boxY + 4 + 22 + 22, 17);
			}			
		}
		
		
		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
	}

	/**
	 * Handles skill input; scrolling and the dialog cursor depend on bag_zb_state, while confirm
	 * and back are checked afterwards in any state.
	 */
	private void updateSkill()
	{
		if(bag_zb_state==0){
			if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
			{
	            XGame.clearKey();

	            if (bag_line == 0)
                {
                    if (bag_page == 0)
                    {
                        bag_line = 0;
                    }
                    else
                    {
                        bag_page--;
                    }
                }
                else
                {
                    bag_line--;
                }
			}
			else if (XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55))
			{
				XGame.clearKey();
                // Up to 4 rows are shown; a null skill array leaves maxIndex at 0.
                int maxIndex=0;
				if(XGame.our.skill!=null){
                if (XGame.our.skill.length > 4)
                {
                    maxIndex = 4;
                }
                else
                {
                    maxIndex = XGame.our.skill.length;
                }
				}
                 
	            // At the last visible row, down clamps the cursor and scrolls the page while more
	            // skills remain below.
	            if (bag_line >= maxIndex - 1)
	            {
	            	bag_line = maxIndex - 1;
                    if (XGame.our.skill!=null&&bag_line + bag_page < XGame.our.skill.length - 1)
	                    {
	                        bag_page++;
	                    }
	            }
	            else
	            {
	            	bag_line++;
	            }
	        }
		}
		if(bag_zb_state==1){
			if (XGame.inTouchAreaEx(ud_x, ud_y , 55, 55))
			{
				XGame.clearKey();
				bag_ask_index--;
				if(bag_ask_index<0){
					bag_ask_index=1;
				}
			}else if (XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55))
			{
				XGame.clearKey();
				bag_ask_index++;
				if(bag_ask_index>1){
					bag_ask_index=0;
				}
			}
		}
		//技能功能判断
		
		if (XGame.inTouchArea(KEY1_X, KEY1_Y, 50, 50))
		{
			// Confirm runs after the scroll checks in the same frame and acts on the current
			// sub-state.
			XGame.clearKey();
			if(bag_zb_state==2){//确认升级
				// An unlearned skill checks money before level; learning sets its level entry to 0
				// and then calls XGame.our.updateSkill.
				if(XGame.our.skill[bag_line+bag_page].s_lv==-1){//未学
					if(XGame.our.skill[bag_line+bag_page].s_price<=XGame.our.money){
						if(XSMS.skill_no_lv_limit){//不论等级
							XGame.our.money-=XGame.our.skill[bag_line+bag_page].s_price;
							Role.r_skill_lv[bag_line+bag_page]=0;
							XGame.our.updateSkill();
							
							str_ts="升级成功";
	                        is_show_ts = true;
	                        show_ts_index=0;
	                        bag_zb_state = 0;							
						}else{
							if (XGame.our.getLv() >= XGame.our.skill[bag_line+bag_page].s_limitLv){							
								XGame.our.money-=XGame.our.skill[bag_line+bag_page].s_price;
								Role.r_skill_lv[bag_line+bag_page]=0;
								XGame.our.updateSkill();
								
								str_ts="升级成功";
		                        is_show_ts = true;
		                        show_ts_index=0;
		                        bag_zb_state = 0;
		                        
							}else{
								str_ts="人物等级不够";
		                        is_show_ts = true;
		                        show_ts_index=2;
		                        bag_zb_state = 0;
							}							
						}
					}else{
						str_ts="金钱不够";
                        is_show_ts = true;
                        show_ts_index=1;
                        bag_zb_state = 0;
					}	
				}else{//已学
					// Without a level limit a learned skill checks max level, then money; each
					// upgrade adds one to Role.r_skill_lv for that entry.
					if(XSMS.skill_no_lv_limit){//不论等级
						if(XGame.our.skill[bag_line+bag_page].s_lv<XGame
.our.skill[bag_line+bag_page].s_maxlv){
							if(XGame.our.skill[bag_line+bag_page].s_price<=XGame.our.money){
								XGame.our.money-=XGame.our.skill[bag_line+bag_page].s_price;
								Role.r_skill_lv[bag_line+bag_page]++;
								XGame.our.updateSkill();
								
								str_ts="升级成功";
		                        is_show_ts = true;
		                        show_ts_index=0;
		                        bag_zb_state = 0;
							}else{
								str_ts="金钱不够";
		                        is_show_ts = true;
		                        show_ts_index=1;
		                        bag_zb_state = 0;
							}							
						}					
					}else{
							// With a level limit the order is role level, then max level, then
							// money.
							if (XGame.our.getLv() >= XGame.our.skill[bag_line+bag_page].s_limitLv){
								if(XGame.our.skill[bag_line+bag_page].s_lv<XGame
.our.skill[bag_line+bag_page].s_maxlv){
									if(XGame.our.skill[bag_line+bag_page].s_price<=XGame.our.money){
										XGame.our.money-=XGame.our.skill[bag_line+bag_page].s_price;
										Role.r_skill_lv[bag_line+bag_page]++;
										XGame.our.updateSkill();
										
										str_ts="升级成功";
				                        is_show_ts = true;
				                        show_ts_index=0;
				                        bag_zb_state = 0;
									}else{
										str_ts="金钱不够";
				                        is_show_ts = true;
				                        show_ts_index=1;
				                        bag_zb_state = 0;
									}
								}
							}else{
								str_ts="人物等级不够";
		                        is_show_ts = true;
		                        show_ts_index=2;
		                        bag_zb_state = 0;
							}							
						}					
				}
							
			}else if(bag_zb_state==1){
				// The max-level test runs before the confirmation is opened, so a maxed skill only
				// shows a message.
				if(XGame.our.skill[bag_line+bag_page].s_lv<XGame.our.skill[bag_line+bag_page].s_maxlv){
					if(bag_ask_index==0){
						bag_zb_state = 2;
					}else if(bag_ask_index==1){
						XSMS.tempIndex_SMS=bag_line + bag_page;
						XSMS.tempType_SMS=0;
						bag_zb_state = 0;
						bag_ask_index=0;
						XSMS.initSMS(1);						
					}
				}else{
					str_ts="已达到最大等级";
                    is_show_ts = true;
                    show_ts_index=0;
                    bag_zb_state = 0;
				}	
			}else if(bag_zb_state==0){//提示
				bag_zb_state = 1;
			}			
		}
		else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
		{
			XGame.clearKey();
			if(bag_zb_state==0){
				XGame.clearKey();
				changeState(BAG_START);
		        bag_page = 0;
		        bag_line = 0;
			}else if(bag_zb_state==1){
				bag_ask_index=0;
	       		bag_zb_state = 0;
			}else if(bag_zb_state==2){
				bag_zb_state = 1;
			}			
		}

	}

	
	/**
	 * Draws the item panel with two tabs, drugs (0) and task items (1), each with its own list,
	 * and for drugs the use, sell and result dialogs.
	 */
	private void drawWp(Graphics g, int ui_x, int ui_y)
	{		
		int off_x[] = new int[2];
		off_x[0] = 46;
		off_x[1] = 104;
		
		
		if(!is_show_ts&&bag_wp_state!=4){
			g.drawImage(XGame.img_back, ui_x+141, ui_y+184, 0);	
		}
		
		///////////////////////////////
		g.setColor(0xd9cdb4);
		g.fillRect(ui_x+5,ui_y+147,166,34);	//提示区域
		g.setColor(0xe4dea1);
		g.fillRect(ui_x+4,ui_y+4,168,17);
		g.setColor(0x7d7159);
		g.fillRect(ui_x+4+1,ui_y+4+1,166,15);//上子区域---分页区域
		
		
		g.drawImage(XGame.img_bag_x[1], ui_x, ui_y, 0);
		X.drawClip_H(g, XGame.img_bag_x[2], ui_x + 5, ui_y + 7, 26, 25,bag_state-1);

		
		//分页
		g.setClip(off_x[0] + ui_x, 6 + ui_y, 26, 13);
		// Each tab label is drawn clipped to 26 by 13; the selected tab is drawn again 13 pixels
		// higher, showing the lower half of its image strip.
		g.drawImage(XGame.img_bag_x[12], off_x[0] + ui_x, 6 + ui_y, 0);
		g.setClip(off_x[1] + ui_x, 6 + ui_y, 26, 13);
		g.drawImage(XGame.img_bag_x[13], off_x[1] + ui_x, 6 + ui_y, 0);
		if (bag_wp_index == 0)
		{
			g.setClip(off_x[0] + ui_x, 6 + ui_y, 26, 13);
			g.drawImage(XGame.img_bag_x[12], off_x[0] + ui_x, 6 + ui_y - 13, 0);
		}
		if (bag_wp_index == 1)
		{
			g.setClip(off_x[1] + ui_x, 6 + ui_y, 26, 13);
			g.drawImage(XGame.img_bag_x[13], off_x[1] + ui_x, 6 + ui_y - 13, 0);
		}
		
		X.reClip(g);
		

		switch (bag_wp_index)
		{
			case 0:
				// With no drugs left the HP and MP box is still drawn in the use and result
				// states, because the last item may have just been used up.
				if (XGame.our.bag.wp_drug == null)
				{	
					if(bag_wp_state==2||bag_wp_state==4){
						g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);	
						// 恢复效果
						int	boxY = ui_y + KUANG4_H_EX / 2 - 44;		
				        XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, 52, 0x90ad71);
				        
				        drawStatus_WP(g,ui_x+8-55,boxY+32+20-ui_y);
					}else{
						g.setColor(0);
						g.drawString("无", XGame.SCREEN_W / 2, ui_y + 60, 17);
					}
					
				}else{
					int n=0;
					if(XGame.our.bag.wp_drug.length>LINES){
						n = LINES;
					}else{
						n=XGame.our.bag.wp_drug.length;
					}
					
					//绘制选框
					for(int i=0;i<n;i++){
						g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+5+i*30, 0);
					}
					
					//绘制选择框
					g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+5+bag_line*30, 0);
					
					
					//绘制物品名
					for (int i = 0; i < n; i++)
					{
						if(bag_page+i<XGame.our.bag.wp_drug.length){
							g.setColor(0xffffff);
							g.drawString(XGame.our.bag.wp_drug[bag_page+i].wp_name, ui_x+32+56, ui_y+2+18+5+i*30+5, 17);
							X.drawNum(g, "*"+XGame.our.bag.wp_drug[bag_page+i].wp_num, XGame.img_num[1], 
									ui_x+32+56+54+4, ui_y+2+18+5+4+13+i*30);							
						}						
					}
					
					//绘制滚动
					XGame.draw_Scrole_Bar(g, bag_line+bag_page, XGame.our.bag.wp_drug.length, ui_x+32+112+23, ui_y+2+18+3, LINES, 120);

		            //绘制提示
					XGame.drawStringRoll(g, 0, XData.inf_WP(XGame.our.bag.wp_drug[bag_line+bag_page]), ui_x+5+1, ui_y+147+6, 164, X.FH);
		            
					if(bag_zb_state==0&&!is_show_ts){
						g.drawImage(XGame.img_bag_x[8], ui_x + 125, 33 + ui_y+bag_line*30 ,0);
					}
					
					// 提示
					
					if(bag_wp_state==1){
						int		boxY = ui_y + KUANG4_H_EX / 2 - 44;
			            int _h=52;
						XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);

			            g.setColor(0x0);
						if(bag_ask_index==0){
							g.setColor(0xff0000);
						}
						g.drawString("使用物品", XGame.SCREEN_W / 2, boxY +4, 17);
						
						g.setColor(0x0);
						if(bag_ask_index==1){
							g.setColor(0xff0000);
						}
						g.drawString("出售物品", XGame.SCREEN_W / 2, boxY + 4 + 16 + 6, 17);
						g.drawImage(XGame.img_bag_x[8], XGame.SCREEN_W / 2 + 40, boxY + 11 + bag_ask_index*22, 0);

					}	
					if(bag_wp_state==2||bag_wp_state==4){
						// 恢复效果
						int	boxY = ui_y + KUANG4_H_EX / 2 - 44;	
			            int _h=52;
						XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);
						drawStatus_WP(g,ui_x+8-55,boxY+32+20-ui_y);
					}
					//出售
					if(bag_wp_state==3){
						int	boxY = ui_y + KUANG4_H_EX / 2 - 44;	
			            int _h=52;
						XGame.drawKuang4_Ex(g, XGame.img_dk_Ex, ui_x + 8, boxY, 160, _h, 0x90ad71);
						
						g.setColor(0x0);
						g.drawString("是否出售？", XGame.SCREEN_W/2, boxY + 4, 17);
						// The sale price shown is fixed at 10, the amount updateWp adds when
						// selling.
						g.drawString("出售价格"+10, XGame.SCREEN_W/2, boxY + 4+ X.FH, 17);
					}
					g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);
				}
				break;
			case 1:
				if (XGame.our.bag.wp_task == null)
				{
					g.setColor(0);
					g.drawString("无", XGame.SCREEN_W / 2, ui_y + 60, 17);
				}
				else
				{
					int n=0;
					if(XGame.our.bag.wp_task.length>LINES){
						n = LINES;
					}else{
						n=XGame.our.bag.wp_task.length;
					}
					
					//绘制选框
					for(int i=0;i<n;i++){
						g.drawImage(XGame.img_bag_x[7], ui_x+32, ui_y+2+18+5+i*30, 0);
					}
					
					//绘制选择框
					g.drawImage(XGame.img_bag_x[6], ui_x+32, ui_y+2+18+5+bag_line*30, 0);
					
					
					//绘制物品名
					for (int i = 0; i < n; i++)
					{
						if(bag_page+i<XGame.our.bag.wp_task.length){
							g.setColor(0xffffff);
							g.drawString(XGame.our.bag.wp_task[bag_page+i].wp_name, ui_x+32+56, ui_y+2+18+5+i*30+5, 17);
							X.drawNum(g, "*"+XGame.our.bag.wp_task[bag_page+i].wp_num, XGame.img_num[1], 
									ui_x+32+56+54+4, ui_y+2+18+5+4+13+i*30);							
						}						
					}
					
					//绘制滚动
					XGame.draw_Scrole_Bar(g, bag_line+bag_page, XGame.our.bag.wp_task.length, ui_x+32+112+23, ui_y+2+18+3, LINES, 120);

		            //绘制提示
					XGame.drawStringRoll(g, 0, XData.inf_WP(XGame.our.bag.wp_task[bag_line+bag_page]), ui_x+5+1, ui_y+147+6, 164, X.FH);
		            
					if(bag_zb_state==0&&!is_show_ts){
						g.drawImage(XGame.img_bag_x[8], ui_x + 125, 33 + ui_y+bag_line*30 ,0);
					}
					g.drawImage(XGame.img_ok, ui_x+6, ui_y+184, 0);				
				}
				break;
		}
		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
		XGame.drawKeyTouch_lr(g, lr_x, lr_y);
	}

	/**
	 * Handles item input: in state 0 left and right switch tabs and back leaves; then the selected
	 * tab's states handle the rest.
	 */
	private void updateWp()
	{
		// Switching tabs wraps between 0 and 1 and resets the cursor, since the two lists differ
		// in length.
		if(bag_wp_state==0){
			if (XGame.inTouchAreaEx(lr_x, lr_y, 55, 55))
			{
	            XGame.clearKey();
	            
	            bag_wp_index--;
				if (bag_wp_index < 0)
				{
					bag_wp_index = 1;
				}
				bag_page = 0;
				bag_line = 0;
			}
			else if (XGame.inTouchAreaEx(lr_x+150, lr_y, 55, 55))
			{
				XGame.clearKey();
	            
				bag_wp_index++;
				if (bag_wp_index > 1)
				{
					bag_wp_index = 0;
				}
				bag_page = 0;
				bag_line = 0;
			}
			else if (XGame.inTouchArea(350, 255, 50, 50))
			{	            
				XGame.clearKey();
				if(bag_wp_state==0){
					XGame.clearKey();
					changeState(BAG_START);
			        bag_page = 0;
			        bag_line = 0;
				}				
			}			
		}
		switch (bag_wp_index)
		{
			case 0:
				// In the drug list, scrolling goes through updateSelectGoods and confirm opens the
				// use or sell choice.
				if(bag_wp_state==0&&XGame.our.bag.wp_drug!=null){
					//选择物品
					
					updateSelectGoods(XGame.our.bag.wp_drug.length);
					
					//物品功能判断
					
					if (XGame.inTouchArea(200, 255, 50, 50))
					{							
						XGame.clearKey();
						//提示
						bag_wp_state=1;
						bag_ask_index=0;
					}						
				}
				// State 1: confirm with option 0 uses the item and option 1 asks to sell; back
				// resets to the drug tab list.
				if(bag_wp_state==1){
					if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
					{
						XGame.clearKey();
						bag_ask_index--;
						if(bag_ask_index<0){
							bag_ask_index=1;
						}
					}else if (XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55))
					{
						XGame.clearKey();
						bag_ask_index++;
						if(bag_ask_index>1){
							bag_ask_index=0;
						}
					}else if (XGame.inTouchArea(200, 255, 50, 50))
					{
						XGame.clearKey();
						if(bag_ask_index==0){//使用物品
							// A SUPER item adds wp_percent_mp to magic_pool, then takes off the
							// role's missing MP. Example: pool 100, item 50, MP 30 of 80 gives
							// 100+50-50 = 100.
							if(XGame.our.bag.wp_drug[bag_line
+bag_page].wp_type==WP.SUPER){//补充魔法池
								    XGame.our.magic_pool+=XGame.our.bag.wp_drug[bag_line
+bag_page].wp_percent_mp;
									XGame.our.magic_pool-=XGame.our.getMaxMp()-XGame.our.getMp();	
									XGame.our.setRoleMaxMp();
							        XGame.our.bag.updateDelWP_EX(XGame.our.bag.wp_drug[bag_line
+bag_page].wp_id, 1);

							        bag_wp_state=0;
							        bag_line= 0;
							        bag_page = 0;
							}else{
								bag_wp_state=2;	
							}								
						}else{//出售
							bag_wp_state=3;
						}
					}
					else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
					{
						XGame.clearKey();
						bag_wp_index=0;
						bag_wp_state=0;
				        bag_line= 0;
				        bag_page = 0;
					}
				}
				// State 2 applies an HP item only while HP is above zero and an MP item only while
				// MP is above zero; otherwise the state does not change.
				if(bag_wp_state==2){
					//使用物品---包括人物恢复
					if (XGame.inTouchArea(200, 255, 50, 50))
					{
						XGame.clearKey();
						
						if(XGame.our.bag.wp_drug[bag_line+bag_page].wp_type==WP.ADD_HP){//恢复HP
				    		if(XGame.our.getHp()>0){//人物是否活着
				    			XGame.our.updateRoleHmn(XGame.our.
bag.wp_drug[bag_line
+bag_page]);
								XGame.our.bag.updateDelWP_EX(XGame.our.bag.wp_drug[bag_line
+bag_page].wp_id, 1);
				    			bag_wp_state=4;
								
					            // The cursor resets because removing one item can shrink the list
					            // or remove the entry under it.
					            bag_line= 0;
					            bag_page = 0;
				    		}
				    	}else if(XGame.our.bag.wp_drug[bag_line+bag_page].wp_type==WP.ADD_MP){
				    		if(XGame.our.getMp()>0){
				    			XGame.our.updateRoleHmn(XGame.our.
bag.wp_drug[bag_line
+bag_page]);
								XGame.our.bag.updateDelWP_EX(XGame.our.bag.wp_drug[bag_line
+bag_page].wp_id, 1);
				    			bag_wp_state=4;
				    			
					    		bag_line= 0;
					            bag_page = 0;
				    		}
				    	}
					}else if (XGame.inTouchArea(350, 255, 50, 50))
					{
						XGame.clearKey();
						bag_wp_state=1;
					}
				}
				// The result box stays until confirm is pressed, then the list returns with the
				// cursor at the top.
				if(bag_wp_state==4){
					if (XGame.inTouchArea(200, 255, 50, 50))
					{
						XGame.clearKey();
						//返回物品栏
						bag_wp_state=0;
				        bag_line= 0;
				        bag_page = 0;
					}
				}
				if(bag_wp_state==3){
					if (XGame.inTouchArea(200, 255, 50, 50))
					{
						// Selling adds 10 money and removes one of the selected item; back returns
						// to the use/sell choice.
						XGame.clearKey();
						//加钱
						XGame.our.money+=10;
						//删除一个道具
						XGame.our.bag.updateDelWP_EX(XGame.our.bag.wp_drug[bag_line
+bag_page].wp_id, 1);
			            bag_wp_state=0;
				        bag_line= 0;
				        bag_page = 0;						
					}
					else if (XGame.inTouchArea(KEY2_X, KEY2_Y, 50, 50))
					{
						XGame.clearKey();
						bag_wp_index=0;
                    	bag_wp_state=1;
				        bag_line= 0;
				        bag_page = 0;							
					}
				}
				break;
			case 1:
				// Task items can only be scrolled; no use or sell state is entered for them.
				if (bag_wp_state==0&&XGame.our.bag.wp_task != null)
				{
					//选择物品
					
					updateSelectGoods(XGame.our.bag.wp_task.length);
				}
				break;
		}

	}

	/**
	 * Scrolls the shared cursor over a list of tempNum entries, showing at most LINES rows at a
	 * time.
	 */
	private void updateSelectGoods(int tempNum){
		if (XGame.inTouchAreaEx(ud_x, ud_y, 55, 55))
		{
            XGame.clearKey();
            //上
        	
            if (bag_line <= 0)
            {
            	// At the top row of the first page, up clamps both values to zero.
            	if (bag_page <= 0)
            	{
            		bag_line = 0;
            		bag_page = 0;
            	}
            	else
            	{
            		bag_page--;
            	}
            }
            else
            {
            	bag_line--;
            }
            
		}
        else if (XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55))
            //下
        {
                XGame.clearKey();
                int maxIndex;
                // Example with 6 entries: down walks rows 0 to 3, then raises bag_page to 1 and 2;
                // it stops when bag_line + bag_page reaches 5.
                if (tempNum > LINES)
                {
                    maxIndex = LINES;
               }else{
               	maxIndex = tempNum;
               }
                 
	            if (bag_line >= maxIndex - 1)
	            {
	                if (bag_line + bag_page < tempNum - 1)
	                    {
	                        bag_page++;
	                    }
	            }
	            else
	            {
	                if (bag_line + bag_page < tempNum - 1)
	                    {
	                        bag_line++;
	                    }
	            }
	        }	
	}
}
