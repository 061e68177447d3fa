import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XGame extends Canvas implements Runnable {
    public static int SCREEN_W = 600;
    public static int SCREEN_H = 360;
    public static boolean kLOCK = false;
    public static int subState = -1;
    public static int counter = 0;
    static SP role = null;
    static SP[] vSp = new SP[100];
    static Image img_yp = null;
    static boolean flyIng = false;
    static BagUI bagUI;
    public static Image[] img_dk_Ex;
    static boolean canPaintCG = false;
    static boolean engineAction = false;
    static int engineActionIndex = 0;
    public int mapIndex = 0;
    SpCq[] vSpCq = new SpCq[50];
    int spCqPoint = 0;
    SPX spx_cq0 = null;
    int ourCqType = 0;
    boolean ourCqCheck = false;
    boolean kLOCK_CQ = false;
    private int count = 0;
    public int x;
    public int y;
    private boolean is_noblack;
    String[] ttssTXT;
    int[] PX;
    int PY;
    int otherState;
    int otherCqLevel;
    int[] otherCqData;
    int tempIndex;
    boolean isCqLose;
    int cqLoseIndex;
    boolean isCqWin;
    int cqTime;
    int cqLimitTime;
    int cqTrueNum;
    boolean cqStart;
    boolean cqHelp;
    int cqHelpIndex;
    String[] strCqHlp;
    Image[] img_ccqq;
    Image img_CG;
    private int open_count;
    SPX spx_eff;

    private void drawGAME(Graphics g) {
        // An exception is printed and the rest of this frame skipped, so later frames still paint.
        // Later draws land on top of earlier ones.
        try {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            X.reClip(g);
            drawMap(g);
            if (engineAction == false) {
                cf_Draw(g);
            }
            X.reClip(g);
            if (engineAction == false) {
                drawUI(g);
            }
            // The map name is hidden during the puzzle because the puzzle fills the screen.
            if (engineAction == false && subState != 20) {
                drawMapName(g);
            }
            if (subState == 14) {
                X.reClip(g);
                // The box is centered, with x = (600 - 320) / 2 = 140, and its height grows with
                // the ttssTXT line count plus 8 px.
                drawTS(g, (SCREEN_W - 320) / 2, SCREEN_H / 2 - 32, 320, ttssTXT.length * X.FH + 8);
            }
            if (subState == 12) {
                bagUI.draw(g);
            }
            if (subState == 30 || subState == 31) {
                drawBuyNomal(g);
            }
            if (subState == 15) {
                XBox.drawGetGoods(g);
            }
            if (subState == 13) {
                drawMENU_X(g);
            }
            if (subState == 17) {
                drawBranchSe(g);
            }
            if (subState == 20) {
                drawCCQQ(g);
            }
            if (XSMS.isSMS) {
                XSMS.drawSMS(g);
            }
            drawCartoonEffect(g);
            drawFlash(g);
            // letterbox bars shown while a scripted scene runs
            if (engineAction == true && is_noblack == false) {
                X.reClip(g);
                int i;
                // SCREEN_W / 16 + 1 tiles cover widths that are not a multiple of 16. Example: 600
                // gives 38 tiles, or 608 px. open_count sets how far the bars reach in.
                for (i = 0; i < SCREEN_W / 16 + 1; i++) {
                    g.drawImage(img_yp, i * 16, open_count - 32, 0);
                }
                for (i = 0; i < SCREEN_W / 16 + 1; i++) {
                    X.drawRegionEx(g, img_yp, (byte) 3, i * 16, SCREEN_H - open_count);
                }
            }
            if (subState == 16) {
                drawExplain(g);
            }
            if (subState == 10) {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                drawSay(g);
            }
            if (canPaintCG == true) {
                X.reClip(g);
                drawCG(g);
            }
            // flyIng is forced off on maps 3 and 11 on every painted frame.
            if (mapIndex == 3 || mapIndex == 11) {
                flyIng = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSpCqAtScreen(SpCq spr) {
        if (spr != null) {
            // cqTime is compared to screen bounds shifted by the camera offsets x and y. One
            // sprite width of slack is allowed on the left and right, and one height below, but
            // none above. A null sprite counts as off screen.
            return ((((spr.mx + spr.tempX) + spr.tempW) > (-x) - spr.tempW) && (((spr.my + spr.tempY) + spr.tempH) > (-y))
                    && ((spr.mx + spr.tempX) < (-x) + SCREEN_W + spr.tempW))
                    && ((spr.my + spr.tempY) < (-y) + SCREEN_H + spr.tempH);
        } else {
            return false;
        }
    }

    // Draws the rock-paper-scissors mechanism puzzle.
    private void drawCCQQ(Graphics g) {
        int i = 0;
        int hhh;
        int www;
        int i1;

        www = 240;
        i = (SCREEN_W - www) / 2;
        g.setColor(0);
        // The fill leaves 40 px untouched at top and bottom.
        g.fillRect(0, 40, SCREEN_W, SCREEN_H-80);
        if (cqHelp == false) {
            for (i1 = 0; i1 < spCqPoint; i1++) {
                if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                    vSpCq[i1].draw(g, 0, 0);
                }
            }
            g.drawImage(img_ccqq[5], 0, 33, 0);
            g.drawImage(img_ccqq[5], 0, 296, 0);
            drawCCQQ_time(g, 70);
            if (cqStart == true) {
                g.drawImage(img_ccqq[4], SCREEN_W - 4, 302, 24);
            }
            if (cqStart == false) {
                www = 80;
                hhh = X.FH + 16;
                XGame.drawKuang4(g, img_dk_Ex, (SCREEN_W - www) / 2, (SCREEN_H - hhh) / 2, www, hhh);
                XGame.drawKuang4(g, img_dk_Ex, (SCREEN_W - www) / 2, (SCREEN_H - hhh) / 2 + 60, www, hhh);
                g.setColor(0);
                g.drawString("开始", SCREEN_W / 2, (SCREEN_H - hhh) / 2 + 4, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0);
                g.drawString("帮助", SCREEN_W / 2, (SCREEN_H - hhh) / 2 + 4 + 60, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            g.drawImage(img_ccqq[5], 0, 33, 0);
            g.drawImage(img_ccqq[5], 0, 296, 0);
            g.drawImage(img_ccqq[4], SCREEN_W-4, 302, 24);
            g.drawImage(img_ccqq[7], 4, 302, 20);

            g.drawImage(img_ccqq[6], SCREEN_W/2, 37, 17);
            if (cqHelpIndex == 0) {
                drawCCQQ_time(g, 85);
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+110, 0);
                    }
                }
            }

            if (cqHelpIndex == 1) {
                for (i1 = 0; i1 < spCqPoint; i1++) {
                    if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                        if (vSpCq[i1].TYPE == 4 || vSpCq[i1].TYPE == 5 || vSpCq[i1].TYPE ==3) {
                            vSpCq[i1].draw(g, 0, 0);
                        }
                    }
                }
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+70, 0);
                    }
                }
            }

            if (cqHelpIndex == 2) {
                // Frames 1, 2 and 0 are drawn left to right, in the same order as the buttons'
                // compared types.
                spx_cq0.drawEx(g, 50, PY-40, 1);
                spx_cq0.drawEx(g, 105, PY-40, 2);
                spx_cq0.drawEx(g, 160, PY-40, 0);
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+240, 0);
                    }
                }
            }
            if (cqHelpIndex == 3) {
                spx_cq0.drawEx(g,SCREEN_W*3/16, PY-40, 1);
                spx_cq0.drawEx(g, SCREEN_W*8/16, PY-40, 2);
                spx_cq0.drawEx(g, SCREEN_W*13/16, PY-40, 0);
                for (i1 = 0; i1 < spCqPoint; i1++) {
                    if (vSpCq[i1] != null && vSpCq[i1].visible == true && isSpCqAtScreen(vSpCq[i1])) {
                        if (vSpCq[i1].TYPE == 4 || vSpCq[i1].TYPE == 5 || vSpCq[i1].TYPE ==3) {
                            vSpCq[i1].draw(g, 0, 0);
                        }
                    }
                }
                if (strCqHlp != null) {
                    for (i1 = 0; i1 < strCqHlp.length; i1++) {
                        g.setColor(0xffffff);
                        g.drawString(strCqHlp[i1], X.FW, X.FH*i1+70, 0);
                    }
                }
            }
        }
    }

    // Time bar of the puzzle.
    private void drawCCQQ_time(Graphics g, int y) {
        g.drawImage(img_ccqq[3], 5, y - 8, 0);
        g.setColor(5586953);
        g.fillRect(40, y + 6, 182, 4);
        g.setColor(16751683);
        // Fill width runs from 0 to 182 as cqTime approaches cqLimitTime. Example: cqTime 50 of
        // 200 gives 45 px. Multiplying first keeps the integer result exact enough.
        g.fillRect(40, y + 6, cqTime * 182 / cqLimitTime, 4);
        g.setColor(12517384);
        g.drawRect(40, y + 6, 182, 4);
    }

    public void dealOtherCq() {
        switch (otherState) {
            case 0:
                otherCqData = new int[otherCqLevel];
                for (int i = 0; i < otherCqData.length; i++) {
                    otherCqData[i] = X.getRandEx(0, 2);
                }
                otherState++;
                tempIndex = 0;
                counter = 0;
                break;
            case 1:
                // Spawns need counter to pass through exactly 5, and counter is reset after each
                // spawn. With otherCqLevel 0 the array is empty, and state 1 advances at once.
                if (counter == 5) {
                    if (tempIndex < otherCqData.length) {
                        // Spawns at SCREEN_W + 50, past the right edge, so the opponent slides in
                        // toward its slot.
                        addCq(otherCqData[tempIndex], SCREEN_W+50, PY-60);
                        counter = 0;
                    }
                    tempIndex++;
                }
                if (tempIndex >= otherCqData.length) {
                    counter = 0;
                    tempIndex = 0;
                    otherState++;
                }
                break;
            default:
                break;
        }
    }

    public void dealSpCq(SpCq spr) {
        int i=4;
        if (spr.placeIndex < 4) {
            if (spr.mx > PX[spr.placeIndex]) {
                spr.stop = false;
                // Each tick moves left by half the remaining distance, but at least 4 px. Example:
                // mx 700 and target 100 steps to 400, then 250, and so on. Under 8 px away, the 4
                // px step may overshoot, and the else branch then snaps mx to the target. Slots 4
                // and up never move, and PX needs at least 4 entries.
                spr.mx -= Math.abs(spr.mx-PX[spr.placeIndex])/2>i?Math.abs(spr.mx-PX[spr.placeIndex])/2:i;
            } else {
                // The stop flag makes the arrival action fire once. Only slot 0 switches to TYPE +
                // 3.
                if (spr.stop == false) {
                    spr.stop = true;
                    if (spr.placeIndex == 0) {
                        spr.setAction(spr.TYPE + 3);
                    }
                }
                spr.mx = PX[spr.placeIndex];
            }
        }
    }

    /**
     * Only a stopped opponent is judged. ourCqCheck is cleared after the first stopped sprite in
     * array order, so one pick is judged against one opponent. A match plays action 6 and holds
     * input through kLOCK_CQ until that action ends. A mismatch loses with cqLoseIndex 0.
     */
    public void checkCq(SpCq spr) {
        if (spr.stop == true) {
            if (ourCqCheck == true) {
                if (spr.TYPE == ourCqType) {
                    spr.setAction(6);
                    kLOCK_CQ = true;
                } else {
                    spr.setAction(spr.TYPE + 7);
                    isCqLose = true;
                    counter = 0;
                    cqLoseIndex = 0;
                }
                ourCqCheck = false;
            }
            if (spr.actIndex == 6 && spr.actionIsOver() == true) {
                spr.visible = false;
                kLOCK_CQ = false;
                cqTrueNum++;
            }
        }
    }

    private void updateCCQQ() {
        try {
            if (cqStart == false) {

                if (cqHelp == false) {
                    // Touch rectangles are fixed numbers. 260 equals (600 - 80) / 2 for the drawn
                    // boxes, so changing SCREEN_W or SCREEN_H moves the boxes but not these areas.
                    if (inTouchArea(260, 160, 80, 40) == true) {
                        clearKey();
                        cqStart = true;
                    }
                    if (inTouchArea(260, 220, 80, 40) == true) {
                        clearKey();
                        cqHelp = true;
                        cqHelpIndex=0;
                        strCqHlp = X.getStrings(TXT.CQ_HELP[cqHelpIndex], SCREEN_W-X.FW*2);
                    }
                }else{
                    // Closing help resets to page 0, so help always reopens at the start.
                    if (inTouchArea(560, 290, 60, 60) == true) {
                        clearKey();
                        cqHelp = false;
                        cqHelpIndex=0;
                    }else{
                        if (inTouchArea(0, 290, 60, 60) == true) {
                            clearKey();
                            // Help pages cycle 0 to 3 and wrap, so TXT.CQ_HELP needs at least 4
                            // entries.
                            cqHelpIndex++;
                            if (cqHelpIndex>3){
                                cqHelpIndex=0;
                            }
                            strCqHlp = X.getStrings(TXT.CQ_HELP[cqHelpIndex], SCREEN_W-X.FW*2);
                        }
                    }
                }

            } else {
                // A loss waits until counter exceeds 10 ticks, so the losing action is visible,
                // then shows the message. The return stops all other puzzle updates meanwhile.
                if (isCqLose == true) {
                    if (counter > 10) {
                        if (cqLoseIndex == 0) {
                            makeTs("【猜拳错误】\n机关开启失败", false);
                        }
                        if (cqLoseIndex == 1) {
                            makeTs("【时间用尽】\n机关开启失败", false);
                        }
                        freeCq();
                    }
                    return;
                }
                if (isCqWin == false) {
                    // Win is tested before the timer. If time runs out on the same tick, isCqLose
                    // is also set, and the loss branch above is taken on the next tick.
                    if (cqTrueNum >= otherCqLevel) {
                        counter = 0;
                        isCqWin = true;
                    }
                    cqTime++;
                    if (cqTime >= cqLimitTime) {
                        isCqLose = true;
                        counter = 0;
                        cqLoseIndex = 1;
                    }
                    dealOtherCq();
                    KZ_CQ();
                    int tempPlaceIndex = 0;
                    int i=0;
                    for (i = 0; i < spCqPoint; i++) {
                        // Slots are reassigned every tick to visible opponents in array order.
                        // When the front one is hidden, the rest each move up one slot. This must
                        // run before the dealSpCq loop below.
                        if (vSpCq[i] != null && vSpCq[i].visible == true && (vSpCq[i].TYPE == 0 || vSpCq[i].TYPE == 1 || vSpCq[i].TYPE == 2)) {
                            vSpCq[i].placeIndex = tempPlaceIndex;
                            tempPlaceIndex++;
                        }
                    }
                    for (i = 0; i < spCqPoint; i++) {
                        if (vSpCq[i] != null && vSpCq[i].visible == true) {
                            vSpCq[i].update();
                            if (vSpCq[i].TYPE == 4 || vSpCq[i].TYPE == 5 || vSpCq[i].TYPE ==3) {
                                if (vSpCq[i].actIndex == 1 && vSpCq[i].actionIsOver() == true) {
                                    vSpCq[i].setAction(0);
                                }
                            }
                            if (vSpCq[i].TYPE == 0 || vSpCq[i].TYPE == 1 || vSpCq[i].TYPE == 2) {
                                dealSpCq(vSpCq[i]);
                                checkCq(vSpCq[i]);
                            }
                        }
                    }
                } else {
                    if (counter > 10) {
                        makeTs("成功开启机关", false);
                        freeCq();
                        // On a win, the mechanism sprite the role was talking to is hidden and
                        // recorded as open for this map.
                        vSp[role.spTalkIndex].Visible = false;
                        setJJGGOpen(mapIndex, role.spTalkIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dealOurCq(int index) {
        for (int i = 0; i < spCqPoint; i++) {
            if (vSpCq[i] != null && vSpCq[i].visible == true) {
                if (vSpCq[i].TYPE == index) {
                    vSpCq[i].setAction(1);
                    // Player pick types 3, 4 and 5 map to opponent types 0, 1 and 2 by subtracting
                    // 3. So the left button (4) is compared against type 1, the middle (5) against
                    // 2 and the right (3) against 0.
                    ourCqType = index - 3;
                    ourCqCheck = true;
                }
            }
        }
    }

    private void KZ_CQ() {
        // Exit is checked before the lock test, so the player can leave even during an animation.
        if (inTouchArea(560, 290, 60, 60) == true) {
            clearKey();
            freeCq();
            cSS(11);
        }
        // Picks are ignored while one awaits judgment or the matching animation runs.
        if (kLOCK_CQ == true || ourCqCheck == true) {
            return;
        }
        if (inTouchArea(80, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(4);
            return;
        }
        if (inTouchArea(265, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(5);
            return;
        }
        if (inTouchArea(450, 210, 60, 60) == true) {
            clearKey();
            dealOurCq(3);
        }
    }

    public static void drawSk0(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 124, 24);
    }

    public static void drawSk1(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 126, 24);
        g.setColor(6832180);
        g.fillRect(x, y + 1, 126, 23);
    }

    public static void drawSk2(Graphics g, int x, int y) {
        g.setColor(11575400);
        g.fillRect(x, y, 126, 25);
        g.setColor(6832180);
        g.fillRect(x, y, 126, 24);
    }

    public void drawTiaoH(Graphics g, Image img_Kuang, int panlx, int panly, int KW) {
        g.setClip(panlx, panly, KW, 16);
        int kw = KW;
        // KW / 16 + 1 tiles overfill, and the clip trims them. Example: KW 40 draws 48 px, cut at
        // 40.
        for (int n = 0; n < kw / 16 + 1; n++) {
            g.drawImage(img_Kuang, n * 16 + panlx, panly, 0);
        }
        X.reClip(g);
    }

    public void drawTiaoS(Graphics g, Image img_Kuang, int panlx, int panly, int KH) {
        g.setClip(panlx, panly, 16, KH);
        int kh = KH;
        for (int i = 0; i < kh / 16 + 1; i++) {
            g.drawImage(img_Kuang, panlx, i * 16 + panly, 20);
        }
        X.reClip(g);
    }

    public static void drawKuang4(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        g.setColor(9481585);
        g.fillRect(panlx + 2, panly + 2, KW - 4, KH - 4);
        // Edge tiles run from n = 1 to KW / 16 - 1, and corners are drawn afterwards so they cover
        // the seams. The clip cuts off anything past KW or KH. Example: KW 80 puts tiles at +16 to
        // +64, and the right corner overlaps the last one.
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            // For a 16 px high box, the bottom edge is drawn at +8 so it overlaps the top and
            // keeps both edges inside the clip.
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    public void drawKuang4_Ex_null(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    public static void drawKuang4_Ex(Graphics g, Image[] img_Kuang, int panlx, int panly, int KW, int KH, int color) {
        g.setClip(panlx, panly, KW, KH);
        int kw = KW;
        int kh = KH;
        g.setColor(color);
        g.fillRect(panlx + 2, panly + 2, KW - 4, KH - 4);
        for (int n = 1; n < kw / 16; n++) {
            g.drawImage(img_Kuang[1], n * 16 + panlx, panly, 0);
            if (kh == 16) {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + 8);
            } else {
                X.drawRegionEx(g, img_Kuang[1], (byte) 1, n * 16 + panlx, panly + kh - 16);
            }
        }
        for (int i = 1; i < kh / 16; i++) {
            g.drawImage(img_Kuang[2], panlx, i * 16 + panly, 20);
            X.drawRegionEx(g, img_Kuang[2], (byte) 2, panlx + kw - 16, i * 16 + panly);
        }
        g.drawImage(img_Kuang[0], panlx, panly, 20);
        X.drawRegionEx(g, img_Kuang[0], (byte) 2, panlx + kw - 16, panly);
        if (kh == 16) {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + 8);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + 8);
        } else {
            X.drawRegionEx(g, img_Kuang[0], (byte) 1, panlx, panly + kh - 16);
            X.drawRegionEx(g, img_Kuang[0], (byte) 3, panlx + kw - 16, panly + kh - 16);
        }
        X.reClip(g);
    }

    public static void draw_Scrole_Bar(Graphics g, int index, int max, int px, int py, int pw, int ph) {
        g.setColor(8221017);
        g.fillRect(px, py, pw, ph);
        g.setColor(3457000);
        // The thumb is (ph - 2) / max high and sits index slots down. Example: ph 102, max 5 and
        // index 2 give a 20 px thumb at py + 41. max must not be 0.
        g.fillRect(px + 1, py + 1 + (ph - 2) * index / max, pw - 2, (ph - 2) / max);
    }

    private void drawCG(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(img_CG, 0, 0, 0);
        count++;
        // Painting advances count. The skip hint and input unlock only appear after more than 10
        // frames.
        if (count > 10) {
            X.drawRS(g, "按右键跳过", SCREEN_W - 5, SCREEN_H - 5, 14125633, 0xffffff, 40);
            kLOCK = false;
        } else {
            return;
        }
        if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60) == true) {
            clearKey();
            // Skipping only acts during a scripted scene. It advances engineActionIndex, locks
            // input again and resets count for the next image.
            if (engineAction == true) {
                img_CG = null;
                kLOCK = true;
                spx_eff = null;
                engineActionIndex += 1;
                count = 0;
            }
        }
    }
}
