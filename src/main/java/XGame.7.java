import javax.microedition.lcdui.Canvas;

public class XGame extends Canvas implements Runnable {

	public static int SCREEN_W = 600;
	public static int SCREEN_H = 360;
	
	public static boolean kLOCK = false;

	public static int counter = 0;
	
	static boolean PushUp = false;
	static boolean PushDown = false;
	static boolean PushLeft = false;
	static boolean PushRight = false;

	static SP role = null;
	static SP[] vSp = new SP[100];

	static boolean teachIng = false;
	static int teach_ID = 0;
	static int teachIndex = 0;

	static SPX spx_sjt = null;

	static boolean autoMove = false;				
	static int xxx = 0;			
	static int yyy = 0;			
	static int offSet = 0;
	
	static boolean flyIng = false;		

	static boolean engineAction;			
	static int engineActionIndex;			

	private int spPoint;		

	boolean flick;
	boolean battle_Flash;
	
	/**
	 * Chooses an edge-arrow action for a sprite by its quadrant relative to the role; cf_index 0/1
	 * is vertical and 2/3 horizontal. When the sprite lies within 40 pixels on the other axis, a
	 * straight arrow action replaces the diagonal one.
	 */
	public void cf_Deal(SP spr)
	{
		int off = 40;
		if(spr.Visible == true)
		{
			
			// The arrow is drawn only while the sprite is not on screen.
			if(isSPAtScreen_ACTIVE(spr))
			{
				cf_is_draw = false;
			}
			else
			{
				cf_is_draw = true;
			}		
					
			// An equal mx falls to the right-hand branch.
			if(spr.mx  < role.mx)
			{
				if(spr.my < role.my)
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index = 2;
						spx_sjt.setAction(0);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(2);
						}
					}
					else
					{
						cf_index = 0;
						spx_sjt.setAction(3);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(5);
						}
					}
				}
				else
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index= 2;
						spx_sjt.setAction(1);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(2);
						}
					}
					else
					{
						cf_index = 1;
						spx_sjt.setAction(9);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(11);
						}
					}
				}
			}
			else
			{
				if(spr.my < role.my)
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index=3;
						spx_sjt.setAction(6);
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(8);
						}
					}
					else
					{
						cf_index = 0;
						spx_sjt.setAction(4);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(5);	
						}
					}
				}
				else
				{
					if((sprToRoleX(spr) > sprToRoleY(spr)))
					{
						cf_index = 3;
						spx_sjt.setAction(7);						
						if(Math.abs(spr.my-role.my) < off)
						{
							spx_sjt.setAction(8);
						}
					}
					else
					{
						cf_index=1;
						spx_sjt.setAction(10);
						if(Math.abs(spr.mx-role.mx) < off)
						{
							spx_sjt.setAction(11);
						}
					}
				}
			}
		}
	}
	int cf_index;
	boolean cf_is_draw;

	public void enemyAI(SP spr)
	{
		int distance = sprToRole(spr);
		switch(spr.TYPE)
		{
			case 63:
				if(spr.Visible)
				{
					// Touching a visible enemy while not flying records it as dead, hides it, and
					// stores the role position.
					if(spr.collisionXXXwd(role.mx-(role.W>>1), role.my-(role.H>>1), role, 0)&& flyIng == false)
					{
						addEnemyDead(spr.sprId,spr.see_count);
						spr.Visible = false;
						isVip = false;
						battle_Flash = true;
						setRolePlace();
					}
					// chase the role when close enough, otherwise patrol around the spawn point
					if(distance < 30*30  && flyIng == false )
					{
						spr.SPD_X = 5;
						spr.SPD_Y = 5;
						spr.judgeDir(role);					
						if(spriteCanMoveEx(spr))
						{
							spr.moveEx();
						}
					}
					else
					{
						spr.SPD_X = 2;
						spr.SPD_Y = 2;			
						// spIndex 1 patrols left/right and spIndex 2 up/down; a blocked move
						// reverses direction, and counter == 1 resets the starting direction.
						if(spr.spIndex == 1)
						{
							if(counter == 1)
							{
								spr.DIR = 2;
							}
							if(spriteCanMoveEx(spr))
							{
								spr.moveEx();
							}
							else
							{
								if(spr.DIR == 2)
								{
									spr.DIR = 3;
								}
								else if(spr.DIR == 3)
								{
									spr.DIR = 2;
								}
							}
						}
						else if(spr.spIndex == 2)
						{
							if(counter == 1)
							{
								spr.DIR = 0;
							}
							if(spriteCanMoveEx(spr))
							{
								spr.moveEx();
							}
							else
							{
								if(spr.DIR == 0)
								{
									spr.DIR = 1;
								}
								else if(spr.DIR == 1)
								{
									spr.DIR = 0;
								}
							}
						}
						// The 30-pixel leash is checked after the patrol step, so it overrides it;
						// when both axes are out of range, the vertical rule wins because it comes
						// last.
						if(spr.mx > spr.bornX + 30)
						{
							spr.DIR = 2;
						}
						if(spr.mx < spr.bornX - 30)
						{
							spr.DIR = 3;
						}
						if(spr.my > spr.bornY + 30)
						{
							spr.DIR = 0;
						}
						if(spr.my < spr.bornY - 30)
						{
							spr.DIR = 1;
						}						
						// DIR values 0-3 are used directly as action indices.
						spr.setAction(spr.DIR);
					}
				}
				else 
				{
					// defeated enemy respawns at its birth point after a while
					spr.see_count++;
					setEnemyDeadCount(spr.sprId,spr.see_count);
					// Respawn happens on the 301st hidden tick; the count is stored every tick
					// through setEnemyDeadCount.
					if(spr.see_count > 300)
					{
						spr.see_count = 0;
						spr.Visible = true;
						spr.mx = spr.bornX;
						spr.my = spr.bornY;
						delEnemyDead(spr.sprId);
					}					
				}
				break;
		}
	}

	/**
	 * vSp[0] is treated as the role's slot.
	 */
	public void setRolePlace()
	{
		Role.r_init[0] = vSp[0].mx;
		Role.r_init[1] = vSp[0].my;
		Role.r_init[2] = vSp[0].actIndex;
	}
	public void getRolePlace()
	{
		vSp[0].mx = Role.r_init[0];
		vSp[0].my = Role.r_init[1];
		vSp[0].actIndex = Role.r_init[2] ;
		// Tile coordinates for 16-pixel tiles; for example, mx 100 gives tile 6.
		toMapX = (vSp[0].mx / 16);
		toMapY = (vSp[0].my / 16);
	}

	public int toMapX = 0;
	public int toMapY = 0;

	public void initAutoMove()
	{
		autoMove = false;
		xxx = 0;
		yyy = 0;
		offSet = 0;
	}
	
	/**
	 * Clears per-sprite auto-move state for slots below spPoint only.
	 */
	public void initSpAutoMove()
	{
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null)
			{
				vSp[i].spXXX = 0;
				vSp[i].spYYY = 0;
				vSp[i].isMoveCam = false;
				vSp[i].tempDIR = 0;
				vSp[i].spOffSet = 0;
				vSp[i].spAutoMove = false;
				vSp[i].spAutoMoveNoAct = false;
			}
		}		
	}
	private void spMoveOff(int type, int dir, int off,boolean isEngine)
	{
		// Only sprites of this TYPE that are not already auto-moving are started;
		// engineActionIndex advances once per started sprite, so two matches advance it by 2 and
		// no match leaves it unchanged.
		spAutoMoveSpecial = false;
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = false;
				vSp[i].spXXX = vSp[i].mx;
				vSp[i].spYYY = vSp[i].my;
				kLOCK = true;
				vSp[i].isMoveCam = isEngine;
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	public boolean spAutoMoveSpecial;
	/**
	 * Sets flyIng, which turns off enemy collision and chasing in enemyAI while the special move
	 * runs.
	 */
	private void spMoveOffSpecial(int type, int dir, int off)
	{
		spAutoMoveSpecial = true;
		flyIng = true;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = false;
				vSp[i].spXXX = vSp[i].mx;
				vSp[i].spYYY = vSp[i].my;
				roleMoveToSp(type);
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				vSp[i].isMoveCam = true;
				kLOCK = true;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	private void spMoveOffNoAct(int type, int dir, int off,boolean isEngine)
	{
		spAutoMoveSpecial = false;
		flyIng = false;
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type && vSp[i].spAutoMove == false)
			{
				vSp[i].spAutoMoveNoAct = true;
				vSp[i].spXXX = vSp[i].mx;
				vSp[i].spYYY = vSp[i].my;
				vSp[i].isMoveCam = isEngine;
				vSp[i].tempDIR = dir;
				vSp[i].spOffSet = off;
				kLOCK = true;
				vSp[i].spAutoMove = true;
				if(engineAction)
				{
					engineActionIndex++;					
				}
			}
		}
	}
	boolean isVip;
	
	/**
	 * b 1 hides and b 0 shows; any other value changes nothing, yet engineActionIndex still
	 * advances once.
	 */
	private void setSpVisbale(int type,int b)
	{
		for(int i = 0; i < spPoint; i++)
		{
			if(vSp[i] != null && vSp[i].TYPE == type)
			{			
				if(b == 1)
				{
					vSp[i].Visible = false;
				}
				if(b == 0)
				{
					vSp[i].Visible = true;
				}		
			}
		}
		if(engineAction)
		{
			engineActionIndex++;					
		}
	}
	/**
	 * Scripted move of 4 pixels per tick toward tempDIR (0 up, 1 down, 2 left, 3 right); the
	 * distance check runs before the step, so offset 10 moves 4, 8, 12 and stops on the fourth
	 * tick with an overshoot of 2. An offset of 0 ends on the first call without moving.
	 */
	private void updateMoveOffNoAct(SP spr)
	{
		if(spr.tempDIR == 0)
		{					
			if(Math.abs(spr.my - spr.spYYY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.my -= 4;	
				if(spr.isMoveCam)
				{
					// The camera follows the role, not the scripted sprite, so the view tracks the
					// player while another sprite moves.
					spCameraMove(role,0);
				}
			}
		}
		if(spr.tempDIR == 1)
		{
			if(Math.abs(spr.my - spr.spYYY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.my += 4;
				if(spr.isMoveCam)
				{
					spCameraMove(role,1);
				}
			}
		}
		if(spr.tempDIR == 2)
		{
			if(Math.abs(spr.mx - spr.spXXX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.mx -= 4;	
				if(spr.isMoveCam)
				{
					spCameraMove(role,2);
				}
			}
		}
		if(spr.tempDIR == 3)
		{
			if(Math.abs(spr.mx - spr.spXXX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
			}
			else
			{
				spr.mx += 4;	
				if(spr.isMoveCam)
				{
					spCameraMove(role,3);
				}
			}
		}
	}
	/**
	 * Same stepping as updateMoveOffNoAct, but also sets a walking action each tick and a standing
	 * one on arrival; while spAutoMoveSpecial is set, the _F action is kept both while moving and
	 * after stopping.
	 */
	private void updateMoveOff(SP spr)
	{
		if(spr.tempDIR == 0)
		{					
			if(Math.abs(spr.my - spr.spYYY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_UP_S);
				}
				else
				{
					spr.setAction(SP.ACT_UP_F);
				}
			}
			else
			{
				spr.my -= 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_UP);
				}
				else
				{
					spr.setAction(SP.ACT_UP_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,0);
				}
			}
		}
		if(spr.tempDIR == 1)
		{
			if(Math.abs(spr.my - spr.spYYY) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_DOWN_S);
				}
				else
				{
					spr.setAction(SP.ACT_DOWN_F);
				}
			}
			else
			{
				spr.my += 4;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_DOWN);
				}
				else
				{
					spr.setAction(SP.ACT_DOWN_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,1);
				}
			}
		}
		if(spr.tempDIR == 2)
		{
			if(Math.abs(spr.mx - spr.spXXX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_LEFT_S);
				}
				else
				{
					spr.setAction(SP.ACT_LEFT_F);
				}
			}
			else
			{
				spr.mx -= 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_LEFT);
				}
				else
				{
					spr.setAction(SP.ACT_LEFT_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,2);
				}
			}
		}
		if(spr.tempDIR == 3)
		{
			if(Math.abs(spr.mx - spr.spXXX) >= spr.spOffSet   )
			{
				spr.spAutoMove = false;
				kLOCK = false;
				spr.spXXX = 0;
				spr.spYYY = 0;
				spr.spOffSet = 0;
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_RIGHT_S);
				}
				else
				{
					spr.setAction(SP.ACT_RIGHT_F);
				}
			}
			else
			{
				spr.mx += 4;	
				if(spAutoMoveSpecial == false)
				{
					spr.setAction(SP.ACT_RIGHT);
				}
				else
				{
					spr.setAction(SP.ACT_RIGHT_F);
				}
				if(spr.isMoveCam)
				{
					spCameraMove(role,3);
				}
			}
		}
	}
	/**
	 * Starts a scripted walk by faking a held direction key; the Push flag stays set until
	 * dealMoveOff calls clearKey.
	 */
	static
	void moveOff(int dir, int off) 
	{
		xxx = role.mx;
		yyy = role.my;
		offSet = off;
		kLOCK = true;
		autoMove = true;
		if(dir == 0){PushUp    = true;}
		if(dir == 1){PushDown  = true;}
		if(dir == 2){PushLeft  = true;}
		if(dir == 3){PushRight = true;}
	}
	/**
	 * Ends the simulated key press once the role has moved offSet*5 pixels along the axis of its
	 * current DIR; for example, moveOff(3, 4) stops after 20 pixels to the right.
	 */
	private void dealMoveOff()
	{
		if(autoMove==true)
		{
			if(role.DIR == 0)
			{
				if(Math.abs(role.my-yyy)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					xxx = 0;
					yyy = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 1)
			{
				if(Math.abs(role.my-yyy)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					xxx = 0;
					yyy = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 2)
			{
				if(Math.abs(role.mx-xxx)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					xxx = 0;
					yyy = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
			if(role.DIR == 3)
			{
				if(Math.abs(role.mx-xxx)>=offSet*5)
				{
					autoMove = false;
					kLOCK = false;
					xxx = 0;
					yyy = 0;
					offSet = 0;
					flick = false;
					clearKey();
				}
			}
		}
	}

	private void spCameraMove(SP spr,int dir)
	{
		sprMoveWay(spr,dir);
	}

	/**
	 * Scrolls the map only when the sprite has reached the screen centre in that direction and the
	 * map can still scroll; otherwise the sprite moves within the 0..SCREEN_W by 0..SCREEN_H
	 * screen area.
	 */
	public void sprMoveWay(SP spr, int way)
	{
		spr.SPD_X = 4;
		spr.SPD_Y = 4;
		if (isSprAtCenter(spr, way))
		{
			if (mapCanMove(way, spr.SPD_X, spr.SPD_Y))
			{
				spr.move(way);
			}
			else
			{
				spr.screenMove(way,0,0,SCREEN_W,SCREEN_H);
			}
		}
		else
		{
			spr.screenMove(way,0,0,SCREEN_W,SCREEN_H);
		}
	}

	public boolean isSprAtCenter(SP spr, int way)
	{
		boolean flag = false;
		int sprCenterX = spr.sx;
		// The 30-pixel lift makes the vertical test use a point above sy; with 600x360 the centre
		// is (300, 180).
		int sprCenterY = spr.sy - 30;
		int appCenterX = SCREEN_W>> 1;
		int appCenterY = SCREEN_H>> 1;		
		if(way == 3)
		{
			if (sprCenterX >= appCenterX)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 2)
		{
			if (sprCenterX <=appCenterX )
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 1)
		{
			if(sprCenterY >= appCenterY)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else if(way == 0)
		{
			if(sprCenterY <= appCenterY)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}
		else
		{
			flag = true;
		}						
		return flag;
	}	

	/**
	 * Held keys are checked with up first, then down, left and right, so only one direction
	 * applies per tick; serviceRepaints forces the repaint to finish before returning.
	 */
	private void cameraKZ()
	{
		if (PushUp == true)
		{
			role.setDir((byte) 0);
			roleMoveWay(0);
		}
		else if (PushDown == true)
		{
			role.setDir((byte) 1);
			roleMoveWay(1);
		}
		else if (PushLeft == true)
		{
			role.setDir((byte) 2);
			roleMoveWay(2);
		}
		else if (PushRight == true)
		{
			role.setDir((byte) 3);
			roleMoveWay(3);
		}
		repaint();
		serviceRepaints();		
	}

	/**
	 * Turns a walking action into its standing action; any other action is left as is.
	 */
	public void spFollowStop(SP spr)
	{
		if(spr.actIndex == SP.ACT_DOWN)
		{
			spr.setAction(SP.ACT_DOWN_S);
		}
		if(spr.actIndex == SP.ACT_UP)	
		{
			spr.setAction(SP.ACT_UP_S);
		}
		if(spr.actIndex == SP.ACT_LEFT)	
		{
			spr.setAction(SP.ACT_LEFT_S);
		}
		if(spr.actIndex == SP.ACT_RIGHT)
		{
			spr.setAction(SP.ACT_RIGHT_S);
		}
	}
	
	/**
	 * Tutorial steps: prompt, then wait for a touch inside the box at x 505, y 10, size 100x60. A
	 * touch elsewhere repeats the prompt.
	 */
	public void dealTeach()
	{
		int offx = 505;
		switch(teach_ID)
		{
			case 0:
				if(teachIndex == 0)
				{
					makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					teachIndex++;
				}
				else if(teachIndex == 1)
				{
					if(inTouchArea(offx,10, 100, 60))
					{
						clearKey();
						cSS(12);
						teachIndex++;
					}
					else if(inTouchArea(0,0, SCREEN_W, SCREEN_H))
					{
						clearKey();
						makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					}
				}				

				// Case 0 resets counter at step 6 and finishes once counter passes 5, setting
				// Role.r_cj[0].
				if(teachIndex == 6 )
				{					
					teachIndex++;
					counter = 0;					
				}
				else if(teachIndex == 7 && counter > 5)
				{
					makeTs_CCJJ("\u83b7\u5f97\u6210\u5c31\n\u3010\u6cd5\u5b9d\u521d\u73b0\u3011", false,0);
					Role.r_cj[0] = true;											
					teachIng = false;
				}
			break;
			case 1:
				if(teachIndex == 0)
				{
					makeTs("\u89e6\u6478\u3010\u6210\u5c31\u3011\n\u5b8c\u6210\u7684\u6210\u5c31\u53ef\u4ee5\u9886\u53d6\u3010\u5956\u52b1\u3011", false);
					teachIndex++;
				}
				else if(teachIndex == 1)
				{
					if(inTouchArea(offx,10, 100, 60))
					{
						clearKey();
						cSS(12);
						teachIndex++;
					}
					else if(inTouchArea(0,0, SCREEN_W, SCREEN_H))
					{
						clearKey();
						makeTs("\u89e6\u6478\u3010\u83dc\u5355\u3011\u6253\u5f00\u6e38\u620f\u83dc\u5355", false);
					}
				}	
				
				if(teachIndex == 6 )
				{					
					teachIndex++;
					counter = 0;					
					teachIng = false;
				}
			break;
		}
	}
	
}
