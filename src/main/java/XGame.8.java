import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class XGame extends Canvas implements Runnable{

	static int efPoint;	
	
	public static boolean kLOCK =false;					
	/**
	 * Runs once per frame for the player character. Only the first matching input branch runs, in
	 * this order: side buttons, up, down, left, right, confirm, otherwise idle.
	 */
	private void KZ(){		
		// vSp[0] is the sprite drawn for role. It is synced here and again after movement so
		// drawing and dealFlag see the moved position.
		vSp[0].mx=role.mx;
		vSp[0].my=role.my;
		// Pixel to cell, e.g. mx=100 with cellWidth=16 gives column 6.
		if(!isCellZhuFa((int)(role.mx/cellWidth), (int)(role.my/cellHeight))){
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
			// Teaching mode returns before the final position sync and dealFlag.
			return;
		}		
		
		int offx = 505;
		// The three side buttons at x=505 only react while no direction is held (touchDir is -1).
		if(touchDir==-1&&inTouchArea(offx, 10, 100, 60)){ 
			 clearKey();
			 cSS(12);
		}
		else if(touchDir==-1&&inTouchArea(offx, 130, 100, 60)){
			clearKey();
			cSS(13);
		}
		else if(touchDir==-1&&inTouchArea(offx, 70, 100, 60)){ //飞行
			clearKey();
			// On maps 3 and 11 taking off is refused, but landing is still allowed.
			if( (mapIndex==3||mapIndex==11)&&!flyIng){
				makeTs("\u6b64\u5904\u65e0\u6cd5\u7528\u98de\u884c", false);
				return;
			}
						
			// Landing needs roleMoveCheck to pass; DIR+4 is the standing pose.
			if(flyIng==true&&roleMoveCheck()){
				vSp[0].setAction(role.DIR + 4);	
				flyIng=false;
				return;
			}
			// Take-off needs sms_Send[0] to have reached sms_SendMax[0]; otherwise the button does
			// nothing. Flying poses are DIR+8, or DIR+12 with nb_fly, e.g. DIR 2 gives 10 or 14.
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
				// Pad boxes are 62x62 around keyTouchX/keyTouchY; with keyTouchX=20 the up box
				// spans x 72 to 133. A held hardware key counts the same as a touch.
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
						// Walking speed is 5 per step, flying speed 8.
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
					
					// In the air only roleFlyCheck applies, not roleMoveCheck.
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
					// actIndex 1 marks an opened box, so the saved flag and boxOpen_num change
					// only on the first open.
					if(vSp[role.spTalkIndex].actIndex != 1){
						vSp[role.spTalkIndex].setAction(1);
						setBoxOpen(mapIndex, role.spTalkIndex);
						boxOpen_num++;
						cSS(15);
					}
				}
				else if(role.spTalkType==66){
					// Types 66 and 68 only raise a yes/no prompt. The return skips the final sync
					// and dealFlag for this frame.
					makeTs_JJGG("\u662f\u5426\u8981\u6253\u5f00\u673a\u5173\uff1f", true, 0);
					return;
				}
				else if(role.spTalkType==68){
					makeTs_BBSS("\u662f\u5426\u8981\u878d\u5316\u51b0\u5c71\uff1f\n\uff08\u6d88\u80174\u4e2a\u6dec\u706b\u7384\u77f3\uff09", true, 0);
					return;

				}
				 else { /*普通说话*/
					 // Only types 5 to 55 start dialogue; 63 and 64 are already outside the range
					 // check.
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
	 * Turns a vSp index into the box's ordinal on the map by counting TYPE 65 sprites in slots
	 * 0..spIndex. E.g. boxes in slots 3 and 7 with spIndex 7 give index 1. This must match the
	 * order loadSp reads boxes from the scene file.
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
			// spIndex must point at a TYPE 65 sprite. Otherwise the count can be 0 and the index
			// -1 throws.
			XBox.x_box_open[mapIndex][t_boxIndex-1] = true;
		}
	}
	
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
	 * While fanchuang is set, the pose is left unchanged.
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
	
	public void dealFlag(){//处理旗子
			// Every TYPE 101 sprite is kept at the leading sprite's position, one pixel lower.
			// Slots below spPoint must be non-null.
			for(int i=0;i<spPoint;i++){
				if(vSp[i].TYPE==101){
					vSp[i].mx=vSp[0].mx;
					vSp[i].my=vSp[0].my+1;
				}
			}
	}
	
	/**
	 * The makeTs variants differ only in which of tsCCJJ, tsJJGG and tsBBSS is set; at most one is
	 * ever true. All of them switch to sub-state 14.
	 */
	public void makeTs(String str,boolean isSelect){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = 0;
		cSS(14);
	}
	
	public void makeTs_CCJJ(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = true;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(14);
	}
	
	private void makeTs_special(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(14);
	}
	
	private void makeTs_JJGG(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = true;
		tsBBSS = false;
		ttss = str;
		tsIndex = index;
		cSS(14);
	}
	
	private void makeTs_BBSS(String str,boolean isSelect,int index){
		tsSelect = isSelect;
		tsCCJJ = false;
		tsJJGG = false;
		tsBBSS = true;
		ttss = str;
		tsIndex = index;
		cSS(14);
	}
	
	/**
	 * Squared distance avoids a square root; compare it with a squared radius, e.g. dx 3, dy 4
	 * gives 25.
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
	
	/*---------------------------------------------*/
	public static int subState=-1;
	/*---------------------------------------------*/
	static boolean PushUp=false;
	static boolean PushDown=false;
	static boolean PushLeft=false;
	static boolean PushRight=false;
	
	static SP role=null;
	static SP[] vSp=new SP[100];	
	static boolean teachIng=false;	
	static SPX spx_zhufa=null;
	static int touchDir=-1;
	static int keyTouchX=20;
	static int keyTouchY=SCREEN_H -180;
	
	static int keyYesX=SCREEN_W -80;
	static int keyYesY=SCREEN_H -80;
	
	static int controlData = 0;
	static boolean flyIng = false;
	static boolean isZhuFa = false;
	static boolean engineAction;
	static int cartoon_Id;
	static int boxOpen_num;
	
	private int spPoint;
	
	public int toMapX =0;
	public int toMapY =0;
	public int mapIndex=0;
	
	
	Effect[] vEf=new Effect[100];
	SpCq[] vSpCq=new SpCq[50];
	int spCqPoint=0;
	
	Image[] img_game_UI=null;
	SPX spx_texiao=null;
	SPX spx_flash=null;
	SPX spx_shan=null;
	Image map_back=null;
	
	SPX spx_cq0=null;
	SPX spx_nan1=null;
	
	public int grandState=-1;
	int tempActIndex;
	boolean firstInMap;
	boolean fanchuang;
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
	
	boolean isNewGame;
	int cellWidth;
	int cellHeight;
	
	private boolean is_taskCartoon;
	
	String ttss;
	
	private int open_count;
	
	
	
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
	 * Types 0 to 2 share spx_cq0; other types get a null sprite.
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
			// No bound check: a 51st distinct slot overflows vSpCq.
			vSpCq[spCqPoint++] = spr;
		}
		
	}
	
	/**
	 * Each call loads the sprite files again.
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
	
	private void updateGAMELOAD(){
		try {
			fanchuang = false;
			isZhuFa = false;
			XSMS.isSMS = false;
			
			// kLOCK stays true for the whole load. If an exception is caught, it is never cleared
			// and cMS(5) is not reached.
			kLOCK = true;
			controlData = 0;
			
			grandState = 0;

			firstInMap = true;

			subState = 11;

           
            // Old sprites must be cleared before the new map adds its own.
            freeSp();
            
            L();
            init_UI_Image();
            if(isNewGame){
            	// Cleared before initNewGame so a later reload does not reset progress again.
            	isNewGame = false;
            	initNewGame();
            }
            L();
            initSpx();
            String pathMap="/map/";           
            initSceneDate();
            L();
            // loadSp reads v0 and v1 by position, so entry i of each must describe the same
            // object.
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
            	// For the listed map and cartoon_Id pairs the _nc scene file is loaded instead.
            	loadSceneFile(pathMap + "map" + mapIndex + "_nc.scene");
            }
            else{
            	loadSceneFile(pathMap + "map" + mapIndex + ".scene");
            }            
            //---------------------------------
            
            initUseImage();
            L(); 
            // initSceneDate just cleared tempMapName, so the scene load must set it before this
            // line.
            loadMapData(pathMap + tempMapName + ".map");
            L(); 
            
            if(mapIndex == 70){
            	map_back = X.createImage("/scene/mapback.jpg");
            }
            if(mapIndex == 12){
            	map_back = X.createImage("/scene/zheng.jpg");
            }
            
            
            // Passing false to loadSp hides the main character during a task cartoon.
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
            
            
            // Clears the temporary scene fields once the map is built.
            initSceneDate();
            L();
            

            
            initCameraMove();
            L();           
            L();
			        
            // Input is unlocked only after the camera is set.
            kLOCK = false;
            cMS(5);  
           
		}catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	public void init_UI_Image(){
		img_game_UI = new Image[2];
		img_game_UI[0] = X.createImage("/game_ui/uichu.png");
		img_game_UI[1] = X.createImage("/game_ui/xitong.png");
	}
	
	

			
	public void loadSp(boolean isCartoon){
		
		addSp(1,Role.r_init[2],Role.r_init[0],Role.r_init[1],isCartoon);
		
		// Tile coordinates, e.g. r_init[0]=480 gives tile 30.
		toMapX = Role.r_init[0]/16;
		toMapY = Role.r_init[1]/16;
		int t_num=0;
		int t_num_jg=0;
		int t_num_bs=0;
		for(int i=0;i<v0.size();i++){
			String tempSpName = (String)v0.elementAt(i);
			int[] tempDate = (int[])v1.elementAt(i);
			if(tempDate[0]==0){
				
				// Coordinates are stored as two parts, high*128+low, e.g. 3 and 40 give 424.
				addShade(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],tempDate[5]);
				
			}
			if(tempDate[0]==1){//特效
				
				addEffect(tempSpName,tempDate[5],tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4]);
				
			}
			if(tempDate[0]==2){//宝箱
				if(XBox.x_box_open[mapIndex][t_num]==true){
					addItemBox(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],1,tempDate[6]);
				}
				else{
					addItemBox(tempSpName,tempDate[1]*128+tempDate[2],tempDate[3]*128+tempDate[4],0,tempDate[6]);
				}
				// t_num, t_num_jg and t_num_bs count every entry of their kind, opened or not, so
				// they stay in step with the saved per-map flag arrays.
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
					// Mechanisms and ice walls already opened are not placed again.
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
					// Types 0 and 1 are never added as NPCs; others get their job_step entry.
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
				
		// spx_zhufa is static and only created on maps 3 and 11, which is why KZ checks it for
		// null.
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
	
}
