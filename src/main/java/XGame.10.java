import javax.microedition.lcdui.Canvas;

public class XGame extends Canvas implements Runnable {

	static int efPoint = 0;
	static SP role = null;	
	static SP[] vSp = new SP[100];
	/**
	 * Anchor of the 60 by 60 confirm area, 80 px in from the right and bottom edges.
	 */
	static int keyYesX = SCREEN_W - 80;
	static int keyYesY = SCREEN_H - 80;
	static boolean isZhuFa = false;
	static int cartoon_Id = 0;
	private int spPoint = 0;
	public int mapIndex = 0;
	Effect[] vEf = new Effect[100];
	boolean flick;
	int width, height;
	int cellWidth, cellHeight;
	private int[][] V_Enemy;

	/**
	 * Appends to the shared efPoint slot, so fewer than 100 effects may exist. enemyNo is both the
	 * constructor argument and the first action.
	 */
	public void addEffect_JG(String picName,int enemyIndex,int enemyNo,int mx,int my){
		SPX spx = new SPX("/scene/"+picName+".sprite", "/scene/"+picName+".png");

		Effect ef = new Effect(
				spx, enemyNo);
		ef.type = enemyIndex;

		ef.x = mx;
		ef.y = my ;
		ef.setAction(enemyNo);
		ef.Visible = true;

		boolean flag = false;

		if (!flag) {
			vEf[efPoint++] = ef;
		}

	}
	public void moveToEn(int cellx, int celly){
		// 走到指定位置
		int i ;
		// The step count is ceil(cellWidth*cellx / SPD_X). Direction 3 is the code that increases
		// mapX in the checks below.
		for(i = 0; i < cellWidth*cellx; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < cellHeight*celly; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	public void moveTo(int cellx, int celly){
		// 走到指定位置
		int i ;
		// Walks right, then down, with 8 px added to each cell distance. For example 16 px cells,
		// cellx 3 and SPD_X 4 give ceil(56/4) = 14 steps.
		for(i = 0; i < cellWidth*cellx+8; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < cellHeight*celly+8; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	public void moveToEx(int mx, int my){
		// 走到指定位置
		int i ;
		for(i = 0; i < mx; i += role.SPD_X){
			roleMoveWay(3);
		}
		for(i = 0; i < my; i += role.SPD_Y){
			roleMoveWay(1);
		}
	}
	public void moveToExSP(int mx, int my){
		// 走到指定位置
		int i ;
		// Counts are in calls, not pixels: exactly mx steps right, then my steps down.
		for(i = 0; i < mx; i++){
			roleMoveWaySp(3);
		}
		for(i = 0; i < my; i++){
			roleMoveWaySp(1);
		}
	}
	public boolean dealActive(SP spr, int id, int dir){
		// Top-left of the role box after one step in role.DIR. For example mx=100, W=24, DIR 3 and
		// SPD_X 4 give mapX = 100 - 12 + 4 = 92.
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		// dir picks the axis and the side. The result is true only while cartoon_Id equals id and
		// the probed position has reached or passed the sprite on that side.
		if (((dir == 0) && (cartoon_Id == id) && (mapY <= spr.my)) ||
		    ((dir == 1) && (cartoon_Id == id) && (mapY >= spr.my)) ||
		    ((dir == 2) && (cartoon_Id == id) && (mapX <= spr.mx)) ||
		    ((dir == 3) && (cartoon_Id == id) && (mapX >= spr.mx))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean roleMoveCheck(){
		// 首先检查TILE是否可以走过
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		// The top edge must stay at least 16 px down. The box must also end strictly inside
		// width*cellWidth by height*cellHeight.
		if( mapX < 0 || mapY < 16 ||
		  (mapX + role.W) >= (width*cellWidth) ||
		  (mapY + role.H) >= (height*cellHeight) )
			return false;

		// Nine probe points are tested: the four corners, the four edge midpoints and the centre.
		// Any blocked cell stops the move.
		if(isCellPass((mapX + (role.W >> 1))/cellWidth, mapY/cellHeight)==false){
			return false;
		}
		if(isCellPass((mapX + (role.W>> 1))/cellWidth, (mapY + role.H)/cellHeight)==false)
			return false;

		if(isCellPass(mapX/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false)
			return false;

		if(isCellPass((mapX + role.W)/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false)
			return false;
		if(isCellPass(mapX/cellWidth, (mapY)/cellHeight)==false)
			return false;
		if(isCellPass((mapX+ role.W)/cellWidth, (mapY)/cellHeight)==false)
			return false;

		if(isCellPass((mapX+ role.W)/cellWidth, ( mapY + role.H)/cellHeight)==false)
			return false;
		if(isCellPass((mapX)/cellWidth, ( mapY + role.H)/cellHeight)==false)
			return false;


		if(isCellPass((mapX + (role.W >> 1))/cellWidth, (mapY + (role.H >> 1))/cellHeight)==false){
			return false;
		}else{
			boolean notCollision = true;
			int i;
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])
				  &&vSp[i].TYPE != 3
				  &&vSp[i].TYPE != 4
				  &&vSp[i].TYPE != 2
				  &&vSp[i].TYPE != 88){
					// Only sprites within 20 cells on both axes are tested. With 16 px cells that
					// is 320 px.
					int w1 = Math.abs(vSp[i].mx - role.mx)/cellWidth ;
					int h1 = Math.abs(vSp[i].my - role.my)/cellHeight ;

					if( vSp[i].sprId != role.sprId && w1<20 && h1<20)
						{if(vSp[i].collisionXXXwd(mapX, mapY, role, 0))
						notCollision = false;if(!notCollision){
							// The first blocking sprite decides: TYPE above 4 lets the move
							// through unless it is TYPE 65 with actIndex 0, TYPE 66 or TYPE 68.
							// TYPE 4 or below always blocks.
							return (vSp[i].TYPE>0x04)?((vSp[i].TYPE == 65 && (vSp[i].actIndex == 0))?false:(vSp[i].TYPE == 66)?false:vSp[i].TYPE != 68):false;	}
						}}}
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])
				  &&vSp[i].TYPE == 88
				  &&vSp[i].sprId != role.sprId){


					int[] moveIndex = new int[70];
					moveIndex[6] = 3;
					moveIndex[12] = 1;
					moveIndex[14] = 2;
					moveIndex[15] = 2;
					moveIndex[17] = 3;
					moveIndex[19] = 3;
					moveIndex[21] = 3;
					moveIndex[27] = 3;
					moveIndex[32] = 3;
					moveIndex[34] = 3;
					moveIndex[35] = 3;
					moveIndex[37] = 3;
					moveIndex[38] = 3;
					moveIndex[40] = 2;
					moveIndex[41] = 2;
					moveIndex[45] = 2;
					moveIndex[49] = 2;
					moveIndex[51] = 2;
					moveIndex[53] = 2;
					moveIndex[54] = 3;
					moveIndex[59] = 3;
					moveIndex[62] = 3;
					moveIndex[63] = 3;
					moveIndex[67] = 3;

					int[] needLv = new int[70];
					needLv[6] = 3;
					needLv[12] = 3;
					needLv[14] = 2;
					needLv[15] = 2;
					needLv[17] = 8;
					needLv[19] = 3;
					needLv[21] = 15;
					needLv[27] = 20;
					needLv[32] = 3;
					needLv[34] = 3;
					needLv[35] = 25;
					needLv[37] = 3;
					needLv[38] = 3;
					needLv[40] = 1;
					needLv[41] = 33;
					needLv[45] = 35;
					needLv[49] = 40;
					needLv[51] = 43;
					needLv[53] = 2;
					needLv[54] = 58;
					needLv[59] = 3;
					needLv[62] = 3;
					needLv[63] = 74;
					needLv[67] = 99;
					// active_ID must be below 70 or both tables overflow. IDs left out of
					// moveIndex default to direction 0. flick set by a refused teleport suppresses
					// every trigger here.
					if(!flick && dealActive(vSp[i], vSp[i].active_ID, moveIndex[vSp[i].active_ID])){
						// These IDs ask for confirmation, with the level taken from needLv,
						// instead of starting at once.
						if(vSp[i].active_ID != 12 &&
							vSp[i].active_ID != 17 &&
							vSp[i].active_ID != 21 &&
							vSp[i].active_ID != 27 &&
							vSp[i].active_ID != 35 &&
							vSp[i].active_ID != 41 &&
							vSp[i].active_ID != 45 &&
							vSp[i].active_ID != 49 &&
							vSp[i].active_ID != 51 &&
							vSp[i].active_ID != 54 &&
							vSp[i].active_ID != 63 &&
							vSp[i].active_ID != 67){
							startEngineAction(vSp[i].active_ID);
						}else{
							makeTs("人物未到"+needLv[vSp[i].active_ID]+"级，未升级装备和技能切勿尝试。\n是否要尝试？", true);
						}
						}}}
		}
		return true;
	}

