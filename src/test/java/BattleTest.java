import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 19: battles with roaming enemies, through the command wheel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	static final int[] ATTACK = { 309, 103 }, SKILL = { 272, 159 }, ITEM = { 271, 216 }, SHOP = { 312, 263 },
			BREAK = { 347, 186 }, CONFIRM = { 470, 280 }, BACK = { 550, 270 };

	static Battle battle() {
		return XGame.instance.battle;
	}

	/** Through map 6's door back to the hub and in again (the enemy is back), then into it. */
	static void fightAgain() {
		MechanismTest.backToHub();
		fight();
	}

	/** From the hub through the door to map 6, then into its roaming enemy. */
	static void fight() {
		Host.throughHubDoor(224, 6);
		Host.walkUntil("the enemy", Host.KEY_RIGHT, () -> XGame.mainState != XGame.M_GAME || XGame.role.mx >= 150, 60);
		if (XGame.mainState == XGame.M_GAME && !XGame.instance.battle_Flash) {
			Host.walkUntil("the enemy", Host.KEY_DOWN, () -> XGame.mainState != XGame.M_GAME, 60);
		}
		Host.waitFor("the battle", () -> XGame.mainState == XGame.M_BATTLE && battle() != null
				&& battle().battle_State == 2, 15000);
	}

	static void winTheBattle() {
		long end = System.currentTimeMillis() + 30000;
		while (XGame.mainState != XGame.M_GAME && System.currentTimeMillis() < end) {
			Host.tap(ATTACK);
			Host.tap(CONFIRM);
			Host.tap(300, 180);
		}
		Host.waitFor("the map", () -> XGame.mainState == XGame.M_GAME, 10000);
	}

	@Test
	public void a_touchingAnEnemyStartsABattleThatIsWon() {
		Host.newGame();
		int money = XGame.our.money;
		fight();
		winTheBattle();
		assertTrue("the win pays", XGame.our.money > money);
		assertTrue("and gives experience", XGame.our.getExp() > 0 || XGame.our.getLv() > 1);
	}

	@Test
	public void b_commandsBreakShopItemSkill() {
		XGame.our.money = 1000;
		fightAgain();
		Host.tap(BREAK);
		assertTrue("破 is refused before activation", battle().battle_State == 2);
		Host.tap(300, 180);
		Host.tap(SHOP);
		Host.tap(CONFIRM);
		Host.tap(CONFIRM);
		Host.waitFor("the purchase", () -> XGame.our.money < 1000, 2000);
		assertNotNull(XGame.our.bag.wp_drug);
		Host.tap(CONFIRM);
		Host.tap(BACK);
		Host.waitFor("the wheel", () -> battle().battle_State == 2, 2000);
		XGame.our.setHp(XGame.our.getMaxHp() / 2);
		int hp = XGame.our.getHp();
		Host.tap(ITEM);
		Host.tap(CONFIRM);
		Host.tap(CONFIRM);
		Host.waitFor("the healing", () -> XGame.our.getHp() > hp, 3000);
		Host.waitFor("the wheel", () -> battle().battle_State == 2, 10000);
		int mp = XGame.our.getMp();
		Host.tap(SKILL);
		Host.tap(CONFIRM);
		Host.tap(CONFIRM);
		Host.waitFor("the skill's cost", () -> XGame.our.getMp() < mp, 3000);
		int lv = XGame.our.getLv();
		XGame.our.setExp(XGame.our.getMaxExp() - 1);
		winTheBattle();
		assertEquals("the win's experience raises the level", lv + 1, XGame.our.getLv());
	}

	@Test
	public void c_atZeroHpReviveIsFreeBeforeActivationAndCancelGoesToTheMenu() {
		fightAgain();
		XGame.our.setHp(0);
		Host.waitFor("the revive offer", () -> XSMS.isSMS && XSMS.smsIndex == 11, 5000);
		Host.tap(Host.YES);
		Host.tap(Host.YES);
		Host.waitFor("the revive", () -> XGame.our.getHp() == XGame.our.getMaxHp(), 3000);
		assertTrue(XGame.first_FH);
		winTheBattle();
		Host.waitFor("the achievement", () -> Role.r_cj[23], 5000);
		assertTrue("granted with a toast", XGame.instance.tsCCJJ);
		Host.closeMessage();
		fightAgain();
		XGame.our.setHp(0);
		Host.waitFor("the revive offer", () -> XSMS.isSMS && XSMS.smsIndex == 11, 5000);
		Host.tap(Host.NO);
		Host.waitFor("the main menu", () -> XGame.mainState == XGame.M_MENU, 10000);
	}
}
