import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class XGame extends Canvas implements Runnable{
	static int efPoint;
	static Role our;
	
	public int mapIndex=0;
	/**
	 * Only vSp[0..spPoint-1] are in use; vSp holds at most 100.
	 */
	private int spPoint;//当前精灵数量
	public static int SCREEN_W=600,SCREEN_H=360;
	boolean flick;
	boolean fanchuang;
	public static boolean kLOCK=false;
	static boolean isSound=false;
	public static int mainState=-1;
	public static int subState=-1;
	public static int counter=0;
	static SP role=null;    //主角
	static SP[] vSp=new SP[100];
	static SPX spx_sjt=null;//三角形指示符
	public static boolean Interrupt=false;
	public static boolean is_bOpenPlayer=false;
	static boolean engineAction;     //剧情值
	static int engineActionIndex;    //剧情动画序列值
	static int cartoon_Id; //剧情动画标识值
	static int battle_num;
	static int boxOpen_num;
	static boolean first_FH=false;
	static boolean first_PO=false;

	
	Effect[] vEf=new Effect[100];
	int cf_index;//传送类型
	boolean cf_is_draw;//是否绘制传送阵
	//提示部分
	boolean tsSelect;
	boolean tsCCJJ;
	boolean tsJJGG;
	boolean tsBBSS;
	int tsIndex;//ts所调用的id
	//单元格大小
	int WH;
	boolean battle_Flash;
	int[][] eAA;
	boolean isHelp;
	
	boolean isMakeEpIng;
	int makeEpIndex;

	private boolean isCartoon_effect;
	
	private void updateTS(){
		if(tsSelect){
			if(inTouchArea(SCREEN_W-60,SCREEN_H-60,60,60)){
				clearKey();
				flick=true;
			}else if(inTouchArea(0,SCREEN_H-60,60,60)){
				clearKey();
				flick=false;
				if(tsJJGG==true){
					if(tsIndex==0){
						cSS(20);
					}
				}else if(tsBBSS==true){
					// Maps 11, 14, 20 and 30 each trade 4 of item 4 for one sq_open slot. Fewer
					// than 4, or none of item 4, only shows the shortage tip.
					boolean flag=false;
					if(mapIndex==11){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n定海珠",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[2]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==14){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n风火珠",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[3]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==20){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n翻天印",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[4]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
					if(mapIndex==30){
						flag=false;
						if(our.bag.wp_task==null){
							
						}else{
							for(int i=0;i<our.bag.wp_task.length;i++){
								if(our.bag.wp_task[i].wp_id==4){
									flag=true;
									if(our.bag.wp_task[i].wp_num>=4){
										our.bag.updateDelWP_EX(our.bag.wp_task[i].wp_id, 4);
										makeTs("获得【神器】\n诛仙剑",false);
										vSp[role.spTalkIndex].Visible=false;
										setBBSSOpen(mapIndex,role.spTalkIndex);
										XSq.sq_open[1]=true;
										role.isTalk=false;
									}else{
										makeTs("缺少足够的淬火玄石",false);
									}
								}
							}
						}
						if(flag==false){
							makeTs("缺少足够的淬火玄石",false);
						}
					}
				}else{
					// Neither tip flag set: the tap starts the cartoon_Id script and returns, so
					// the flick move below is skipped.
					cSS(11);
					startEngineAction(cartoon_Id);
					return;
				}
			}
			//移动
			if(flick){
				cSS(11);
				// Each facing maps to its partner (2 and 3, 0 and 1) for a one-step moveOff.
				if(role.DIR==2){
					moveOff(3, 1);
				}else if(role.DIR==3){
					moveOff(2, 1);
				}else if(role.DIR==0){
					moveOff(1, 1);
				}else if(role.DIR==1){
					moveOff(0, 1);
				}
			}
		}else if(isHelp){
			if(inTouchArea(0, 0, SCREEN_W, SCREEN_H)){
				clearKey();
			}
		}else{
			// A tap is accepted only once counter exceeds 5, so a tap right after counter restarts
			// is ignored.
			if(counter>5 && inTouchArea(0,0,SCREEN_W,SCREEN_H)){
				clearKey();
				if(flick){
					cSS(11);
					if(role.DIR==2){
						moveOff(3, 1);
					}else if(role.DIR==3){
						moveOff(2, 1);
					}else if(role.DIR==0){
						moveOff(1, 1);
					}else if(role.DIR==1){
						moveOff(0, 1);
					}
				}else{
					if(engineAction){
						// Column 1 of the current script row picks a one-time side effect; each
						// accepted tap then advances engineActionIndex by exactly one.
						if(eAA[engineActionIndex][1]==10){
							//石敢当开启
							XSq.sq_open[0]=true;
							XSave.bs_open[1][0]=true;
							//女娲石像消失
							for(int i=0;i<spPoint;i++){
								if(vSp[i].TYPE==68){
									vSp[i].Visible=false;
								}
							}
						}
						if(eAA[engineActionIndex][1]==20){
							for(int i=0;i<4;i++){
								our.updateChangeZB(i, our.role_zb_date[i]);
							}
							our.changeRoleLv(1);
							// Skill levels are rebuilt as 6 entries, all -1 except entry 0, which
							// is 0.
							Role.r_skill_lv=new int[6];
							for(int i=0;i<Role.r_skill_lv.length;i++){
								Role.r_skill_lv[i]=-1;
							}
							Role.r_skill_lv[0]=0;
							our.updateSkill();
						}
						if(eAA[engineActionIndex][1]==40){
							//交给贼首木箱
							our.bag.updateAddWP(11, 1);
						}
						if(eAA[engineActionIndex][1]==43){
							//开启贼首木箱，获得木雕
							our.bag.updateDelWP_EX(11, 1);
							our.bag.updateAddWP(12, 1);
						}
						if(eAA[engineActionIndex][1]==44){
							//拿木雕找宝藏
							our.bag.updateDelWP_EX(12, 1);
						}
						if(eAA[engineActionIndex][1]==62){
							//打败土匪大王获得淬火玄石
							our.bag.updateAddWP(10, 1);
						}
						if(eAA[engineActionIndex][1]==72){
							//打败炼狱巨兽获得土灵圣石
							our.bag.updateAddWP(13, 1);
						}
						if(eAA[engineActionIndex][1]==89){
							//将圣水交给巫医
							our.bag.updateDelWP_EX(14, 1);
						}
						engineActionIndex++;
					}
					if(mainState==3){
						cSS(1);
					}else{
						if(tsCCJJ==true){
							if(tsIndex==0){
								startTeach(1);
							}
						}
						cSS(11);
					}
				}
			}
		}
	}
	
	@Override
	protected void hideNotify() {
		clearKey();
		// Sound is switched off while hidden; is_bOpenPlayer records that it was on. showNotify
		// does nothing.
		Interrupt=true;
		if(isSound){
			is_bOpenPlayer=true;
		}
		isSound=false;
	}

	@Override
	protected void showNotify() {
	}
	
	public void dealEffect(){
		// Only the first efPoint slots are visited; null and hidden effects are skipped.
		for(int i=0;i<efPoint;i++){
			if(vEf[i]!=null){
				if(vEf[i].Visible){
					vEf[i].update();
				}
			}
		}
	}
	
	public void dealHSZ(){
		// One index in 0..spPoint-1 is drawn per frame, and only the type-67 sprite at that index,
		// if idle, starts its cycle: action 0, then 1, then 2, then back to 0.
		int rand = X.getRandEx(0, spPoint-1);
		for(int i=0;i<spPoint;i++){
			if(vSp[i]!=null){
				if(vSp[i].Visible){
					if(vSp[i].TYPE==67){
						if(i==rand && vSp[i].actIndex==0){
							vSp[i].setAction(1);
						}
						if(vSp[i].actIndex==1 && vSp[i].actionIsOver()){
							vSp[i].setAction(2);
						}
						//伤害区域
						if(vSp[i].actIndex==2){
							if(vSp[i].actionIsOver()){
								vSp[i].setAction(0);
							}
							//伤害
							if(!fanchuang && vSp[i].collisionEx(role)){
								vSp[0].setAction(8);
								clearKey();
								kLOCK=true;
								fanchuang=true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each achievement is granted once and its r_cj flag stays set; none are granted while
	 * subState is 14.
	 */
	public void dealGetCJ(){
		//开启商城
		if(Role.r_cj[1]==false){
			if(subState!=14){
				for(int i=0;i<XSave.jg_open.length;i++){
					for(int j=0;j<XSave.jg_open[i].length;j++){
						if(XSave.jg_open[i][j]==true){
							Role.r_cj[1]=true;
							makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[1],false,2);
						}
					}
				}
			}
		}
		//入侵森林
		if(Role.r_cj[2]==false){
			if(subState!=14){
				if(mapIndex==3){
					// Fires when the role is in the top 5 cells of map 3; with WH=24 that means
					// my<120.
					if(role.my<WH*5){
						Role.r_cj[2]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[2],false,2);
					}
				}
			}
		}
		//厮杀10次
		if(Role.r_cj[3]==false){
			if(subState!=14){
				if(battle_num>=10){
					Role.r_cj[3]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[3],false,2);
				}
			}
		}
		//厮杀50次
		if(Role.r_cj[4]==false){
			if(subState!=14){
				if(battle_num>=50){
					Role.r_cj[4]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[4],false,2);
				}
			}
		}
		//厮杀500次
		if(Role.r_cj[5]==false){
			if(subState!=14){
				if(battle_num>=500){
					Role.r_cj[5]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[5],false,2);
				}
			}
		}
		//主角10级
		if(Role.r_cj[6]==false){
			// Level achievements wait until cartoon_Id passes 8.
			if(cartoon_Id>8){
				if(subState!=14){
					if(our.getLv()>= 10){
						Role.r_cj[6]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[6],false,2);
					}
				}
			}
		}
		//主角20级
		if(Role.r_cj[7]==false){
			if(cartoon_Id>8){
				if(subState!=14){
					if(our.getLv()>= 20){
						Role.r_cj[7]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[7],false,2);
					}
				}
			}
		}
		//主角40级
		if(Role.r_cj[8]==false){
			if(cartoon_Id>8){
				if(subState!=14){
					if(our.getLv()>= 40){
						Role.r_cj[8]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[8],false,2);
					}
				}
			}
		}
		//主角70级
		if(Role.r_cj[9]==false){
			if(cartoon_Id>8){
				if(subState!=14){
					if(our.getLv()>= 70){
						Role.r_cj[9]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[9],false,2);
					}
				}
			}
		}
		//拥有5000崂山币
		if(Role.r_cj[10]==false){
			if(subState!=14){
				if(our.money>=5000){
					Role.r_cj[10]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[10],false,2);
				}
			}
		}
		//拥有50000崂山币
		if(Role.r_cj[11]==false){
			if(subState!=14){
				if(our.money>=50000){
					Role.r_cj[11]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[11],false,2);
				}
			}
		}
		//拥有99999超级崂山币
		if(Role.r_cj[12]==false){
			if(subState!=14){
				if(our.money>=99999){
					Role.r_cj[12]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[12],false,2);
				}
			}
		}
		//技能任意满级一人
		if(Role.r_cj[13]==false){
			if(subState!=14){
				for(int i=0;i<our.skill.length;i++){
					if(our.skill[i].s_lv >= our.skill[i].s_maxlv){
						Role.r_cj[13]=true;
						makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[13],false,2);
					}
				}
			}
		}
		//所有技能满级一人
		if(Role.r_cj[14]==false){
			if(subState!=14){
				boolean flag=false;
				for(int i=0;i<our.skill.length;i++){
					if(our.skill[i].s_lv < our.skill[i].s_maxlv){
						flag=true;
					}
				}
				// flag marks a skill below its max. An empty skill array grants this at once.
				if(flag==false){
					Role.r_cj[14]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[14],false,2);
				}
			}
		}
		//淬火成功1次
		if(Role.r_cj[17]==false){
			if(subState!=14){	
				if(XSq.sq_open[2]==true){
					Role.r_cj[17]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[17],false,2);
				}
			}
		}
		//淬火成功2次
		if(Role.r_cj[18]==false){
			if(subState!=14){	
				if(XSq.sq_open[3]==true){
					Role.r_cj[18]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[18],false,2);
				}
			}
		}
		//淬火成功3次
		if(Role.r_cj[19]==false){
			if(subState!=14){	
				if(XSq.sq_open[1]==true){
					Role.r_cj[19]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[19],false,2);
				}
			}
		}
		//炼狱之土30次
		if(Role.r_cj[20]==false){
			if(subState!=14){
				boolean flag=false;
				if(our.bag.wp_task==null){
					
				}else{
					for(int i=0;i<our.bag.wp_task.length;i++){
						if(our.bag.wp_task[i].wp_id==5){
							if(our.bag.wp_task[i].wp_num>=30){
								flag=true;
							}
						}
					}
				}
				if(flag==true){
					Role.r_cj[20]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[20],false,2);
				}
			}
		}
		//短信免费上限
		if(Role.r_cj[21]==false){
			if(subState!=14){
				if(XSMS.sms_Send[0]>= XSMS.sms_SendMax[0]){
					Role.r_cj[21]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[21],false,2);
				}
			}
		}
		//全神器收集
		if(Role.r_cj[22]==false){
			if(subState!=14){	
				boolean flag=false;
				for(int i=0;i<XSq.sq_open.length;i++){
					if(XSq.sq_open[i]==false){
						flag=true;
					}
				}
				// An empty sq_open would grant this at once.
				if(flag==false){
					Role.r_cj[22]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[22],false,2);
				}
			}
		}
		if(Role.r_cj[23]==false){
			if(subState!=14){	
				if(first_FH==true){
					Role.r_cj[23]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[23],false,2);
				}
			}
		}
		if(Role.r_cj[24]==false){
			if(subState!=14){	
				if(first_PO==true){
					Role.r_cj[24]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[24],false,2);
				}
			}
		}
		if(Role.r_cj[25]==false){
			if(subState!=14){	
				if(boxOpen_num>=10){
					Role.r_cj[25]=true;
					makeTs_CCJJ("获得成就\n"+XData.CJ_NAME[25],false,2);
				}
			}
		}
	}
	
	private void updateMainGame(){
		try{
			if(fanchuang){
				// Only when vSp[0]'s action ends are keys unlocked; on maps 3 and 11 sprite 1 is
				// moved to fixed cells and the role follows it.
				if(vSp[0].actionIsOver()){
					fanchuang=false;
					kLOCK=false;
					if(mapIndex==3){
						setSpMoveOff(1, WH*10, WH*56);
						roleMoveToSp(1);
						roleMoveToSpEx(1);
					}
					if(mapIndex==11){
						setSpMoveOff(1, WH*20, WH*30);
						roleMoveToSp(1);
						roleMoveToSpEx(1);
					}
					makeTs("船翻了\n重新开始",false);
				}
			}
			// Achievements are not checked during a script or a battle flash.
			if(engineAction==false && battle_Flash==false){
				dealGetCJ();
			}
			dealHSZ();
			dealEffect();
			boolean flag=false;
			for(int i=0;i<spPoint;i++){
				if(vSp[i]!=null){
					if(vSp[i].Visible){
						if(vSp[i].TYPE==56){
							flag=true;
							cf_Deal(vSp[i]);
						}
						if(vSp[i].isMakeEpIng==false){
							vSp[i].update();
						}
						if(vSp[i].spAutoMove){
							if(vSp[i].spAutoMoveNoAct==false){
								updateMoveOff(vSp[i]);
							}else{
								updateMoveOffNoAct(vSp[i]);
							}
						}
					}
					// enemyAI for type 63 runs whether or not the sprite is visible, but only
					// outside scripts and battle flashes.
					if(vSp[i].TYPE==63){
						if(battle_Flash==false){
							if(engineAction==false){
								enemyAI(vSp[i]);
							}
						}
					}
				}
			}
			// If no visible type-56 sprite was found this frame, the indicator is hidden.
			if(flag==false){
				cf_is_draw=false;
			}
			if(engineAction){
				cameraKZ();
				// While isCartoon_effect is set the script does not advance, but sprites keep
				// updating.
				if(!isCartoon_effect){
					runEngineAction();
				}
				for(int i=0;i<spPoint;i++){
					if(vSp[i]!=null){
						if(vSp[i].Visible){
							if(vSp[i].isMakeEpIng){
								updateEp(vSp[i]);
							}
							// During a script, visible sprites not under an expression get
							// update() twice in one frame, once in each loop.
							vSp[i].update();
						}
					}
				}
			}else{
				checkBigMap();
				if(role!=null){
					if(battle_Flash==false){
						if(subState!=10){
							KZ();
						}
						talkCheck();
						doCheck();
					}
				}
			}
			cameraMove();
			waitTime();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Call every frame: the script moves on only once no sprite in 0..spPoint-1 has spAutoMove,
	 * and every such slot must be non-null.
	 */
	public void waitMove(){
		boolean flag=false;
		for(int i=0;i<spPoint;i++){
			if(vSp[i].spAutoMove==true){
				flag=true;
			}
		}
		if(flag==false){
			engineActionIndex++;
		}
	}
	
	private void updateEp(SP spr){
		if(spr.expression_SPX!=null){
			if(spr.expression_SPX.actover){
				spr.isMakeEpIng=false;
				isMakeEpIng=false;
				makeEpIndex=0;
				// When the expression finishes, the script advances by one only if the sprite
				// asked for it and a script is running.
				if(spr.isEOverAdd){
					if(engineAction){
						engineActionIndex++;
					}
				}
			}
		}
	}
	
	public void cf_Draw(Graphics g){
		if(cf_is_draw==true){
			// The indicator blinks: it is hidden when counter%20 is 0 to 3, 4 frames out of every
			// 20.
			if(counter%20>3){
				// cf_index picks the edge: 0 top, 1 bottom, 2 left, 3 right.
				if(cf_index==0){
					spx_sjt.draw(g, SCREEN_W/2,80);
				}
				if(cf_index==1){
					spx_sjt.draw(g, SCREEN_W/2,SCREEN_H-80);
				}
				if(cf_index==2){
					spx_sjt.draw(g, 20,SCREEN_H/2);
				}
				if(cf_index==3){
					spx_sjt.draw(g, SCREEN_W-20,SCREEN_H/2);
				}
			}
		}
	}
}
