import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XGame extends Canvas implements Runnable {

  static int efPoint;

  static Role our;

  public static int SCREEN_W = 600;

  public static int SCREEN_H = 360;

  public static boolean kLOCK = false;

  static boolean isSound = false;

  public static int loadTime = 0;

  public static int mainState = -1;

  public static int subState = -1;

  public static int counter = 0;

  static SP role = null;

  static SP vSp[] = new SP[100];

  static Image img_ajjx = null;

  static Image img_menu[] = null;

  static int controlData = 0;

  public static boolean Interrupt = false;

  static boolean flyIng = false;

  static BagUI bagUI;

  static Image img_say;

  static Image img_t1;

  static boolean engineAction;

  static int engineActionIndex;

  static int cartoon_Id;

  static int battle_num;

  static int boxOpen_num;

  static int killNum;

  String[] TXT_HELP = null;

  String[] TXT_ABOUT = null;

  public int sayLine;

  public int menu_xIndex = 0;

  public int menu_xPage = 0;

  public int mapIndex = 0;

  public int menuIndex = 0;

  public String[] sayText = null;

  public int sayIndex = 0;

  Effect vEf[] = new Effect[100];

  private int spPoint;

  Image img_logo = null;

  Image yTemp = null;

  Image nTemp = null;

  Image img_yes = null;

  Image img_no = null;

  Image say_head[] = null;

  public int grandState = -1;

  int sayStep = 1;

  Image img_sayName = null;

  public String[] sceneText = null;

  public String[] loadText = null;

  public int rollIndex = 0;

  int testCartoonMap[];

  public int startCgIndex;

  int UUU;

  public Image[] img_cg;

  int tempActIndex;

  boolean isNewGame;

  public int x;

  public int y;

  // number of characters revealed so far on the two visible dialogue lines
  int[] sssLLL;

  public Image img_head;

  private boolean is_talk;

  private void cSay(int type, int index, int epIndex) {
    // Wrap width is the screen width rounded down to whole character cells, less one cell. With a
    // 24-pixel font width that is (600 / 24 - 1) * 24 = 576 pixels.
    int tempWidth = ((SCREEN_W / X.FW) - 1) * X.FW;
    // Ignored while a dialogue is already showing (state 10), so a second trigger cannot reset the
    // text being read.
    if (subState != 10) {
      img_sayName = null;
      sayStep = 1;
      is_talk = true;
      sssLLL = new int[2];
      sssLLL[0] = 0;
      sssLLL[1] = 0;
      sayText = null;
      say_head = null;
      sayIndex = type;
      img_head = null;
      if (type == 1) {
        img_head = X.createImage("/game_ui/head0.png");
      }
      if (type == 2) {
        img_head = X.createImage("/game_ui/head1.png");
      }
      if (type == 4) {
        img_head = X.createImage("/game_ui/head2.png");
      }
      if (type == 20) {
        img_head = X.createImage("/game_ui/head3.png");
      }
      img_sayName = getImageMF(XData.SAY_NAME[type], 0xFFFFFFFF);
      clearKey();
      try {
        // Outside a scripted sequence some speakers choose their text from job progress. Inside
        // one, the text always comes straight from the given index.
        if (!engineAction) {
          if (type == 51) {
            sayText = X.getStrings(TXT.SHOP_SAY[2], tempWidth);
          } else if (type == 47) {
            // On map 69 these speakers start scripted sequence 100 instead and return before the
            // dialogue state is entered.
            if (mapIndex == 69) {
              cSS(11);
              startEngineActionSay(100);
              return;
            }
          } else if (type == 48) {
            if (mapIndex == 69) {
              cSS(11);
              startEngineActionSay(100);
              return;
            }
          } else if (type == 49) {
            sayText = X.getStrings("准备好回去了吗？", tempWidth);
          } else if (type == 50) {
            // Counts task items with id 24 or 25. Two copies of the same id also reach 2.
            int tempNum = 0;
            if (our.bag.wp_task != null) {
              for (int i = 0; i < our.bag.wp_task.length; i++) {
                if (our.bag.wp_task[i].wp_id == 24
                    || our.bag.wp_task[i].wp_id == 25) {
                  tempNum++;
                }
              }
            }
            if (tempNum < 2) {
              sayText = X.getStrings(X.loadTXT("/say/50.say", 0),
                  tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/50.say", 1),
                  tempWidth);
            }
          } else if (type == 52) {
            if (XSave.checkJopStep(type)) {
              XJob.setOpen(1);
              cSS(11);
              startEngineActionSay(103);
              return;
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 4), tempWidth);
            }
          } else if (type == 53) {
            if (XSave.checkJopStep(type)) {
              XJob.setOpen(3);
              cSS(11);
              startEngineActionSay(106);
              return;
            } else {
              if (XSave.job_step[type] == 2) {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 3), tempWidth);
              } else {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 0), tempWidth);
              }
            }
          } else if (type == 54) {
            if (XSave.checkJopStep(type)) {
              XJob.setOpen(0);
              cSS(11);
              startEngineActionSay(102);
              return;
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 5), tempWidth);
            }
          } else if (type == 43) {
            if (XSave.checkJopStep(type)) {
              // Marking step 2 here lets speaker 45 see both 43 and 44 finished.
              XSave.job_step[type] = 2;
              updateSpJobStep(type);
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 1), tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 0), tempWidth);
            }
          } else if (type == 44) {
            if (XSave.checkJopStep(type)) {
              XSave.job_step[type] = 2;
              updateSpJobStep(type);
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 1), tempWidth);
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 0), tempWidth);
            }
          } else if (type == 45) {
            if (XSave.job_step[type] == 0) {
              cSS(11);
              startEngineActionSay(104);
              return;
            } else if (XSave.job_step[type] == 1) {
              if (XSave.job_step[43] == 2 && XSave.job_step[44] == 2) {
                cSS(11);
                startEngineActionSay(105);
                return;
              } else {
                sayText = X.getStrings(X.loadTXT("/say/" + type
                    + ".say", 2), tempWidth);
              }
            } else {
              sayText = X.getStrings(X.loadTXT("/say/" + type
                  + ".say", 3), tempWidth);
            }
          } else if (type == 12) {
            sayText = X.getStrings("快去完成你的任务吧！", tempWidth);
          } else {
            sayText = X.getStrings(X.loadTXT("/say/" + type
                + ".say", index), tempWidth);
          }
        } else {
          sayText = X.getStrings(X.loadTXT("/say/" + type
              + ".say", index), tempWidth);
        }
      } catch (Exception e) {
        // If the text cannot be loaded, one empty line is shown so the dialogue can still be
        // dismissed.
        sayText = new String[1];
        sayText[0] = "";
      }
      counter = 0;
      sayLine = 0;
      // Stays locked until drawSay has painted once, so updateGAME does not advance a dialogue
      // that was never shown.
      kLOCK = true;
      cSS(10);
    }
  }

  private void updateSay() {
    try {
      // reveal the current two lines a few characters per frame
      if (sssLLL[0] < sayText[sayLine].length()) {
        // Line two starts revealing only after line one is complete.
        sssLLL[0] += sayStep;
      } else {
        sssLLL[0] = sayText[sayLine].length();
        if (sayText.length > sayLine + 1) {
          if (sssLLL[0] == sayText[sayLine].length()) {
            if (sssLLL[1] < sayText[sayLine + 1].length()) {
              sssLLL[1] += sayStep;
            } else {
              sssLLL[1] = sayText[sayLine + 1].length();
            }
          }
        }
      }
      if (sayLine + 1 >= sayText.length - 1) {
        if (inTouchArea(0, 0, SCREEN_W, SCREEN_H)) {
          clearKey();
          // A touch closes the dialogue only once both visible lines are fully revealed. An
          // earlier touch speeds the reveal to 6 characters per frame.
          if (sssLLL[0] >= sayText[sayLine].length()
              && (sayText.length <= (sayLine + 1) || sssLLL[1] >= sayText[sayLine + 1].length())) {
            counter = 0;
            sayLine = 0;
            sssLLL[0] = 0;
            sssLLL[1] = 0;
            freeSay();
            for (int i = 0; i < spPoint; i++) {
              if (vSp[i] != null) {
                vSp[i].isSayEpIng = false;
              }
            }
            is_talk = false;
            if (engineAction) {
              // Moves the scripted sequence on to its next action.
              engineActionIndex++;
            }
            // Some speakers hand over to another screen when they finish. All others return to
            // normal play (state 11).
            if (sayIndex == 51) {
              cSS(30);
              return;
            } else if (sayIndex == 49) {
              makeTs_special("是否返回七夕城？", true, 0);
              return;
            } else if (sayIndex == 50) {
              int tempNum = 0;
              if (our.bag.wp_task != null) {
                for (int i = 0; i < our.bag.wp_task.length; i++) {
                  if (our.bag.wp_task[i].wp_id == 24
                      || our.bag.wp_task[i].wp_id == 25) {
                    tempNum++;
                  }
                }
              }
              // Both task items are needed before job 4 opens and the player is moved to map 69.
              if (tempNum == 2) {
                XJob.setOpen(4);
                switchToMap(69, 9, 10, 2);
              }
              return;
            } else {
              cSS(11);
              return;
            }
          } else {
            sayStep = 6;
          }
        }
      } else {
        if (inTouchArea(0, 0, SCREEN_W, SCREEN_H)) {
          clearKey();
          if (sssLLL[0] >= sayText[sayLine].length()
              && (sayText.length <= (sayLine + 1) || sssLLL[1] >= sayText[sayLine + 1].length())) {
            // Pages forward by the two lines shown at a time, and reveals the next pair from the
            // start at normal speed.
            sayLine += 2;
            sssLLL[0] = 0;
            sssLLL[1] = 0;
            sayStep = 1;
          } else {
            sayStep = 6;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void drawSay(Graphics g) {
    int y = SCREEN_H - 50;
    int x = 0;
    if (sayIndex == 1) {
      if (img_head != null) {
        // Speaker 1 sits on the right. Anchor 40 is bottom-right, so the head's right edge is at
        // SCREEN_W + 20. Every other speaker's head is anchored bottom-left at x = 0.
        g.drawImage(img_head, SCREEN_W + 20, SCREEN_H - 45, 40);
      }
      g.drawImage(img_say, 0, SCREEN_H, 36);
      g.drawImage(img_t1, 1, SCREEN_H - 50 - 1 - 27, 0);
      if (img_sayName != null) {
        g.drawImage(img_sayName, 42, SCREEN_H - 50 - 1 - 27 + 7, 17);
      }
    } else {
      if (img_head != null) {
        g.drawImage(img_head, 0, SCREEN_H - 45, 36);
      }
      g.drawImage(img_say, 0, SCREEN_H, 36);
      g.drawImage(img_t1, SCREEN_W - 84, SCREEN_H - 50 - 1 - 27, 0);
      if (img_sayName != null) {
        g.drawImage(img_sayName, SCREEN_W - 84 + 41, SCREEN_H - 50 - 1 - 27
            + 7, 17);
      }
    }
    // Centers the wrapped text in the pixels left over. With a 24-pixel font width: (600 - 576) /
    // 2 = 12.
    int xxx = ((SCREEN_W - ((SCREEN_W / X.FW) - 1) * X.FW) / 2);
    int newColor = 0;
    // The last line of an odd-length text is drawn alone.
    if (sayLine < sayText.length - 1) {
      drawSpecialString(g, sayText[sayLine], x + xxx, y + 4, SCREEN_W,
          newColor, 0xFF0000, sssLLL[0]);
      drawSpecialString(g, sayText[sayLine + 1], x + xxx, (y + 4)
          + X.FH, SCREEN_W, newColor, 0xFF0000, sssLLL[1]);
    } else if (sayLine == sayText.length - 1) {
      drawSpecialString(g, sayText[sayLine], x + xxx, y + 4, SCREEN_W,
          newColor, 0xFF0000, sssLLL[0]);
    }
    // The first frame of the dialogue has now been drawn, so updates may run.
    kLOCK = false;
  }

  private void initMENU_X() {
    grandState = 0;
    menu_xIndex = 0;
    menu_xPage = 0;
  }

  void cMS(int index) {
    mainState = index;
    // The blocking repaint shows the new state before any slow loading below.
    repaint();
    serviceRepaints();
    counter = 0;
    loadTime = 0;
    clearKey();
    switch (mainState) {
      case 0:
        img_logo = X.createImage("/logo.png");
        break;
      case 1:
        loadTime = 0;
        img_logo = null;
        img_menu = null;
        break;
      case 2:
        subState = 0;
        controlData = 0;
        // Ends in sub-state 1. The 0 above is overwritten.
        subState = 1;
        TXT_HELP = null;
        TXT_ABOUT = null;
        int randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        // Loading tips wrap two cells narrower than the screen.
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        repaint();
        serviceRepaints();
        x = 0;
        y = 0;
        loadTime = 0;
        spPoint = 0;
        efPoint = 0;
        role = null;
        freeImage();
        freeSpSrc();
        freeBagPropImage();
        break;
      case 3:
        menuIndex = 0;
        for (int i = 0; i < 3; i++) {
          isHaveRecords(i);
        }
        subState = 1;
        break;
      case 4:
        subState = 0;
        img_cg = null;
        TXT_HELP = null;
        TXT_ABOUT = null;
        sceneText = null;
        loadTime = 0;
        role = null;
        spPoint = 0;
        efPoint = 0;
        randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        freeImage();
        freeSpSrc();
        repaint();
        serviceRepaints();
        break;
      case 5:
        cSS(11);
        break;
      case 6: {
        img_cg = null;
        subState = 0;
        sceneText = null;
        loadTime = 0;
        role = null;
        spPoint = 0;
        efPoint = 0;
        randIndex = X.getRandEx(0, TXT.LOAD_STR.length - 1);
        loadText = X.getStrings(TXT.LOAD_STR[randIndex],
            (SCREEN_W / X.FW - 2) * X.FW);
        freeImage();
        freeSpSrc();
        repaint();
        serviceRepaints();
      }
        break;
      case 7:
        UUU = 0;
        subState = 0;
        rollIndex = 0;
        break;
      case 45: {
        TXT_HELP = null;
        TXT_ABOUT = null;
        sceneText = null;
        role = null;
        spPoint = 0;
        efPoint = 0;
        freeUI();
        freeMapSrc();
        freeImage();
        freeSpSrc();
        int i;
        // Every effect and sprite slot is emptied before the battle is built, not just the counts
        // reset.
        for (i = 0; i < vEf.length; i++) {
          vEf[i] = null;
        }
        efPoint = 0;
        for (i = 0; i < vSp.length; i++) {
          vSp[i] = null;
        }
        spPoint = 0;
        repaint();
        serviceRepaints();
      }
        break;
      case 46:
        cSS(11);
        break;
      default:
        break;
    }

  }

  private void AutoEvent() {
    // While interrupted, only sound is handled and no state is updated.
    if (Interrupt) {
      playSound(0);
    } else {
      setSoftKey();
      switch (mainState) {
        case 0:
          updateLOGO();
          break;
        case 1:
          updateSOUNDSET();
          break;
        case 2:
          updateMENU_LOAD();
          break;
        case 3:
          updateMENU();
          break;
        case 4:
          updateGAMELOAD();
          break;
        case 5:
          updateGAME();
          break;
        case 6:
          updateCG_STARTLOAD();
          break;
        case 7:
          updateCG_START();
          break;
        case 45:
          createBattle();
          break;
        case 46:
          updateBattle();
          break;
        case 47:
          freeBattle();
          break;
        default:
          break;
      }
    }
  }

  private void updateSET() {
    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
      clearKey();
      subState = 1;
    }
    if (inTouchArea(0, SCREEN_H - 60, 60, 60)) {
      clearKey();
      // Bottom-left 60x60 touch toggles sound. Bottom-right leaves the settings sub-state.
      if (isSound) {
        isSound = false;
      } else {
        isSound = true;
      }
    }
  }

  public void initRoleXY(int mapI, int x, int y, int actIndex) {
    mapIndex = mapI;
    tempActIndex = actIndex;
    // Start position and facing are stored as x, y, action in that order.
    Role.r_init[0] = x;
    Role.r_init[1] = y;
    Role.r_init[2] = tempActIndex;
  }

  /**
   * Resets counters and saved progress before placing the role, then starts cutscene 1 on the map
   * listed for it.
   */
  public void initNewGame() {
    cartoon_Id = 1;
    battle_num = 0;
    boxOpen_num = 0;
    killNum = 0;
    XBox.init();
    XSave.initJJGG();
    XSave.initBBSS();
    XJob.newJob();
    XSq.newSq();
    XSave.newJobStep();
    XTeach.init();
    initTeam();
    freeCartoonEffect();
    flyIng = false;
    initRoleXY(testCartoonMap[cartoon_Id], 224, 224, SP.ACT_DOWN_S);
    startEngineAction(cartoon_Id);
  }

  private void updateCG_START() {
    playSound(1);
    // Stops at 120 so the count cannot grow without bound.
    if (UUU < 120) {
      UUU++;
    }
    // show the next picture every 20 frames until all six are visible
    if (startCgIndex != 6) {
      if (counter > 20) {
        startCgIndex++;
        counter = 0;
      }
    }
    // A bottom-right touch skips the intro and loads a new game.
    if (inTouchArea(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
      clearKey();
      isNewGame = true;
      cMS(4);
    }
  }

  private void updateCG_STARTLOAD() {
    int i = 0;
    L();
    L();
    L();
    // Slots 0-5 hold the six intro pictures. Slot 6 holds the background.
    img_cg = new Image[7];
    for (i = 0; i < img_cg.length - 1; i++) {
      img_cg[i] = X.createImage("/cg/cg" + i + ".png");
    }
    L();
    img_cg[6] = X.createImage("/scene/mapback.jpg");
    L();
    L();
    L();
    L();
    L();
    L();
    cMS(7);
  }

  private void drawCG_START(Graphics g) {
    // Screen positions of the six intro pictures, in reveal order.
    int[] hengX = {154, 212, 266, 324, 382, 438};
    int[] hengY = {38, 61, 38, 61, 61, 61};
    g.setColor(0x00000000);
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    g.drawImage(img_cg[6], 0, 0, 0);
    // Picture k appears once startCgIndex reaches k + 1, so at 0 only the background shows.
    if (startCgIndex >= 1) {
      g.drawImage(img_cg[0], hengX[0], hengY[0], 0);
    }
    if (startCgIndex >= 2) {
      g.drawImage(img_cg[1], hengX[1], hengY[1], 0);
    }
    if (startCgIndex >= 3) {
      g.drawImage(img_cg[2], hengX[2], hengY[2], 0);
    }
    if (startCgIndex >= 4) {
      g.drawImage(img_cg[3], hengX[3], hengY[3], 0);
    }
    if (startCgIndex >= 5) {
      g.drawImage(img_cg[4], hengX[4], hengY[4], 0);
    }
    if (startCgIndex >= 6) {
      g.drawImage(img_cg[5], hengX[5], hengY[5], 0);
    }
    X.reClip(g);
    g.drawImage(img_ajjx, SCREEN_W, SCREEN_H, 40);
  }

  public void setSoftKey() {
    switch (mainState) {
      case 3:
        if (subState == 1) {
          yTemp = null;
          nTemp = null;
        }
        if (subState == 0) {
          yTemp = null;
          nTemp = null;
        }
        // Sub-states 2 and 3 offer only "no"; sub-state 4 offers both.
        if (subState == 2) {
          yTemp = null;
          nTemp = img_no;
        }
        if (subState == 3) {
          yTemp = null;
          nTemp = img_no;
        }
        if (subState == 4) {
          yTemp = img_yes;
          nTemp = img_no;
        }
        break;
      case 5:
        // During play the listed sub-states clear both soft keys. Any other sub-state keeps the
        // previous ones.
        switch (subState) {
          case 11:
            yTemp = null;
            nTemp = null;
            break;
          case 12:
            yTemp = null;
            nTemp = null;
            break;
          case 13:
            yTemp = null;
            nTemp = null;
            break;
          case 14:
            yTemp = null;
            nTemp = null;
            break;
          case 15:
            yTemp = null;
            nTemp = null;
            break;
          case 17:
            yTemp = null;
            nTemp = null;
            break;
        }
        break;
      default:
        yTemp = null;
        nTemp = null;
        break;
    }
  }

  private void updateGAME() {
    playSound(1);
    // An active SMS screen takes over every game sub-state.
    if (XSMS.isSMS) {
      XSMS.updateSMS();
    } else {
      switch (subState) {
        case 10:
          if (!kLOCK) {
            // During a dialogue the main game keeps updating alongside it.
            updateSay();
            updateMainGame();
          }
          break;
        case 11:
          updateMainGame();
          break;
        case 12:
          bagUI.update();
          break;
        case 13:
          updateMENU_X();
          break;
        case 14:
          updateTS();
          break;
        case 15:
          XBox.updateGetGoods();
          break;
        case 16:
          updateExplain();
          break;
        case 17:
          dealBranchSe();
          break;
        case 20:
          updateCCQQ();
          break;
        case 30:
        case 31:
          updateBuyNomal();
          break;
      }
    }
  }
}
