/*
 * Runs the task screen inside the bag UI: dealJob turns touches into tab, page and cursor changes,
 * and drawJob paints the matching view. Tab 0 shows the main task text that init loads, and tab 1
 * lists JOB_NUM task slots, LINES rows at a time. The static job_open and job_finish flags are
 * shared by every XJob, so newJob must allocate them before tab 1 is drawn. addJob must fill job
 * before a slot's description is shown.
 */
import javax.microedition.lcdui.Graphics;

public class XJob {
	
	/**
	 * Sizes job, job_open and job_finish alike; with LINES at 4, five slots need one step of
	 * paging.
	 */
	static final int JOB_NUM = 5;
	
	static boolean[] job_open = null;
	static boolean[] job_finish = null;
	
	
	/**
	 * Rows visible in the list tab; both methods use min(JOB_NUM, LINES) as the page length.
	 */
	private static byte LINES = 4;
	Job[] job = null;
	
	String[] str_main_job = null;
	int job_state = 0;
	int job_type_index = 0;
	/**
	 * job_page is the first slot on screen and job_index the cursor row within it, so the selected
	 * slot is job_page + job_index.
	 */
	int job_page = 0;
	int job_index = 0;
	
	boolean in_bag_job = false;
	
	/**
	 * Touch anchors for the up/down and left/right arrow pairs; the second button of each pair
	 * sits 150 pixels further along.
	 */
	int ud_x = 150;
	int ud_y = 50;
	int lr_x = 200;
	int lr_y = 0;
	
	XJob() {
		
	}
	
	void start() {
		in_bag_job = true;
		job_type_index = 0;
		job_state = 0;
	}
	
	void init() {
		in_bag_job = false;		
		job_type_index = 0;
		job_state = 0;
		
		try {
			// Text is wrapped to X.FW * 6 pixels; on failure a single empty line keeps drawJob's
			// loop working.
			str_main_job = X.getStrings(X.loadTXT("/say/127.say",
					XGame.cartoon_Id), X.FW * 6);
		} catch (Exception e) {
			str_main_job = new String[1];
			str_main_job[0] = "";
		}
	}
		
