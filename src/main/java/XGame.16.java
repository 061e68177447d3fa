import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class XGame extends Canvas implements Runnable {
    public static int SCREEN_W = 600;
    public static int SCREEN_H = 360;
    public static int subState = -1;//当前子状态
    static int keyTouchX = 20;
    static int keyTouchY = SCREEN_H - 180;
    static int keyYesX = SCREEN_W - 80;
    static int keyYesY = SCREEN_H - 80;
    public static Image[] img_dk_Ex;
    public static final String[] mapName;
    public static final String[] mapName60;
    public int mapIndex = 0;
    boolean BLACK = false;
    int UUU;
    int[][] eAA;
    String[] ttssTXT;
    String ttss;
    private boolean isCartoon_effect;
    private int[] ceAA;
    private int explainId;
    private int costId;
    private int branchId;
    private int branchIndex;
    private String[][] branchName;
    private String[] branchSSS;
    int branch_right;
 //费用场景脚本
    private void drawCostSe(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xffffff);
        for (int i = 0; i < ttssTXT.length; i++) {
            g.drawString(ttssTXT[i], SCREEN_W / 2, y + 11 + i * 22, 17);
        }
        // Anchor 36 is Graphics.BOTTOM | LEFT.
        g.drawString("是", 10, SCREEN_H - 5, 36);
        g.drawString("否", 10, SCREEN_H - 5, 36);
    }
    public int y;
 //费用场景脚本逻辑

    private void updateCostSe() {
    }

    private void setCost(int id) {
        costId = id;
        ttss = null;
        // An id not listed leaves ttss null.
        switch (id) {
            case 0:
                ttss = "";
                break;
            case 1:
                ttss = "";
                break;
            case 2:
                ttss = "";
                break;
        }
      cSS(18);
    }
