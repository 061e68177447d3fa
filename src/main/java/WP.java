/**
 * Holds one inventory item: its count, its id, and a name, type, price and HP and MP percentages.
 * The constructor first zeroes everything. When the id is non-negative it takes that row of
 * XData's name and data tables, and setWP then copies the first four data values in order into
 * type, price, HP and MP. With a negative id, the fresh five-slot zero array is used, so the name
 * stays empty and every value is zero.
 */
public class WP {
   public static final byte MATERIAL = 4;
   public static final byte SUPER = 6;
   public static final byte ADD_MP = 1;
   public static final byte ADD_HP = 0;
   public static final byte TASK = 5;
   public static final byte ALIVE = 2;
   String wp_name = "";
   int wp_type = 0;
   int wp_price = 0;
   int wp_percent_hp = 0;
   int wp_percent_mp = 0;
   int wp_num = 0;
   String WP_LOAD_NAME = "";
   int[] WP_LOAD_DATA = null;
   int wp_id = 0;

   WP(int id, int num) {
      this.initWP();
      this.wp_id = id;
      this.wp_num = num;
      if (id >= 0) {
         this.loadWPData("/wp_data", id);
      }

      this.setWP();
   }

   public void initWP() {
      this.WP_LOAD_DATA = new int[5];
      this.wp_name = "";
      this.wp_type = 0;
      this.wp_price = 0;
      this.wp_percent_hp = 0;
      this.wp_percent_mp = 0;
   }

   public void setWP() {
      int index = 0;
      this.wp_name = this.WP_LOAD_NAME;
      this.wp_type = this.WP_LOAD_DATA[index++];
      this.wp_price = this.WP_LOAD_DATA[index++];
      this.wp_percent_hp = this.WP_LOAD_DATA[index++];
      this.wp_percent_mp = this.WP_LOAD_DATA[index++];
   }

   public void loadWPData(String file, int ID) {
      this.WP_LOAD_NAME = XData.WP_NAME[ID];
      this.WP_LOAD_DATA = XData.WP_DATA[ID];
   }
}
