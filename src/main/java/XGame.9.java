import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XGame extends Canvas implements Runnable{
	public static int SCREEN_W = 600;
	public static int SCREEN_H = 360;
	private static Player bgSound;
	static int efPoint;
	public static boolean kLOCK = false;
	static boolean isSound = false;
	public static int loadTime = 0;
	public static int subState=-1;
	public static int counter = 0;
	static int spImgMax = 0;
	static String[] spImgName = new String[100];
	static Image[]  spImages = new Image[100];
	static SP role = null;//定义唯一的角色
	static SP[] vSp = new SP[100];
	static Image img_touch_yes=null,img_touch_no=null;
	static Image[] img_menu = null;
	/**
	 * Lines per help or about page. With the default 360 height this is (360-60)/22 = 13.
	 */
	static int RI = (SCREEN_H-60)/22;
	public static Image[] img_dk_Ex;
	public static Image img_jt;
	static boolean engineAction;
	static int cartoon_Id;
	public static final String[] mapName,mapName60;//地图名称
	private byte oppo;
	private boolean op;
	private int spPoint;
	public iApp app = null;
	Effect[] vEf = new Effect[100];
	Image img_logo = null;
	SPX spx_nan1 = null;
	public int startCgIndex;
	int tempActIndex;
	int save_index;
	String tempMapName;
	int cellWidth;
	int cellHeight;
	int WH;
	boolean[] isRecord;
	private int[][] V_Enemy;
	boolean isBoss;
	boolean blackScreen;
	String[] ttssTXT;
	int[] saveMapIndex;
	int[] saveRoleLv;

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
		try {
			InputStream fis_b = JavaApplicationManager.getInstance().getDevice().
			getResourceAsStream(_map);
			boolean readMap = true;
			length = fis_b.available();
			sb = new StringBuffer();
			// The counter i counts bytes consumed, so it is advanced by the 5 name bytes and 12
			// data bytes of each record; the loop stops once available() bytes have been read.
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
						// Bytes are signed, so a data byte of 128 to 255 is stored as a negative
						// int.
						buf3[j]=buf2[j];
					}
					i+=12;
					// Each record gets fresh buf1, buf2 and buf3 arrays because addTempDate keeps
					// the int array it is given; reusing one array would overwrite every stored
					// record with the last one.
					int[] sp_date = buf3;
					addTempDate(sp_date);
					buf1 = new byte[5];
					buf2 = new byte[12];
					buf3 = new int[12];
				}
				// The map name is only collected until the first '<'. A '*' discards the text so
				// far, so "A*B<" plus a 17-byte record gives the name "B".
				if(readMap){//读取地图名称
					if(new String(buf).equals("*")){
						sb = new StringBuffer();
					}else{
						sb.append(new String(buf));
					}
				}
				
			}
			fis_b.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void addTempSpName(String addData){
		 v0.addElement(addData);
	}
	public void addTempDate(int[] addData){
		 v1.addElement(addData);
	}
	public Vector v0;//SPName_A
	public Vector v1;//SPinfo_B
	boolean isFH;
	int h_style;
	boolean isFA;
	
	 private void updateABOUT() {
		    RI = (SCREEN_H - 60) / 22;
		    if ((isFA) && (inTouchArea(0, SCREEN_H - 60, 60, 60))) {
		      clearKey();
		      padge_A += 1;
		      // The page number wraps to 0 after the last page. For 30 lines, (30-1)/13 = 2, so
		      // pages 0 to 2 are used.
		      if (padge_A > (TXT_ABOUT.length - 1) / RI)
		        padge_A = 0;
		    }
		    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      subState = 1;
		    }
		  }
	 String[] TXT_HELP = null;
	 String[] TXT_ABOUT = null;
	int padge_A;
	int padge_H;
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
	      // h_style wraps in both directions over TXT.HELP. The text is re-split and the page
	      // reset on every change.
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
	private void switchToMap(int _mapIndex, int cx, int cy, int actIndex) {
		tempActIndex = actIndex;
		// Cell coordinates become pixels: with WH 16, cx 5 gives 80.
		Role.r_init[0] = WH*cx;
		Role.r_init[1] = WH*cy;
		cMS(4);
		mapIndex = _mapIndex;
	}
	boolean isNewGame;

	  public int L()
	  {
	    // serviceRepaints blocks until the paint completes, so each call shows the next loading
	    // step right away.
	    loadTime += 1;
	    repaint();
	    serviceRepaints();
	    return loadTime;
	  }
	private void initHelp() {
	        RI = (SCREEN_H - 60) / 22;
	        isFH = false;
	        padge_H = 0;
	        // Paging is enabled only when the text runs past one page. With 13 lines per page, 13
	        // lines gives 12/13 = 0, so paging stays off.
	        if ((TXT_HELP.length - 1) / RI > 0)
	          isFH = true;
	        else
	          isFH = false;
	}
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
	private void drawMENU(Graphics g) {

		    // The arrow offset bounces by 2 each frame over 0, 2, 4, 6, 4, 2, 0, so the two arrows
		    // move in and out together.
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
		      // Menu label images sit at img_menu[3] to img_menu[8], one for each menuIndex from 0
		      // to 5.
		      g.drawImage(img_menu[(menuIndex+3)], SCREEN_W / 2, offy , Graphics.HCENTER | 
		              Graphics.TOP);
		    }
		    if (subState == 5) {
		      int t_w = 160;
		      int t_h = X.FH * 6 + 6;
		      int t_x = SCREEN_W / 2 - t_w / 2;
		      int t_y = SCREEN_H / 2 - t_h / 2;
		      g.drawImage(img_menu[0], 0, 0, 0);
		      drawKuang4_Ex(g, img_dk_Ex, t_x, t_y, t_w, t_h, 16449435);
		      g.setColor(9876112);
		      
		      // The highlight marks the selected slot. Each of the three slots is 2*FH high,
		      // starting at t_y+3.
		      g.fillRect(t_x + 3, t_y + 3 + X.FH * 2 * save_index , t_w - 6, X.FH * 2);
		      				      
		      for (int i = 0; i < 3; i++) {
		        if (isRecord[i]) {
		          g.setColor(0);
		          // Map indexes of 60 and above are read from mapName60 with 60 subtracted, so 63
		          // shows mapName60[3].
		          if((int)saveMapIndex[i]<60)
		          g.drawString("" + mapName[(int)saveMapIndex[i]], 
		        		  		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH, 
		        		  		  Graphics.TOP | Graphics.HCENTER);
		          else{
		        	  g.drawString("" + mapName60[(int)saveMapIndex[i]-60], 
	        		  		  SCREEN_W / 2, t_y + 3 + i * 2 * X.FH, 
	        		  		  Graphics.TOP | Graphics.HCENTER);
		          }
		          g.drawString("人物等级：" + (int)saveRoleLv[i], 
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
		    if (subState == 14) 
		    {
		      X.reClip(g);
		      
		      drawTS(g, (SCREEN_W - 320) / 2, SCREEN_H / 2 - 32, 320, ttssTXT.length * 22 + 10);
		    }
		  }
	public int toMapX=0,toMapY=0,mapIndex=0,menuIndex=0;
	private void updateMENU() {
		playSound(0);
		// State 0 moves straight to the main menu (1) and unlocks keys within the same update.
		if(subState==0){
			kLOCK = false;
			subState = 1;
		}
	    if (subState == 1) {
	      // The left and right arrow areas step menuIndex and wrap over TXT.menu.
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
	        	isNewGame = true;
		          	cMS(4);
		          	startCgIndex = 0;
		          	cMS(6);
	          break;
	          case 1:
	            subState = 5;
	            loadCD_date();
	            save_index = 0;
	            break;
	          case 2:
	            h_style = 0;
	            initHelp();
	    	    TXT_HELP = X.getStrings(TXT.HELP[h_style],SCREEN_W -60);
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
	    if (subState == 14)
	      updateTS();
	}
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
	        // Any exception from stopping the player or from destroyApp is ignored, and the exit
	        // screen stays up.
	        app.destroyApp(false);
	      }
	      catch (Exception e) {}
	    }
	  }
	  public void updateSelSave()
	  {
		    int t_h = X.FH * 6 + 6;
		    int t_x = SCREEN_W / 2 - 120;
		    int t_y = SCREEN_H / 2 - t_h / 2;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 0, 234, X.FH * 2))
		      save_index = 0;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 1, 234, X.FH * 2))
		      save_index = 1;
		    if (inTouchArea(t_x + 3, t_y + 3 + X.FH * 2 * 2, 234, X.FH * 2))
		      save_index = 2;
		    if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      // Empty slots only show a message; toMapX and toMapY are reset before a saved game
		      // is loaded.
		      if (isRecord[save_index]) {
		        toMapX = 0;
		        toMapY = 0;
		        initLoadGame();
		        loadRoleData(save_index);
		        updateLoadGame();
		        cMS(4);
		      } else {
		        makeTs("没有存档",false);
		      }
		    } else if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
		      clearKey();
		      subState = 1;
		    }
     }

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
		// These UI images are static and loaded only once; later menu loads keep the existing
		// ones.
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
		cMS(3);
	}

	private void updateLOGO() {
		// The logo image is created at frame 30, and the menu starts after frame 50.
		if (counter == 30) {
			img_logo = X.createImage("/logo1.png");
		}
		if (counter > 50) {
			cMS(1);
		}
	}

	public void freeSpSrc(){
		    spImgName = null;
		    spImages =null;
		    System.gc();
		    // The arrays are recreated at the same size of 100, and spImgMax is reset so the next
		    // loadSpImg starts filling from slot 0.
		    spImgName = new String[100];
		    spImages = new Image[100];
		    spImgMax = 0;
  }
	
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
	    // This is a linear cache keyed by exact file name. It holds up to 100 distinct images, and
	    // one more throws ArrayIndexOutOfBoundsException.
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
		// sprId equals the vSp slot index, so V_Enemy entries match only if sprites are added in
		// the same order each time.
		spr.sprId = spPoint;
		// vSp holds 100 sprites; adding more than that throws ArrayIndexOutOfBoundsException.
		vSp[spPoint++] = spr;
		spr.Visible = true;
		spr.see_count = 0;
		if (V_Enemy != null) {
			//已记录的敌人隐藏，并恢复其计数
			for (int i = 0; i < V_Enemy.length; i++) {
				// V_Enemy rows are {sprId, count}. A listed sprite is hidden and takes back its
				// stored see_count.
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

	public void addRole(int toMapX, int toMapY) {
		role = new SP(0);
		if (engineAction) {
			moveToEn(toMapX, toMapY);
		} else {
			moveTo(toMapX, toMapY);
		}
		// The role copies its position from vSp[0], so at least one sprite must be in vSp before
		// this call.
		role.mx = vSp[0].mx;
		role.my = vSp[0].my;
		dealFlag();
		if (mapIndex == 70) {
			role.DIR = 1;
		} else {
			role.DIR = tempActIndex;
		}
		// Directions 4 to 7 fold to 0 to 3, so 6 becomes 2. Only one subtraction is made, so
		// values of 8 or more stay above 3.
		if (role.DIR > 3) {
			role.DIR -= 4;
		}
		doNothing();
	}

	public void addSpNpc(String name, int x, int y, int actIndex, int npcId, int visi, int _jobStep) {
		SPX spx = new SPX("/npc/" + name + ".sprite", "/npc/" + name + ".png");
		SP spr = new SP(npcId, spx);
		spr.job_step_index = _jobStep;
		spr.mx = x;
		spr.my = y;
		spr.bornX = x;
		spr.bornY = y;
		spr.setAction(actIndex);
		// Types 88 and 56 are visible only when visi equals cartoon_Id exactly; type 88 also keeps
		// visi as its active_ID.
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
		// Only type 101 gets a sprite image; any other type is built with a null SPX.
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
		// Type 1 shares the one preloaded spx_nan1 and is hidden while a cartoon plays.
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
				vSp[i].sprId = spPoint;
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
		// The position is given in cells; a cell width of 16 and cellx 3 gives mx 48.
		spr.mx = cellWidth * cellx;
		spr.my = cellHeight * celly;
		spr.setAction(dir);
		spr.Visible = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i].TYPE == type && !vSp[i].Visible) {
				vSp[i] = spr;
				vSp[i].sprId = spPoint;
				flag = true;
				break;
			}
		}
		if (!flag) {
			spr.sprId = spPoint;
			vSp[spPoint++] = spr;
		}
	}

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
			// vEf holds 100 effects. efPoint is static but vEf belongs to the instance.
			vEf[efPoint++] = ef;
		}
	}

}
