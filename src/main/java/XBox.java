/*
 * Holds the chest being shown and a table of opened chests, and runs its reward screen. Set
 * x_box_id and call newXBox before drawGetGoods or updateGetGoods, which read x_box.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 宝箱
 */
public class XBox {

	static XBoxData x_box = null;
	static int x_box_id = 0;
	static boolean[][] x_box_open = null;

	static void newXBox(){
		x_box = null;
		x_box = new XBoxData(x_box_id);
	}
	
	static void init() {
		// 70 chests with 5 flags each, all reset to false.
		x_box_open = new boolean[70][5];
		for(int i=0;i<x_box_open.length;i++){
			for(int j=0;j<x_box_open[i].length;j++){
				x_box_open[i][j] = false;
			}
		}
	}

	static void drawBoxMess(Graphics g, String s) {
		int t_x = 5;
		int t_w = XGame.SCREEN_W - t_x * 2;
		int t_ty = 7;
		X.reClip(g);
		XGame.drawKuang4(g, XGame.img_dk_Ex,t_x, (XGame.SCREEN_H >> 1)-15, t_w, 35);

		g.setColor(0);
		g.drawString(s, XGame.SCREEN_W >> 1, (XGame.SCREEN_H >> 1)-15 + t_ty,
				Graphics.TOP | Graphics.HCENTER);
	}

	static void drawGetGoods(Graphics g) {
		drawBoxMess(g, x_box.box_inf);
	}

	static void updateGetGoods() {
		// A touch anywhere on screen grants the reward and switches to the main game state.
		if (XGame.inTouchArea(0, 0, XGame.SCREEN_W, XGame.SCREEN_H)) {
			XGame.clearKey();
			// Type 0 adds the count to money; any other type adds box_thing_num of item
			// box_thing_id to the bag.
			if (x_box.box_type == 0) {
				XGame.our.money += x_box.box_thing_num;
			} else {
				XGame.our.bag.updateAddWP(x_box.box_thing_id,
						x_box.box_thing_num);
			}
			XGame.instance.cSS(XGame.S_MainGame);
		}
	}
}
