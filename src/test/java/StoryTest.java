import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10, 21 and the story's boss fight: scripts, the tutorials after script 3, boss fight 10. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	static void tapThroughDialogue() {
		Host.waitFor("the dialogue to close", () -> {
			Host.tap(300, 180);
			return XGame.subState != XGame.S_SAY;
		}, 5000);
	}

	@Test
	public void a_script2RunsEachKindOfStepAndTheChoiceDecides() {
		Host.newGame();
		MallTest.buyMoney();
		org.meteoroid.xmd_tx.MeteoroidActivity.sss = 1; // the test's own call: paid
		Host.waitFor("the money", () -> XGame.our.money >= 50000, 3000);
		Host.waitFor("the way back to the map", () -> {
			Host.tap(XSMS.isSMS ? Host.YES : XGame.subState == 13 ? Host.KEY2 : new int[] { 300, 180 });
			return XGame.subState == XGame.S_MainGame && !XSMS.isSMS;
		}, 5000);
		// a door and back shows script 2's trigger
		Host.throughHubDoor(224, 6);
		MechanismTest.backToHub();
		Host.toColumn(96);
		Host.walkUntil("script 2", Host.KEY_UP, () -> XGame.engineAction, 80);
		assertEquals(2, XGame.cartoon_Id);
		Host.waitFor("its dialogue", () -> XGame.subState == XGame.S_SAY, 3000);
		tapThroughDialogue();
		Host.waitFor("its message", () -> XGame.subState == XGame.S_TS, 3000);
		Host.closeMessage();
		Host.waitFor("the effect and the story page", () -> XGame.subState == XGame.S_EXPLAIN, 5000);
		Host.tap(Host.NO);
		Host.waitFor("the choice", () -> XGame.subState == XGame.S_BRANCH, 5000);
		// the pad moves the cursor every tick it is held: a short press, released once it moved
		XGame.instance.pointerPressed(103, 313);
		Host.waitFor("the cursor to move", () -> Host.gameInt("branchIndex") == 1, 2000);
		XGame.instance.pointerReleased(103, 313);
		Host.tap(Host.OK);
		Host.waitFor("the second answer's dialogue", () -> XGame.subState == XGame.S_SAY, 3000);
		assertEquals(2, XGame.instance.sayIndex);
		tapThroughDialogue();
		Host.waitFor("script 3 on map 1", () -> XGame.cartoon_Id == 3 && XGame.instance.mapIndex == 1
				&& XGame.mainState == XGame.M_GAME, 10000);
	}

	@Test
	public void b_script3OpensArtifact0AndStartsTheTutorial() {
		Host.waitFor("its dialogue, then its message", () -> {
			if (XGame.subState == XGame.S_SAY) {
				Host.tap(300, 180);
			}
			return XGame.subState == XGame.S_TS;
		}, 5000);
		Host.closeMessage();
		assertTrue(XSq.sq_open[0]);
		Host.waitFor("the tutorial", () -> XGame.teachIng && XGame.cartoon_Id == 4 && XGame.mainState == XGame.M_GAME, 10000);
	}

	/** Dismisses the bag's tip (BagUI.is_show_ts) with a tap. */
	static void dismissTip() {
		Host.waitFor("the bag's tip", () -> BagUI.is_show_ts, 3000);
		Host.tap(300, 180);
		assertFalse(BagUI.is_show_ts);
	}

	/** A tutorial's first steps: its hint, the menu button, the bag's hint, the named tab. */
	static void openTutorialTab(int tabY) {
		Host.waitFor("the tutorial's hint", () -> {
			if (XGame.subState == XGame.S_TS) {
				Host.tap(300, 180);
			}
			return XGame.teachIndex == 1 && XGame.subState == XGame.S_MainGame;
		}, 3000);
		Host.tap(555, 40);
		Host.waitFor("the bag", () -> XGame.subState == XGame.S_BAG_UI && XGame.bagUI != null && XGame.bagUI.bag_start_in, 5000);
		dismissTip();
		Host.tap(27, tabY);
		dismissTip();
	}

	@Test
	public void c_tutorialsUpgradeArtifact0AndClaimAnAchievement() {
		int money = XGame.our.money;
		openTutorialTab(257);
		assertEquals(BagUI.BAG_SQ, BagUI.bag_state);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals(2, XSq.sq_lv[0]);
		assertEquals(money - 500, XGame.our.money);
		dismissTip();
		Host.waitFor("the praise", () -> XGame.subState == XGame.S_TS, 3000);
		Host.closeMessage();
		Host.waitFor("achievement 0", () -> Role.r_cj[0] && XGame.subState == XGame.S_TS, 3000);
		Host.closeMessage();
		assertTrue("teach 1 follows", XGame.teachIng && XGame.teach_ID == 1);
		openTutorialTab(299);
		assertEquals(BagUI.BAG_CJ, BagUI.bag_state);
		Host.tap(Host.KEY1);
		dismissTip();
		assertTrue(Role.r_cj_lq[0]);
		Host.waitFor("the praise", () -> XGame.subState == XGame.S_TS, 3000);
		Host.closeMessage();
		Host.waitFor("the tutorial's end", () -> !XGame.teachIng, 3000);
	}

	@Test
	public void d_scriptsHandOnToAPictureAndABossFight() {
		Host.toColumn(96);
		Host.walkUntil("script 4", Host.KEY_UP, () -> XGame.engineAction, 80);
		Host.waitFor("script 6's picture", () -> XGame.canPaintCG, 20000);
		assertEquals(6, XGame.cartoon_Id);
		Host.waitFor("the skip", () -> {
			Host.tap(Host.NO);
			return !XGame.canPaintCG;
		}, 5000);
		Host.waitFor("script 9 on map 6", () -> XGame.cartoon_Id == 9 && XGame.instance.mapIndex == 6
				&& XGame.subState == XGame.S_SAY, 20000);
		tapThroughDialogue();
		Host.waitFor("the boss fight", () -> XGame.mainState == XGame.M_BATTLE, 10000);
		assertEquals(10, XGame.instance.bossId);
		long end = System.currentTimeMillis() + 60000;
		while (XGame.mainState != XGame.M_GAME && System.currentTimeMillis() < end) {
			Host.tap(BattleTest.ATTACK);
			Host.tap(BattleTest.CONFIRM);
			Host.tap(300, 180);
		}
		assertTrue("the first boss fight is the tutorial", XTeach.battleTeachComplete);
		Host.waitFor("script 10 to play on after the win", () -> {
			if (XGame.subState == XGame.S_SAY) {
				Host.tap(300, 180);
			}
			return XGame.cartoon_Id == 11 && !XGame.engineAction;
		}, 10000);
	}

	@Test
	public void e_artifactUpgradeAndAchievementsClaimedOnce() {
		int money = XGame.our.money;
		Host.openBagTab(5);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals(3, XSq.sq_lv[0]);
		assertEquals(money - 1000, XGame.our.money);
		dismissTip();
		Host.tap(Host.KEY2);
		Host.tap(Host.KEY2);
		Host.tap(27, 42 * 6 + 47);
		assertEquals(BagUI.BAG_CJ, BagUI.bag_state);
		Host.tap(Host.KEY1);
		assertEquals("奖励已领取", BagUI.str_ts);
		dismissTip();
		assertTrue("reached by owning 5000", Role.r_cj[10]);
		for (int i = 0; i < 10; i++) {
			Host.tap(Host.BAG_DOWN);
		}
		Host.tap(Host.KEY1);
		assertTrue(Role.r_cj_lq[10]);
		dismissTip();
		Host.tap(Host.KEY1);
		assertEquals("奖励已领取", BagUI.str_ts);
		Host.closeBag();
	}
}
