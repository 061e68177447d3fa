/*
 * Stand-in for the sprite tool's runtime, which no registry serves. A small working replacement
 * written from the game's callers. It reads the plain ".sprite" layout (big-endian signed shorts):
 *   'S' 'P' 'X' '1'
 *   F, then F x { sx sy w h dx dy }      frames: source rectangle in the png, drawn at anchor + (dx, dy)
 *   B, then B x { x y w h }              collision boxes, relative to the anchor
 *   A, then A x { n, n x { frame delay } } actions: their steps, each a frame index and a delay
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class SPX {
	private short[][] frames;
	private short[][] boxes;
	private short[][] actions;
	private Image image;
	private int x, y;

	public int actionIndex;
	public int sequence;
	public int sequenceIndex;
	public boolean actover;

	public SPX(String sprite, String png) {
		try {
			InputStream in = JavaApplicationManager.getInstance().getDevice().getResourceAsStream(sprite);
			DataInputStream dis = new DataInputStream(in);
			dis.readInt();
			frames = readTable(dis, 6);
			boxes = readTable(dis, 4);
			actions = new short[dis.readShort()][];
			for (int i = 0; i < actions.length; i++) {
				actions[i] = new short[dis.readShort() * 2];
				for (int j = 0; j < actions[i].length; j++) {
					actions[i][j] = dis.readShort();
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			frames = boxes = actions = new short[0][];
		}
		image = X.createImage(png);
	}

	public SPX(SPX other) {
		frames = other.frames;
		boxes = other.boxes;
		actions = other.actions;
		image = other.image;
	}

	private static short[][] readTable(DataInputStream dis, int width) throws Exception {
		short[][] t = new short[dis.readShort()][width];
		for (int i = 0; i < t.length; i++) {
			for (int j = 0; j < width; j++) {
				t[i][j] = dis.readShort();
			}
		}
		return t;
	}

	/** Steps of the current action, two shorts each (frame, delay); empty for an unknown action. */
	private short[] steps() {
		return actionIndex >= 0 && actionIndex < actions.length ? actions[actionIndex] : new short[0];
	}

	private short[] frame(int action, int step) {
		if (action < 0 || action >= actions.length || step * 2 >= actions[action].length) {
			return null;
		}
		int f = actions[action][step * 2];
		return f >= 0 && f < frames.length ? frames[f] : null;
	}

	public void setAction(int a) {
		actionIndex = a;
		setFrame(0);
	}

	public void setFrame(int n) {
		sequence = n;
		sequenceIndex = 0;
		actover = false;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update() {
		short[] s = steps();
		if (s.length == 0) {
			actover = true;
			return;
		}
		int step = sequence * 2 < s.length ? sequence : s.length / 2 - 1;
		if (++sequenceIndex >= s[step * 2 + 1]) {
			sequenceIndex = 0;
			if (++sequence >= s.length / 2) {
				sequence = 0;
				actover = true;
			}
		}
	}

	public void draw(Graphics g, int x, int y) {
		drawFrame(g, frame(actionIndex, sequence), x, y);
	}

	public void drawEx(Graphics g, int x, int y, int a) {
		drawFrame(g, frame(a, 0), x, y);
	}

	private void drawFrame(Graphics g, short[] f, int x, int y) {
		if (f == null || image == null) {
			return;
		}
		g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + this.x + f[4], y + this.y + f[5],
				Graphics.TOP | Graphics.LEFT);
	}

	public int getFrameHeight() {
		short[] f = frame(actionIndex, sequence);
		return f == null ? 0 : f[3];
	}

	private int box(int i, int k) {
		return i >= 0 && i < boxes.length ? boxes[i][k] : 0;
	}

	public int getCollidesX(int i) {
		return box(i, 0);
	}

	public int getCollidesY(int i) {
		return box(i, 1);
	}

	public int getCollidesWidth(int i) {
		return box(i, 2);
	}

	public int getCollidesHeight(int i) {
		return box(i, 3);
	}
}
