/*
 * Drives battles: the player walks from a hub door into a roaming enemy, then taps the command
 * wheel at fixed screen points until the map returns or the revive offer shows. battle_State 2 is
 * taken as "the wheel awaits a command". The tests share one game in name order. Test b goes on
 * from a's player, and c starts again.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 19: battles with roaming enemies, through the command wheel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	/**
	 * Screen points of the wheel's commands and of the dialog buttons used in a battle.
	 */
	static final int[] ATTACK = { 309, 103 }, SKILL = { 272, 159 }, ITEM = { 271, 216 }, SHOP = { 312, 263 },
			BREAK = { 347, 186 }, CONFIRM = { 470, 280 }, BACK = { 550, 270 };

	static Battle battle() {
		return XGame.instance.battle;
	}

	/** Through map 6's door back to the hub and in again (the enemy is back), then into it. */
	static void fightAgain() {
		Host.backToHub();
		fight(224, 6);
	}

	/** From the hub through the door at x to its map, then into the roaming enemy at (160, 160). */
	static void fight(int x, int map) {
		Host.throughHubDoor(x, map);
		// The player walks right until x reaches 150 or the battle begins. If neither the battle
		// nor its flash has started, a walk down makes contact.
		Host.walkUntil("the enemy", Host.KEY_RIGHT, () -> XGame.mainState != XGame.M_GAME || XGame.role.mx >= 150, 60);
		if (XGame.mainState == XGame.M_GAME && !XGame.instance.battle_Flash) {
			Host.walkUntil("the enemy", Host.KEY_DOWN, () -> XGame.mainState != XGame.M_GAME, 60);
		}
		Host.waitFor("the battle", () -> XGame.mainState == XGame.M_BATTLE && battle() != null
				&& battle().battle_State == 2, 15000);
	}

	/** Attacks until the battle is over and the map is back, or the revive offer comes. */
	static void attackToTheEnd() {
		// The loop has a 60-second budget and fails nothing itself; the caller's waitFor reports a
		// timeout. It stops on the map's return or on any purchase dialog, and the tap at the
		// centre moves past messages.
		long end = System.currentTimeMillis() + 60000;
		while (XGame.mainState != XGame.M_GAME && !XSMS.isSMS && System.currentTimeMillis() < end) {
			Host.tap(ATTACK);
			Host.tap(CONFIRM);
			Host.tap(300, 180);
		}
	}

	static void winTheBattle() {
		attackToTheEnd();
		Host.waitFor("the map", () -> XGame.mainState == XGame.M_GAME, 10000);
	}

	/** Fights map 6's enemy again and again, never healing, until the revive offer, which comes within six battles. */
	static void fightUntilTheReviveOffer() {
		// HP is never restored between the battles, so each fight starts weaker, up to six fights.
		for (int battles = 1; battles <= 6; battles++) {
			fightAgain();
			attackToTheEnd();
			if (XSMS.isSMS) {
				// Purchase offer 11 with HP at 0 is what counts as the revive offer.
				Host.waitFor("the revive offer", () -> XSMS.smsIndex == 11 && XGame.our.getHp() == 0, 2000);
				return;
			}
		}
		throw new AssertionError("six battles and still standing");
	}

	@Test
	public void a_map1sEnemyPaysEnoughToReachTheBagsActionsInAFewDozenBattles() {
		Host.newGame();
		int money = XGame.our.money, exp = XGame.our.getExp();
		fight(448, 1);
		winTheBattle();
		assertEquals("two enemies of level 20: 25 battles pay an artifact upgrade", money + 40, XGame.our.money);
		assertEquals("and 20 reach level 5", exp + 80, XGame.our.getExp());
	}

	@Test
	public void b_unhealedFightsEndInTheReviveOfferFreeBeforeActivationOrCancelToTheMenu() {
		fightUntilTheReviveOffer();
		// Two YES taps accept the revive, which restores full HP and sets first_FH.
		Host.tap(Host.YES);
		Host.tap(Host.YES);
		Host.waitFor("the revive", () -> XGame.our.getHp() == XGame.our.getMaxHp(), 3000);
		assertTrue(XGame.first_FH);
		winTheBattle();
		assertTrue("a healed player wins", XGame.our.getHp() > 0);
		// After the healed win, achievement 23 is granted with its toast, and the message is
		// closed before the next fights.
		Host.waitFor("the achievement", () -> Role.r_cj[23], 5000);
		assertTrue("granted with a toast", XGame.instance.tsCCJJ);
		Host.closeMessage();
		fightUntilTheReviveOffer();
		// NO on the revive offer goes back to the main menu.
		Host.tap(Host.NO);
		Host.waitFor("the main menu", () -> XGame.mainState == XGame.M_MENU, 10000);
	}

	@Test
	public void c_commandsBreakShopItemSkill() {
		Host.newGame();
		XGame.our.money = 1000;
		fight(224, 6);
		// BREAK is refused before activation, so the wheel stays in state 2.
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
		// Full HP makes the win sure. Setting the experience one short of getMaxExp makes any
		// reward cross the threshold, so the level rises by exactly 1.
		XGame.our.setHp(XGame.our.getMaxHp());
		int lv = XGame.our.getLv();
		XGame.our.setExp(XGame.our.getMaxExp() - 1);
		winTheBattle();
		assertEquals("the win's experience raises the level", lv + 1, XGame.our.getLv());
	}
}
