/*
 * Holds one on-screen entity built around an SPX animation: map position (mx, my), a separate
 * screen position (sx, sy), speeds, facing, collision sizes, talk and battle flags, and nine slots
 * of floating battle numbers. Each constructor fills a different subset of these; some read
 * collision box sizes from the SPX, one also loads expression and task-flag overlays, and the
 * battle one sets Visible and clears the number slots. Per frame, callers run update() to advance
 * the animations, which hides battle-effect sprites when their action ends, then draw() with a
 * camera offset. Movement methods only change coordinates, and collision methods only test boxes
 * or points against them.
 */
import javax.microedition.lcdui.Graphics;

public class SP {
    public static final byte FLAG_VIP = 101;
    public static final byte CCSS = 64;
    public static final byte IIBB = 65;
    public static final byte JJGG = 66;
    public static final byte HSZ = 67;
    public static final byte BBSS = 68;
    /**
     * These ACT_ values are public static but not final, so other code can reassign them. They
     * form four groups of four (0-3, 4-7, 8-11, 12-15), and within each group the offset from the
     * group's base equals the direction constant: up 0, down 1, left 2, right 3.
     */
    public static int ACT_DOWN = 1;
    public static int ACT_DOWN_F = 9;
    public static int ACT_DOWN_F_NB = 13;
    public static int ACT_DOWN_S = 5;
    public static int ACT_LEFT = 2;
    public static int ACT_LEFT_F = 10;
    public static int ACT_LEFT_F_NB = 14;
    public static int ACT_LEFT_S = 6;
    public static int ACT_RIGHT = 3;
    public static int ACT_RIGHT_F = 11;
    public static int ACT_RIGHT_F_NB = 15;
    public static int ACT_RIGHT_S = 7;
    public static int ACT_UP = 0;
    public static int ACT_UP_F = 8;
    public static int ACT_UP_F_NB = 12;
    public static int ACT_UP_S = 4;
    /**
     * update() treats every battle_type in 10..14 as a one-shot effect and hides the sprite once
     * its current action reports it is over.
     */
    public static final int B_TYPE_ATK = 11;
    public static final int B_TYPE_DEAD = 10;
    public static final int B_TYPE_HIT = 13;
    public static final int B_TYPE_HIT_XX = 14;
    public static final int B_TYPE_HPMP = 12;
    /**
     * Direction codes 0..3 are shared by DIR, move, moveSp, movefollow, moveEx, screenMove and
     * judgeDir; any other value makes those switches do nothing.
     */
    static final byte DOWN = 1;
    static final byte LEFT = 2;
    public static final byte NPC_YaoPin = 51;
    public static final byte N_WH = 56;
    static final byte RIGHT = 3;
    /**
     * R_STAND (0) is also the action id the constructors pass to the SPX to read the standing
     * collision box.
     */
    public static final int R_ATK = 6;
    public static final int R_ATK_ALL = 17;
    public static final int R_BEAT = 1;
    public static final byte R_BOY1 = 1;
    public static final int R_DEAD = 3;
    public static final byte R_GIRL0 = 2;
    public static final byte R_GIRL1 = 3;
    public static final byte R_GIRL3 = 4;
    public static final int R_GO = 12;
    public static final int R_HURT = 2;
    public static final int R_JQ = 5;
    public static final int R_STAND = 0;
    public static final int R_WIN = 4;
    public static final byte ROLE = 0;
    public static final byte TASK = Byte.MAX_VALUE;
    public static final byte DDTT = 63;
    static final byte UP = 0;
    public static final byte ACTIVE = 88;
	
