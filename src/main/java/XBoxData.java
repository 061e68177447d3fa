/**
 * 宝箱，战利品数据
 */
public class XBoxData {
	/**
	 * Three ints read in order: type, count and item id.
	 */
	public int[] BOX_LOAD_DATA = null;

	public int box_id = 0;
	public int box_type = 0;// 0为钱、1为物品

	public int box_thing_num = 0;
	public int box_thing_id = 0;

	public String box_inf = null; // 宝箱信息
	
	/**
	 * initBOX gives a zeroed row, so a negative id yields money 0; otherwise the XData.BOX_DATA
	 * row for id is used directly. setBOX then builds box_inf.
	 */
	XBoxData(int id) {
		initBOX();
		box_id = id;
		if (id >= 0) {
			loadBoxData(id);
		}
		setBOX();
	}

	private void initBOX() {
		BOX_LOAD_DATA = new int[3];
		box_type = 0;
		box_thing_num = 0;
		box_thing_id = 0;
	}

	private void setBOX() {
		int index = 0;
		box_type = BOX_LOAD_DATA[index++];
		box_thing_num = BOX_LOAD_DATA[index++];
		box_thing_id = BOX_LOAD_DATA[index++];
		if (box_type == 0) {
			box_inf = "得到金钱：" + box_thing_num;
		} else {
			// Any nonzero type is treated as an item, named through WP.
			WP wp = new WP(box_thing_id, box_thing_num);
			box_inf = "得到物品：" + wp.wp_name + "X" + wp.wp_num;
		}
	}

	private void loadBoxData(int boxId) {
		BOX_LOAD_DATA = XData.BOX_DATA[boxId];
	}

}
