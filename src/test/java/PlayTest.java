/*
 * Plays a new game from the menu through the tutorials to the hub, then walks, talks, opens a
 * chest, flies and takes a door. Each test starts where the previous one left the player, so their
 * name order matters. Test e buys purchase 0 with a paid answer, which unlocks the fly button for
 * the rest of the game.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.meteoroid.xmd_tx.MeteoroidActivity;

/** Jobs 3, 6, 7, 9, 12: new game, walking and doors, flying, talking, chests. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	@Test
	public void a_newGamePlaysScripts1To3AndTheTutorialsThenMap1LeadsToTheHub() {
		Host.newGame();
		assertEquals(0, XGame.instance.mapIndex);
		assertEquals("script 4 is next", 4, XGame.cartoon_Id);
		assertEquals("the new game's 500 went on artifact 0", 0, XGame.our.money);
		assertEquals(224, XGame.role.mx);
		assertEquals(224, XGame.role.my);
	}

	@Test
	public void b_talkToTheNpcFacingIt() {
		// The player walks right to x 258, facing the NPC, whose dialogue is sayIndex 5.
		Host.walkUntil("the npc", Host.KEY_RIGHT, () -> XGame.role.mx >= 258, 20);
		Host.tap(Host.OK);
		Host.waitFor("the dialogue", () -> XGame.subState == XGame.S_SAY, 2000);
		assertEquals(5, XGame.instance.sayIndex);
		Host.waitFor("the dialogue to close", () -> {
			Host.tap(300, 180);
			return XGame.subState == XGame.S_MainGame;
		}, 5000);
	}

	@Test
	public void c_chestGivesItsMoneyOnce() {
		// The player walks left to the chest's column, then up until blocked.
		Host.walkUntil("the chest's column", Host.KEY_LEFT, () -> XGame.role.mx <= 226, 80);
		Host.walkToStop(Host.KEY_UP);
		int money = XGame.our.money;
		Host.tap(Host.OK);
		Host.waitFor("the chest's goods", () -> XGame.subState == XGame.S_GET_GOODS, 2000);
		Host.tap(300, 180);
		assertEquals(money + XData.BOX_DATA[0][1], XGame.our.money);
		assertTrue(XBox.x_box_open[0][0]);
		// A second OK on the opened chest is ignored and the map stays in its main state.
		Host.tap(Host.OK);
		Host.ticks(4);
		assertEquals("an opened chest stays open", XGame.S_MainGame, XGame.subState);
	}

	@Test
	public void d_touchPadWalksAndWallsBlock() {
		int x = XGame.role.mx;
		// The right pad at (152, 261) is held for 6 ticks.
		Host.hold(152, 261, 6);
		assertTrue("the right pad moves right", XGame.role.mx > x);
		Host.walkToStop(Host.KEY_UP);
		assertTrue("the top wall blocks", XGame.role.my >= 16 && XGame.role.my < 48);
	}

	@Test
	public void e_flyTakesOffOnlyOncePurchase0IsOwned() {
		// The fly button at (555, 100) does nothing before the purchase, and no offer appears.
		Host.tap(555, 100);
		Host.ticks(4);
		assertFalse("without purchase 0 the button does nothing", XGame.flyIng || XSMS.isSMS);
		// the mall's row 3, 翱翔, is purchase 0; the test's own call answers paid
		MallTest.buy(3, 0);
		MeteoroidActivity.sss = 1;
		// A smsState of 1 is the paid result, closed with YES.
		Host.waitFor("the paid offer", () -> XSMS.smsState == 1, 2000);
		Host.tap(Host.YES);
		Host.waitFor("the map", () -> {
			// The mall is left with KEY2 and other screens with a centre tap, until the map
			// returns.
			Host.tap(XGame.subState == 13 ? Host.KEY2 : new int[] { 300, 180 });
			return XGame.subState == XGame.S_MainGame;
		}, 5000);
		// The purchase leaves the player flying, so the first tap after the walk lands and the
		// next two take off and land again.
		Host.walkUntil("flying down", Host.KEY_DOWN, () -> XGame.role.my >= 80, 20);
		Host.tap(555, 100);
		assertFalse("lands", XGame.flyIng);
		Host.tap(555, 100);
		assertTrue("takes off", XGame.flyIng);
		Host.tap(555, 100);
		assertFalse(XGame.flyIng);
	}

	@Test
	public void f_doorLoadsItsMap() {
		Host.throughHubDoor(224, 6);
		// 5 * 16 = 80: the door to map 6 starts the player at (80, 80).
		assertEquals(5 * 16, Role.r_init[0]);
		assertEquals(5 * 16, Role.r_init[1]);
	}
}