    /**
     * Only moveEx reads DIR; setDir, judgeDir and setSP (DOWN for type 0) write it.
     */
    public int DIR;
    /**
     * W and H have three readings. collision() and collisionEx() treat mx,my as the box centre,
     * collide() treats it as the top-left corner, and the box tests use another sprite's W and H
     * as the size of the rectangle at x,y.
     */
    public int H;
    /**
     * SH and SW come from the collision box of action id 1 (DOWN), or are fixed at 14 by 8 for
     * type 0 in setSP.
     */
    public int SH;
    public int SPD_X;
    public int SPD_Y;
    public int SW;
    public int TYPE;
    public int W;
    public int active_H;

    public int active_W;
    
	public int[] upOffIndex = new int[9]; // 攻击伤害数值，偏移索引
    public int[] upCountX = new int[9];// 攻击伤害数值，水平偏移计数
    public int[] upCountY = new int[9];// 攻击伤害数值，竖直偏移计数
    public int[] upOffY = new int[9];// 攻击伤害数值，垂直位置偏移
    public int[] upNum = new int[9];// 攻击伤害数值
    /**
     * upIndex is the slot most recently filled by showUpNum, not a free-slot pointer.
     */
    public int upIndex = 0;// 攻击伤害数值，偏移索引
    public int[] upType = new int[9];// 攻击伤害类型
    public boolean[] isUpnum = new boolean[9];   	// 攻击伤害数值是否显示

    public int spTalkIndex = 0; // 对话编号
    public int spTalkType = 0; // 对话类型
    public boolean isTalk = false; // 是否正在对话
    public boolean wantTalk = false; // 是否想要对话
    
    /**
     * This constructor leaves spx null, yet setSP makes the sprite visible, so an SPX must be
     * assigned to spx before update() or draw() runs, because both use it whenever Visible is
     * true.
     */
    public SP(int type)
    {
        spx = null;
        setSP(type);
        setPos(0, 0);
    }

    /**
     * job_step_index starts at -1 so draw() shows no task flag until a step 0 or 1 is set. The
     * collision sizes come from the standing box and bodyHeight is the frame height minus 10, so a
     * 48-pixel frame gives 38. Only this constructor loads the expression and task-flag overlays.
     */
    public SP(int type, SPX animatedSprite)
    {
        this.job_step_index = -1;
        this.spx = animatedSprite;
        this.spx.setPosition(0, 0);
        this.spx.setAction(0);
        this.spx.setFrame(0);
        this.TYPE = type;
        this.setPos(0, 0);

        this.W = this.spx.getCollidesWidth(R_STAND);
        this.H = this.spx.getCollidesHeight(R_STAND);
        this.SW = this.spx.getCollidesWidth(DOWN);
        this.SH = this.spx.getCollidesHeight(DOWN);
        
        this.tempX = spx.getCollidesX(R_STAND);
        this.tempY = spx.getCollidesY(R_STAND);
        this.tempW = spx.getCollidesWidth(R_STAND);
        this.tempH = spx.getCollidesHeight(R_STAND);
        this.bodyHeight = this.spx.getFrameHeight() - 10;
        
        this.expression_SPX = null;
        this.expression_SPX = new SPX("/npc/biaoq.sprite",
                "/npc/biaoq.png");
        
        this.job_flag_SPX = null;
        this.job_flag_SPX = new SPX("/npc/tw.sprite","/npc/tw.png");
    }

    /**
     * No collision sizes are read here, so W, H and the cached stand box stay 0. Visible keeps its
     * field default of false, so draw() shows nothing until it is set.
     */
    public SP(int type, SPX animatedSprite, int x, int y)
    {
        this.TYPE = type;
        this.actIndex = 0;
        this.spx = animatedSprite;
        this.spx.setPosition(0, 0);
        this.spx.setAction(0);
        this.spx.setFrame(0);
        this.setPos(x, y);
    }

