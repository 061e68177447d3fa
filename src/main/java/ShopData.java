/**
 * 商店数据 
 */
public class ShopData {
  /**
   * Shop types passed in as npct; they pick which item table setShop builds.
   */
  public final static int DRUG       = 0;
  public final static int BATDRUG    = 1;
  public final static int VIP_BATTLE = 2;

  /**
   * shopId holds one row of item ids per category, and wp holds a WP at the same indices, so
   * wp[i][j] is built from shopId[i][j].
   */
  public int[][]          shopId     = null ;
  public WP[][]           wp         = null ;
  public int               npcType    = 0;

  ShopData(int npct) {
    npcType = npct;
    init();
    setShop();
  }

  public void init() {
    shopId = null;
    wp = null;
  }
  private void setShop() {
    shopId = null;
    // DRUG and BATDRUG both build one category with ids 0 to 3, while VIP_BATTLE, or any other
    // value, leaves both arrays null.
    switch (npcType) {
      case DRUG: {
        shopId = new int[][]{{0, 1, 2, 3}};
        wp = null;
        wp = new WP[shopId.length][];
        for (int i = 0; i < shopId.length; i++) {
          wp[i] = new WP[shopId[i].length];
        }
        for (int i = 0; i < shopId.length; i++) {
          for (int j = 0; j < shopId[i].length; j++) {
            wp[i][j] = new WP(shopId[i][j],0);
          }
        }
        break;
      }
      case BATDRUG: {
        shopId = new int[][]{{0, 1, 2, 3}};
        wp = null;
        wp = new WP[shopId.length][];
        for (int i = 0; i < shopId.length; i++) {
          wp[i] = new WP[shopId[i].length];
        }
        for (int i = 0; i < shopId.length; i++) {
          for (int j = 0; j < shopId[i].length; j++) {
            wp[i][j] = new WP(shopId[i][j],0);
          }
        }
        break;
      }
      case VIP_BATTLE: {
        shopId = null;
        wp = null;
        break;
      }
    }
  }
}
