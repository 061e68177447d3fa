/*
 * Wraps a private SPX animation with a position, a visibility flag, an action index and a
 * collision box read once at construction. update and draw do nothing while the sprite is hidden,
 * and collision treats a hidden sprite as never hit. The draw position is the caller's base offset
 * plus the stored mx,my position. setAction restarts the animation only when the action changes,
 * while setActionEx always restarts it.
 */
import javax.microedition.lcdui.Graphics;

public class SpCq
{
    static final int SP_SS = 0;
    static final int SP_JJ = 1;
    static final int SP_BB = 2;
    static final int SP_BU = 3;
    static final int SP_SHI = 4;
    static final int SP_JIAN = 5;
    static final int SS_N = 0;
    static final int JJ_N = 1;
    static final int BB_N = 2;
    static final int SS_SEL = 3;
    static final int JJ_SEL = 4;
    static final int BB_SEL = 5;
    static final int TRUE = 6;
    static final int FALSE_S = 7;
    static final int FALSE_J = 8;
    static final int FALSE_B = 9;
    public int TYPE;
    public boolean visible = false;
    public SPX spx = null;
    public int mx;
    public int my;
    public int W;
    public int H;
    public int actIndex;
    public int placeIndex = 0;
    public int DIR;
    public boolean stop = false;
    public int SPD_X;
    public int SPD_Y;
    int tempX = 0;
    int tempY = 0;
    int tempW = 0;
    int tempH = 0;

    public SpCq(final int type, final SPX as) {
        this.TYPE = type;
        // The sprite builds its own SPX from the one passed in, and all later action and frame
        // changes go to that instance.
        this.spx = new SPX(as);
        // The box comes from collision index 0 and is read only here, so later action changes do
        // not move the box used by collision.
        this.tempX = this.spx.getCollidesX(0);
        this.tempY = this.spx.getCollidesY(0);
        this.tempW = this.spx.getCollidesWidth(0);
        this.tempH = this.spx.getCollidesHeight(0);
    }
    
    // Tests the first collision box of this sprite, offset by its position, against the other sprite's bounds.
    public boolean collision(final int attackX, final int attackY, final SP sp) {
        boolean temp = false;
        try {
            // The inequalities are strict, so boxes that only touch do not count. For example,
            // with tempX 2, tempW 8 and mx 10, the box spans 12 to 20, and a target at attackX 20
            // misses.
            if (this.visible && this.tempX + this.mx < sp.W + attackX && this.tempX + this.tempW + this.mx > attackX && this.tempY + this.my < sp.H + attackY && this.tempY + this.tempH + this.my > attackY) {
                temp = true;
            }
        }
        catch (Exception ex) {}
        return temp;
    }
    
    public void update() {
        if (this.visible) {
            this.spx.update();
        }
    }

    
    public boolean actionIsOver()
    {
	   return this.spx.actover;
    }
    
    public void setDir(final byte dir) {
        this.DIR = dir;
    }
    
    public void setPos(final int tempx, final int tempy) {
        this.mx = tempx;
        this.my = tempy;
    }
    
    public void setAction(final int IDX) {
        // Setting the same action again keeps the current frame running.
        if (this.actIndex != IDX) {
            this.spx.setAction(this.actIndex = IDX);
            this.spx.setFrame(0);
            this.spx.sequence = 0;
        }
    }
    
    public void setActionEx(final int IDX) {
        this.spx.setAction(this.actIndex = IDX);
        this.spx.setFrame(0);
        this.spx.sequence = 0;
    }
    
    public void setFrame(final int IDX) {
        this.spx.setFrame(IDX);
    }
    
    public void draw(final Graphics g, final int placX, final int placY) {
        if (this.visible) {
            // If placX is 5 and mx is 30, the SPX is drawn at 35.
            final int tempx = placX + this.mx;
            final int tempy = placY + this.my;
            this.spx.draw(g, tempx, tempy);
        }
    }
}
