import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class XGame extends Canvas implements Runnable {
  public static Font font;

  static Role our;

  public static int SCREEN_W = 600;
  public static int SCREEN_H = 360;
  static boolean flyIng = false;

  static int cartoon_Id = 0;

  static int battle_num;
  static int boxOpen_num;
  static int killNum;

  Battle battle;
  int getzbNum;
  public int mapIndex = 0;
  boolean battle_Flash;
  private int flashcount;

  //关于存档 ！！！！
  int[] saveMapIndex;
  int[] saveRoleLv;

  private boolean is_delHp = false;

  boolean isBoss = false;
  int bossId = 0;

  /**
   * Writes one save slot as a single record. The write order below is the record layout, so a
   * loader must read the same fields in the same order. Any exception is swallowed, and the slot
   * then keeps its previous contents.
   */
  public void saveRoleData(int index) {
    try {
      setRolePlace();
      if (our.bag.B_WP == null) {
        XSave.wp_nil = true;
      } else {
        XSave.wp_nil = false;
      }
      // These summary arrays are updated before the record is written, so they already hold the
      // new values if a later step throws.
      saveMapIndex[index] = mapIndex;
      saveRoleLv[index] = our.r_save[0];
      RecordStore db = RecordStore.openRecordStore("wwtw" + index, true);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream bao = new DataOutputStream(out);
      int i, j;
      // Role.r_init has no length prefix, so the reader must already know its size. The
      // x_box_open, jg_open, bs_open and job_step arrays below are written the same way.
      for (i = 0; i < Role.r_init.length; i++) {
        bao.writeInt(Role.r_init[i]);
      }
      bao.writeInt(Role.r_skill_lv.length);
      for (i = 0; i < Role.r_skill_lv.length; i++) {
        bao.writeInt(Role.r_skill_lv[i]);
      }
      bao.writeInt(Role.r_cj.length);
      for (i = 0; i < Role.r_cj.length; i++) {
        bao.writeBoolean(Role.r_cj[i]);
      }
      bao.writeInt(Role.r_cj_lq.length);
      for (i = 0; i < Role.r_cj_lq.length; i++) {
        bao.writeBoolean(Role.r_cj_lq[i]);
      }
      bao.writeInt(our.r_save.length);
      for (i = 0; i < our.r_save.length; i++) {
        bao.writeInt(our.r_save[i]);
      }
      // This flag precedes the job data, and the B_WP block further down exists only when it is
      // false, so the reader must check it before reading B_WP.
      bao.writeBoolean(XSave.wp_nil);
      bao.writeInt(our.x_job.job_open.length);
      for (i = 0; i < our.x_job.job_open.length; i++) {
        bao.writeBoolean(our.x_job.job_open[i]);
      }
      bao.writeInt(our.x_job.job_finish.length);
      for (i = 0; i < our.x_job.job_finish.length; i++) {
        bao.writeBoolean(our.x_job.job_finish[i]);
      }
      bao.writeInt(our.x_sq.sq_open.length);
      for (i = 0; i < our.x_sq.sq_open.length; i++) {
        bao.writeBoolean(our.x_sq.sq_open[i]);
      }
      bao.writeInt(our.x_sq.sq_lv.length);
      for (i = 0; i < our.x_sq.sq_lv.length; i++) {
        bao.writeInt(our.x_sq.sq_lv[i]);
      }
      if (!XSave.wp_nil) {
        // B_WP is written as rows of differing lengths, each row prefixed by its own length.
        bao.writeInt(our.bag.B_WP.length);
        for (i = 0; i < our.bag.B_WP.length; i++) {
          bao.writeInt(our.bag.B_WP[i].length);
          for (j = 0; j < our.bag.B_WP[i].length; j++) {
            bao.writeInt(our.bag.B_WP[i][j]);
          }
        }
      }
      for (i = 0; i < XBox.x_box_open.length; i++) {
        for (j = 0; j < XBox.x_box_open[i].length; j++) {
          bao.writeBoolean(XBox.x_box_open[i][j]);
        }
      }
      for (i = 0; i < XSave.jg_open.length; i++) {
        for (j = 0; j < XSave.jg_open[i].length; j++) {
          bao.writeBoolean(XSave.jg_open[i][j]);
        }
      }
      for (i = 0; i < XSave.bs_open.length; i++) {
        for (j = 0; j < XSave.bs_open[i].length; j++) {
          bao.writeBoolean(XSave.bs_open[i][j]);
        }
      }
      for (i = 0; i < XSave.job_step.length; i++) {
        bao.writeInt(XSave.job_step[i]);
      }
      bao.writeInt(mapIndex);
      bao.writeInt(our.money);
      bao.writeInt(our.magic_pool);
      bao.writeBoolean(our.have_big_skill);
      bao.writeInt(cartoon_Id);
      bao.writeBoolean(flyIng);
      bao.writeInt(killNum);
      bao.writeInt(getzbNum);
      bao.writeBoolean(XTeach.battleTeachComplete);
      bao.writeInt(battle_num);
      bao.writeInt(boxOpen_num);
      byte[] b = out.toByteArray();
      // A slot holds at most one record. RMS record ids start at 1, so an existing save is
      // overwritten in place rather than appended.
      if (db.getNumRecords() > 0) {
        db.setRecord(1, b, 0, b.length);
      } else {
        db.addRecord(b, 0, b.length);
      }
      bao.close();
      out.close();
      db.closeRecordStore();
    } catch (Exception e) {}
  }

  boolean[] isRecord;

  public void isHaveRecords(int index) {
    try {
      // Opening with create set to true means this check creates an empty store for the slot if
      // none exists.
      RecordStore db = RecordStore.openRecordStore("wwtw" + index, true);
      if (db.getNumRecords() > 0) {
        isRecord[index] = true;
      } else {
        isRecord[index] = false;
      }
      db.closeRecordStore();
    } catch (Exception e) {}
  }

  /**
   * Same '@' markup as drawSpecialString, but each glyph is drawn through X.drawRS with a colour
   * pair. A marked glyph is drawn again over itself with the special pair.
   */
  public void drawSpecialStringEx(Graphics gp, String sss, int nX, int nY, int XXX, int bColor, int qColor, int bColor_s, int qColor_s, int lll) {
    if (lll < 0) {
      lll = 0;
    }
    if (lll > sss.length()) {
      lll = sss.length();
    }
    gp.setFont(font);
    int nOldColor = gp.getColor();
    String m_sCurLine = "";
    boolean m_bChange = false;
    // Only the first lll characters are scanned, clamped to 0..length. The '@' characters count
    // toward lll but take no space.
    for (int i = 0; i < lll; i++) {
      String m_sTmp = sss.substring(i, i + 1);
      if (m_sTmp.equals("@")) {
        m_bChange = true;
      } else {
        X.drawRS(gp, m_sTmp, X.FW * m_sCurLine.length() + nX, nY, bColor, qColor, 0);
        if (m_bChange) {
          X.drawRS(gp, m_sTmp, X.FW * m_sCurLine.length() + nX, nY, bColor_s, qColor_s, 0);
          m_bChange = false;
        }
        m_sCurLine += m_sTmp;
      }
    }
    gp.setColor(nOldColor);
  }


  /**
   * A '@' marks the next character to be drawn in specialColor. The '@' itself is not drawn and
   * does not advance x. For example, "a@bc" puts a at nX, b at nX+FW in specialColor, and c at
   * nX+2*FW. The font is set to the shared font and the previous colour is restored at the end.
   */
  public static void drawSpecialString(Graphics gp, String sss, int nX, int nY, int XXX, int nNewColor, int specialColor, int lll) {
    if (lll < 0) {
      lll = 0;
    }
    if (lll > sss.length()) {
      lll = sss.length();
    }

    gp.setFont(font);
    int nOldColor = gp.getColor();
    gp.setColor(nNewColor);
    String m_sCurLine = "";
    boolean m_bChange = false;
    for (int i = 0; i < lll; i++) {
      String m_sTmp = sss.substring(i, i + 1);
      if (m_sTmp.equals("@")) {
        m_bChange = true;
      } else {
        // m_sCurLine holds only the drawn characters, so its length is the column index of this
        // glyph.
        gp.drawString(m_sTmp, X.FW * m_sCurLine.length() + nX, nY, 0);
        if (m_bChange) {
          gp.setColor(specialColor);
          gp.drawString(m_sTmp, X.FW * m_sCurLine.length() + nX, nY, 0);
          gp.setColor(nNewColor);
          m_bChange = false;
        }
        m_sCurLine += m_sTmp;
      }

    }
    gp.setColor(nOldColor);
  }


  //--------------------------战斗画面
  private int[][] V_Enemy = null;

  /**
   * Updates only the first row whose index matches. Nothing happens if the list is empty or has no
   * match.
   */
  private void setEnemyDeadCount(int index, int count) {
    if (V_Enemy != null) {
      for (int i = 0; i < V_Enemy.length; i++) {
        if (V_Enemy[i][0] == index) {
          V_Enemy[i][1] = count;
          return;
        }
      }
    }
  }

  /**
   * Grows the list by one row by copying it. Duplicate indexes are not checked, so a second add
   * with the same index creates a second row.
   */
  private void addEnemyDead(int index, int count) {
    if (V_Enemy != null) {
      int[][] t_v = new int[V_Enemy.length][2];
      for (int i = 0; i < t_v.length; i++) {
        System.arraycopy(V_Enemy[i], 0, t_v[i], 0, 2);
      }
      V_Enemy = null;
      V_Enemy = new int[t_v.length + 1][2];
      for (int i = 0; i < t_v.length; i++) {
        System.arraycopy(t_v[i], 0, V_Enemy[i], 0, 2);
      }
      V_Enemy[t_v.length][0] = index;
      V_Enemy[t_v.length][1] = count;
    } else {
      V_Enemy = new int[1][2];

      V_Enemy[0][0] = index;
      V_Enemy[0][1] = count;
    }
  }

  /**
   * Removes only the first matching row. Removing the last remaining row sets the list back to
   * null rather than to an empty array.
   */
  private void delEnemyDead(int index) {
    if (V_Enemy != null) {
      int t_i = 0;
      boolean t_is_i = false;
      for (int i = 0; i < V_Enemy.length; i++) {
        if (V_Enemy[i][0] == index) {
          t_is_i = true;
          t_i = i;
          break;
        }
      }
      if (t_is_i) {
        if (V_Enemy.length == 1) {
          V_Enemy = null;
          return;
        }
        int[][] t_v = new int[V_Enemy.length - 1][2];
        for (int i = 0; i < t_v.length; i++) {
          if (i < t_i) {
            System.arraycopy(V_Enemy[i], 0, t_v[i], 0, 2);
          } else if (i >= t_i) {
            System.arraycopy(V_Enemy[i + 1], 0, t_v[i], 0, 2);
          }
        }
        V_Enemy = null;
        V_Enemy = new int[t_v.length][2];
        for (int i = 0; i < V_Enemy.length; i++) {
          System.arraycopy(t_v[i], 0, V_Enemy[i], 0, 2);
        }
      } else {
        return;
      }
    } else {
      return;
    }
  }

  /**
   * Boss ids not listed get speed 0. Ids 46, 47 and 48 share one speed.
   */
  private int initBossSpeed(int bossId) {
    int eSpeed = 0;
    switch (bossId) {
    case 2:
      eSpeed = 25;
      break;
    case 10:
      eSpeed = 10;
      break;
    case 13:
      eSpeed = 15;
      break;
    case 18:
      eSpeed = 20;
      break;
    case 22:
      eSpeed = 25;
      break;
    case 28:
      eSpeed = 30;
      break;
    case 36:
      eSpeed = 35;
      break;
    case 42:
      eSpeed = 40;
      break;
    case 46:
    case 47:
    case 48:
      eSpeed = 45;
      break;
    case 50:
      eSpeed = 50;
      break;
    case 52:
      eSpeed = 55;
      break;
    case 56:
      eSpeed = 120;
      break;
    case 64:
      eSpeed = 160;
      break;
    case 68:
      eSpeed = 180;
      break;
    }
    return eSpeed;
  }

  /**
   * Ids not listed return null, so the enmeyData.length call in createBattle would throw for them.
   * Ids 47 and 48 repeat the row for 46 two and three times.
   */
  private int[][] initBossData(int bossId) {
    int[][] eData = null;
    switch (bossId) {
    case 2:
      eData = new int[1][3];
      eData[0][0] = 22;
      eData[0][1] = 80;
      eData[0][2] = 10;
      break;
    case 10:
      eData = new int[1][3];
      eData[0][0] = 23;
      eData[0][1] = 2;
      eData[0][2] = 11;
      break;
    case 13:
      eData = new int[1][3];
      eData[0][0] = 24;
      eData[0][1] = 3;
      eData[0][2] = 12;
      break;
    case 18:
      eData = new int[1][3];
      eData[0][0] = 25;
      eData[0][1] = 7;
      eData[0][2] = 13;
      break;
    case 22:
      eData = new int[1][3];
      eData[0][0] = 26;
      eData[0][1] = 15;
      eData[0][2] = 14;
      break;
    case 28:
      eData = new int[1][3];
      eData[0][0] = 27;
      eData[0][1] = 20;
      eData[0][2] = 15;
      break;
    case 36:
      eData = new int[1][3];
      eData[0][0] = 35;
      eData[0][1] = 25;
      eData[0][2] = 16;
      break;
    case 42:
      eData = new int[1][3];
      eData[0][0] = 28;
      eData[0][1] = 33;
      eData[0][2] = 17;
      break;
    case 46:
      eData = new int[1][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      break;
    case 47:
      eData = new int[2][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      eData[1][0] = 29;
      eData[1][1] = 35;
      eData[1][2] = 18;
      break;
    case 48:
      eData = new int[3][3];
      eData[0][0] = 29;
      eData[0][1] = 35;
      eData[0][2] = 18;
      eData[1][0] = 29;
      eData[1][1] = 35;
      eData[1][2] = 18;
      eData[2][0] = 29;
      eData[2][1] = 35;
      eData[2][2] = 18;
      break;
    case 50:
      eData = new int[1][3];
      eData[0][0] = 30;
      eData[0][1] = 40;
      eData[0][2] = 19;
      break;
    case 52:
      eData = new int[1][3];
      eData[0][0] = 31;
      eData[0][1] = 43;
      eData[0][2] = 20;
      break;
    case 56:
      eData = new int[1][3];
      eData[0][0] = 32;
      eData[0][1] = 58;
      eData[0][2] = 21;
      break;
    case 64:
      eData = new int[1][3];
      eData[0][0] = 33;
      eData[0][1] = 74;
      eData[0][2] = 22;
      break;
    case 68:
      eData = new int[1][3];
      eData[0][0] = 34;
      eData[0][1] = 99;
      eData[0][2] = 23;
      break;
    }
    return eData;    //eData[数量][类型,等级,门派]
  }

  /**
   * Every enemy on a map gets the same level and data id; only the type is drawn at random from
   * the first ENEMY_TYPE_NUM entries for that map.
   */
  private int[][] initEnemyData(int mapId) {
    int num = Math.abs(ENEMY_NUM[mapId]);
    int[][] data = new int[num][3];
    for (int i = 0; i < num; i++) {
      data[i][0] = ENEMY_TYPE[mapId][Math.abs(X.getRandEx(0, ENEMY_TYPE_NUM[mapId] - 1))];
      data[i][1] = Math.abs(ENEMY_LV[mapId]);
      data[i][2] = ENEMY_DATA_ID[mapId];
    }
    return data;
  }

  public void createBattle() {
    try {
      L();
      L();
      L();
      int[][] enmeyData;
      if (!isBoss) {
        enmeyData = initEnemyData(mapIndex);
        is_delHp = true;
      } else {
        enmeyData = initBossData(bossId);
        if (XTeach.battleTeachComplete) {
          is_delHp = true;
        } else {
          is_delHp = false;
          XTeach.battleTeachComplete = true;
        }
      }
      L();
      if (!isBoss) {
        battle = new Battle(this, our, enmeyData, is_delHp, ENEMY_SPEED[mapIndex]);
      } else {
        battle = new Battle(this, our, enmeyData, is_delHp, initBossSpeed(bossId));
      }
      battle.canAlive = true;
      // Among bosses, only id 11 sets canAlive to false.
      if (isBoss) {
        if (bossId == 11) {
          battle.canAlive = false;
        } else {
          battle.canAlive = true;
        }
      }
      L();
      battle_Flash = false;
      flashcount = 0;
      L();
      battle.init(our, enmeyData.length);
      L();
      battle.initImage(0);
      L();
      battle.initSpx();
      L();
      battle.initEnemyTurn();
      L();
      cMS(46);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Several enemy ids share one sprite and image pair. Ids not listed return the array unchanged
   * from its initial value.
   */
  public String[] enemy_battle_res(int id) {
    String[] s = {"", ""};
    switch (id) {
    case 0:
    case 3:
    case 8:
    case 15:
      s[0] = "/battle/act/x/she.sprite";
      s[1] = "/battle/act/x/she.png";
      break;
    case 1:
    case 7:
    case 10:
      s[0] = "/battle/act/x/lang.sprite";
      s[1] = "/battle/act/x/lang.png";
      break;
    case 2:
    case 21:
      s[0] = "/battle/act/x/mutouguai.sprite";
      s[1] = "/battle/act/x/mutouguai.png";
      break;
    case 4:
    case 6:
    case 17:
    case 24:
      s[0] = "/battle/act/x/xiaodao.sprite";
      s[1] = "/battle/act/x/xiaodao.png";
      break;
    case 5:
    case 9:
    case 20:
      s[0] = "/battle/act/x/zhangbao.sprite";
      s[1] = "/battle/act/x/zhangbao.png";
      break;
    case 11:
    case 16:
    case 32:
      s[0] = "/battle/act/x/nvcike.sprite";
      s[1] = "/battle/act/x/nvcike.png";
      break;
    case 12:
    case 18:
    case 35:
      s[0] = "/battle/act/x/jiangshi.sprite";
      s[1] = "/battle/act/x/jiangshi.png";
      break;
    case 13:
    case 26:
      s[0] = "/npc/baihu.sprite";
      s[1] = "/npc/baihu.png";
      break;
    case 14:
    case 29:
      s[0] = "/battle/act/x/haima.sprite";
      s[1] = "/battle/act/x/haima.png";
      break;
    case 19:
    case 28:
      s[0] = "/npc/npc18.sprite";
      s[1] = "/npc/npc18.png";
      break;
    case 22:
    case 27:
    case 33:
      s[0] = "/npc/gumei.sprite";
      s[1] = "/npc/gumei.png";
      break;
    case 23:
      s[0] = "/npc/juman.sprite";
      s[1] = "/npc/juman.png";
      break;
    case 25:
    case 34:
      s[0] = "/battle/act/wushi.sprite";
      s[1] = "/battle/act/wushi.png";
      break;
    case 30:
      s[0] = "/npc/qingl.sprite";
      s[1] = "/npc/qingl.png";
      break;
    case 31:
      s[0] = "/npc/ejiao.sprite";
      s[1] = "/npc/ejiao.png";
      break;
    }
    return s;
  }

  // white/black flashing before a battle starts
  public void drawFlash(Graphics g) {
    X.reClip(g);
    if (battle_Flash) {
      // flashcount keeps rising for as long as battle_Flash stays true.
      flashcount++;
      g.setColor(16777215);
      g.fillRect(0, 0, SCREEN_W, SCREEN_H);
      // White is filled every frame and black is drawn over it on even counts, so the screen
      // alternates colours.
      if (flashcount % 2 == 0) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
      }
      // This fires on exactly the 12th frame (six white and six black), so cMS(45) is called only
      // once per flash.
      if (flashcount == 12) {
        cMS(45);
      }
    } else {
      flashcount = 0;
    }
  }

  public void drawBattle(Graphics g) {
    battle.draw(g);
    // The SMS overlay is drawn after the battle so it appears on top.
    if (XSMS.isSMS) {
      XSMS.drawSMS(g);
    }
  }

  //------------------敌人数据
  public static final int[][] ENEMY_TYPE;
  public static final int[] ENEMY_NUM;
  public static final int[] ENEMY_TYPE_NUM;
  public static final int[] ENEMY_LV;
  public static final int[] ENEMY_DATA_ID;
  public static final int[] ENEMY_SPEED;
}
