import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XGame extends Canvas implements Runnable {
	public static int SCREEN_W = 600;
	public static int SCREEN_H = 360;

	public static boolean kLOCK = false;
	public static final String[] mapName;
	static SP role = null;
	static SP[] vSp = new SP[100];
	private int spPoint;
	public int mapIndex = 0;
	public int x;
	public int y;

	public int mapTileIndex;
	public Image bgImg;
	public Image bgBufferImg;
	public Graphics bgg;
	public Graphics bfg;
	public byte[][][] mapD;
	public byte[][][] mapD_FZ;
	public int[][] mapFlag;

	int width;
	int height;
	int cellWidth;
	int cellHeight;
	int layerNum;
	int showCellW;
	int showCellH;
	int WH;
	public Image mapTile;
	String[] scriptFile;
	int[] scriptIndex;
	static boolean engineAction = false;
	static int engineActionIndex;

	/**
	 * Returns false at the first colliding sprite within 20 cells and true when none collides.
	 * Types 1 to 4 and 88 never start a talk.
	 */
	public boolean talkCheck() {
		boolean bend = false;
		int mapX = role.mx - (role.W >> 1);
		int mapY = role.my - (role.H >> 1);
		switch (role.DIR) {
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
		}
		boolean notCollision = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null || !vSp[i].Visible || !isSPAtScreen(vSp[i])) {
				continue;
			}
			if (vSp[i].TYPE == 88 || vSp[i].TYPE == 1 || vSp[i].TYPE == 3
					|| vSp[i].TYPE == 4 || vSp[i].TYPE == 2) {
				continue;
			}
			int wDist = Math.abs(vSp[i].mx - role.mx) / cellWidth;
			int hDist = Math.abs(vSp[i].my - role.my) / cellHeight;
			if (vSp[i].sprId != role.sprId && wDist < 20 && hDist < 20) {
				if (vSp[i].collisionXXXwd(mapX, mapY, role, 0)) {
					notCollision = false;
				}
				if (!notCollision) {
					if (vSp[i].TYPE == 65 && vSp[i].actIndex == 0) {
						role.isTalk = true;
						role.spTalkType = vSp[i].TYPE;
						role.spTalkIndex = i;
						XBox.x_box_id = vSp[i].itemBoxIndex;
						vSp[i].isTalk = true;
						vSp[0].setExpression(3);
					}
					// Types 66 and 68 end the search even when actIndex is nonzero.
					if (vSp[i].TYPE == 66 || vSp[i].TYPE == 68) {
						if (vSp[i].actIndex == 0) {
							role.isTalk = true;
							role.spTalkType = vSp[i].TYPE;
							role.spTalkIndex = i;
							vSp[i].isTalk = true;
							vSp[0].setExpression(3);
						}
						return bend;
					}
					if (vSp[i].TYPE != 63 && vSp[i].TYPE != 64
							&& vSp[i].TYPE != 56 && vSp[i].TYPE != 1
							&& vSp[i].TYPE != 3 && vSp[i].TYPE != 4
							&& vSp[i].TYPE != 2 && vSp[i].TYPE >= 1
							&& vSp[i].TYPE <= 54) {
						role.isTalk = true;
						role.spTalkType = vSp[i].TYPE;
						vSp[i].isTalk = true;
						vSp[0].setExpression(3);
					}
					return bend;
				}
				// Any nearby sprite that does not collide clears the talk state set so far.
				role.isTalk = false;
				vSp[i].isTalk = false;
				role.spTalkIndex = 0;
				role.spTalkType = 0;
			}
		}
		return true;
	}

	public void spriteCheck(SP spr) {
		int mapX = spr.mx - (spr.W >> 1);
		int mapY = spr.my - (spr.H >> 1);
		switch (spr.DIR) {
		case 0:
			mapY -= spr.SPD_Y;
			break;
		case 1:
			mapY += spr.SPD_Y;
			break;
		case 2:
			mapX -= spr.SPD_X;
			break;
		case 3:
			mapX += spr.SPD_X;
			break;
		}
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null || !vSp[i].Visible
					|| !isSPAtScreen(vSp[i])) {
				continue;
			}
			if (vSp[i].TYPE == 0) {
				continue;
			}
			int wDist = Math.abs(vSp[i].mx - spr.mx) / cellWidth;
			int hDist = Math.abs(vSp[i].my - spr.my) / cellHeight;
			if (vSp[i].sprId != spr.sprId && wDist < 20 && hDist < 20) {
				if (!vSp[i].collide(mapX, mapY, spr.W, spr.H)) {
					if (!spr.collide(vSp[i].mx, vSp[i].my,
							vSp[i].W, vSp[i].H)) {
					}
				}
			}
		}
	}

	/**
	 * Tests nine points (corners, edge midpoints, centre) at the position after one step. The
	 * bounds test comes first, and touching the far edge already counts as blocked.
	 */
	public boolean spriteCanMoveEx(SP spr) {
		boolean bend = false;
		int mapX = spr.mx - (spr.W >> 1);
		int mapY = spr.my - (spr.H >> 1);
		int mapW = spr.W;
		int mapH = spr.H;
		switch (spr.DIR) {
		case 0:
			mapY -= spr.SPD_Y;
			break;
		case 1:
			mapY += spr.SPD_Y;
			break;
		case 2:
			mapX -= spr.SPD_X;
			break;
		case 3:
			mapX += spr.SPD_X;
			break;
		}
		if (mapX < 0 || mapY < 0 || mapX + mapW >= width * cellWidth
				|| mapY + mapH >= height * cellHeight) {
			return bend;
		}
		if (
				!isCellPass(((mapW >> 1) + mapX) / cellWidth, mapY / cellHeight)
						|| !isCellPass(((mapW >> 1) + mapX) / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(mapX / cellWidth, ((mapH >> 1) + mapY)
								/ cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth,
								((mapH >> 1) + mapY) / cellHeight)
						|| !isCellPass(mapX / cellWidth, mapY / cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth, mapY / cellHeight)
						|| !isCellPass((mapX + mapW) / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(mapX / cellWidth, (mapY + mapH)
								/ cellHeight)
						|| !isCellPass(
								((mapW >> 1) + mapX) / cellWidth,
								((mapH >> 1) + mapY) / cellHeight)
				) {
			return bend;
		}
		bend = true;
		return bend;
	}

	/**
	 * -x and -y are the map coordinates of the screen's top-left corner.
	 */
	public boolean isSPAtScreen(SP spr) {
		if (spr != null
				&& spr.mx + spr.SW / 2 > (-x - spr.SW)
				&& spr.my + spr.H / 2 > (-y)
				&& spr.mx - spr.SW / 2 < (-x + SCREEN_W + spr.SW)
				&& spr.my - spr.H / 2 < (-y + SCREEN_H + spr.SH)
		) {
			return true;
		}
		return false;
	}

	/**
	 * The sprite counts only when it lies at least 30 pixels inside each screen edge.
	 */
	public boolean isSPAtScreen_ACTIVE(SP spr) {
		if (spr != null
				&& spr.mx + spr.active_W / 2 > (-x + 30)
				&& spr.my + spr.active_W / 2 > (-y + 30)
				&& spr.mx - spr.active_W / 2 < (-x + SCREEN_W - 30)
				&& spr.my - spr.active_H / 2 < (-y + SCREEN_H - 30)
		) {
			return true;
		}
		return false;
	}

	public boolean isEffectAtScreen(Effect ef) {
		// On map 70 every effect counts as on screen.
		if (mapIndex == 70
				|| ef.x + ef.w / 2 > (-x)
				&& ef.y + ef.w / 2 > (-y)
				&& ef.x - ef.w / 2 < (-x + SCREEN_W)
				&& ef.y - ef.w / 2 < (-y + SCREEN_H)
		) {
			return true;
		}
		return false;
	}

	/**
	 * Bounds are checked before mapFlag is indexed; any nonzero flag passes.
	 */
	public boolean isCellPass(int cellxId, int cellyId) {
		if (cellxId >= 0 && cellxId < width && cellyId >= 0
				&& cellyId < height
				&& mapFlag[cellxId][cellyId] != 0
				&& mapFlag[cellxId][cellyId] != 0) {
			return true;
		}
		return false;
	}

	/**
	 * There is no bounds check here, so callers must pass indices inside the map.
	 */
	public boolean isCellZhuFa(int cellxId, int cellyId) {
		if (mapFlag[cellxId][cellyId] != 1) {
			return true;
		}
		return false;
	}

	public void sceneMoveTo(int cellx, int celly) {
		x = x - cellx * cellWidth;
		y = y - celly * cellHeight;

	}

	/**
	 * Differs from roleMoveToEx only in advancing engineActionIndex during an engine action.
	 */
	public void roleMoveTo(int cellx, int celly) {
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		moveToEx(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
		if (engineAction) {
			++engineActionIndex;
		}
	}

	public void roleMoveToEx(int cellx, int celly) {
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		moveToEx(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
	}

	/**
	 * If no sprite has this type, the role goes to map position 0,0. Unlike roleMoveToSpEx, this
	 * leaves isFirstCreate and engineActionIndex unchanged.
	 */
	public void roleMoveToSp(int type) {
		int cellx = 0;
		int celly = 0;
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null) {
				continue;
			}
			if (vSp[i].TYPE == type) {
				cellx = vSp[i].mx;
				celly = vSp[i].my;
				break;
			}
		}
		moveToExSP(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
	}

	public void roleMoveToSpEx(int type) {
		int cellx = 0;
		int celly = 0;
		y = x = 0;
		role.mx = role.my = role.sx = role.sy = 0;
		isFirstCreate = true;
		for (int i = 0; i < spPoint; i++) {
			if (vSp[i] == null) {
				continue;
			}
			if (vSp[i].TYPE == type) {
				cellx = vSp[i].mx;
				celly = vSp[i].my;
				break;
			}
		}
		moveToExSP(cellx, celly);
		kLOCK = false;
		role.DIR = 1;
		if (engineAction) {
			++engineActionIndex;
		}
	}

	/**
	 * The same as roleMoveWay, but the map scrolls one pixel per call instead of the role's speed.
	 */
	public void roleMoveWaySp(int way) {
		int mapX = 1;
		int mapY = 1;
		if (isRoleAtCenter(way)) {
			if (mapCanMove(way, mapX, mapY)) {
				role.moveSp(way);
			} else {
				role.screenMoveSp(way, 0, 0, SCREEN_W, SCREEN_H);
			}
		} else {
			role.screenMoveSp(way, 0, 0, SCREEN_W, SCREEN_H);
		}
	}

	/**
	 * The map scrolls only when the role is at or past screen centre in that direction and the map
	 * can still scroll. Otherwise the role itself moves.
	 */
	public void roleMoveWay(int way) {
		int mapX = role.SPD_X;
		int mapY = role.SPD_Y;
		if (isRoleAtCenter(way)) {
			if (mapCanMove(way, mapX, mapY)) {
				role.move(way);
			} else {
				role.screenMove(way, 0, 0, SCREEN_W, SCREEN_H);
			}
		} else {
			role.screenMove(way, 0, 0, SCREEN_W, SCREEN_H);
		}
	}

	/**
	 * The role's reference point sits 30 pixels above sy. Any other direction counts as centred.
	 */
	public boolean isRoleAtCenter(int way) {
		boolean bend = false;
		int roleCenterX = role.sx;
		int roleCenterY = role.sy - 30;
		int appCenterX = SCREEN_W / 2;
		int appCenterY = SCREEN_H / 2;
		if (way == 3) {
			if (roleCenterX >= appCenterX) {
				bend = true;
			}
		} else if (way == 2) {
			if (roleCenterX <= appCenterX) {
				bend = true;
			}
		} else if (way == 1) {
			if (roleCenterY >= appCenterY) {
				bend = true;
			}
		} else if (way == 0) {
			if (roleCenterY <= appCenterY) {
				bend = true;
			}
		} else {
			bend = true;
		}
		return bend;
	}

	/**
	 * Scroll offsets stay within [SCREEN_W - width * cellWidth, 0]. A 50-cell map of 16-pixel
	 * cells gives x in [-200, 0]. It returns false at an edge so the caller moves the role on
	 * screen instead.
	 */
	public boolean mapCanMove(int way, int step, int step1) {
		boolean bend = true;
		switch (way) {
		case 0:
			if (y < 0) {
				y += step1;
				if (y > 0) {
					y = 0;
				}
			} else {
				bend = false;
			}
			break;
		case 1:
			if (y > SCREEN_H - height * cellHeight) {
				y -= step1;
				if (y < SCREEN_H - height * cellHeight) {
					y = SCREEN_H - height * cellHeight;
				}
			} else {
				bend = false;
			}
			break;
		case 2:
			if (x < 0) {
				x += step;
				if (x > 0) {
					x = 0;
				}
			} else {
				bend = false;
			}
			break;
		case 3:
			if (x > SCREEN_W - width * cellWidth) {
				x -= step;
				if (x < SCREEN_W - width * cellWidth) {
					x = SCREEN_W - width * cellWidth;
				}
			} else {
				bend = false;
			}
			break;
		}
		return bend;
	}

	boolean isFirstCreate = false;

	/**
	 * Header bytes are scanned one at a time, at most half the stream's available bytes. A '$'
	 * starts a name and a '#' ends it, so more than six names overflows names and the exception
	 * below aborts the load.
	 */
	public void loadMapData(String map) {
		isFirstCreate = true;
		layerNum = 0;
		try {
			StringBuffer s_layerName = new StringBuffer();
			String[] layerName;
			byte[] s = new byte[1];
			String[] names = new String[6];
			boolean addFlag = false;
			InputStream dataIn = JavaApplicationManager.getInstance().getDevice()
					.getResourceAsStream(map);
			int length = dataIn.available() / 2;
			// header: layer names written as "$name#", terminated by '^'
			for (int i = 0; i < length; i++) {
				dataIn.read(s);
				if (new String(s).equals("^")) {
					break;
				}
				if (new String(s).equals("#")) {
					addFlag = false;
					names[layerNum++] = s_layerName.toString();
					s_layerName = new StringBuffer();
				}
				if (addFlag) {
					s_layerName.append(new String(s));
				}
				if (new String(s).equals("$")) {
					addFlag = true;
					s_layerName = new StringBuffer();
				}
			}
			// The last named layer is the flag layer, so only the first layerNum - 1 names are
			// tile layers.
			layerName = new String[layerNum - 1];
			for (int i = 0; i < layerName.length; i++) {
				layerName[i] = names[i];
			}
			// Each dimension is one unsigned byte, 0..255, or -1 once the stream has ended.
			width = dataIn.read();
			height = dataIn.read();
			cellWidth = dataIn.read();
			cellHeight = dataIn.read();
			byte[][] layerData = new byte[layerNum][width * height];
			for (int i = 0; i < layerData.length; i++) {
				dataIn.read(layerData[i]);
			}

			byte[][] layerDataEx = new byte[layerNum - 1][width * height];
			for (int i = 0; i < layerDataEx.length; i++) {
				dataIn.read(layerDataEx[i]);
			}
			dataIn.close();
			// The file stores cells row by row; the loops below transpose them into [x][y] order.
			mapD = new byte[layerNum - 1][width][height];
			mapD_FZ = new byte[layerNum - 1][width][height];
			mapFlag = new int[width][height];
			int index = 0;
			for (int k = 0; k < mapD.length; k++) {
				index = 0;
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						mapD[k][i][j] = layerData[k][index++];
					}
				}
			}
			for (int k = 0; k < mapD_FZ.length; k++) {
				index = 0;
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						mapD_FZ[k][i][j] = layerDataEx[k][index++];
					}
				}
			}
			// the last layer holds the passability flags
			index = 0;
			for (int j = 0; j < height; j++) {
				for (int i = 0; i < width; i++) {
					mapFlag[i][j] = layerData[layerNum - 1][index++];
				}
			}
			x = 0;
			y = 0;
			// With a 16-pixel cell on a 600-pixel screen, 600 / 16 = 37, so 38 columns are shown
			// to cover a partially visible cell.
			if (SCREEN_W / cellWidth == 0) {
				showCellW = SCREEN_W / cellWidth;
			} else {
				showCellW = SCREEN_W / cellWidth + 1;
			}
			if (SCREEN_H / cellHeight == 0) {
				showCellH = SCREEN_H / cellHeight;
			} else {
				showCellH = SCREEN_H / cellHeight + 1;
			}
			// These images are created only once, so later maps reuse the size computed for the
			// first map.
			if (bgImg == null) {
				bgImg = Image.createImage((showCellW + 1) * 16,
						(showCellH + 1) * 16);
			}
			if (bgBufferImg == null) {
				bgBufferImg = Image.createImage((showCellW + 1) * 16,
						cellHeight);
			}
			bgg = bgImg.getGraphics();
			bfg = bgBufferImg.getGraphics();
			loadMapSrc(layerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old sheet is released before the new one is loaded; only the first name becomes the
	 * sheet.
	 */
	public void loadMapSrc(String[] image) {
		freeMapSrc();
		mapTileIndex = image.length;
		mapTile = X.createImage("/map/" + image[0] + ".png");
		System.gc();
	}

	/**
	 * Returns the matching slot, or -1 when no loaded script has this id.
	 */
	public int isHaveScript(int id) {
		for (int i = 0; i < scriptIndex.length; i++) {
			if (id == scriptIndex[i] && scriptFile[i] != null) {
				return i;
			}
		}
		return -1;
	}

	public void freeMapSrc() {
		mapTile = null;
		mapTileIndex = 0;
		System.gc();
	}


	/**
	 * Clips to one cell, then draws the whole sheet shifted so that tile id lands in the clip.
	 * With cw = 10 and WH = 16, id 23 comes from px = 48, py = 32.
	 */
	public void paint_B_Map(Graphics g, Image img, int layerID) {
		int cw = img.getWidth() / cellWidth;
		g.setColor(0);
		int startX = (-x) / cellWidth;
		int endX = (-x + SCREEN_W) / cellWidth + 1;
		int startY = (-y) / cellHeight;
		int endY = (-y + SCREEN_H) / cellHeight + 1;
		// This snaps to a cell boundary: with x = -20 and a 16-pixel cell, 16 + (-20) = -4.
		int screenX = (-x) / cellWidth * cellWidth + x;
		int screenY = (-y) / cellHeight * cellHeight + y;
		for (int i = startX; i < endX; i++) {
			if (i < 0 || i >= width) {
				continue;
			}
			int sx = screenX + (i - startX) * WH;
			for (int j = startY; j < endY; j++) {
				if (j < 0 || j >= height) {
					continue;
				}
				int sy = screenY + (j - startY) * WH;
				int id = mapD[layerID][i][j];
				int idFZ = mapD_FZ[layerID][i][j];
				// Tile ids are signed bytes, so stored values 128..255 read as negative and are
				// skipped.
				if (id < 0) {
					continue;
				}
				int px = id % cw * WH;
				int py = id / cw * WH;
				// idFZ selects the tile's mirror transform
				if (idFZ == 1) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 1, sx - px,
							sy - (img.getHeight() - py - WH));
				} else if (idFZ == 2) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 2,
							sx - (img.getWidth() - px - WH), sy - py);
				} else if (idFZ == 3) {
					g.setClip(sx, sy, cellWidth, cellHeight);
					X.drawRegionEx(g, img, (byte) 3,
							sx - (img.getWidth() - px - WH),
							sy - (img.getHeight() - py - WH));
				} else {
					g.setClip(sx, sy, cellWidth, cellHeight);
					g.drawImage(img, sx - px, sy - py, 0);
				}
			}
		}
	}

}
