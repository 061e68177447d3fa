/*
 * Wraps one animated sprite with a position and a visibility flag. While it is hidden, it neither
 * animates nor draws, and both overlap tests report no hit; drawEx adds a caller's offset to the
 * position.
 */
import javax.microedition.lcdui.Graphics;

public class Effect {

	static final int JG = 100;
	int x, y;
	int rand = 0;
	int type = 0;
	SPX spx;
	int w, h;
	boolean Visible;
	

	public Effect(SPX f,int sa)
	{
		this.spx = new SPX(f);
		spx.setPosition(0,0);
		this.spx.setAction(sa);
		this.spx.setFrame(0);
		
		// w and h come from collision box 0 after switching to action sa, frame 0. The centred
		// collision test uses them.
		w = spx.getCollidesWidth(0);
	 	h = spx.getCollidesHeight(0);
	 	
		Visible = true;
	}
	
	public void setEffect(int type)
	{
	}
	
	
	public void update()
	{
		if(Visible)
		{
			spx.update();
		}
	}
	
	public void setAction(int act)
	{
		// Returning early keeps a repeated request for the current action from restarting it at
		// frame 0.
		if (spx.actionIndex == act) return;
		spx.setAction(act);
		spx.setFrame(0);
	}
	
	public boolean collisionBox(int x, int y, SP s, int index)
	{
		boolean check = false;
		// Edges compare strictly, so boxes that only touch do not count. Any exception from the
		// box lookup reads as no hit.
		try {
			int ex = spx.getCollidesX(index);
			int ey = spx.getCollidesY(index);
			int ew = spx.getCollidesWidth(index);
			int eh = spx.getCollidesHeight(index);
			if (Visible && ((this.x + ex < (x + s.W))
					&& (ex + ew + this.x > x)
					&& (this.y + ey < (y + s.H))
					&& (ey + eh + this.y > y))) {
				check = true;
			}
		} catch (Exception e) {
			check = false;
		}

		return check;
	}
	
	public boolean collision(SP s) {
		// Both rectangles are centred on their points and compared inclusively, so touching edges
		// count. The halves use integer division.
		if (Visible && ((this.x - w / 2 <= s.mx + s.W / 2)
				&& (this.x + w / 2 >= s.mx - s.W / 2)
				&& (this.y - h / 2 <= s.my + s.H / 2)
				&& (this.y + h / 2 >= s.my - s.H / 2))) {
			return true;
		}
		return false;
	}

	public void draw(Graphics g)
	{
		if(Visible)
		{
			spx.draw(g, x, y);
		}
			
	}
	
	public void drawEx(Graphics g,int mx,int my)
	{
		if(Visible)
		{
			spx.draw(g, x+mx, y+my);
		}
			
	}
}