	/**
	 * Unlike roleMoveCheck, this skips tile and sprite blocking and keeps only the map bounds and
	 * the TYPE 88 triggers.
	 */
	public boolean roleFlyCheck(){
		// 检查是否超出地图边界
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		if( mapX < 0 || mapY < 16 ||
		  (mapX + role.W) >= (width*cellWidth) ||
		  (mapY + role.H) >= (height*cellHeight) ){
			return false;
		}else{
			int i;
			for(i = 0; i < spPoint; i++){
				if( vSp[i] != null &&
				  vSp[i].Visible &&
				  isSPAtScreen(vSp[i])&&
				  vSp[i].TYPE == 88 &&
				  vSp[i].sprId != role.sprId){


					int[] moveIndex = new int[70];
					moveIndex[6] = 3;
					moveIndex[12] = 1;
					moveIndex[14] = 2;
					moveIndex[15] = 2;
					moveIndex[17] = 3;
					moveIndex[19] = 3;
					moveIndex[21] = 3;
					moveIndex[27] = 3;
					moveIndex[32] = 3;
					moveIndex[34] = 3;
					moveIndex[35] = 3;
					moveIndex[37] = 3;
					moveIndex[38] = 3;
					moveIndex[40] = 2;
					moveIndex[41] = 2;
					moveIndex[45] = 2;
					moveIndex[49] = 2;
					moveIndex[51] = 2;
					moveIndex[53] = 2;
					moveIndex[54] = 3;
					moveIndex[59] = 3;
					moveIndex[62] = 3;
					moveIndex[63] = 3;
					moveIndex[67] = 3;

					int[] needLv = new int[70];
					needLv[6] = 3;
					needLv[12] = 3;
					needLv[14] = 2;
					needLv[15] = 2;
					needLv[17] = 8;
					needLv[19] = 3;
					needLv[21] = 15;
					needLv[27] = 20;
					needLv[32] = 3;
					needLv[34] = 3;
					needLv[35] = 25;
					needLv[37] = 3;
					needLv[38] = 3;
					needLv[40] = 1;
					needLv[41] = 33;
					needLv[45] = 35;
					needLv[49] = 40;
					needLv[51] = 43;
					needLv[53] = 2;
					needLv[54] = 58;
					needLv[59] = 3;
					needLv[62] = 3;
					needLv[63] = 74;
					needLv[67] = 99;
					if(!flick && dealActive(vSp[i], vSp[i].active_ID, moveIndex[vSp[i].active_ID])){
						if(vSp[i].active_ID != 12 &&
							vSp[i].active_ID != 17 &&
							vSp[i].active_ID != 21 &&
							vSp[i].active_ID != 27 &&
							vSp[i].active_ID != 35 &&
							vSp[i].active_ID != 41 &&
							vSp[i].active_ID != 45 &&
							vSp[i].active_ID != 49 &&
							vSp[i].active_ID != 51 &&
							vSp[i].active_ID != 54 &&
							vSp[i].active_ID != 63 &&
							vSp[i].active_ID != 67){
							startEngineAction(vSp[i].active_ID);
						}else{
							makeTs("人物未到"+needLv[vSp[i].active_ID]+"级，未升级装备和技能切勿尝试。\n是否要尝试？", true);
						}
						}}}
		}
		return true;
	}

