import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XGame extends Canvas implements Runnable{

	//播放背景音乐实体对象
	private static Player bgSound;
	/**
	 * 用户按键状态
	 */
	static boolean PushSoftLeft=false,PushSoftRight=false;
	static boolean PushDecide=false;
	static boolean PushUp=false,PushDown=false,PushLeft=false,PushRight=false;
	static boolean PushStar=false,PushShap=false;
	static boolean PushAnyKey=false;
	static boolean PushKey0=false,PushKey1=false,PushKey3=false,PushKey7=false,PushKey9=false;

	public static boolean kLOCK=false;
	static boolean isSound=false;

	public static boolean Interrupt=false;
	public static boolean is_bOpenPlayer=false;

	//游戏状态
	public static int subState=-1;
	static int infx=0;

	private static int bgSoundKind;

	static Role our;	//玩家角色

	static boolean engineAction;

	private boolean is_talk;
	private boolean is_taskCartoon;

	static int cartoon_Id;
	private int explainId;
	boolean isFirstCreate;

	static boolean flyIng=false;

	//成就系统记录变量
	static int battle_num;
	static int boxOpen_num;
	static int killNum;
	int getzbNum;

	public Graphics bfg;	//内存屏画笔
	public Graphics bgg;	//背景缓冲画笔

	public int mapIndex=0;	//地图序号
	int tempActIndex;

	public  int x,oldStartX;
	public int y , oldStartY;

	public int mapTileIndex;
	int showCellW, showCellH;
	public byte[][][] mapD;
	public byte[][][] mapD_FZ;
	public Image mapTile;
	public Image bgImg, bgBufferImg;
	int width,height,WH,cellWidth,cellHeight;
	public void createBufferImg() {
		// The first call draws every layer in full instead of scrolling.
		if (isFirstCreate) {
			for (int i = 0; i < mapTileIndex; i++) {
				drawBackImage(mapTile, i);
			}
			isFirstCreate=false;
			return;
		}
		// Cell under the view's top-left corner. x and y hold the map offset, so they are negative
		// once the view has moved into the map.
		int gx = -x / WH;
		int gy = -y / WH;
		int gw = gx + showCellW + 1;
		int gh = gy + showCellH + 1;
		int sx, sy;
		int id;
		int i;
		int j;

		int cw = mapTile.getWidth() / WH;
		int idFZ;
		int px, py;
		bgg.setClip(0, 0, bgImg.getWidth(), bgImg.getHeight());
		// Only the column that has just scrolled into view is redrawn, so the view must move by at
		// most one cell between calls. The else-if chain also means a diagonal move updates x on
		// this call and y on the next.
		if (oldStartX < gx) { //向右移
			// Each row strip of bgImg is copied into bgBufferImg shifted left by one cell, then
			// drawn back at the same row. The fill first clears the strip so empty or transparent
			// tiles do not keep stale pixels.
			for (i = showCellH; i >= 0; i--) {
				sy = i * cellWidth;
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, -cellWidth, -sy, 0);
				bgg.drawImage(bgBufferImg, 0, sy, 0);
			}
			// Layers are drawn in index order, so higher layers cover lower ones.
			for (int k = 0; k < mapTileIndex; k++) {
				if (gw - 1 < 0 || (gw - 1) >= width) { //新露出的列超出地图范围
					continue;
				}
				for (i = gy; i < gh; i++) {
					//i是行标识
					if (i < 0 || i >= height) {
						continue;
					}
					sy = (i - gy) * WH;
					sx = ((gw - 1) - gx) * WH;
					// mapD and mapD_FZ are indexed [layer][column][row]. A negative id is an empty
					// cell and draws nothing.
					id = mapD[k][gw - 1][i];
					idFZ = mapD_FZ[k][gw - 1][i];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						// The tile sheet is read row by row, cw tiles wide. With a 160 px sheet
						// and WH 16, cw is 10, so id 23 sits at px 48, py 32. Drawing the whole
						// sheet at (sx - px, sy - py) under the one-cell clip leaves just that
						// tile visible.
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							// For the flipped forms the offset is measured from the sheet's far
							// edge. With the same numbers, 160 - 48 - 16 gives 96.
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartX = gx;
		} else if (oldStartX > gx) { //向左移
			for (i = showCellH; i >= 0; i--) {
				bfg.drawImage(bgImg, 0, -i * WH, 0);
				bgg.drawImage(bgBufferImg, cellWidth, i * WH, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if (gx < 0 || gx >= width) {
					continue;
				}
				for (i = gy; i < gh; i++) {
					if (i < 0 || i >= height) {
						continue;
					}
					sy = (i - gy) * WH;
					sx = 0;
					id = mapD[k][gx][i];
					idFZ = mapD_FZ[k][gx][i];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartX = gx;

		} else if (oldStartY < gy) { //向下移
			for (i = 1; i <= showCellH; i++) {
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, 0, -i * cellHeight, 0);
				bgg.drawImage(bgBufferImg, 0, (i - 1) * cellHeight, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if ((gh - 1) < 0 || (gh - 1) >= height) {
					continue;
				}
				for (j = gx; j < gw; j++) {
					if (j < 0 || j >= width) {
						continue;
					}
					sy = ((gh - 1) - gy) * WH;
					sx = (j - gx) * WH;
					id = mapD[k][j][gh - 1];
					idFZ = mapD_FZ[k][j][gh - 1];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartY = gy;

		} else if (oldStartY > gy) { //向上移
			for (j = showCellH; j >= 0; j--) {
				bfg.fillRect(0, 0, bgBufferImg.getWidth(), bgBufferImg
						.getHeight());
				bfg.drawImage(bgImg, 0, -j * WH, 0);
				bgg.drawImage(bgBufferImg, 0, (j + 1) * WH, 0);
			}
			for (int k = 0; k < mapTileIndex; k++) {
				if (gy < 0 || gy >= height) {
					continue;
				}
				for (j = gx; j < gw; j++) {
					if (j < 0 || j >= width) {
						continue;
					}
					sy = 0;
					sx = (j - gx) * WH;
					id = mapD[k][j][gy];
					idFZ = mapD_FZ[k][j][gy];
					if (id >= 0) {
						bgg.setClip(sx, sy, cellWidth, cellHeight);
						px = id % cw * WH;
						py = id / cw * WH;
						if (idFZ == 1) { //纵向翻转
							X.drawRegionEx(bgg, mapTile, (byte)1, sx - px,
									sy
											- (mapTile.getHeight() - py
													- WH));
						} else if (idFZ == 2) { //横向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)2,
											sx
													- (mapTile.getWidth() - px
															- WH), sy - py);
						} else if (idFZ == 3) { //两向翻转
							X
									.drawRegionEx(
											bgg,
											mapTile,
											(byte)3,
											sx
													- (mapTile.getWidth() - px
															- WH),
											sy
													- (mapTile.getHeight() - py
															- WH));
						} else { //不翻转
							bgg.drawImage(mapTile, sx - px, sy - py, 0);
						}
					}
				}
			}
			oldStartY = gy;

		}
	}

	/**
	 * Redraws every visible cell of one layer into bgg and records the view origin. Later
	 * createBufferImg calls compare against this position.
	 */
	public void drawBackImage(Image img, int mapIndex) {
		int gx = -x / WH;
		int gy = -y / WH;
		int gw = gx + showCellW + 1;
		int gh = gy + showCellH + 1;
		int sx, sy;
		int id;
		int i;
		int cw = mapTile.getWidth() / WH;
		int idFZ;
		int px, py;
		for (i = gy; i < gh; i++) {
			sy = (i - gy) * WH;
			if (i < 0 || i >= height) {
				continue;
			}
			for (int j = gx; j < gw; j++) {
				if (j < 0 || j >= width) {
					continue;
				}
				sx = (j - gx) * WH;
				id = mapD[mapIndex][j][i];
				idFZ = mapD_FZ[mapIndex][j][i];
				if (id >= 0) {
					bgg.setClip(sx, sy, cellWidth, cellHeight);
					px = id % cw * WH;
					py = id / cw * WH;
					if (idFZ == 1) { //纵向翻转
						X.drawRegionEx(bgg, img, (byte)1, sx - px,
								sy - (img.getHeight() - py - WH));
					} else if (idFZ == 2) { //横向翻转
						X.drawRegionEx(bgg, img, (byte)2, sx - (img.getWidth() - px - WH), sy - py);
					} else if (idFZ == 3) { //两向翻转
						X
								.drawRegionEx(
										bgg, img, (byte)3,
										sx
												- (img.getWidth() - px - WH),
										sy
												- (img.getHeight() - py - WH));
					} else {
						bgg.drawImage(img, sx - px, sy - py, 0);
					}
				}
			}
		}
		oldStartX = gx;
		oldStartY = gy;
	}

	/**
	 * 绘制背景缓冲图片
	 * @param g
	 */
	public void drawBgImg(Graphics g) {

		int startX= -x / WH;
		int startY = -y / WH;

		// This is the sub-cell part of the scroll. For x = -37 and WH = 16, startX is 2 and
		// offsetx is 32 - 37 = -5, so the buffer is drawn 5 px to the left.
		int offsetx = startX * WH + x;
		int offsety = startY * WH + y;
		g.drawImage(bgImg, offsetx, offsety, 0);

	}

	/**
	 * 当键盘被按下时调用
	 * @param i 键码
	 */
	@Override
	public void keyPressed(int i){
		// While interrupted, only 5 or select is accepted. It resumes the game and turns sound on
		// only if is_bOpenPlayer was set.
		if (Interrupt) {
			if (i==Canvas.KEY_NUM5 || i==-5) {
				 if( is_bOpenPlayer){
	//播放背景音乐
					 isSound=true;
					 is_bOpenPlayer=false;
				 }
				 else{
	//停止播放声音
					 isSound=false;
				 }
				 Interrupt=false;
			}
		}else{
			// kLOCK drops all presses, but releases still clear their flags.
			if (!kLOCK) {
				PushAnyKey=true;
				switch(i){
				case -21:
				case -6:
				case 21:
					PushSoftLeft=true;
					break;
				case -7:
				case -22:
				case -11:
				case 22:
					PushSoftRight=true;
					break;
				case -5:
				case KEY_NUM5:
					PushDecide = true;
					break;
				case -4:
				case KEY_NUM6:
					// During engine action, a task cartoon or talk, directions register only in
					// subState 17.
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==17)
							PushRight=true;
					}
					else
						PushRight=true;
					break;
				case -3:
				case KEY_NUM4:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==17)
							PushLeft=true;
					}
					else
						PushLeft=true;
					break;
				case -2:
				case KEY_NUM8:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==17)
							PushDown=true;
					}
					else
						PushDown=true;
					break;
				case -1:
				case KEY_NUM2:
					if(engineAction||is_taskCartoon||is_talk)
					{
						if(subState==17)
							PushUp=true;
					}
					else
						PushUp=true;
					break;
				case KEY_POUND:
					PushShap=true;
					break;
				case 42:
					PushStar=true;
					break;
				case 48://0
					PushKey0=true;
					break;
				case 49://1
					PushKey1=true;
					break;
				case 51://3
					PushKey3=true;
					break;
				case 55://7
					PushKey7=true;
					break;
				case 57://9
					PushKey9=true;
					break;
				}
			}
		}
    }

    /**
     * 当键盘被放开时调用
     * @param i 键码
     */
    @Override
    public void keyReleased(int i){
    	PushAnyKey=false;
    	switch(i){
			case -21:
			case -6:
			case 21:
				PushSoftLeft=false;
				break;
			case -7:
			case -22:
			case -11:
			case 22:
				PushSoftRight=false;
				break;
			case -5:
			case KEY_NUM5:
				PushDecide = false;
				break;
			case -4:
			case KEY_NUM6:
				PushRight=false;
				break;
			case -3:
			case KEY_NUM4:
				PushLeft=false;
				break;
			case -2:
			case KEY_NUM8:
				PushDown=false;
				break;
			case -1:
			case KEY_NUM2:
				PushUp=false;
				break;
			case KEY_POUND:
				PushShap=false;
				break;
			case 42:
				PushStar=false;
				break;
			case 48://0
				PushKey0=false;
				break;
			case 49://1
				PushKey1=false;
				break;
			case 51://3
				PushKey3=false;
				break;
			case 55://7
				PushKey7=false;
				break;
			case 57://9
				PushKey9=false;
				break;
		}
    }

    /**
     * 功能：清除按键记忆(每一帧结束时需要调用)
     */
    public static void clearKey()
    {
       // keyRepeated is not overridden, so a held key sets its flag once and it lasts only until
       // this end-of-frame reset.
       infx=0 ;
       PushSoftLeft = false;
       PushSoftRight = false;
       PushDecide = false;
       PushUp = false;
       PushDown = false;
       PushLeft = false;
       PushRight = false;
       PushStar = false;
       PushShap = false;
       PushAnyKey = false;
       PushKey0=false;
   	   PushKey1=false;
   	   PushKey3=false;
   	   PushKey7=false;
   	   PushKey9=false;
    }

	private void playSound(int i) {
		if(XGame.isSound==true){
			try{
				// Kind 111 stops and releases the music and marks no track as loaded, so the next
				// request loads one afresh.
				if(i == 111){
					if(bgSound!=null){
						if(bgSound.getState() == bgSound.STARTED){
							bgSound.stop();
							bgSound.close();
						}
					    if(bgSound.getState() == bgSound.PREFETCHED){
							bgSound.deallocate();
						}
						bgSoundKind=-1;
						return;
					}
				}
			}
			catch(Exception e){
				System.out.println("e");
				e.printStackTrace();
			}

			// Asking for the track that is already playing does nothing, so its loop is not
			// restarted.
			if(bgSoundKind!=i){
				try{
					if(bgSound!=null&&bgSoundKind!=-1){
						if(bgSound.getState() == bgSound.STARTED){
							bgSound.stop();
							bgSound.close();
						}
						if(bgSound.getState() == bgSound.PREFETCHED){
							bgSound.deallocate();
							bgSound.close();
						}
					}
					switch(i){
						case 0:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/menu.mid"), "audio/midi");
							break;
						case 1:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/game.mp3"), "audio/mpeg");
							break;
						case 2:
							bgSound = Manager.createPlayer(JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/music/battle.mp3"), "audio/mpeg");
							break;
						}
					if(bgSound != null){
						bgSound.realize();
						bgSound.prefetch();
						// A loop count of -1 repeats without end. It is set before start because
						// MMAPI rejects setLoopCount on a started player.
						bgSound.setLoopCount(-1);
						bgSound.start();
					}
					bgSoundKind=i;

				}catch(Exception e){
					System.out.println("playSound  方法异常      "+e);
					e.printStackTrace();
					// Marking no track lets the next call try again.
					bgSoundKind=-1;
				}
			}

		}
		else{
			// With sound off the player is released and dropped, so turning sound on later builds
			// a new one.
			try{
				if(bgSound!=null){
					if(bgSound.getState() == bgSound.STARTED){
						bgSound.stop();
						bgSound.close();
					}
					if(bgSound.getState() == bgSound.PREFETCHED){
						bgSound.deallocate();
					}
					bgSoundKind=-1;
					bgSound=null;
				}
			}catch(Exception e){
				System.out.println("@@eee2@@");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取存档中的人物数据
	 * @param index 存档文件编号
	 */
	public void loadRoleData(int index)
	{
		// Any read error is swallowed. Fields replaced before the error keep their new values.
		try{
		// There is one record store per save slot, created empty if missing. Only record 1 is
		// read.
		RecordStore data=RecordStore.openRecordStore("wwtw"+index, true);

		// An empty store leaves all current data untouched.
		if(data.getNumRecords()>0)
		{
			// Fields must be read in exactly the order they were written. Most arrays carry an int
			// length before their items. The chest, carving and treasure tables are fixed at 70
			// rows, and job_step takes its size from newJobStep, so those counts are not stored.
			ByteArrayInputStream bais = new ByteArrayInputStream(data.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			Role.r_init = new int[3];
			for(int i=0;i<Role.r_init.length;i++)
			{
				Role.r_init[i] = dis.readInt();
			}
			Role.r_skill_lv = new int[dis.readInt()];
			for(int i=0;i<Role.r_skill_lv.length;i++)
			{
				Role.r_skill_lv[i] = dis.readInt();
			}
			Role.r_cj = new boolean[dis.readInt()];
			for(int i=0;i<Role.r_cj.length;i++)
			{
				Role.r_cj[i] = dis.readBoolean();
			}
			Role.r_cj_lq = new boolean[dis.readInt()];
			for(int i=0;i<Role.r_cj_lq.length;i++)
			{
				Role.r_cj_lq[i] = dis.readBoolean();
			}
			// our must already exist here; initLoadGame creates it.
			our.r_save = new int[dis.readInt()];
			for(int i=0;i<our.r_save.length;i++)
			{
				our.r_save[i]=dis.readInt();
			}
			XSave.wp_nil=dis.readBoolean();

			our.x_job.job_open = new boolean[dis.readInt()];
			for(int i=0;i<our.x_job.job_open.length;i++)
			{
				our.x_job.job_open[i]=dis.readBoolean();
			}
			our.x_job.job_finish=new boolean[dis.readInt()];
			for(int i=0;i<our.x_job.job_finish.length;i++)
			{
				our.x_job.job_finish[i]=dis.readBoolean();
			}
			our.x_sq.sq_open=new boolean[dis.readInt()];
			for(int i=0;i<our.x_sq.sq_open.length;i++)
			{
				our.x_sq.sq_open[i]=dis.readBoolean();
			}
			our.x_sq.sq_lv=new int[dis.readInt()];
			for(int i=0;i<our.x_sq.sq_lv.length;i++)
			{
				our.x_sq.sq_lv[i]=dis.readInt();
			}

			//背包物品
			if(!XSave.wp_nil)
			{
				our.bag.B_WP = new int[dis.readInt()][];
				for(int i=0;i<our.bag.B_WP.length;i++)
				{
					our.bag.B_WP[i] = new int[dis.readInt()];
					for(int j=0;j<our.bag.B_WP[i].length;j++)
					{
						our.bag.B_WP[i][j] = dis.readInt();
					}
				}
			}

			//宝箱开取记录
			XBox.x_box_open=new boolean[70][5];
			for(int i=0;i<XBox.x_box_open.length;i++)
			{
				for(int j=0;j<XBox.x_box_open[i].length;j++)
				{
					XBox.x_box_open[i][j]=dis.readBoolean();
				}
			}

			//镌刻开放记录
			XSave.jg_open=new boolean[70][3];
			for(int i=0;i<XSave.jg_open.length;i++)
			{
				for(int j=0;j<XSave.jg_open[i].length;j++)
				{
					XSave.jg_open[i][j]=dis.readBoolean();
				}
			}

			//百宝开放记录
			XSave.bs_open=new boolean[70][2];
			for(int i=0;i<XSave.bs_open.length;i++)
			{
				for(int j=0;j<XSave.bs_open[i].length;j++)
				{
					XSave.bs_open[i][j]=dis.readBoolean();
				}
			}

			XSave.newJobStep();
			//任务进度
			for(int i=0;i<XSave.job_step.length;i++)
			{
				XSave.job_step[i]=dis.readInt();
			}

			mapIndex=dis.readInt();

			our.money = dis.readInt();

			our.magic_pool = dis.readInt();

			our.have_big_skill = dis.readBoolean();

			cartoon_Id = dis.readInt();

			flyIng=dis.readBoolean();

	//成就系统记录变量
			killNum=dis.readInt();
			getzbNum=dis.readInt();

			XTeach.battleTeachComplete=dis.readBoolean();

			battle_num=dis.readInt();
			boxOpen_num = dis.readInt();

			dis.close();
			bais.close();
		}
		data.closeRecordStore();
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * 新游戏初始化存档数据并生成主角对象
	 */
	public void initLoadGame()
	{
		//出现剧情的地图动画序号
		tempActIndex= 1;


		cartoon_Id = 0;

				explainId = 0;


		//地图序号
		mapIndex = 0;

		//初始化宝箱信息
		XBox.init();


		//初始化镌刻
		XSave.initJJGG();

		//初始化百宝
		XSave.initBBSS();

		//成就系统的新任务步骤
		XSave.newJobStep();
		//生成主角对象
		our = new Role();

		System.gc();
	}
}
