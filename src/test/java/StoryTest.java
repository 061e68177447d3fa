/*
 * Five ordered tests play the story from a fresh start in one session, each starting where the
 * previous one left the static game state. a_ taps through scripts 1 and 2, chooses the second
 * answer and reaches script 3 on map 1. b_ closes script 3's message and checks that artifact 0
 * opens. c_ runs the tutorials on the starting money. d_ walks into script 4, skips script 6's
 * picture and wins boss fight 10. e_ upgrades artifact 0 and claims achievements, checking each is
 * paid once. tapThroughDialogue is also used by QuestTest.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10, 21 and the story's boss fight: scripts, the tutorials after script 3, boss fight 10. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	/**
	 * Each check taps the screen centre before testing, so every check advances the dialogue. It
	 * stops as soon as the sub-state leaves S_SAY.
	 */
	static void tapThroughDialogue() {
		Host.waitFor("the dialogue to close", () -> {
			Host.tap(300, 180);
			return XGame.subState != XGame.S_SAY;
		}, 5000);
	}

	@Test
	public void a_script1HandsOnToScript2WhoseStepsAndChoiceRun() {
		Host.startNewGame();
		Host.waitFor("script 2 on map 0", () -> {
			// Only script 1 is tapped through, so script 2's first line is still showing when the
			// wait ends.
			if (XGame.cartoon_Id == 1) {
				Host.tap(300, 180);
			}
			return XGame.cartoon_Id == 2 && XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_SAY;
		}, 10000);
		assertEquals(0, XGame.instance.mapIndex);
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
		// The second answer leads to say entry 2.
		assertEquals(2, XGame.instance.sayIndex);
		tapThroughDialogue();
		Host.waitFor("script 3 on map 1", () -> XGame.cartoon_Id == 3 && XGame.instance.mapIndex == 1
				&& XGame.mainState == XGame.M_GAME, 10000);
	}

	@Test
	public void b_script3OpensArtifact0AndStartsTheTutorial() {
		Host.waitFor("its dialogue, then its message", () -> {
			// A dialogue that is already showing is tapped away until the message appears. If no
			// dialogue shows, the wait is simply for the message.
			if (XGame.subState == XGame.S_SAY) {
				Host.tap(300, 180);
			}
			return XGame.subState == XGame.S_TS;
		}, 5000);
		Host.closeMessage();
		assertTrue(XSq.sq_open[0]);
		Host.waitFor("the tutorial", () -> XGame.teachIng && XGame.cartoon_Id == 4 && XGame.mainState == XGame.M_GAME, 10000);
	}

	@Test
	public void c_tutorialsUpgradeArtifact0WithTheNewGamesMoneyAndClaimAnAchievement() {
		// This relies on a_ and b_ having spent nothing.
		assertEquals("nothing to spend it on before", 500, XGame.our.money);
		Role.r_cj[5] = true; // as if 500 battles were won: its reward is 3000 money
		// Inside the tutorial, the cursor steps five rows down and KEY1 claims. The second KEY1
		// must give the already-claimed tip, and five steps up return the cursor.
		Host.tutorials(() -> {
			for (int i = 0; i < 5; i++) {
				Host.tap(Host.BAG_DOWN);
			}
			Host.tap(Host.KEY1);
			Host.dismissTip();
			Host.tap(Host.KEY1);
			assertEquals("a reward is claimed once in the tutorial too", "奖励已领取", BagUI.str_ts);
			Host.dismissTip();
			for (int i = 0; i < 5; i++) {
				Host.tap(Host.BAG_UP);
			}
		});
		assertEquals(2, XSq.sq_lv[0]);
		// The expected 3000 is 500 - 500 + 3000. It holds only if the level-2 upgrade takes the
		// whole 500 and the 3000 reward is added once; a second payout would give 6000.
		assertEquals("the money reward paid once", 3000, XGame.our.money);
		assertTrue(Role.r_cj_lq[0]);
	}

	@Test
	public void d_scriptsHandOnToAPictureAndABossFight() {
		Host.toColumn(96);
		Host.walkUntil("script 4", Host.KEY_UP, () -> XGame.engineAction, 80);
		Host.waitFor("script 6's picture", () -> XGame.canPaintCG, 20000);
		assertEquals(6, XGame.cartoon_Id);
		// NO is tapped on each check until the picture is no longer painted.
		Host.waitFor("the skip", () -> {
			Host.tap(Host.NO);
			return !XGame.canPaintCG;
		}, 5000);
		Host.waitFor("script 9 on map 6", () -> XGame.cartoon_Id == 9 && XGame.instance.mapIndex == 6
				&& XGame.subState == XGame.S_SAY, 20000);
		tapThroughDialogue();
		Host.waitFor("the boss fight", () -> XGame.mainState == XGame.M_BATTLE, 10000);
		assertEquals(10, XGame.instance.bossId);
		BattleTest.attackToTheEnd();
		assertTrue("the first boss fight is the tutorial", XTeach.battleTeachComplete);
		// The wait ends once cartoon_Id is 11 and engineAction is false, with any dialogue met on
		// the way tapped through.
		Host.waitFor("script 10 to play on after the win", () -> {
			if (XGame.subState == XGame.S_SAY) {
				Host.tap(300, 180);
			}
			return XGame.cartoon_Id == 11 && !XGame.engineAction;
		}, 10000);
	}

	@Test
	public void e_artifactUpgradeAndAchievementsClaimedOnce() {
		// 6000 is above the 5000 named in the wait, which expects achievement 10 and its message.
		XGame.our.money = 6000;
		Host.waitFor("owning 5000, an achievement", () -> Role.r_cj[10] && XGame.subState == XGame.S_TS, 3000);
		Host.closeMessage();
		// Money is read after that message closes. Three KEY1 presses on tab 5 must then raise
		// artifact 0 from 2 to 3 and take exactly 1000.
		int money = XGame.our.money;
		Host.openBagTab(5);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals(3, XSq.sq_lv[0]);
		assertEquals(money - 1000, XGame.our.money);
		Host.dismissTip();
		Host.tap(Host.KEY2);
		Host.tap(Host.KEY2);
		// The tap lands at (27, 42*6 + 47) = (27, 299) and must open the achievement page.
		Host.tap(27, 42 * 6 + 47);
		assertEquals(BagUI.BAG_CJ, BagUI.bag_state);
		// The first entry was claimed in c_, so KEY1 must only show the already-claimed tip.
		Host.tap(Host.KEY1);
		assertEquals("奖励已领取", BagUI.str_ts);
		Host.dismissTip();
		// Ten steps down reach entry 10. The first KEY1 claims it and the second must show the
		// tip.
		for (int i = 0; i < 10; i++) {
			Host.tap(Host.BAG_DOWN);
		}
		Host.tap(Host.KEY1);
		assertTrue(Role.r_cj_lq[10]);
		Host.dismissTip();
		Host.tap(Host.KEY1);
		assertEquals("奖励已领取", BagUI.str_ts);
		Host.dismissTip();
		Role.r_cj[24] = true; // as if 破 had been used: its reward is map piece four, item 9
		// Fourteen more steps go from entry 10 to 24. Item 9 must be absent (getWPIndex gives -1)
		// before the claim and present after it.
		for (int i = 0; i < 14; i++) {
			Host.tap(Host.BAG_DOWN);
		}
		assertEquals(-1, XGame.our.bag.getWPIndex(9));
		Host.tap(Host.KEY1);
		assertTrue(Role.r_cj_lq[24]);
		assertTrue("map piece four in the bag", XGame.our.bag.getWPIndex(9) >= 0);
		Host.closeBag();
	}
}