    /**
     * TYPE is -1 and setSP is not called, so speeds stay 0 and Visible stays false. The box
     * reading matches the two-argument constructor, but no overlays are loaded.
     */
    public SP(SPX animatedSprite)
    {
        this.itemBoxIndex = 0;
        this.TYPE = -1;
        this.actIndex = 0;
        this.spx = animatedSprite;
        this.spx.setPosition(0, 0);
        this.spx.setAction(0);
        this.spx.setFrame(0);
        this.setPos(0, 0);

        this.W = this.spx.getCollidesWidth(R_STAND);
        this.H = this.spx.getCollidesHeight(R_STAND);
        this.SW = this.spx.getCollidesWidth(DOWN);
        this.SH = this.spx.getCollidesHeight(DOWN);

        this.tempX = spx.getCollidesX(R_STAND);
        this.tempY = spx.getCollidesY(R_STAND);
        this.tempW = spx.getCollidesWidth(R_STAND);
        this.tempH = spx.getCollidesHeight(R_STAND);
        this.bodyHeight = this.spx.getFrameHeight() - 10;
    }

    /**
     * The battle constructor sets mx,my directly without touching sx,sy and turns the sprite
     * visible at once. It does not read collision sizes.
     */
    public SP(SPX animatedSprite, int type, int x, int y)
    {
        this.actIndex = 0;
        this.battle_type = type;
        this.Visible = true;
        this.mx = x;
        this.my = y;
        this.getMaxEx = 0;
        this.getEx = 0;
        this.delHp = 0;
        this.b_upLv = 0;
        this.spx = animatedSprite;
        this.spx.setPosition(0, 0);
        this.spx.setAction(0);
        this.spx.setFrame(0);

        // 清空伤害数值显示状态
        int i;
        for (i = 0; i < this.isUpnum.length; i++)
        {
            this.isUpnum[i] = false;
        }
        for (i = 0; i < this.upCountX.length; i++)
        {
            this.upCountX[i] = 0;
        }
        for (i = 0; i < this.upCountY.length; i++)
        {
            this.upCountY[i] = 0;
        }
        for (i = 0; i < this.upOffY.length; i++)
        {
            this.upOffY[i] = 0;
        }
        for (i = 0; i < this.upOffIndex.length; i++)
        {
            this.upOffIndex[i] = 0;
        }
        for (i = 0; i < this.upNum.length; i++)
        {
            this.upNum[i] = 0;
        }
        for (i = 0; i < this.upType.length; i++)
        {
            this.upType[i] = 0;
        }
        this.upIndex = 0;
    }

    /**
     * setSP resets talk state and visibility, then picks speeds by type. Type 63 gets 2, type 0
     * gets a fixed 14 by 8 box, speed 4 and facing DOWN, and types 1..4 get speed 4. Any other
     * type keeps its previous speed and size.
     */
    public void setSP(int type)
    {
        this.spIndex = 0;
        this.talkIng = false;
        this.spTalkIndex = 0;
        this.spTalkType = 0;
        this.TYPE = type;
        this.isTalk = false;
        this.wantTalk = false;
        this.Visible = true;
        switch (type)
        {
            case 63:
            	this.SPD_X = 2;
                this.SPD_Y = 2;
                break;
            case 0: // 我
				this.Visible = true;
				{
					this.W = 14;	// 宽度
					this.H = 8;		// 高度
					this.SW = 14;
					this.SH = 8;
				}

                this.SPD_X = 4;
                this.SPD_Y = 4;
                this.DIR = 1;
                
               
                break;
                
            case 1:
            case 2:
            case 3:
            case 4:

				this.SPD_X = 4;
				this.SPD_Y = 4;

				
                break;
            
        }
    }

    /**
     * The standing box is cached in tempX..tempH and offset from mx,my, then compared with a W by
     * H rectangle of the other sprite at x,y. The comparisons are strict, so touching edges do not
     * count. Example: mx=100, tempX=-7 and tempW=14 span 93..107; with x=105 and W=10 the other
     * spans 105..115, and since 93<115 and 107>105 the result is true. Any exception makes the
     * result false.
     */
    public boolean collisionStandBox(int x, int y, SP sprite, int id)
    {
        boolean t = false;

        try
        {
            int px = this.tempX;
            int py = this.tempY;
            int pw = this.tempW;
            int ph = this.tempH;

            if (this.Visible
                    && this.mx + px < sprite.W + x
                    && px + pw + this.mx > x
                    && this.my + py < sprite.H + y
                    && py + ph + this.my > y)
            {
                t = true;
            }
        }
        catch (Exception e)
        {

        }

        return t;

    }