static int engineActionIndex;
//场景通用抬头 && 按钮
public void drawEffect(Graphics g,int menuNum,int menuState,String[] info,String[][] menuName) {
    int w = 88 * 2;
    int kh = 25;
    int h = menuName.length * kh * 2;
    int t_a=10;
    if(info!=null){
        t_a=info.length * kh + 10;
    }
    h+=t_a;
    int y1 = SCREEN_H / 2 - h / 2 + 5;
    drawKuang4_Ex(g, img_dk_Ex, SCREEN_W / 2 - w / 2, SCREEN_H / 2 - h / 2, w, h, 223<<16|211<<8|127);
    if(info!=null){
        g.setColor(0);
        for (int i = 0; i < info.length; i++) {
            // Anchor 17 is Graphics.TOP | HCENTER, so each line is centered on the screen.
            g.drawString(info[i], SCREEN_W / 2, y1 + X.FH * i, 17);
        }
        g.drawLine(SCREEN_W / 2 - w / 2 + 10,y1+ info.length * X.FH+3, SCREEN_W / 2 + w / 2 - 10,y1+ info.length * X.FH+3);
        for (int i = 0; i < menuName[menuState].length; i++) {
             X.drawColorStr(g, menuName[menuState][i], SCREEN_W / 2,y1 + menuState* 50+X.FH * i + info.length * kh, 97<<16|45<<8|90, 102<<16|201<<8|239, 17);
        }
        // menuNum must not exceed menuName.length, or menuName[i] throws, even though the box
        // height is sized from menuName.length.
        for(int i=0;i<menuNum;i++){
            if(menuState!=i){
                g.setColor(112<<16|84<<8|64);
                for (int j = 0; j < menuName[i].length; j++) {
                    g.drawString(menuName[i][j], SCREEN_W / 2,y1 + i* 2*kh+X.FH * j + info.length * kh,17);
                }
            }
        }
    }else{
        for (int i = 0; i < menuName[menuState].length; i++) {
            X.drawColorStr(g, menuName[menuState][i], SCREEN_W / 2,y1 + menuState* 50+X.FH * i + X.FH/2, 97<<16|45<<8|90, 102<<16|201<<8|239, 17);
        }
        for(int i=0;i<menuNum;i++){
            if(menuState!=i){
                g.setColor(112<<16|84<<8|64);
                for (int j = 0; j < menuName[i].length; j++) {
                    g.drawString(menuName[i][j], SCREEN_W / 2,y1 + i* 2*kh+X.FH * j + X.FH/2,17);
                }
            }
        }
    }
}

    private void setBranchSe(int id) {
       branchId = id;
        branchIndex = 0;
        branchName = null;
        branchSSS = null;
        // Cases 10, 13 and 15 reset branch_right and start a count that the cases after them add
        // to. Case 5 has no question text, so drawEffect uses its no-info layout. The wrap width
        // of 160 fits inside the 176 px box.
        switch (id) {
            case 5:
                branchSSS = null;
                branchName = new String[3][];
                branchName[0] =  X.getStrings("杀了他，不留后患。", 160);
                branchName[1] =  X.getStrings("师徒一场，放了他吧。", 160);
                branchName[2] =  X.getStrings("保险起见，废了他的修行。", 160);
                break;
            case 10:
                branch_right = 0;

                branchSSS = X.getStrings("仙魔值有什么用？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("打酱油的。", 160);
                branchName[1] =  X.getStrings("无影的仙魔程度，影响最终秘宝开启。", 160);
                branchName[2] =  X.getStrings("装饰，没有什么特殊用途。", 160);
                break;
            case 11:
                branchSSS = X.getStrings("哪个不是获得仙魔值的方法？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("对着手机大喊我要仙魔值。", 160);
                branchName[1] =  X.getStrings("在特殊场景杀怪或完成剧情选项。", 160);
                branchName[2] =  X.getStrings("在药品商人处购买仙缘果或者魔缘果。", 160);
                break;
            case 12:
                branchSSS = X.getStrings("当仙值增长的时候，魔值会怎么样？",160);
                branchName = new String[3][];
                branchName[0] =  X.getStrings("一起增长。", 160);
                branchName[1] =  X.getStrings("一直不变。", 160);
                branchName[2] =  X.getStrings("将会减少。", 160);
                break;
            case 13:
                branch_right = 0;
                branchSSS = X.getStrings("头上的标志怎么才能得到？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("打你一顿，直到你给我！", 160);
                branchName[1] =  X.getStrings("按3键进入VIP界面挑战成功。", 160);
                break;
            case 14:
                branchSSS = X.getStrings("法力凝露有什么用处？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("使用技能消耗凝露值不消耗魔法值。", 160);
                branchName[1] =  X.getStrings("可以用来打酱油。", 160);
                break;
            case 15:
                branch_right = 0;

                branchSSS = X.getStrings("帮陶先生找孙子？",160);
                branchName = new String[2][];
                branchName[0] =  X.getStrings("好。", 160);
                branchName[1] =  X.getStrings("不好。", 160);
                break;
        }
        cSS(17);
    }

    private void drawBranchSe(Graphics g) {
        drawEffect(g,branchName.length,branchIndex,branchSSS,branchName);
    }

    private void dealBranchSe() {
        boolean t_isb=true;
          // Up button; the index stops at 0.
          if (inTouchAreaEx_kz(keyTouchX + 32+20, keyTouchY + 1, 62, 62)) {
                clearKey();
                branchIndex--;
                if (branchIndex < 0) {
                    branchIndex = 0;
                }
            }
            // Down button, 101 px below the up button; the index stops at the last option.
            if (inTouchAreaEx_kz(keyTouchX + 32+20, keyTouchY + 102, 62, 62)) {
                clearKey();
                branchIndex++;
                if (branchIndex > branchName.length - 1) {
                    branchIndex = branchName.length - 1;
                }
            }
            if (inTouchArea(keyYesX, keyYesY, 60, 60)) {
                clearKey();
                // Each case moves the script by its own offset depending on the choice. A branchId
                // not listed leaves t_isb true, so the confirm press is consumed but the state
                // stays.
                switch (branchId) {
                    // The three choices jump 1, 9 or 16 steps ahead in the script.
                    case 5:
                        if (branchIndex == 0) {
                                engineActionIndex += 1;
                            }
                            if (branchIndex == 1) {
                                engineActionIndex += 9;
                            }
                            if (branchIndex == 2) {
                                engineActionIndex += 16;
                            }
                            t_isb=false;
                        break;
                    case 10:
                        if (branchIndex == 1) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;
                    case 11:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;
                    // branch_right has counted correct answers since case 10 reset it. Only all
                    // three right (branch_right 3) skips 3 steps instead of 1.
                    case 12:
                        if (branchIndex == 2) {
                            branch_right++;
                        }
                        if (branch_right < 3) {
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 3;
                        }
                        t_isb=false;
                        break;
                    // A right answer moves 1 step and starts the count that case 14 continues. A
                    // wrong answer jumps 4 steps.
                    case 13:
                        if (branchIndex == 1) {
                            branch_right++;
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 4;
                        }
                        t_isb=false;
                        break;
                    // The count continues from case 13's reset. Both right skips 2 steps instead
                    // of 1.
                    case 14:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        if (branch_right < 2) {
                            engineActionIndex += 1;
                        } else {
                            engineActionIndex += 2;
                        }
                        t_isb=false;
                        break;
                    case 15:
                        if (branchIndex == 0) {
                            branch_right++;
                        }
                        engineActionIndex += 1;
                        t_isb=false;
                        break;

                }
                // With branchName cleared, drawBranchSe and dealBranchSe would fail on
                // branchName.length until setBranchSe runs again.
                if(!t_isb){
                    branchName = null;
                    branchSSS = null;
                    subState = 11;
                }
            }
    }

    private void drawMapName(Graphics g){
        // Map index 70 shows no name. Indexes of 60 and above read mapName60 starting from 0.
        if(mapIndex!=70){
            if(mapIndex<60){
                X.drawRS(g, "" + mapName[mapIndex],1,1, 0, 0XFFFFFF,0);
            }else{
                X.drawRS(g, "" + mapName60[mapIndex-60],1,1, 0, 0XFFFFFF,0);
            }
        }

    }

   /**获得任务的剧情对话*/
 private void loadTaskGetCartoon(int[][] g_cartoon) {
        // Copies only the first four values of each row, so every row of g_cartoon needs at least
        // four entries.
        eAA = new int[g_cartoon.length][4];
        for (int i = 0; i < eAA.length; i++) {
            for (int j = 0; j < eAA[i].length; j++) {
                eAA[i][j] = g_cartoon[i][j];
            }
        }
    }
    /**
     * ceAA must already hold at least three entries; it is not allocated here.
     */
    private void setExplain(int id, int eid){
        BLACK = false;
        explainId = id;
        UUU = 0;
        
        isCartoon_effect = true;
        ceAA[0] = eid;
        ceAA[1] = 0;
        ceAA[2] = 0;
        cSS(16);
    }
 //游戏的一些状态保存
int[] saveMapIndex;
int[] saveRoleLv;
    public void loadCD_date() {
        try {
            RecordStore db = RecordStore.openRecordStore("cd", true); //初始化RMS
            // A record written with shorter arrays makes readInt throw. The catch prints a
            // message, and the arrays keep whatever was read before that.
            if (db.getNumRecords() > 0) {//如果有记录
                //取得，第一个记录的数据
                ByteArrayInputStream in = new ByteArrayInputStream(db.getRecord(1));
                DataInputStream input = new DataInputStream(in);
                for(int i=0;i<saveMapIndex.length;i++){
                    saveMapIndex[i]=input.readInt();
                }

                for(int i=0;i<saveRoleLv.length;i++){
                    saveRoleLv[i]=input.readInt();
                }

                input.close();
                in.close();
            }
            db.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load  cd");
        }
    }

    /**
     * Writes record 1 as saveMapIndex ints followed by saveRoleLv ints, 4 bytes each. loadCD_date
     * reads them back in the same order, so both arrays must keep the same lengths and order
     * between save and load.
     */
    public void saveCD_date() {
        try {
            RecordStore db = RecordStore.openRecordStore("cd", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream bao = new DataOutputStream(out);
            for(int i=0;i<saveMapIndex.length;i++){
                bao.writeInt(saveMapIndex[i]);
            }
            for(int i=0;i<saveRoleLv.length;i++){
                bao.writeInt(saveRoleLv[i]);
            }
            byte[] b = out.toByteArray();
            // RMS record IDs start at 1, so the first record ever added is the one overwritten
            // here.
            if (db.getNumRecords() > 0) {
                db.setRecord(1, b, 0, b.length);
            } else {
                db.addRecord(b, 0, b.length);
            }
            bao.close();
            out.close();
            db.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save  cd");
        }
    }


}
