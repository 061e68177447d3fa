/*
 * Plays one side quest through the game's static state. A new game walks right to the NPC of type
 * 54, taps through its script, answers three branch questions, and checks that quest 0 opened and
 * finished and that task item 24 is in the bag. The same sprite is then retyped to 47 and 50 to
 * check that their lines end back in play. Finally the game is saved through system row 0, the
 * task list is emptied, and row 1 loads the save back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: a side quest, from its NPC to the quest log, the bag and a save. */
public class QuestTest {
	/**
	 * Runs a linear search over the bag's task list. A null wp_task would throw
	 * NullPointerException here, so it is called only where items are expected.
	 */
	static boolean holdsTask(int id) {
		for (WP wp : XGame.our.bag.wp_task) {
			if (wp.wp_id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each step holds the pad until the game's branchIndex grows by exactly one, then releases, so
	 * one cycle moves one row. Index 0 confirms the current answer at once; index 2 makes two
	 * cycles.
	 */
	static void answer(int index) {
		Host.waitFor("the question", () -> XGame.subState == XGame.S_BRANCH, 5000);
		for (int i = 0; i < index; i++) {
			int before = Host.gameInt("branchIndex");
			XGame.instance.pointerPressed(103, 313);
			Host.waitFor("the cursor to move", () -> Host.gameInt("branchIndex") == before + 1, 2000);
			XGame.instance.pointerReleased(103, 313);
		}
		Host.tap(Host.OK);
	}

	@Test
	public void npc54sQuizGivesItsItemWhichIsSaved() {
		Host.newGame();
		Host.walkUntil("npc 54", Host.KEY_RIGHT, () -> XGame.role.mx >= 386, 40);
		Host.tap(Host.OK);
		Host.waitFor("its script", () -> XGame.engineAction, 3000);
		assertTrue("the quest opens", XGame.our.x_job.job_open[0]);
		Host.waitFor("its line", () -> XGame.subState == XGame.S_SAY, 3000);
		StoryTest.tapThroughDialogue();
		// The second, first and third options in turn are the answers this test expects to end in
		// the reward message.
		answer(1);
		answer(0);
		answer(2);
		Host.waitFor("the reward", () -> XGame.subState == XGame.S_TS, 5000);
		Host.closeMessage();
		assertTrue("the quest is done", XGame.our.x_job.job_finish[0]);
		assertTrue("item 24 in the bag", holdsTask(24));
		Host.tap(Host.OK);
		Host.waitFor("npc 54's line once the quest is done", () -> XGame.subState == XGame.S_SAY, 2000);
		assertEquals(54, XGame.instance.sayIndex);
		// This compares with the string "null", not with a null reference.
		assertNotEquals("its line is read", "null", XGame.instance.sayText[0]);
		StoryTest.tapThroughDialogue();
		// speakers 47 (off map 69) and 50 (short of two task items) end their line back in play
		SP npc = null;
		// The last sprite of type 54 wins. npc stays null if there is none, and the retyping below
		// would then throw.
		for (SP sp : XGame.vSp) {
			npc = sp != null && sp.TYPE == 54 ? sp : npc;
		}
		for (int type : new int[] { 47, 50 }) {
			npc.TYPE = type;
			Host.ticks(2);
			Host.tap(Host.OK);
			Host.waitFor("speaker " + type, () -> XGame.subState == XGame.S_SAY, 2000);
			assertEquals(type, XGame.instance.sayIndex);
			StoryTest.tapThroughDialogue();
			assertEquals(XGame.S_MainGame, XGame.subState);
		}
		npc.TYPE = 54;
		Host.systemRow(0);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		// Emptying B_WP and rebuilding makes wp_task null, so after the load only the save can put
		// item 24 back.
		XGame.our.bag.B_WP = null;
		XGame.our.bag.updateWP();
		assertNull("the emptied bag shows no item", XGame.our.bag.wp_task);
		Host.systemRow(1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.waitFor("the loaded game", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 10000);
		assertTrue("item 24 in the bag", holdsTask(24));
		assertTrue(XGame.our.x_job.job_finish[0]);
	}
}