    /**
     * As in collisionStandBox, a failing lookup is swallowed and gives false, and an invisible
     * sprite never collides.
     */
    public boolean collisionBox(int x, int y, SP sprite, int id)
    {
        boolean t = false;

        try
        {

            // Unlike collisionStandBox, the box is read from the sprite data for id on every call
            // instead of the cached stand box.
            int px = this.spx.getCollidesX(id);
            int py = this.spx.getCollidesY(id);
            int pw = this.spx.getCollidesWidth(id);
            int ph = this.spx.getCollidesHeight(id);

            if (this.Visible
                    && this.mx + px < sprite.W + x
                    && px + pw + this.mx > x
                    && this.my + py < sprite.H + y
                    && py + ph + this.my > y)
            {
                t = true;
            }
        }
        catch (Exception e)
        {

        }

        return t;

    }

    /**
     * The overlays advance only while the sprite is visible. Once a battle effect hides itself,
     * later calls do nothing until Visible is set again.
     */
    public void update()
    {
        if (this.Visible)
        {
            this.spx.update();

            if (this.job_flag_SPX != null)
            {
                this.job_flag_SPX.update();
            }

            if (this.expression_SPX != null)
            {
                this.expression_SPX.update();
            }

            if (this.battle_type == B_TYPE_DEAD // 死亡
                    || this.battle_type == B_TYPE_HPMP||this.battle_type==B_TYPE_ATK ||this.battle_type==B_TYPE_HIT||this.battle_type==B_TYPE_HIT_XX)
            // 加减hpmp
            {
                if (this.actionIsOver())
                {
                    this.Visible = false;
                }
            }
        }
    }

	
	// ========================================
    public boolean spAutoMoveNoAct = false; 	// 是否执行动画 有些npc要移动但不运动的
    public boolean spAutoMove = false; 			// 是否自动走向某一点

    public int spStartX = 0; 						// where the move started, x
    public int spStartY = 0;// where the move started, y

    public int spOffSet = 0; 					// 偏移量

    public int tempDIR = 0; 					// 行走临时位置

    /**
     * draw() shows the task flag only for values 0 and 1 and passes this value to setJobFlag as
     * the flag's action index.
     */
    public int job_step_index = 0; // 所在任务阶段

    public int battle_type = 0;
    public int b_upLv = 0; // 升级参数
   
	
    public boolean is_roled = false; // 是否真人
    public boolean isEOverAdd = false; // 经验是否加满
    public boolean isMoveCam = false; // 光标是否在移动
    
    public int see_count = 0; // 全屏攻击显示计数
    public boolean is_t_visible = true; // 全屏攻击 动画闪烁
    public boolean Visible = false;
    
    /**
     * type picks the preferred slot and must be 0..8. If that slot is already showing, it shifts
     * one slot (type+1 for types below 4, otherwise slot 0) without checking again, so a busy
     * fallback slot is overwritten. Example: a busy type 2 gives slot 3, and a busy type 4 gives
     * slot 0. The starting vertical offset is the combo count times 5, so a combo of 3 starts at
     * 15. ty becomes upType and num becomes upNum.
     */
    public void showUpNum(int type, int ty, int num, boolean our) // 显示增加或
    // 减少的数量
    // (攻击)
	{
		this.hpOffy = this.spx.getFrameHeight();
		this.isOur = our;
		
		int t_a = type;
		
		if(this.isUpnum[type]==true)
		{
			if(type<4)
				t_a=type+1;
			else
				t_a=0;
		}
		
		this.isUpnum[t_a] = true;
		this.upCountX[t_a] = 0;
		this.upOffY[t_a] = 0 + (Battle.skill_combo_num * 5);
		this.upCountY[t_a] = 0;
		this.upOffIndex[t_a] = 0;
		this.upType[t_a] = ty;
		this.upNum[t_a] = num;
		this.upIndex = t_a;
	}

