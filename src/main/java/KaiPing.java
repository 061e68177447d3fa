/*
 * Draws screen transitions one frame per call over a given rectangle. A caller passes its on flag
 * to drawEffect each frame and keeps the result. drawEffect routes by type to a routine that
 * paints bands, grid lines, squares or a translucent fill and advances the shared counter. isIn
 * picks the direction: going in, the cover shrinks or clears; going out, it grows.
 */
import javax.microedition.lcdui.Graphics;

public class KaiPing {
	
	
	 /**
	  * Frame counter shared by every routine, so only one transition can run at a time. It resets
	  * to 0 whenever any routine finishes.
	  */
	 static int EffectCount = 0;
	 
	 
	 
	 /**
	  * Returns false on the frame a transition ends, otherwise isOn unchanged; an unknown type
	  * also returns isOn.
	  */
	 public static boolean drawEffect(Graphics g,boolean isOn, boolean isIn,int type,int gx, int gy, int width_game,int height_game,int color,int speed,int unitSize)
	 {
		 
		 	
		 	// Types 5 and 6 share drawEffectFade6 with stagger axis 0 or 1. Type 7 ignores
		 	// unitSize.
		 	switch (type)
		 	{
				case 0:isOn=drawEffectFade1(g,gx,gy,width_game,height_game,unitSize,speed,color,isIn,isOn);
				
				break;
				case 1:isOn=drawEffectFade2(g,gx,gy,width_game,height_game,unitSize,speed,color,isIn,isOn);
				
				break;
				case 2:isOn=drawEffectFade3(g,gx,gy,width_game,height_game,unitSize,speed,color,isIn,isOn);
					
				break;
				case 3:isOn=drawEffectFade4(g,gx,gy,width_game,height_game,unitSize,speed,color,isIn,isOn);
					
				break;
				case 4:isOn=drawEffectFade5(g,gx,gy,width_game,height_game,unitSize,speed,color,isIn,isOn);
					
				break;
				case 5:isOn=drawEffectFade6(g,gx,gy,width_game,height_game,0,unitSize,speed,color,isIn,isOn);
				
				break;
				case 6:isOn=drawEffectFade6(g,gx,gy,width_game,height_game,1,unitSize,speed,color,isIn,isOn);
				
				break;
				case 7:isOn=drawEffectFade7(g,gx,gy,width_game,height_game,speed,color,isIn,isOn);
				
				break;

		 	}
			 
		return isOn;
		 	
	 }
	 
	 
	 public static boolean drawEffectFade1(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 
		 if(isOn)
		 {
		 	// One band per full unitSize of height. Each band fills the top H pixels of its cell.
		 	int row = HEIGHT_GAME/unitSize;
		 	int H ; 
		 	if(isIn)
		 	{
		 		H=unitSize-EffectCount*speed;
		 	}
		 	else
		 	{
		 		H=EffectCount*speed;
		 	}
		 	g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
		 	for(int i=0;i<row;i++)
		 	{
		 		fillRect(g,X, Y + i * unitSize, WIDTH_GAME, H,color);
		 	}
		 	// Ends once the step reaches unitSize: with unitSize 16 and speed 4, counts 0 to 4 are
		 	// drawn and count 4 ends it.
		 	if(EffectCount*speed<unitSize)
		 	{
		 		EffectCount++;
		 	}
		 	else
		 	{
		 		EffectCount = 0;
		 		isOn=false;
		 	}
		 	
		 }
		 
		 return isOn;
	}
	 public static boolean drawEffectFade2(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 
		 if(isOn)
		 {
			 // Same as drawEffectFade1 turned on its side: each column fills the left H pixels of
			 // its cell.
			 int row = WIDTH_GAME/unitSize;
			 	int H ; 
			 	if(isIn)
			 	{
			 		H=unitSize-EffectCount*speed;
			 	}
			 	else
			 	{
			 		H=EffectCount*speed;
			 	}
			 	g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
			 	for(int i=0;i<row;i++)
			 	{
			 		fillRect(g,X +  i * unitSize,Y,H, HEIGHT_GAME,color);
			 	}
			 	if(EffectCount*speed<unitSize)
			 	{
			 		EffectCount++;
			 	}
			 	else
			 	{
			 		EffectCount = 0;
			 		isOn=false;
			 	}
		 }
		 
		 return isOn;
	}
	 