	void dealJob() {
		if (job_state == 0) {
			int len = 5;
			// Left and right wrap between the two tabs, 0 and 1, and reset the scroll.
			if (XGame.inTouchAreaEx(lr_x, lr_y, 55, 55)) { // left
				XGame.clearKey();
				job_type_index--;
				if (job_type_index<0) {
					job_type_index = 1;
				}
				job_page = 0;
				job_index = 0;
			}else if(XGame.inTouchAreaEx(lr_x+150, lr_y, 55, 55)) { //right
				XGame.clearKey();
				job_type_index++;
				if (job_type_index>1) {
					job_type_index = 0;
				}
				job_page = 0;
				job_index = 0;
			}else if(XGame.inTouchArea(350, 255, 50, 50)) {	//cancel
				XGame.clearKey();
				job_type_index = 0;
				job_state = 0;
				job_page = 0;
				job_index = 0;
				BagUI.changeState(0);				
			}else if(XGame.inTouchAreaEx(ud_x, ud_y, 55, 55)) { //up
				XGame.clearKey();
				// At the top row, up scrolls the page back instead, clamping at slot 0.
				if (job_index<=0) {
					if (job_page <= 0) {
						job_index = 0;
						job_page = 0;
					}else {
						job_page--;
					}
				}else {
					job_index--;
				}
			}else if(XGame.inTouchAreaEx(ud_x, ud_y+150, 55, 55)) { //down
				XGame.clearKey();
				if (JOB_NUM > LINES)
					len = LINES;
				else
					len = JOB_NUM;
				// Example with len 4: index 3, page 0 gives 3 < 4, so page becomes 1; the next
				// press gives 3 + 1 = 4, not below 4, so nothing moves.
				if (job_index>=len-1) {
					if (job_index+job_page < JOB_NUM-1) {
						job_page++;
					}
				}else {
					if (job_index+job_page<JOB_NUM-1) {
						job_index++;
					}
				}				
			}			
		}		
	}

	
	void drawJob(Graphics g, int x, int y) {
		
		int[] offx = {46, 104};
		
		if (!BagUI.is_show_ts) {
			g.drawImage(XGame.img_back, x+141, y+184, 0);
		}
		if (job_type_index == 1) {
			g.setColor(0xd9cdb4);
			g.fillRect(x+5, y+147, 166, 34);
		}
		g.setColor(0xe4dea1);
		g.fillRect(x+4, y+4, 168, 17);
		g.setColor(0x7d7159);
		g.fillRect(x+4+1, y+4+1, 166, 15);
		g.drawImage(XGame.img_bag_x[1], x, y, 0);
		//人物脸图标
		X.drawClip_H(g, XGame.img_bag_x[2],
				x+5, y+7, 26, 25, BagUI.bag_state-1);
		
		g.setClip(offx[0]+x, y+6, 26, 13);
		g.drawImage(XGame.img_bag_x[14], offx[0]+x, y+6,
				0);
		g.setClip(offx[1]+x, y+6, 26, 13);
		g.drawImage(XGame.img_bag_x[15], offx[1]+x, y+6,
				0);
		// The selected tab is drawn again 13 pixels higher inside the same 13-pixel clip, so the
		// second band of its image shows.
		if (job_type_index == 0) {
			g.setClip(offx[0]+x, y+6, 26, 13);
			g.drawImage(XGame.img_bag_x[14],
					offx[0]+x, y+6-13,0);
		}
		if (job_type_index == 1) {
			g.setClip(offx[1]+x, y+6, 26, 13);
			g.drawImage(XGame.img_bag_x[15],
					offx[1]+x, y+6-13,0);
		}
		X.reClip(g);
		
		g.setColor(0xffffff);
		if (job_type_index == 0) {
			//左框  任务说明文字
			if( str_main_job != null ){
				for(int i = 0 ; i < str_main_job.length ; i ++){
					g.drawString(str_main_job[ i ], x + 35, y + 30 + X.FH * i, 0);
				}
			}			
		}
		
		g.setColor(0);
		if (job_type_index == 1) {
			int len;
			if (JOB_NUM>LINES) {
				len = LINES;
			}else {
				len = JOB_NUM;
			}			
			for (int i = 0; i < len; i++) {
				g.drawImage(XGame.img_bag_x[7],
						x+32, y+23+i*30, 0);
			}
			// The highlight frame is drawn after every row frame so it sits on top of the cursor
			// row.
			g.drawImage(XGame.img_bag_x[6],
					x+32, y+23+job_index*30, 0);
			for (int i = 0; i < len; i++) {
				if (job_page+i < JOB_NUM) {
					g.setColor(0xffffff);
					// Locked slots show a placeholder name, and only open slots can carry the
					// finish mark.
					if (job_open[job_page+i]) {
						g.drawString(XGame.our.x_job.job[job_page+i].job_name,
								x+32+56, y+23+i*30+5, Graphics.TOP | Graphics.HCENTER);
						if (job_finish[job_page + i] ) {
							g.drawImage(XGame.img_job_finish, x+32+130, y + 23 + i * 30 + 5, Graphics.TOP | Graphics.RIGHT);
						}
					}else {
						g.drawString("？？？？", x+32+56, 
								y+23+i*30+5, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			
			//右任务说明
			if (job_open[job_index+job_page]) {
				XGame.drawStringRoll(g, 0, XData.inf_JOB(job[job_index+job_page]), x+5+1, y+147+6, 164, X.FH);
			}else {
				g.setColor(0);
				g.drawString("未开启", XGame.SCREEN_W/2,
						y+147+6, Graphics.TOP | Graphics.HCENTER);
			}
			
			
			//滚动条
			int job_index = this.job_index;

			// The bar position is the selected slot out of 5 entries.
			XGame.draw_Scrole_Bar(g, job_page + job_index , 5 ,
					x+32+112+23, y+20+3, 4, 12 * 10);
		}	
		XGame.drawKeyTouch_ud(g, ud_x, ud_y);
		XGame.drawKeyTouch_lr(g, lr_x, lr_y);		
	}
	
	/**
	 * Linear search by job_id; a null table or a missing id both give 0, which looks the same as
	 * slot 0.
	 */
	public int getJobIndex(int id){
		if( job == null ){
			return 0;
		}
		for(int i = 0 ; i < job.length ; i ++){
			if( job[i].job_id == id){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Replaces both flag arrays with all-false ones, one flag per slot.
	 */
	public static void newJob() {
		job_open = null;
		job_open = new boolean[XJob.JOB_NUM];
		for (int i = 0; i < job_open.length; i++) {
			job_open[i] = false;
		}
		
		job_finish = null;
		job_finish = new boolean[XJob.JOB_NUM];
		for (int i = 0; i < job_finish.length; i++) {
			job_finish[i] = false;
		}
	}
	
	public static void setOpen(int index) {
		job_open[index] = true;
	}
	
	public static void setFinish( int index ){
		
		job_finish[ index ] = true;
	}
	
	/**
	 * Builds one Job per slot, passing the slot index; errors are printed and not rethrown.
	 */
	public  void addJob() {
		try {
			job = null;
			job = new Job[XJob.JOB_NUM];
			for (int i = 0; i < job.length; i++) {
				job[i] = new Job(i);
			}
		} catch (Exception e) {
			System.out.println("添加任务出错"+e);
		}
	}
}