	/**
	 * The result is whatever actover flag the SPX keeps for its current action.
	 */
	public boolean actionIsOver() // 动画是否已经完成
	{
		return this.spx.actover;
	}

    
    public boolean isSayEpIng = false;// 是否正在说话
    public boolean isMakeEpIng = false;// 是否正在装表情

    int spIndex = 0;
	int itemBoxIndex=0; // 开箱子的序号
    int toMapIndex=0 ;   // 传送点序号
	int toMapX=0 ,toMapY=0;
	/**
	 * Only the constructors that read the SPX standing box fill tempX..tempH; otherwise they stay
	 * 0.
	 */
	int tempX=0;								// 碰撞矩形左上角x
    int tempY=0;								// 碰撞矩形左上角y
	int tempW=0;								// 碰撞矩形宽度
	int tempH=0;								// 碰撞矩形高度
   
	public int sprId;							// 模板id
    /**
     * sx,sy track the screen position that screenMove and screenMoveSp bound-check, while mx,my
     * are the map position used for drawing and collision.
     */
    public int sx,sy;
    public int mx,my;							// x,y坐标
    public int active_ID=0;
    public int bornY=0;							// 出现点y

	boolean talkIng = false;

    public int getMaxEx = 0; // 最大经验
    public int getEx = 0; // 获取经验
    public int delHp = 0; // 被攻击时候掉血量

    public int bornX=0;							// 出现点x


	int hpOffy = 0;

    boolean isOur = false; 		// 是否自己的怪

	int bodyHeight = 0;

    public int actIndex = 0;

    public SPX spx = null;

    public int csTempActIndex = 0;

    /**
     * Both the map and screen coordinates are set, so the two start out aligned.
     */
    public void setPos(int x, int y)
    {
        this.mx = x;
        this.sx = x;
        this.my = y;
        this.sy = y;
    }

    public void setDir(byte dir)
    {
        this.DIR = dir;
    }

    /**
     * Nothing happens when the action is already current, so calling this every frame does not
     * restart the animation; setActionEx always restarts from frame 0.
     */
    public void setAction(int index)
    {
        if (this.actIndex != index)
        {
            this.actIndex = index;
            this.spx.setAction(index);
            this.spx.setFrame(0);
            this.spx.sequence = 0;
        }
    }

    public void setActionEx(int index)
    {
        this.actIndex = index;
        this.spx.setAction(index);
        this.spx.setFrame(0);
        this.spx.sequence = 0;
    }

    public void setFrame(int index)
    {
        this.spx.setFrame(index);
    }

    /**
     * The bound is checked before the step, so the screen position can pass the limit by up to one
     * speed step. Example: sy=10, up=8 and SPD_Y=4 give sy=6. Each screen step is mirrored onto
     * the map coordinates by move().
     */
    public void screenMove(int direction, int left, int up, int right, int down)
    {
        switch (direction)
        {
            case SP.UP:
                if (this.sy > up)
                {
                    sy -= this.SPD_Y;
                    move(direction);
                }
                break;
            case SP.DOWN:
                if (this.sy < down)
                {
                    sy += this.SPD_Y;
                    move(direction);
                }
                break;
            case SP.LEFT:
                if (this.sx > left)
                {
                    sx -= this.SPD_X;
                    move(direction);
                }
                break;
            case SP.RIGHT:
                if (this.sx < right)
                {
                    sx += this.SPD_X;
                    move(direction);
                }
                break;
        }
    }