	public void checkBigMap(){
		int i;
		// Portal effects are checked only on map 70. Collision modes 2 to 10 are tried in order,
		// and the first hit shows action mode minus one.
		if( mapIndex == 70 ){
			// 检查是否碰到传送点
			int mapX = 0;
			int mapY = 0;
			if( role != null ){
				mapX = role.mx - (role.W >> 1);
				mapY = role.my - (role.H >> 1);
			}
			for(i = 0; i < efPoint; i++){
				if(vEf[i].Visible){
					//效果检测
					if(vEf[i].collisionXXX(mapX, mapY, role, 2)){
						vEf[i].setAction(1);
					// The key is cleared before switching, so one press cannot fire again on the
					// next frame.
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 17){
						switchToMap(13,6,23,0);
						}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else if(vEf[i].collisionXXX(mapX, mapY, role, 3)){
						vEf[i].setAction(2);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
						if(cartoon_Id >= 23){
						switchToMap(16,20,28,0);
						}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else if(vEf[i].collisionXXX(mapX, mapY, role, 4)){
						vEf[i].setAction(3);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					switchToMap(12,36,18,2);
						}}
					else	if(vEf[i].collisionXXX(mapX, mapY, role, 5)){
						vEf[i].setAction(4);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 50){
					switchToMap(41,3,6,3);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else	if(vEf[i].collisionXXX(mapX, mapY, role, 6)){
						vEf[i].setAction(5);
						if(inTouchArea(keyYesX, keyYesY, 60, 60)){
							clearKey()	;
							if(cartoon_Id >= 34){
								switchToMap(23,3,10,3);
							}else{
								makeTs("时机未到\n未开启", false);
							}
						}
					}else	if(vEf[i].collisionXXX(mapX, mapY, role, 7)){
						vEf[i].setAction(6);
						if(inTouchArea(keyYesX, keyYesY, 60, 60)){
							clearKey()	;
						if(cartoon_Id >= 50){
						switchToMap(38,3,20,3);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}else	if(vEf[i].collisionXXX(mapX, mapY, role, 8)){
						vEf[i].setAction(7);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 50){
					switchToMap(29,27,22,2);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}
					else	if(vEf[i].collisionXXX(mapX, mapY, role, 9)){
						vEf[i].setAction(8);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
					if(cartoon_Id >= 25){
						switchToMap(19,21,28,0);
					}else{
							makeTs("时机未到\n未开启", false);
						}}
					}
					else	if(vEf[i].collisionXXX(mapX, mapY, role, 10)){
						vEf[i].setAction(9);
					if(inTouchArea(keyYesX, keyYesY, 60, 60)){
					clearKey()	;
						if(cartoon_Id >= 50){
						switchToMap(34,3,17,3);}
						else{
						makeTs("时机未到\n未开启", false);
						}}
					}
					else{
						// No portal touched, so the effect falls back to action 0.
						vEf[i].setAction(0);
					}
				}
			}
		}
	}


	public boolean doCheck(){
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch(role.DIR){
			case 0:
				mapY -= role.SPD_Y;
				break;
			case 1:
				mapY += role.SPD_Y;
				break;
			case 2:
				mapX -= role.SPD_X;
				break;
			case 3:
				mapX += role.SPD_X;
				break;
			default:
				break;
		}

		boolean notCollision = true;
		int i;
		for(i = 0; i < spPoint; i++){
			if( vSp[i] != null && vSp[i].Visible && isSPAtScreen(vSp[i]) && vSp[i].TYPE != 3
			  &&vSp[i].TYPE != 4
			  &&vSp[i].TYPE != 2){
				int w1 = Math.abs(vSp[i].mx - role.mx)/cellWidth ;
				int h1 = Math.abs(vSp[i].my - role.my)/cellHeight ;
				if( vSp[i].sprId != role.sprId && w1<20 && h1<20) {
					if(vSp[i].collisionXXXwd(mapX, mapY, role, 0))
						notCollision = false;
					if(!notCollision){
						// TYPE 0 or below blocks the move; any positive TYPE lets it through.
						if(vSp[i].TYPE>0x00){
							// 传送点：按剧情进度决定是否切换地图
							if(vSp[i].TYPE==0x40){
								// isZhuFa records the direction of travel between maps 11 and 12.
								if(mapIndex == 11 && vSp[i].toMapIndex == 12){
									isZhuFa = false;
								}
								if(mapIndex == 12 && vSp[i].toMapIndex == 11){
									isZhuFa = true;
								}
								// This path returns false and does not switch maps until
								// XSMS.SMSbegin is set.
								if(cartoon_Id <= 19 && mapIndex == 12 && vSp[i].toMapIndex == 70 && !XSMS.SMSbegin){
									XSMS.initSMS(7);
									return false;
								}
								// Refused entries set flick and show a message instead of
								// switching.
								if(cartoon_Id <= 30 && mapIndex == 8 && vSp[i].toMapIndex == 28){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 27 && mapIndex == 19 && vSp[i].toMapIndex == 20){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 40 && mapIndex == 23 && vSp[i].toMapIndex == 26){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 51 && mapIndex == 29 && vSp[i].toMapIndex == 31){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 54 && mapIndex == 29 && vSp[i].toMapIndex == 70){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id == 59 && mapIndex == 17 && vSp[i].toMapIndex == 18){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id < 67 && mapIndex == 41 && vSp[i].toMapIndex == 44){
									flick = true;
									makeTs("目前无法进入", false);
								}else if(cartoon_Id == 67 && mapIndex == 42 && vSp[i].toMapIndex == 43){
									flick = true;
									makeTs("目前无法进入", false);
								}else{
									switchToMap(vSp[i].toMapIndex,
									vSp[i].toMapX,
									vSp[i].toMapY,
									vSp[i].csTempActIndex);}
								// Cleared after every TYPE 0x40 contact, whether or not the map
								// changed.
								V_Enemy = null;
							}
							return true;
						} else
							return false;
					}
				}
			}
		}

		return true;
	}
}
