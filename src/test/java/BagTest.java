/*
 * Exercises the bag screens through the status, skill, equipment, item and system tabs, by taps at
 * Host's touch points and by checks on BagUI's state, the money and Role's saved data. The tests
 * run in name order on one game. Test a starts that game, and every later test opens the bag from
 * the map where the previous one closed it.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 15: the bag's status, skills, equipment, items and quest screens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagTest {
	@Test
	public void a_statusAndQuestLog() {
		Host.newGame();
		Host.openBagTab(0);
		assertEquals(BagUI.BAG_STATUS, BagUI.bag_state);
		Host.ticks(3);
		Host.tap(Host.KEY2);
		assertEquals(BagUI.BAG_START, BagUI.bag_state);
		// Tab rows sit at y = 47 + 42 * i, so this tap at y 215 picks tab 4, the quest log.
		Host.tap(27, 42 * 4 + 47);
		assertEquals(BagUI.BAG_JOB, BagUI.bag_state);
		assertEquals(XJob.JOB_NUM, XGame.our.x_job.job.length);
		assertNotEquals("the main quest's description", "null", XGame.our.x_job.str_main_job[0]);
		Host.closeBag();
	}

	@Test
	public void b_skillsNeedMoneyAndLevel() {
		// With no money, the third KEY1 tap fails with the shortage tip. Purchase offer 5 then
		// appears and is declined with NO.
		XGame.our.money = 0;
		Host.openBagTab(1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals("金钱不够", BagUI.str_ts);
		Host.dismissTip();
		Host.waitFor("the offer of purchase 5", () -> XSMS.isSMS && XSMS.smsIndex == 5, 2000);
		Host.tap(Host.NO);
		XGame.our.money = 1000;
		// The price is read before buying, so the check comes out as 1000 - price whatever skill 0
		// costs. The skill's level goes from 0, its starting level, to 1.
		int price = XGame.our.skill[0].s_price;
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals(1, Role.r_skill_lv[0]);
		assertEquals(1000 - price, XGame.our.money);
		Host.dismissTip();
		// BAG_DOWN moves to skill 1. The level check refuses it, so it stays unlearned at -1, and
		// purchase offer 12 follows.
		Host.tap(Host.BAG_DOWN);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertEquals("人物等级不够", BagUI.str_ts);
		assertEquals(-1, Role.r_skill_lv[1]);
		Host.dismissTip();
		Host.waitFor("the offer of purchase 12", () -> XSMS.isSMS && XSMS.smsIndex == 12, 2000);
		Host.tap(Host.NO);
		Host.closeBag();
	}

	@Test
	public void c_equipmentUpgradeRaisesTheStats() {
		XGame.our.money = 1000;
		int atk = XGame.our.getMaxAtk();
		Host.openBagTab(2);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		// Slot 0 starts at equipment 0, so one upgrade gives id 1. The money check shows that it
		// cost 300.
		assertEquals(1, XGame.our.zb[0].zb_ID);
		assertEquals(700, XGame.our.money);
		assertTrue(XGame.our.getMaxAtk() > atk);
		Host.dismissTip();
		Host.closeBag();
	}

	@Test
	public void d_itemsUseAndSell() {
		XGame.our.money = 1000;
		ShopTest.openShop();
		for (int i = 0; i < 6; i++) {
			// Six OK presses in the shop buy two units of item 0. The wait checks 1000 minus twice
			// its price.
			Host.key(Host.KEY_OK);
		}
		Host.waitFor("two purchases", () -> XGame.our.money == 1000 - 2 * XData.WP_DATA[0][1], 3000);
		Host.key(Host.KEY_OK);
		Host.waitFor("leaving the shop", () -> {
			// Key -7 is pressed on every poll until the main map state returns.
			Host.key(-7);
			return XGame.subState == XGame.S_MainGame;
		}, 5000);
		// Half of the maximum HP is set first so that the heal can be seen. Using one of the two
		// items leaves wp_num at 1.
		XGame.our.setHp(XGame.our.getMaxHp() / 2);
		int hp = XGame.our.getHp();
		Host.openBagTab(3);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		assertTrue("the item heals", XGame.our.getHp() > hp);
		assertEquals("and is used", 1, XGame.our.bag.wp_drug[0].wp_num);
		Host.tap(Host.KEY1);
		int money = XGame.our.money;
		Host.tap(Host.KEY1);
		Host.tap(Host.BAG_DOWN);
		Host.tap(Host.KEY1);
		Host.tap(Host.KEY1);
		// Selling the last unit pays 10 and leaves wp_drug as null, not an empty array.
		assertEquals("sold", money + 10, XGame.our.money);
		assertNull(XGame.our.bag.wp_drug);
		Host.closeBag();
	}

	@Test
	public void e_systemHelpAndMusic() {
		// Row 2 is help, which sets bag_sys_state to 50. KEY2 returns to 0, and row 3 toggles the
		// music.
		Host.systemRow(2);
		assertEquals("help", 50, BagUI.bag_sys_state);
		Host.tap(Host.KEY2);
		assertEquals(0, BagUI.bag_sys_state);
		boolean sound = XGame.isSound;
		Host.tap(Host.BAG_DOWN);
		Host.tap(Host.KEY1);
		assertEquals("music toggles", !sound, XGame.isSound);
		Host.dismissTip();
		Host.closeBag();
	}
}