	 public static boolean drawEffectFade3(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 		if(isOn)
				{
		 			 int row = HEIGHT_GAME/unitSize;
					int H;
					int Y0;
					g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
					if(isIn)
					{
						Y0=unitSize/2;
						for(int i=0;i<row;i++)
						{
							// Row i starts i frames late. Before its turn, H exceeds unitSize and
							// the band fully covers its cell. Once H drops to zero or less,
							// nothing is drawn.
							H = unitSize-(EffectCount-i)*speed;
							fillRect(g,X,Y+Y0+unitSize*i-H/2, WIDTH_GAME, H,color);
						}
					}
					else
					{
						// Going out, rows count up from the bottom cell, each band growing from
						// its centre when its turn comes.
						Y0 = HEIGHT_GAME-unitSize/2;
						for(int i=0;i<row;i++)
						{
							H = (EffectCount-i)*speed;
							fillRect(g,X,Y+Y0-unitSize*i-H/2, WIDTH_GAME, H,color);
						}
					}
					
					// The last row starts row frames late, so the end waits that much longer. With
					// row 10, unitSize 16 and speed 4, count 14 ends it.
					if((EffectCount-row)*speed<unitSize)
					{
						EffectCount++;
					}
					else
					{
						EffectCount = 0;
						isOn=false;
					}
				
				}
		 return isOn;
	}
	 
	 
	 public static boolean drawEffectFade4(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 		if(isOn)
				{
		 			 // Columns instead of rows: going in starts from the left, and going out
		 			 // starts from the right.
		 			 int row = WIDTH_GAME/unitSize;
					int H;
					int X0;
					g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
					if(isIn)
					{
						X0=unitSize/2;
						for(int i=0;i<row;i++)
						{
							H = unitSize-(EffectCount-i)*speed;
							fillRect(g,X+X0+unitSize*i-H/2,Y,H, HEIGHT_GAME,color);
						}
					}
					else
					{
						X0 = WIDTH_GAME-unitSize/2;
						for(int i=0;i<row;i++)
						{
							H = (EffectCount-i)*speed;
							fillRect(g,X+X0-unitSize*i-H/2,Y,H, HEIGHT_GAME,color);
						}
					}
					
					if((EffectCount-row)*speed<unitSize)
					{
						EffectCount++;
					}
					else
					{
						EffectCount = 0;
						isOn=false;
					}
				
				}
		 return isOn;
	}
	 
	 public static boolean drawEffectFade5(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 if(isOn)
		 	{
			 
			 	int x0;
			 	int y0;
			 	int colu = WIDTH_GAME/unitSize ;
			 	int row = HEIGHT_GAME/unitSize ;
			 	
			 	
			 	// Centres the grid by half the leftover width. WIDTH_GAME 240 and unitSize 32 give
			 	// 7 columns and x0 = 8, so the eight lines sit from 8 to 232.
			 	x0  = -(colu*unitSize-WIDTH_GAME)/2;
			 	y0  = -(row*unitSize-HEIGHT_GAME)/2;
			 	int W;
			 	if(isIn)
			 	{
			 		W = unitSize-EffectCount*speed;
			 		// W is kept even so that each stripe straddles its line by W/2 on both sides.
			 		// Going out rounds down to even instead.
			 		if(W % 2==1)
			 		{
			 			W+=1;
			 		}
			 		
			 	}
			 	else
			 	{
			 		W = EffectCount*speed/2*2;
			 	}
			 	g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
			 	for(int i=0;i<colu+1;i++)
			 	{
			 		fillRect(g,X+x0+i*unitSize-W/2,Y,W,HEIGHT_GAME,color);
			 	}
			 	for(int i=0;i<row+1;i++)
			 	{
			 		fillRect(g,X,Y+y0+i*unitSize-W/2, WIDTH_GAME, W,color);
			 	}
			 			 	
			 	// The end test waits colu extra frames although stripes are not staggered. With
			 	// unitSize 32, speed 8 and colu 7, count 11 ends it.
			 	if((EffectCount-colu)*speed < unitSize)
			 	{
			 		EffectCount++;
			 	}
			 	else
			 	{
			 		EffectCount = 0;
			 		isOn=false;
			 	}
		 	}
		 return isOn;
	}
	 
