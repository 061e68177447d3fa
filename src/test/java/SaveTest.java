/*
 * Three ordered tests share one session and the fields captured in a_. a_ opens the chest, walks
 * left and saves to slot 1. b_ leaves to the main menu, zeroes money, tries the empty slot 0 and
 * then continues from slot 1. c_ changes money again and loads from the bag. NAME_ASCENDING keeps
 * this order, and b_ and c_ compare against values that only a_ sets.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4 and 16: save from the bag, continue from the main menu, load from the bag. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	/**
	 * These are written only by a_; outside that order they stay 0.
	 */
	static int money, x, y;

	@Test
	public void a_saveAChangedGameToSlot1() {
		Host.newGame();
		Host.walkToStop(Host.KEY_UP); // the chest
		Host.tap(Host.OK);
		Host.waitFor("the chest's goods", () -> XGame.subState == XGame.S_GET_GOODS, 2000);
		Host.tap(300, 180);
		Host.walkUntil("a new place", Host.KEY_LEFT, () -> XGame.role.mx <= 150, 40);
		money = XGame.our.money;
		x = XGame.role.mx;
		y = XGame.role.my;
		Host.systemRow(0);
		assertEquals(2, BagUI.bag_sys_state);
		Host.tap(Host.BAG_DOWN);
		// One step down must select slot 1. Slot 0 stays empty, which b_ checks.
		assertEquals(1, XGame.instance.save_index);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertTrue(XGame.instance.isRecord[1]);
		assertFalse(XGame.instance.isRecord[0]);
		assertEquals(1, XGame.instance.saveRoleLv[1]);
	}

	@Test
	public void b_continueFromTheMenuRestoresTheGame() {
		Host.systemRow(4);
		Host.tap(Host.KEY1);
		Host.waitFor("the main menu", () -> XGame.mainState == XGame.M_MENU && XGame.subState == XGame.S_MENU_RUN, 5000);
		// Money is zeroed after leaving the game, so only a real load can restore the saved
		// amount.
		XGame.our.money = 0;
		Host.tap(430, 295);
		assertEquals(1, XGame.instance.menuIndex);
		Host.tap(300, 295);
		assertEquals(XGame.S_MENU_SEL_SAVE, XGame.subState);
		// Slot rows are placed from ty: a tap at ty + FH selects slot 0 and ty + 3*FH selects slot
		// 1. With FH = 20, ty = 180 - 126/2 + 3 = 120, so the taps land at y 140 and 180.
		int ty = 180 - (X.FH * 6 + 6) / 2 + 3;
		Host.tap(300, ty + X.FH);
		assertEquals(0, XGame.instance.save_index);
		Host.tap(Host.YES);
		assertEquals("an empty slot says so", XGame.S_TS, XGame.subState);
		Host.closeMessage();
		Host.tap(300, 295);
		Host.tap(300, ty + 3 * X.FH);
		assertEquals(1, XGame.instance.save_index);
		Host.tap(Host.YES);
		Host.waitFor("the loaded game", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 10000);
		assertEquals(0, XGame.instance.mapIndex);
		assertEquals(money, XGame.our.money);
		assertEquals(x, XGame.role.mx);
		assertEquals(y, XGame.role.my);
		// The chest opened in a_ must still be open after the load.
		assertTrue(XBox.x_box_open[0][0]);
	}

	@Test
	public void c_loadFromTheBag() {
		// Seven differs from the saved amount, so the final check proves a load happened.
		XGame.our.money = 7;
		Host.systemRow(1);
		assertEquals(3, BagUI.bag_sys_state);
		Host.tap(Host.BAG_DOWN);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.waitFor("the loaded game", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 10000);
		assertEquals(money, XGame.our.money);
	}
}