    /**
     * Steps are one pixel, so the screen position stops exactly on the bound instead of passing
     * it, and moveSp mirrors the same pixel on the map.
     */
    public void screenMoveSp(int direction, int left, int up, int right, int down)
    {
        switch (direction)
        {
            case UP:
                if (this.sy > up)
                {
                    sy--;
                    moveSp(direction);
                }
                break;
            case DOWN:
                if (this.sy < down)
                {
                    sy++;
                    moveSp(direction);
                }
                break;
            case LEFT:
                if (this.sx > left)
                {
                    sx--;
                    moveSp(direction);
                }
                break;
            case RIGHT:
                if (this.sx < right)
                {
                    sx++;
                    moveSp(direction);
                }
                break;
        }
    }

    /**
     * Both speeds are added whatever DIR is, so negative speeds move up or left and two nonzero
     * speeds move diagonally.
     */
    public void moveExEx()
    {
        this.mx += this.SPD_X;
        this.my += this.SPD_Y;
    }

    public void move(int direction)
    {
        switch (direction)
        {
            case SP.UP:
                this.my -= this.SPD_Y;
                break;
            case SP.DOWN:
                this.my += this.SPD_Y;
                break;
            case SP.LEFT:
                this.mx -= this.SPD_X;
                break;
            case SP.RIGHT:
                this.mx += this.SPD_X;
                break;
        }
    }

    public void moveSp(int direction)
    {
        switch (direction)
        {
            case UP:
                this.my -= 1;
                break;
            case DOWN:
                this.my += 1;
                break;
            case LEFT:
                this.mx -= 1;
                break;
            case RIGHT:
                this.mx += 1;
                break;
        }
    }

    /**
     * The caller's speeds are used instead of SPD_X and SPD_Y, and only the axis that matches the
     * direction changes.
     */
    public void movefollow(int direction, int xSpeed, int ySpeed)
    {
        switch (direction)
        {
            case UP:
                this.my -= ySpeed;
                break;
            case DOWN:
                this.my += ySpeed;
                break;
            case LEFT:
                this.mx -= xSpeed;
                break;
            case RIGHT:
                this.mx += xSpeed;
                break;
        }
    }

    public void setSpeed(int speedX, int speedY)
    {
        this.SPD_X = speedX;
        this.SPD_Y = speedY;


    }

    /**
     * The step follows the stored DIR; any DIR outside 0..3 leaves the position unchanged.
     */
    public void moveEx()
    {
        switch (this.DIR)
        {
            case SP.UP:
                this.my -= this.SPD_Y;
                break;
            case SP.DOWN:
                this.my += this.SPD_Y;
                break;
            case SP.LEFT:
                this.mx -= this.SPD_X;
                break;
            case SP.RIGHT:
                this.mx += this.SPD_X;
                break;
        }
    }

    /**
     * This is an inclusive point test around the centre mx,my with half-extents W>>1 and H>>1.
     * Example: mx=50 and W=14 accept x from 43 to 57; W=15 also gives 7 because the shift drops
     * the odd pixel.
     */
    public boolean collision(int x, int y)
    {
        return this.Visible
                && x >= this.mx - (this.W >> 1)
                && y >= this.my - (this.H >> 1)
                && x <= this.mx + (this.W >> 1)
                && y <= this.my + (this.H >> 1);
    }

    /**
     * Both boxes are centred on their mx,my and the comparisons are strict. Unlike collision(),
     * Visible is not checked on either sprite.
     */
    public boolean collisionEx(SP sprite)
    {
        return this.mx - this.W / 2 < sprite.mx - sprite.W / 2 + sprite.W
                && this.mx - this.W / 2 + this.W > sprite.mx - sprite.W / 2
                && this.my - this.H / 2 < sprite.my - sprite.H / 2 + sprite.H
                && this.my - this.H / 2 + this.H > sprite.my - sprite.H / 2;
    }

