/**
 * Static save tables: open flags in two 70-row grids and a 100-slot task step array, where -1 is
 * the initial step and checkJobStep is true only for steps 0 and 1.
 */
public class XSave {
	
	static boolean wp_nil = false;
	
	static int[] job_step = null;
	
	static boolean[][] jg_open = null;
	static boolean[][] bs_open = null;
	
	static void initJJGG() {
		jg_open = new boolean[70][3];
		for (int i = 0; i < jg_open.length; i++) {
			for (int j = 0; j < jg_open[i].length; j++) {
				jg_open[i][j] = false;
			}
		}
	}
	
	static void initBBSS() {
		bs_open = new boolean[70][2];
		for (int i = 0; i < bs_open.length; i++) {
			for (int j = 0; j < bs_open[i].length; j++) {
				bs_open[i][j] = false;
			}
		}
	}
	
	static void newJobStep() {
		job_step = new int[100];
		for (int i = 0; i < job_step.length; i++) {
			job_step[i] = -1;
		}
		// These three slots start at 0, so checkJobStep is true for them right after a reset.
		job_step[45] = 0;
		job_step[54] = 0;
		job_step[52] = 0;
	}
	
	static boolean checkJobStep(int index) {
		if (job_step[index] >= 0 && job_step[index]< 2) {
			return true;
		}			
		return false;
	}
}
