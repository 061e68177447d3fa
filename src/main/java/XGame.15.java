import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XGame extends Canvas implements Runnable{
	
	public static int SCREEN_W=600;/**屏幕宽度**/
	public static int SCREEN_H=360;/**屏幕高度**/
	public static boolean kLOCK=false;/**子状态锁**/
	public static int subState=-1;/**子状态**/
	public static int counter=0;/**计数器**/
	static SP role=null;
	static SP[] vSp=new SP[100];
	static Image img_ajjx=null;
	static int controlData=0;
	static boolean flyIng=false;
	public  int mapIndex=0;/**地图索引**/
	public static int shopState;/**商店状态**/
	static BagUI bagUI;
	public static Image[] img_dk_Ex;
	static boolean engineAction;
	static int engineActionIndex;
	SpCq[] vSpCq=new SpCq[50];
	int spCqPoint=0;
	SPX spx_texiao=null;
	SPX spx_flash=null;
	SPX spx_shan=null;
	private int count=0;
	int tempActIndex;
	public int x;
	public int y;
	private ShopControl shop_control;
	String[] ttssTXT;
	String ttss;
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
	Image[] img_ccqq;
	private int open_count;
	SPX spx_eff;
	String[] str_eff;
	private int explainId;
	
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
		// An index other than 0 or 1 keeps the level and time limit from the previous call.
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
		// Resets the insert point so new entries fill vSpCq from slot 0.
		spCqPoint=0;
		img_ccqq=null;
	}
	public void cSS(int index){
		// Every switch restarts the shared frame counter.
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
			// Dialog frame images are static and load only once; later dialogs reuse them.
			if(img_dk_Ex==null){
				img_dk_Ex=new Image[3];
			for(int i=0;i<img_dk_Ex.length;i++){
				img_dk_Ex[i]=X.createImage("/ui/dkk"+i+".png");
			}
			}
			ttssTXT=null;
			if(ttss!=null){
				// ttss is consumed: wrapped once to 280 px here, then cleared.
				ttssTXT=X.getStrings(ttss, 280);
			}
			ttss=null;
			kLOCK=false;
			break;
		case 15:
			XBox.newXBox();
			break;
		case 16: 
			UUU=0;
			sceneText=null;
			// Wrap width is a whole number of X.FW columns less two. With FW 20: (600/20-2)*20 =
			// 560.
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
			// Places three at 3/16, 8/16 and 13/16 of the width: 112, 300 and 487 on a 600 px
			// screen.
			addOurCq(4, SCREEN_W*3/16, PY);
			addOurCq(5, SCREEN_W*8/16, PY);
			addOurCq(3, SCREEN_W*13/16, PY);
			// Only maps 2 and 19 start the minigame.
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
		// Set after the case work, so the new sub-state is active only once its data is built.
		subState=index;
		
	}
	private int spPoint;
	private void setSpMoveOff(int type,int x,int y){
		// Only the first spPoint slots are scanned.
		for(int i=0;i<spPoint;i++){
			if(vSp[i]!=null&&vSp[i].TYPE==type){
				vSp[i].mx=x;
				vSp[i].my=y;
			}
		}
		// Lets a running script step past this move command.
		if(engineAction)engineActionIndex++;
	}
	
	int UUU;
	/**
	 * 读取动画数据：每个字节减10还原，<与>之间为序列长度，~开始数据，逗号分隔，|结束一组
	 */
	private void loadCartoon(int cartoonId) {
		// Each stored byte is 10 above the character it stands for (a stored 72 becomes 62, which
		// is '>'). '<' opens the record count, '>' closes it and allocates eAA[len][4], '~' starts
		// a record, ',' ends a field and '|' ends the record. The check order keeps markers out of
		// sb: '>' is tested before the name append, and '<' after it.
		try {
			StringBuffer sb = new StringBuffer();
			byte[] charBuf = new byte[1];
			boolean isName = false, isDataLet = false, readData = false;
			InputStream is = JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/cartoon/cartoon"+cartoonId+".cartoon");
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
					// header), so eAA comes out empty.
					len = Integer.parseInt(sb.toString());}catch(Exception eee){}
					eAA=new int[len][4];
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
				if (readData) {
					if (new String(charBuf).equals("|")) {
						isDataLet = false;
						// 将数据存储到动作数据组中
						
						eAA[d1][d2] = Integer.parseInt(sb
								.toString());
						sb = new StringBuffer();
						d2 = 0;// 将编码复位
						// Reading stops after len records, so trailing data is ignored.
						if (d1 >= len-1)
							break;
						d1++;// 向下一个[]开始存储数据
					}
					if (isDataLet) {
						if (new String(charBuf).equals(",")) {// 下一个数据字符串读取并转换为int保存入数组
							
							eAA[d1][d2++] = Integer.parseInt(sb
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
		}
	}
	
	int PY;
	int[][] eAA;
	/**
	 * @param id 动画效果ID
	 */
	private void setCartoonEffect(int id,int x,int y){
		// Presets the fade level: ids 10 and 16 start fully dark at 255, and id 13 starts from 0.
		// Other ids keep the last value.
		if(id==10||id==16){
			controlData=255;
		}
		if(id==13){
			controlData=0;
		}
		isCartoon_effect=true;
		ceAA[0]=id;
		ceAA[1]=x;
		ceAA[2]=y;
	}
	private int cartoon_count;
	private boolean isCartoon_effect;
	private void drawCartoonEffect(Graphics g) {
		// Draws nothing once endCartoonEffect has cleared the flag.
		if (isCartoon_effect) {
			drawCE(g,ceAA[0]);
		}
	}
	private int[] ceAA;
	boolean blackScreen;
	public void drawYY(Graphics g,int cx,int cy,int w,int h){
		g.setColor(0);
		g.fillArc(cx-w/2, cy-h/2, w,h, 0, 360);
	}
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
			// Moves alternately by (-2,+2) and (+2,-2), so each pair cancels. Twelve frames leave
			// x and y where they started.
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
			// Counts up from 0 to 32 in four frames; case 9 runs it back down by the same step.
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
			drawShadeRect(g, 0, 0,0, SCREEN_W, SCREEN_H);
			// Starts from the 255 set for id 10: 255 drops to 5 after 25 frames and to -5 on the
			// 26th, which ends the fade.
			controlData -= 10;
			if (controlData <= 0) {
				 endCartoonEffect();
			};
			break;
		case 13:
			drawShadeRect(g, 0, 0,0, SCREEN_W, SCREEN_H);
			// Climbs from 0 by 10, reaching 260 and ending on the 26th frame.
			controlData += 10;
			if (controlData >= 255) {
				 endCartoonEffect();
			};
			break;
			case 17:
				open_count=32;
				boolean is_topen=true;/**来还是去**/
				boolean is_tclose=true;/**是否关闭**/
				int[] kk=new int[8];
				kk[0]=3;kk[3]=SCREEN_W;kk[4]=SCREEN_H;kk[6]=3;kk[7]=20;
				
				if(!KaiPing.drawEffect(g, is_topen, is_tclose, kk[0], kk[1], kk[2], kk[3], kk[4], kk[5], kk[6], kk[7])){
					 endCartoonEffect();
				}
				break;
			case 18:
				is_topen=true;/**来还是去**/
				is_tclose=false;/**是否关闭**/
				kk=new int[8];
				kk[0]=3;kk[3]=SCREEN_W;kk[4]=SCREEN_H;kk[6]=3;kk[7]=20;
				
				if(!KaiPing.drawEffect(g, is_topen, is_tclose, kk[0], kk[1], kk[2], kk[3], kk[4], kk[5], kk[6], kk[7])){
					 endCartoonEffect();
				}
				break;
		case 29:
		case 30:
		{
			int[] ttt=new int[2];
			ttt[0]=1;
			if(spx_eff==null){
				spx_eff=new SPX("/spr/chong.sprite", "/spr/chong.png");
				// ttt is {0,1}, so id 29 plays action 0 and id 30 plays action 1.
				spx_eff.setAction(ttt[index-29]);
			}
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			
			int[] ttt=new int[4];
			ttt[1]=1;ttt[2]=2;ttt[3]=3;
			if(spx_eff==null){
				// This is a shared sprite set up elsewhere, not loaded here. Only its action
				// changes, to index-34.
				spx_eff=spx_shan;
				spx_eff.setAction(ttt[index-34]);
			}
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			// Maps an effect id to an action of spx_texiao. Ids with no entry, such as 27, play
			// action 0.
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
			// A null spx_eff marks the first frame of an effect. It is reset to null when the
			// effect ends, so the next effect starts fresh.
			if(spx_eff==null){
				spx_eff=spx_texiao;
				spx_eff.setAction(tempIndex[index]);
			}
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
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
			spx_eff.draw(g, x + ceAA[1], y + ceAA[2]);
			spx_eff.update();
			if(spx_eff.actover){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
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
				// Anchor 17 is HCENTER|TOP, so each 22 px line is centred on the screen.
				g.drawString(str_eff[i], SCREEN_W/2, SCREEN_H/2-22+i*22, 17);
			}
			cartoon_count++;
			// Ends after 41 frames, counted from cartoon_count reset to 0 in freeCartoonEffect.
			if(cartoon_count>40){
				 endCartoonEffect();
				spx_eff=null;
			}
			break;
		}
	}
	
	private void freeCartoonEffect() {
		img_CG = null;
		count = 0;
		cartoon_count = 0;
		isCartoon_effect = false;
	}
	Image img_CG;
	public String[] sceneText=null;
	public void drawExplain(Graphics g){
		// sceneText is only filled by cSS(16); drawing before that fails here.
		if(sceneText==null){
			throw new NullPointerException("字幕没有加载进来");
		}
		g.setColor(0x0000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		for(int i=0;i<sceneText.length;i++){
			// Centres the wrapped block: with FW 20, (600-560)/2 = 20 px left margin. Lines are 22
			// px apart around mid-height.
			drawSpecialStringEx(g, sceneText[i], (SCREEN_W-(SCREEN_W/X.FW-2)*X.FW)/2, SCREEN_H/2 - sceneText.length * 22/ 2+ i * 22, SCREEN_W,0x002f53, 0x0fcbab, 0x6e0000,0xff0000,sceneText[i].length());
		}
		X.reClip(g);
		// Anchor 40 is BOTTOM|RIGHT, so the image sits in the corner that updateExplain's 60x60
		// touch area covers.
		g.drawImage(img_ajjx, SCREEN_W, SCREEN_H, 40);
		
	}
	
	
	
	public void updateExplain(){
		// The bottom-right 60x60 corner is the only input that leaves the explain screen.
		if(inTouchArea(SCREEN_W-60, SCREEN_H-60, 60, 60)){
			clearKey();
			initAfterExplain();
		}
	}
	private void initAfterExplain() {
		
		// Ids 0 to 9 set subState directly rather than through cSS, so counter and kLOCK keep
		// their values. Any other id than 60 leaves the explain screen up.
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
			subState=11;
			break;
		case 60:
			flyIng=false;
			engineAction=false;
			kLOCK=false;
			engineActionIndex=0;
			blackScreen = false;
			tempActIndex = 1;
			cMS(2);
			break;
		}
	}
}
