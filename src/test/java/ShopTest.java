/*
 * Two ordered tests share one session. a_ opens NPC 51's shop in a new game with no money, expects
 * purchase offer 5, declines it and backs out. b_ reopens the shop from where a_ left the role and
 * buys with 1000 money.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 18: the map shop that NPC 51's dialogue opens, driven by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	static void openShop() {
		Host.walkUntil("the shop npc", Host.KEY_LEFT, () -> XGame.role.mx <= 192, 40);
		Host.tap(Host.OK);
		Host.waitFor("the shop npc's line", () -> XGame.subState == XGame.S_SAY, 2000);
		assertEquals(51, XGame.instance.sayIndex);
		// The tap sits inside the condition, so the dialogue is advanced on every check until the
		// buy screen appears.
		Host.waitFor("the shop", () -> {
			Host.tap(300, 180);
			return XGame.subState == XGame.S_BUY_NOMAL;
		}, 5000);
	}

	@Test
	public void a_notEnoughMoneyOffersPurchase5() {
		Host.newGame();
		openShop();
		XGame.our.money = 0;
		Host.waitFor("the offer of purchase 5", () -> {
			Host.key(Host.KEY_OK);
			return XSMS.isSMS && XSMS.smsIndex == 5;
		}, 5000);
		assertEquals(0, XGame.our.money);
		Host.tap(Host.NO);
		assertFalse(XSMS.isSMS);
		Host.waitFor("leaving the shop", () -> {
			// Key -7 is sent again on each check until the main game state returns.
			Host.key(-7);
			return XGame.subState == XGame.S_MainGame;
		}, 5000);
	}

	@Test
	public void b_buyingAnItemWithMoney() {
		openShop();
		XGame.our.money = 1000;
		for (int i = 0; i < 3; i++) {
			Host.key(Host.KEY_OK);
		}
		Host.waitFor("the purchase", () -> XGame.our.money < 1000, 3000);
		// The three OK presses buy item 0 at WP_DATA[0][1], and it lands in the first drug slot.
		assertEquals(1000 - XData.WP_DATA[0][1], XGame.our.money);
		assertEquals(0, XGame.our.bag.wp_drug[0].wp_id);
	}
}