    /**
     * Here mx,my is the top-left corner and the comparisons are inclusive, so boxes that only
     * share an edge still count as colliding. Visibility is not checked.
     */
    public boolean collide(int x, int y, int w, int h)
    {
        return this.mx <= x + w && this.mx + this.W >= x
                && this.my <= y + h && this.my + this.H >= y;
    }

    /**
     * The sprite is drawn at the camera offset plus its map position. The expression overlay is
     * not drawn here; drawExpression must be called for it.
     */
    public void draw(Graphics g, int offX, int offY)
    {

        if (this.Visible)
        {

            int Ox = offX + this.mx;
            int Oy = offY + this.my;
            this.spx.draw(g, Ox, Oy);
            
            if (this.job_step_index >= 0 && this.job_step_index < 2)
            {
                // setJobFlag runs before drawing so the flag's action always matches the current
                // task step; it restarts only when the step changes.
                this.setJobFlag(this.job_step_index);
                if (this.job_flag_SPX != null)
                {
                    this.job_flag_SPX.draw(g, Ox, Oy);
                }
            }
        }
    }


    // ===================== 以下是NPC表情
    // 表情信息
    SPX expression_SPX = null;

    // ====================== 以下是任务状态
    SPX job_flag_SPX = null;


	/**
	 * There is no null check, so call this only on sprites whose expression overlay was loaded.
	 * The animation restarts only when the index changes.
	 */
	public void setExpression(int index)
    {
        if (this.expression_SPX.actionIndex != index)
        {
            this.expression_SPX.setAction(index);
            this.expression_SPX.setFrame(0);
        }
    }

    public void drawExpression(Graphics g, int x, int y)
    {
        if (this.expression_SPX != null)
        {
            this.expression_SPX.draw(g, x, y);
        }
    }

    /**
     * This is safe to call each frame: it does nothing when the overlay is absent or already shows
     * index, which keeps the animation from restarting.
     */
    public void setJobFlag(int index)
    {
        if (this.job_flag_SPX != null && this.job_flag_SPX.actionIndex != index)
        {
            this.job_flag_SPX.setAction(index);
            this.job_flag_SPX.setFrame(0);
        }
    }

    public void drawJobFlag(Graphics g, int x, int y)
    {
        if (this.job_flag_SPX != null)
        {
            this.job_flag_SPX.draw(g, x, y);
        }
    }

    /**
     * The sprite turns toward the other one along the larger axis difference, and a tie goes
     * horizontal. Example: this at (0,0) and the other at (10,4) give |dx|=10 >= |dy|=4, so RIGHT;
     * the other at (0,5) gives DOWN. If both positions are equal, DIR is unchanged.
     */
    public void judgeDir(SP sprite)
    {
        if (this.my < sprite.my)
        {
            if (Math.abs(this.mx - sprite.mx) < Math.abs(this.my - sprite.my))
            {
                this.DIR = DOWN;
            }
            else if (Math.abs(this.mx - sprite.mx) >= Math
                    .abs(this.my - sprite.my))
            {
                if (this.mx < sprite.mx)
                {
                    this.DIR = RIGHT;
                }
                if (this.mx > sprite.mx)
                {
                    this.DIR = LEFT;
                }
            }
        }
        else if (this.my > sprite.my)
        {
            if (Math.abs(this.mx - sprite.mx) < Math.abs(this.my - sprite.my))
            {
                this.DIR = UP;
            }
            else if (Math.abs(this.mx - sprite.mx) >= Math
                    .abs(this.my - sprite.my))
            {
                if (this.mx < sprite.mx)
                {
                    this.DIR = RIGHT;
                }
                if (this.mx > sprite.mx)
                {
                    this.DIR = LEFT;
                }
            }
        }
        else if (this.my == sprite.my)
        {
            if (this.mx < sprite.mx)
            {
                this.DIR = RIGHT;
            }
            if (this.mx > sprite.mx)
            {
                this.DIR = LEFT;
            }
        }
    }

    // ==============================
}
