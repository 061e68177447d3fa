import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 19: battles with roaming enemies, through the command wheel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	static final int[] ATTACK = { 309, 103 }, CONFIRM = { 470, 280 };

	@Test
	public void a_touchingAnEnemyStartsABattleThatIsWon() {
		Host.newGame();
		Host.walkUntil("the door's column", Host.KEY_LEFT, () -> XGame.role.mx <= 226, 80);
		Host.walkUntil("the door to map 6", Host.KEY_DOWN, () -> XGame.instance.mapIndex == 6, 80);
		Host.waitFor("map 6", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 5000);
		int money = XGame.our.money;
		Host.walkUntil("the enemy", Host.KEY_RIGHT, () -> XGame.mainState != XGame.M_GAME || XGame.role.mx >= 150, 60);
		if (XGame.mainState == XGame.M_GAME) {
			Host.walkUntil("the enemy", Host.KEY_DOWN, () -> XGame.mainState != XGame.M_GAME, 60);
		}
		Host.waitFor("the battle", () -> XGame.mainState == XGame.M_BATTLE, 10000);
		long end = System.currentTimeMillis() + 15000;
		while (XGame.mainState != XGame.M_GAME && System.currentTimeMillis() < end) {
			Host.tap(ATTACK);
			Host.tap(CONFIRM);
			Host.tap(300, 180);
		}
		Host.waitFor("the map", () -> XGame.mainState == XGame.M_GAME, 10000);
		assertTrue("the win pays", XGame.our.money > money);
	}
}