	 /**
	  * A square per cell grows or shrinks, staggered by column; type 1 staggers by row. The extra
	  * cell covers partial edge cells.
	  */
	 public static boolean drawEffectFade6(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int type,int unitSize,int speed,int color, boolean isIn,boolean isOn) {
		 			if(isOn)
					{ 
						
						int colu = WIDTH_GAME/unitSize +1;
						int row = HEIGHT_GAME/unitSize +1;
						if(type==0)
						{
							colu = WIDTH_GAME/unitSize +1;
							row = HEIGHT_GAME/unitSize +1;
						}
						else if(type==1)
						{
							row = WIDTH_GAME/unitSize +1;
							colu = HEIGHT_GAME/unitSize +1;
						}
						
						int H;
						int Y0;
						int X0;
						g.setClip(X, Y, WIDTH_GAME, HEIGHT_GAME);
						if(isIn)
						{
							X0 = Y0 = unitSize/2;					
							for(int i=0;i<colu;i++)
								for(int j=0;j<row;j++)
								{
									
									H = unitSize - (EffectCount-i) * speed;
									if(type==0)
									{
										fillRect(g,X+X0+i * unitSize-H/2, Y+Y0+j * unitSize-H/2, H, H,color);
									}
									else if(type==1)
									{
										fillRect(g,X+X0+j * unitSize-H/2, Y+Y0+i * unitSize-H/2, H, H,color);
									}
								}
						}
						else
						{
							// Going out, cells are counted back from the bottom-right corner, so
							// growth sweeps left, or up for type 1.
							X0 = WIDTH_GAME-unitSize/2;
							Y0 =  HEIGHT_GAME-unitSize/2;
							for(int i=0;i<colu;i++)
							{
								H = (EffectCount-i)*speed;
								for(int j=0;j<row;j++)
								{
									if(type==0)
									{
										fillRect(g,X+X0-i * unitSize-H/2, Y+Y0-j * unitSize-H/2, H, H,color);
									}
									else if(type==1)
									{
										fillRect(g, X+X0-j * unitSize-H/2, Y+Y0-i * unitSize-H/2, H, H,color);
									}
								}
							}
						}
						// Ends only when the count minus the larger of colu and row, times speed,
						// reaches unitSize.
						if((EffectCount-colu)*speed >= unitSize&&(EffectCount-row)*speed >= unitSize)
						{
							EffectCount = 0;
							isOn=false;
						}
						else
						{
							EffectCount++;
						}
					}
		 return isOn;
	}
	 
	 
	 public static boolean drawEffectFade7(Graphics g,int X, int Y, int WIDTH_GAME, int HEIGHT_GAME,int speed,int color, boolean isIn,boolean isOn) {
		 if(isOn)
		 	{
			 		int t;
			 
			 		if(isIn)
			 		{
			 			// Here speed is a frame count. With speed 10 the step is 25, so going out
			 			// the alpha runs 0, 25 and on to 250. Then 275 is clamped to 255, and the
			 			// count-11 frame ends it. speed must be nonzero.
			 			t=(speed-EffectCount)*(255/speed);	
			 		}
			 		else
			 		{
			 			t = EffectCount*(255/speed);
			 		}
			 		
			 		
			 		if(t<0)
			 		{
			 			t=0;
			 		}
			 		if(t>255)
			 		{
			 			t=255;
			 		}
			 		drawArgbFill(g, X, Y, WIDTH_GAME, HEIGHT_GAME, color|(t<<24));
	
			 		
			 		// The ending frame is still drawn: fully opaque going out, and skipped as
			 		// fully clear going in.
			 		if(isIn&&t<=0||!isIn&&t>=255)
			 		{
			 			EffectCount = 0;
				 		isOn = false;
			 		}
			 		else
			 		{
			 			EffectCount++;
			 		}
		 	}
			 return isOn;
	 }
	 
	 
	 
	 
	 public static void drawArgbFill(Graphics g, int x, int y, int w, int h, int argbColor) {
			// setColor uses only the RGB bits, so opaque colours take the plain fill and fully
			// clear ones draw nothing.
			if ((argbColor & 0xFF000000) == 0xFF000000) {
				fillRect(g,x, y, w, h , argbColor);
			} else if ((argbColor & 0xFF000000) == 0x00000000) {
				return;
			} else {
				// Partial alpha needs a w*h pixel buffer filled with the colour and drawn with
				// alpha processing. It is allocated on every call.
				int[] argb = new int[w * h];
				for (int i = 0; i < argb.length; i++) {
					argb[i] = argbColor;
				}
				g.drawRGB(argb, 0, w, x, y, w, h, true);
			}
		}
	 
	 
	 public static void fillRect(Graphics g, int x, int y, int w, int h,int color) {
			g.setColor(color);
			g.fillRect(x, y, w, h);
	}
	
}
