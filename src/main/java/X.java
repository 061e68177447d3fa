/*
 * Static drawing and data helpers for a MIDP game. They cover sprite strips and bitmap numbers
 * drawn through clip windows, outlined text, tiled frames, text wrapping, transform-flag mapping,
 * random checks, an LZSS-style decompressor and a string-table loader. The clip-window helpers
 * other than drawKuang reset the clip afterwards to the full XGame screen, so a clip set before
 * calling them is lost. The bitmap-number helpers treat an image as a row of equal cells and shift
 * it so that only the wanted cell shows in a one-cell clip.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class X {

	/**
	 * Anchor combinations from Graphics: 36 is BOTTOM|LEFT (32+4), 40 is BOTTOM|RIGHT (32+8), 24
	 * is TOP|RIGHT (16+8).
	 */
	public static final int G_BO_LEFT = 36;
	public static final int G_BO_RIGHT = 40;
	public static final int G_TOP_RIGHT = 24;

	/**
	 * Shared generator for getRandEx and isInArea.
	 */
	static Random rnd = new Random();
	/**
	 * These values equal the matching MIDP Sprite TRANS_* constants, so drawRegion can pass them
	 * straight to Graphics.drawRegion.
	 */
	public static final byte NONE = 0;
	public static final byte ROT90 = 5;
	public static final byte ROT180 = 3;
	public static final byte ROT270 = 6;

	public static final byte MIRROR = 2;
	public static final byte MIRROR_ROT90 = 7;
	public static final byte MIRROR_ROT180 = 1;
	public static final byte MIRROR_ROT270 = 4;
	/**
	 * Pixel width that getStrings charges for each character when wrapping.
	 */
	static int FW = 18;
	static int FH = 20;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public static final int keyUp0 = -1;
	public static final int keyDown0 = -2;
	public static final int keyLeft0 = -3;
	public static final int keyRight0 = -4;
	public static final int keyOk0 = -5;
	public static final int softLeft0 = -6;
	public static final int softRight0 = -7;
	public static final int keyBack = -11;
	public static final int keyUp1 = 1;
	public static final int keyDown1 = 6;
	public static final int keyLeft1 = 2;
	public static final int keyRight1 = 5;
	public static final int keyOk1 = 20;
	public static final int softLeft1 = 21;
	public static final int softRight1 = 22;
	/**
	 * key0 to key9 are the character codes of '0' to '9', and keystar and keyshap those of '*' and
	 * '#', the same values as the MIDP Canvas KEY_NUM0..KEY_NUM9, KEY_STAR and KEY_POUND codes.
	 */
	public static final int key0 = 48;
	public static final int key1 = 49;
	public static final int key2 = 50;
	public static final int key3 = 51;
	public static final int key4 = 52;
	public static final int key5 = 53;
	public static final int key6 = 54;
	public static final int key7 = 55;
	public static final int key8 = 56;
	public static final int key9 = 57;
	public static final int keystar = 42;
	public static final int keyshap = 35;

	/**
	 * The unsigned shift makes nextInt non-negative, so the modulus stays in 0..max-min and the
	 * result covers min..max inclusive; getRandEx(0, 100) yields one of 101 values. Requires max
	 * >= min, since max == min-1 divides by zero.
	 */
	public static int getRandEx(int min, int max) {
		return (rnd.nextInt() >>> 1) % (max - min + 1) + min;
	}

	/**
	 * Replaces the alpha byte of every pixel with transparent, keeps RGB and builds a new
	 * alpha-enabled image; e.g. 128 turns 0xFF336699 into 0x80336699. A value outside 0..255
	 * returns the given image untouched.
	 */
	public static Image effect_transparent(Image img, int transparent) {
		if (transparent < 0 || transparent > 255)
			return img;
		int srcW = img.getWidth();
		int srcH = img.getHeight();
		int[] srcPixels = getPixels(img);
		for (int i = 0; i < srcPixels.length; i++) {
			int oldAlpha = srcPixels[i] >> 24;
			srcPixels[i] = (transparent << 24) | (srcPixels[i] & 0xFFFFFF);
		}
		img = drawPixels(srcPixels, srcW, srcH);
		return img;
	}

	/**
	 * Copies the whole image as ARGB ints with scan length equal to the width, so pixel (x, y)
	 * sits at index y*w+x.
	 */
	public static int[] getPixels(Image src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getRGB(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	public static Image drawPixels(int[] pixels, int w, int h) {
		return Image.createRGBImage(pixels, w, h, true);
	}

	/**
	 * Shows frame index of a vertical strip by clipping to one frame and drawing the strip
	 * index*height higher; e.g. index 2 with height 20 draws it at y-40, so strip rows 40..59
	 * appear.
	 */
	public static void drawClip_V(Graphics g, Image img, int x, int y,
			int width, int height, int index) {
		g.setClip(x, y, width, height);
		g.drawImage(img, x, y - index * height, 0);
		reClip(g);
	}

	/**
	 * Horizontal counterpart of drawClip_V, shifting the strip left by index*width.
	 */
	public static void drawClip_H(Graphics g, Image img, int x, int y,
			int width, int height, int index) {
		g.setClip(x, y, width, height);
		g.drawImage(img, x - index * width, y, 0);
		reClip(g);
	}

	/**
	 * Draws an outline by stamping the text in bColor one pixel left, right, up and down, then in
	 * fColor on top; the clip is left unchanged.
	 */
	public static void drawRS(Graphics g, String s, int x, int y, int bColor,
			int fColor, int anchor) {
		g.setColor(bColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(fColor);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * The strip holds 14 equal cells: digits 0..9, then '/', '+', '-', '*' at 10..13. Character i
	 * is clipped to cell i counted from x, and the strip is shifted by (i-n)*w so cell n lands
	 * there; e.g. '7' at i 0 draws the strip at x-7w.
	 */
	public static void drawNum(Graphics g, String num, Image img, int x, int y) {
		int h = img.getHeight();
		int w = img.getWidth() / 14;
		for (int i = 0; i < num.length(); i++) {
			int n;
			if (num.charAt(i) == '/') {
				n = 10;
			} else if (num.charAt(i) == '+') {
				n = 11;
			} else if (num.charAt(i) == '-') {
				n = 12;
			} else if (num.charAt(i) == '*') {
				n = 13;
			} else {
				n = num.charAt(i) - '0';
			}

			g.setClip(i * w + x, y, w, h);
			g.drawImage(img, (i - n) * w + x, y, 0);
			reClip(g);
		}
	}

	public static void drawNumberEx(Graphics g, String num, Image img, int x,
			int y) {
		int h = img.getHeight();
		// The strip holds 12 equal cells: digits 0..9, then '/', '+' and '*' at 10 and '%', '-'
		// and '#' at 11.
		int w = img.getWidth() / 12;
		for (int i = 0; i < num.length(); i++) {
			int n;
			if (num.charAt(i) == '/' || num.charAt(i) == '+'
					|| num.charAt(i) == '*') {
				n = 10;
			} else if (num.charAt(i) == '%' || num.charAt(i) == '-'
					|| num.charAt(i) == '#') {
				n = 11;
			} else {
				n = num.charAt(i) - '0';
			}

			// Same clip-and-shift placement as drawNum.
			g.setClip(i * w + x, y, w, h);
			g.drawImage(img, (i - n) * w + x, y, 0);
			reClip(g);
		}
	}

	/**
	 * Resets the clip to the whole screen size taken from XGame; the clip helpers here call it
	 * after drawing.
	 */
	public static void reClip(Graphics g) {
		g.setClip(0, 0, XGame.SCREEN_W, XGame.SCREEN_H);
	}

	/**
	 * Splits text into lines of roughly drawWidth pixels, charging FW for every character except
	 * '@', which costs nothing. The appended newline makes sure the last text is always flushed as
	 * a line, and every '\n' ends a line and is dropped. The width starts at -FW and restarts at 0
	 * after a break, so the first character of each line is not counted; with FW 18 and drawWidth
	 * 54, "abcd" reaches 54 at 'd', giving "abc" then "d".
	 */
	public static String[] getStrings(String s, int drawWidth) {
		int begin = 0;
		int lineWidth = -FW;
		int p;
		int line = 0;
		Vector vS = new Vector();
		String s3;
		int wordWidth = 0;
		s = String.valueOf(s);

		String s2 = new StringBuilder(s).append('\n').toString();

		for (int i = 0; i < s2.length(); i++) {
			if (s2.charAt(i) != '*' && s2.charAt(i) != '#'
					&& s2.charAt(i) != '(' && s2.charAt(i) != ')') {
				wordWidth = FW;
			}
			if (s2.charAt(i) == '*' || s2.charAt(i) == '#'
					|| s2.charAt(i) != '(' || s2.charAt(i) != ')') {
				wordWidth = FW;
			}
			if (s2.charAt(i) == '@') {
				wordWidth = 0;
			}
			lineWidth += wordWidth;

			if (lineWidth >= drawWidth || s2.charAt(i) == '\n') {
				// When the character before the break is '@', the line is cut before it and the
				// next line starts at that '@' (one later on a newline); otherwise the next line
				// starts with the breaking character.
				if (i > 0 && s2.charAt(i - 1) == '@') {
					p = i - 1;
					s3 = s2.substring(begin, p);
					vS.addElement(new String(s3));
					begin = i - 1;
					if (s2.charAt(i) == '\n') {
						begin += 1;
					}
				} else {
					p = i;
					s3 = s2.substring(begin, p);
					vS.addElement(new String(s3));
					begin = i;
					if (s2.charAt(i) == '\n') {
						begin += 1;
					}
				}
				line++;
				lineWidth = 0;
			}
		}
		String[] strs = new String[vS.size()];
		for (int i = 0; i < vS.size(); i++) {
			strs[i] = (String) vS.elementAt(i);
		}
		return strs;
	}

	/**
	 * Prints the stack trace and returns null when the resource cannot be loaded, so callers must
	 * check.
	 */
	public static Image createImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Draws the whole image with the given transform at (x, y) using anchor 0, i.e. top-left.
	 */
	public static void drawRegionEx(Graphics g, Image image, byte flag, int x,
			int y) {
		drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), flag, x,
				y, 0);
	}

	/**
	 * Each listed flag maps to its own number, the matching Sprite transform value; any other flag
	 * draws untransformed.
	 */
	public static void drawRegion(Graphics g, Image image, int offsetx,
			int offsety, int width, int height, byte flag, int x, int y,
			int anchor) {
		int i;
		switch (flag) {
		case NONE:
			i = 0;
			break;
		case MIRROR_ROT180:
			i = 1;
			break;
		case MIRROR:
			i = 2;
			break;
		case ROT180:
			i = 3;
			break;
		case MIRROR_ROT270:
			i = 4;
			break;
		case ROT90:
			i = 5;
			break;
		case ROT270:
			i = 6;
			break;
		case MIRROR_ROT90:
			i = 7;
			break;
		default:
			i = 0;
		}
		g.drawRegion(image, offsetx, offsety, width, height, i, x, y, anchor);
	}

	/**
	 * Expects a 4-byte header followed by compressed data and returns the decompressed bytes; if
	 * anything throws before the output is taken, the input array itself is returned.
	 */
	public static byte[] getBytes(byte[] data) {
		byte[] b = data;

		ByteArrayInputStream in = new ByteArrayInputStream(b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// skip the 4-byte header before the compressed data
			byte[] magic = new byte[4];
			in.read(magic);
			decompress(in, out, 0, 1);
			b = out.toByteArray();
		} catch (Exception e) {
		}
		return b;
	}

	// LZSS-style decompression; returns the number of bytes written, or -1 if none
	public static final int decompress(ByteArrayInputStream in,
			ByteArrayOutputStream out, int bufi, int s) {
		// Uses a 4096-byte ring buffer, indexed with masks of N-1, whose write position starts at
		// N-F = 4078; a match copies the low nibble plus THRESHOLD plus one bytes.
		int N = 4096;
		int F = 18;
		int THRESHOLD = 2;
		int state = 0;
		int flags = 0;
		int c = 0;

		int r = 0, k = 0, j = 0;
		int i = 0;

		byte[] text_buf = new byte[N + F - 1];
		int size = 0;
		if (state == 0) {
			r = N - F;
			flags = 0;
		}
		for (;;) {

			// While state is 2, one byte per pass is copied from the ring buffer, written back at
			// r and output, until k passes j.
			if (state == 2 && k <= j) {
				c = text_buf[(i + k) & (N - 1)];
				text_buf[r++] = (byte) c;
				r = r & (N - 1);
				k++;
				out.write((byte) c);
				bufi++;
				size++;
				continue;
			}
			// Flag bytes are ORed with 0xFF00, so after eight shifts bit 8 drops to zero and the
			// next flag byte is read. A set low bit means one literal byte; a clear one means a
			// two-byte back reference.
			flags >>= 1;
			if ((flags & 256) == 0) {
				c = in.read();
				if (c == -1)
					break;
				flags = c | 65280;
			}
			if ((flags & 1) == (1)) {
				c = in.read();
				if (c == -1)
					break;
				text_buf[r++] = (byte) c;
				r = r & (N - 1);
				out.write((byte) c);
				bufi++;
				size++;
				state = 1;
				continue;
			}
			i = in.read();
			if (i == -1)
				break;

			j = in.read();
			if (j == -1)
				break;

			// The first byte gives the low 8 offset bits and the high nibble of the second byte
			// gives bits 8..11; e.g. 0x34 0x12 gives offset 0x134 and j 4, copying 5 bytes.
			i |= ((j & 240) << 4);
			j = (j & 15) + THRESHOLD;
			k = 0;
			state = 2;
		}
		// -1 signals that no byte was written.
		if (size == 0) {
			size = -1;
		}
		return size;
	}

	/**
	 * Reads a big-endian int count followed by that many readUTF strings, then returns entry
	 * index; the whole table is read on each call. Any exception, such as bad data or an index out
	 * of range, prints the trace and returns null.
	 */
	public static String loadTXT(String path, int index) {
		try {
			InputStream inputstream = JavaApplicationManager
					.getInstance().getDevice().getResourceAsStream(path);
			DataInputStream datainputstream = new DataInputStream(
					inputstream);
			String[] gameLang = new String[datainputstream.readInt()];
			int j = gameLang.length;
			for (int i = 0; i < j; i++) {
				String s1 = datainputstream.readUTF();
				gameLang[i] = new String(s1);
			}
			datainputstream.close();
			String s = gameLang[index];
			return s;
		} catch (java.lang.Exception ex) {
			ex.printStackTrace();

			try {
				return null;
			} catch (java.lang.Exception exception1) {
			}
		}
		return null;
	}

	/**
	 * Random check with chance numerator/denominator as a truncated whole percent, compared
	 * against a draw from 0..100. Negative numerators count as 0; e.g. 1 of 4 gives t_a 25, true
	 * for 25 of the 101 draws. A denominator of 0 throws ArithmeticException.
	 */
	public static boolean isInArea(int numerator,int denominator){
		
		int t_a = numerator < 0? 0:numerator;
		
		t_a = t_a * 100 / denominator;
		int t_r = X.getRandEx(0, 100);
		return t_r < t_a;
		
	}
	
	/**
	 * The strip holds 13 cells: digits, then '/', '+', '-' at 10..12, placed the same way as in
	 * drawNum.
	 */
	public static void drawUpNum(Graphics g, String num, Image img, int x, int y) {
		int h = img.getHeight();
		int w = img.getWidth() / 13;
		for (int i = 0; i < num.length(); i++) {
			int n;
			if (num.charAt(i) == '/') {
				n = 10;
			} else if (num.charAt(i) == '+') {
				n = 11;
			} else if (num.charAt(i) == '-') {
				n = 12;
			} else {
				n = num.charAt(i) - '0';
			}

			g.setClip(i * w + x, y, w, h);
			g.drawImage(img, (i - n) * w + x, y, 0);
			reClip(g);
		}
	}

	/**
	 * Uses the same 13-cell strip as drawUpNum. TOP|LEFT starts the digits at x; TOP|RIGHT shifts
	 * them left by the string width so the last one ends at x, e.g. "25" with w 10 and x 100
	 * covers 80..100. Any other mode draws nothing.
	 */
	public static void drawNumber(Graphics g, String num, Image img, int x,
			int y, int mode) {
		int h = img.getHeight();
		int w = img.getWidth() / 13;
		for (int i = 0; i < num.length(); i++) {
			int n;
			if (num.charAt(i) == '/') {
				n = 10;
			} else if (num.charAt(i) == '+') {
				n = 11;
			} else if (num.charAt(i) == '-') {
				n = 12;
			} else {
				n = num.charAt(i) - '0';
			}
			switch (mode) {
			case Graphics.TOP | Graphics.LEFT:
				g.setClip(i * w + x, y, w, h);
				g.drawImage(img, (i - n) * w + x, y, 0);
				break;
			case Graphics.TOP | Graphics.RIGHT:
				g.setClip(i * w + x - num.length() * w, y, w, h);
				g.drawImage(img, (i - n) * w + x - num.length() * w, y, 0);
				break;
			}
			reClip(g);
		}
	}

	/**
	 * Shows the clipW by clipH region of the image whose top-left is (clipX, clipY), placed
	 * against (x, y) according to mode. Unsupported modes print a message and throw
	 * IllegalArgumentException before anything is drawn.
	 */
	public static void drawClipImage(Graphics g, Image tempImage, int x, int y,
			int clipX, int clipY, int clipW, int clipH, int mode) {

		switch (mode) {
		case Graphics.BOTTOM | Graphics.HCENTER:
		case Graphics.VCENTER | Graphics.RIGHT:

		case Graphics.TOP | Graphics.HCENTER:

		case Graphics.BOTTOM | Graphics.LEFT:

		case Graphics.TOP | Graphics.RIGHT:

		case Graphics.VCENTER | Graphics.HCENTER:

		case Graphics.BOTTOM | Graphics.RIGHT:
		case Graphics.TOP | Graphics.LEFT:

			break;

		default:
			System.out.println("此函数未支持其他对齐方式");
			throw new IllegalArgumentException();
		}

		switch (mode) {
		case Graphics.VCENTER | Graphics.HCENTER:

			g.setClip(x - clipW / 2, y - clipH / 2, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() / 2 + x - clipW / 2
					- clipX, y - clipY / 2, mode);
			break;
		case Graphics.TOP | Graphics.HCENTER:
			g.setClip(x - clipW / 2, y, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() / 2 + x - clipW / 2
					- clipX, y - clipY, mode);
			break;

		case Graphics.BOTTOM | Graphics.HCENTER:

			g.setClip(x - clipW / 2, y - clipH, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() / 2 + x - clipW / 2
					- clipX, tempImage.getHeight() + y - clipY - clipH, mode);

			break;

		case Graphics.BOTTOM | Graphics.LEFT:
			g.setClip(x, y - clipH, clipW, clipH);
			g.drawImage(tempImage, x - clipX, tempImage.getHeight() + y
					- clipY - clipH, mode);
			break;

		case Graphics.BOTTOM | Graphics.RIGHT:
			g.setClip(x - clipW, y - clipH, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() + x - clipW - clipX,
					tempImage.getHeight() + y - clipY - clipH, mode);

			break;

		// The image goes at (x-clipX, y-clipY), so image pixel (clipX, clipY) falls on (x, y), the
		// clip's top-left corner.
		case Graphics.TOP | Graphics.LEFT:
			g.setClip(x, y, clipW, clipH);
			g.drawImage(tempImage, x - clipX, y - clipY, mode);

			break;

		// For right anchors the image's right edge is put at width+x-clipW-clipX, so its left edge
		// is x-clipW-clipX and pixel clipX again meets the clip's left edge x-clipW.
		case Graphics.TOP | Graphics.RIGHT:
			g.setClip(x - clipW, y, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() + x - clipW - clipX, y
					- clipY, mode);
			break;

		case Graphics.VCENTER | Graphics.RIGHT:
			g.setClip(x - clipW, y - clipH / 2, clipW, clipH);
			g.drawImage(tempImage, tempImage.getWidth() + x - clipW - clipX, y
					- clipY / 2, mode);
			break;

		default:
			break;
		}
		// Restores the full-screen clip, as reClip does.
		g.setClip(0, 0, XGame.SCREEN_W, XGame.SCREEN_H);
	}

	/**
	 * Draws a KW by KH frame at (panlx, panly) from a top-left corner [0], a top-edge tile [1] and
	 * a left-edge tile [2]; the other sides and corners are flips of these. The clip is set to the
	 * requested box and stays set on return.
	 */
	public static void drawKuang(Graphics g, Image[] img_Kuang, int panlx,
			int panly, int KW, int KH) {

		g.setClip(panlx, panly, KW, KH);
		int img_Width = img_Kuang[0].getWidth();
		int img_Height = img_Kuang[0].getHeight();
		int w = 16;
		int h = 16;
		// The top tile's height serves as the edge thickness when offsetting both the bottom edge
		// and the right edge.
		int t_w = img_Kuang[1].getHeight();

		// Size is clamped: a width under 32 or a height up to 32 becomes 32, and anything above
		// the screen becomes the screen size.
		int kw = KW;
		int kh = KH;
		if (kw < 32)
			kw = w * 2;
		else if (kw > XGame.SCREEN_W)
			kw = XGame.SCREEN_W;

		if (kh <= 32)
			kh = h * 2;
		else if (kh > XGame.SCREEN_H)
			kh = XGame.SCREEN_H;

		// top and bottom edges
		for (int n = 0; n < kw / w; n++) {
			g.drawImage(img_Kuang[1], w * n + panlx, panly, 0);
			drawRegionEx(g, img_Kuang[1], X.MIRROR_ROT180, n * w + panlx,
					panly + kh - t_w);
		}

		// A leftover partial tile is drawn shifted back so it ends at the far edge, overlapping
		// the previous tile; e.g. kw 40 draws full tiles at 0 and 16 and one more at 24.
		if (kw % w != 0) {
			g.drawImage(img_Kuang[1], kw / w * w + panlx - (w - kw % w), panly,
					0);
			drawRegionEx(g, img_Kuang[1], X.MIRROR_ROT180, kw / w * w
					+ panlx - (w - kw % w), panly + kh - t_w);
		}
		// left and right edges
		for (int i = 0; i < kh / h; i++) {
			g.drawImage(img_Kuang[2], panlx, i * h + panly, Graphics.TOP
					| Graphics.LEFT);
			drawRegionEx(g, img_Kuang[2], X.MIRROR, panlx + kw - t_w, i
					* h + panly);
		}
		if (kh % h != 0) {
			g.drawImage(img_Kuang[2], panlx,
					(kh / h) * h + panly - (h - kh % h), Graphics.TOP
							| Graphics.LEFT);
			drawRegionEx(g, img_Kuang[2], X.MIRROR, panlx + kw - t_w,
					(kh / h) * h + panly - (h - kh % h));
		}

		// corners
		g.drawImage(img_Kuang[0], panlx, panly, 0);
		drawRegionEx(g, img_Kuang[0], X.MIRROR, panlx + kw - img_Width,
				panly);
		drawRegionEx(g, img_Kuang[0], X.MIRROR_ROT180, panlx, panly
				+ kh - img_Height);
		drawRegionEx(g, img_Kuang[0], X.ROT180, panlx + kw
				- img_Width, panly + kh - img_Height);
	}

	/**
	 * Same four-offset outline as drawRS, but the clip is reset to the full screen afterwards.
	 */
	public static void drawColorStr(Graphics g, String s, int x, int y,
			int coloro, int colori, int anchor) {
		
		g.setColor(coloro);
		g.drawString(s, x, y - 1, anchor);
		g.setColor(coloro);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(coloro);
		g.drawString(s, x - 1, y, anchor);
		g.setColor(coloro);
		g.drawString(s, x + 1, y, anchor);
		g.setColor(colori);
		g.drawString(s, x, y, anchor);

		reClip(g);
	}

}
