import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XGame extends Canvas implements Runnable{

	public static Font font=null;
	static XGame instance=null;
	static Role our=null;
	static XMatFont xmf=null;
	public static int SCREEN_W=600;
	public static int SCREEN_H=360;

	static boolean isSound=false;//有没有声音
	public static int mainState=-1;//游戏主状态id
	public static int subState=-1;//游戏子状态id		
	public static int counter=0;//计数器

	static SP role=null;				//精灵  
	static SP[] vSp=new SP[100];
	public static int font_cw=0;
	static boolean teachIng=false;
	static int teach_ID=0;
	static int teachIndex=0;
	static Image img_touch_yes=null;
	static Image img_touch_no=null;
	static Image img_ajjx=null;
	static Image img_yp=null;
	static SPX spx_sjt=null;
	static Image[] img_menu=null;
	static SPX spx_zhufa=null;
	static int touchX=0;
	static int touchY=0;
	static boolean isTouch=false;
	static boolean isTouchMove=false;
	public static boolean Interrupt=false;
	public static boolean is_bOpenPlayer=false;
	static Image[] img_touch_button;

	public iApp app =null;
	Image img_yes=null;
	Image img_no=null;
	Image img_B_Map0=null;
	Image img_B_Map1=null;
	Image[] img_game_UI=null;
	SPX spx_texiao=null;
	SPX spx_flash=null;
	SPX spx_shan=null;
	Image map_back=null;
	SPX spx_cq0=null,spx_nan1=null;
	boolean BLACK=false;
	int[] testCartoonMap={70, 0, 0, 1, 2, 3, 4, 4, 5, 6,
			6, 7, 8, 8, 9, 11, 11, 12, 12, 13,
			13, 15, 15, 16, 18, 19, 19, 22, 22, 18,
			28, 7, 12, 18, 23, 24, 24, 25, 25, 46,
			23, 27, 27, 12, 29, 30, 30, 30, 30, 30,
			30, 33, 33, 30, 36, 37, 37, 16, 18, 25,
			25, 19, 38, 40, 40, 43, 42, 45, 45, 4};
	public int startCgIndex=0;
	int UUU=0;
	public Image[] img_cg=null;
	int tempActIndex=0;
	int save_index=0;
	boolean flick=false;
	boolean firstInMap=false;
	boolean fanchuang=false;
	int cf_index=0;
	boolean cf_is_draw=false;
	public boolean autoMapMove=false;
	public boolean is_first_in_s=false;
	public boolean spAutoMoveSpecial=false;
	boolean tsSelect=false;
	boolean tsCCJJ=false;
	boolean tsJJGG=false;
	boolean tsBBSS=false;
	int tsIndex=0;
	String tempMapName=null;
	int tempSpIndex=0;
	int[][] tempDate=null;
	public Vector v0=null;
	public Vector v1=null;
	boolean isFH=false;
	int h_style=0;
	boolean isFA=false;
	int padge_A=0;
	int padge_H=0;
	private boolean op=true;
	boolean isNewGame=false;
	private int move_point_s_id=0;
	private int move_point_e_id=0;
	private int move_p_ix=2;
	private int move_p_iy=0;
	boolean dddd=false;
	public int x=0;
	public int y=0;
	public Image mapTile=null;
	public int mapTileIndex=0;
	public Image bgImg=null;
	public Image bgBufferImg=null;
	int IIII=0;
	boolean QQQQ=true;
	int width=0;
	int height=0;
	int cellWidth=0;
	int cellHeight=0;
	int layerNum=0;
	int dataFlag=536870912;
	int WH=16;
	boolean isFirstCreate=false;
	private int bs_SIZE=100;
	boolean[] isRecord=new boolean[3];
	int[] sssLLL=null;
	boolean battle_Flash=false;
	private boolean is_delHp=false;
	private int[][] b_eData=null;
	private int flashcount=0;
	private int[][] V_Enemy=null;
	boolean isBoss=false;
	boolean isVip=false;
	int bossId=0;
	private ShopControl shop_control=null;
	public Image[] img_KKK=null;
	public Image img_head=null;
	public Image img_ourName=null;
	public Image[] img_selectBox=null;
	public Image img_lv=null;
	public Image img_money=null;
	public Image[] img_status=null;
	public Image[] img_equip=null;
	public Image[] img_skill=null;
	private boolean[] recordzbID=new boolean[18];
	int[][] eAA=null;
	int timer=0;
	boolean isHelp=false;
	boolean blackScreen=false;
	int seeSptype1=-1;
	int seeSptype2=-1;
	boolean startWaitTime=false;
	int waitOff=0;
	boolean isMakeEpIng=false;
	int makeEpIndex=0;
	private boolean is_inn_first_talk=false;
	private boolean is_talk=false;
	private boolean is_taskCartoon=false;
	private boolean is_noblack=false;
	int cartoon_Id_ex=0;
	private boolean cameraStartMove=false;
	private int startMoveX=0;
	private int startMoveY=0;
	private int storeRoleX=0;
	private int storeRoleY=0;
	String selString0=null;
	String selString1=null;
	int talkSelType=0;
	int talkSelIndex=0;
	String[] ttssTXT=null;
	String ttss=null;
	int index_XXX=0;
	int state_XXX=0;
	int[] PX={213, 271, 329, 387};
	/**
	 * Worked out once from SCREEN_H at construction; a later change to SCREEN_H does not move it.
	 */
	int PY=SCREEN_H/2+60;
	int otherState=0;
	int otherCqLevel=0;
	int[] otherCqData=null;
	boolean[] otherCqPlace=null;
	int tempIndex=0;
	boolean isCqLose=false;
	int cqLoseIndex=0;
	boolean isCqWin=false;
	int cqTime=0;
	int cqLimitTime=0;
	int cqTrueNum=0;
	boolean cqStart=false;
	boolean cqHelp=false;
	int cqHelpIndex=0;
	int cqStartIndex=0;
	String[] strCqHlp=null;
	Image[] img_ccqq=null;
	private int cartoon_count=0;
	private boolean isCartoon_effect=false;
	Image img_CG=null;
	private int[] ceAA=new int[3];
	private int open_count=0;
	SPX spx_eff=null;
	String[] str_eff=null;
	private int explainId=0;
	private int costId=0;
	private int branchId=0;
	private int branchIndex=0;
	private String[][] branchName=null;
	private String[] branchSSS=null;
	int branch_right=0;
	int smsState=0;
	int[] saveMapIndex=new int[3];
	int[] saveRoleLv=new int[3];

	public XGame(iApp midlet){
		// Assigned first so static code reached from the rest of the constructor can use instance.
		instance=this;
		xmf=new XMatFont();
		xmf.loadFontData("xmd");
		
		setFullScreenMode(true);
		app=midlet;
		font=Font.getFont(0, 0, Font.SIZE_SMALL);
		// Width of one full-width CJK glyph in the small font, kept for laying out Chinese text.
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
		cMS(0);
		
		// The thread starts only after the images are loaded and cMS(0) has run.
		new Thread(this).start();		
		
		XSMS.loadSMS();
	}
	public void startTeach(int index){
		teachIng=true;
		teach_ID=index;
		teachIndex=0;
	}
	
	
	public void initTeam(){
		our =new Role();
	}
	

	

	/**
	 * Drops the references so the images can be garbage-collected. They must be loaded again
	 * before any draw that uses them.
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
		g.setFont(font);
		if(Interrupt){
			counter++;
			// Wraps the blink counter. The prompt shows while counter%15 is 0 to 10, that is 11 of
			// every 15 frames.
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
				case 0:	
					drawLOGO(g);
					break;
				case 1://音效设置									
					drawSOUNDSET(g);
					break;	
				case 6:	
				case 4:
				case 2:
				case 45:
					drawLOAD(g);
					break;
				case 5:	
					drawGAME(g);
					break;
				case 3:	
					drawMENU(g);
					break;
				case 7:	
					drawCG_START(g);
					break;			
				case 46:	
					drawBattle(g);
					break;	
				case 47:	
					drawLOAD(g);
					break;						
			}
			X.reClip(g);
			// The black overlay is skipped for loading states 2, 4, 6 and 45, so loading screens
			// stay visible. It still covers state 47.
			if(BLACK&& mainState!=4&& mainState!=2&& mainState!=6&& mainState!=45){
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_W, SCREEN_H);
			}
		}
	}
	/*----------------------------------------------------------- */
	public void pointerPressed(int x, int y) {
		// While paused, a tap only resumes the game and is not passed on as a touch. Sound is
		// switched on again only if is_bOpenPlayer was set.
		if(Interrupt){
			Interrupt=false;
			if(is_bOpenPlayer){
				isSound=true;
				is_bOpenPlayer=false;
			}else isSound=false;
		}
		else{
			touchX=x;
			touchY=y;
			isTouch=true;
			isTouchMove=false;
		}
	}
	/*----------------------------------------------------------- */
	public void pointerReleased(int x, int y) {
		// Coordinates are reset to 0 on release, so a stale position cannot match a later area
		// test.
		touchX=0;
		touchY=0;
		isTouch=false;
		isTouchMove=false;
	}
	/*----------------------------------------------------------- */
	public void pointerDragged(int x, int y) {
		touchX=x;
		touchY=y;
	}
	public static boolean inTouchArea(int x, int y, int width, int height){
		boolean z=false;
		if(isTouch){
			// Strict comparisons, so a touch exactly on the rectangle's edge does not count.
			if(touchX>x&& touchX<x+width&& touchY>y&& touchY<y+height){
				// Clearing isTouch consumes the press, so one tap fires at most one area per
				// press.
				isTouch=false;
				z=true;
			}
		}
		return z;
	}
	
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
	public static boolean inTouchAreaEx_kz(int x, int y, int width, int height){
		// Does not check or consume isTouch. After a release touchX and touchY are 0, so this only
		// stays true for a rectangle that starts left of and above the origin.
		return (touchX>x&& touchX<x+width&& touchY>y&& touchY<y+height);
	}
	public static void drawKeyTouch_ud(Graphics g, int kx, int ky){
		g.drawImage(img_touch_button[0], kx, ky, 0);
		// The second button sits 150 px below the first.
		g.drawImage(img_touch_button[1], kx, ky+150, 0);
	}
	public static void drawKeyTouch_lr(Graphics g, int kx, int ky){
		X.drawRegionEx(g, img_touch_button[0], (byte)6, kx, ky);
		// The second button sits 150 px to the right of the first.
		X.drawRegionEx(g, img_touch_button[1], (byte)6, kx+150, ky);
	}
	/*------------------------------------------------------------ */
	//加载残留数据
	public void updateLoadGame(){
		// Role data is loaded before skills, equipment and bag are updated, so those updates read
		// the loaded data.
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
		// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which pins the buttons to the lower
		// corners.
		g.drawImage(img_touch_yes, 0, SCREEN_H, 36);
		g.drawImage(img_touch_no, SCREEN_W, SCREEN_H, 40);
	}
	
	public void drawHp(Graphics g, int x, int y, SP spr){
		int gx=x+spr.mx;
		int gy=y+spr.my;
		
		g.setColor(0x1c9b00);
		// The fill is 19x4 and the outline is 20x5, one pixel further out, so the frame surrounds
		// the bar.
		g.fillRect(gx-9, gy-44, 19, 4);
		
		X.reClip(g);
		g.setColor(0);
		g.drawRect(gx-10, gy-45, 20, 5);
	}
	private void drawSP(Graphics g){
		int showMax=0;
		// Only the first spPoint slots of vSp are scanned, so spPoint must stay within the
		// 100-slot array. Sprites off screen are left out before sorting.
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
		// Exchange sort on screen y, ascending. Sprites lower on screen are drawn later and so
		// overlap those above them. For example, my values 120, 40, 80 are drawn in the order 40,
		// 80, 120. The cost grows with the square of the visible count.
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
				// While engineAction is set, TYPE 63, 64, 101, 65 and 56 are not drawn here. TYPE
				// 65 with actIndex 1 is never drawn in this pass.
				if(engineAction && vSp[spdata[i]].TYPE==63);
				else if(engineAction && vSp[spdata[i]].TYPE==64);
				else if(engineAction && vSp[spdata[i]].TYPE==101);
				else if(engineAction && vSp[spdata[i]].TYPE==65);
				else if(engineAction && vSp[spdata[i]].TYPE==56);
				else if(vSp[spdata[i]].TYPE==65 && vSp[spdata[i]].actIndex==1);
				else{
					// Slot 0 and TYPE 101 are held back while flyIng, so the later pass can draw
					// them above every other sprite.
					if(spdata[i]==0 || vSp[spdata[i]].TYPE==101){
						if(!flyIng) vSp[spdata[i]].draw(g, x, y);
					}
					else if(vSp[spdata[i]].TYPE!=88){
						vSp[spdata[i]].draw(g, x, y);					
					}else{
						if(!engineAction) vSp[spdata[i]].draw(g, x, y);
					}				
					
					// The speaker's name box only appears for talking sprites of TYPE 1 to 63,
					// minus the listed types, outside subStates 30 and 31.
					if(vSp[spdata[i]].TYPE!=63 && vSp[spdata[i]].TYPE!=64 && vSp[spdata[i]].TYPE!=56
							&& vSp[spdata[i]].TYPE!=1 && vSp[spdata[i]].TYPE!=3 && vSp[spdata[i]].TYPE!=4
							&& vSp[spdata[i]].TYPE!=2 && vSp[spdata[i]].TYPE!=65 && vSp[spdata[i]].TYPE!=127
							&& vSp[spdata[i]].TYPE!=66 && vSp[spdata[i]].TYPE!=68 && vSp[spdata[i]].TYPE>=1
							&& vSp[spdata[i]].TYPE<=63 && vSp[spdata[i]].isTalk && !engineAction && role.spTalkType!=0 && subState!=30 && subState!=31){
						drawKuang4(g, img_dk_Ex, SCREEN_W-90>>1, 0, 90, 26);
						g.setColor(0);
						g.drawString(XData.SAY_NAME[role.spTalkType], SCREEN_W>>1, 3, Graphics.HCENTER|Graphics.TOP);
					}
					if(!engineAction && vSp[spdata[i]].TYPE==1 && role.isTalk){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
					if(vSp[spdata[i]].isMakeEpIng || vSp[spdata[i]].isSayEpIng){
						vSp[spdata[i]].drawExpression(g, vSp[spdata[i]].mx+x, vSp[spdata[i]].my+y-vSp[spdata[i]].bodyHeight);
					}
				}	
				
			}
		}
				
		// Second pass: draws the held-back sprites on top of everything from the first pass.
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
		
		// Blacks out the scene, then redraws only sprites whose TYPE matches seeSptype1 or
		// seeSptype2. A value of 0 or less (the default is -1) matches nothing.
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

}
