/*
 * Runs the game once per JVM in a headless 600×360 emulator and drives it through XGame.instance's
 * pointer and key handlers. Every wait polls a condition every 10 ms and fails with the game's
 * mainState and subState on timeout. Higher steps build on each other: start, then toMenu, then
 * newGame, tutorials and door walks. Callers must keep this order, because each step expects the
 * state the previous one left. All shared state is the game's own statics plus the started flag.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator, headless and in this JVM (one game a JVM: surefire forks a JVM
 * for each test class), and drives it as a user does: taps at the game's touch areas and keys.
 */
public class Host {
	/**
	 * Sleeps of whole ticks are not synced to the game thread; awaitKeys uses XGame.counter where
	 * real tick edges matter.
	 */
	static final int TICK = XGame.THREAD_SPEED;
	/**
	 * YES is at the left and NO at the right of the 600-wide screen.
	 */
	static final int[] YES = { 30, 330 }, NO = { 570, 330 }, OK = { 550, 310 };

	/**
	 * Guarded by synchronized start, so Headless.main runs at most once, even if two callers race.
	 */
	private static boolean started;

	/** Starts the game once and waits for its logo. */
	static synchronized void start() {
		if (!started) {
			started = true;
			// The system class loader lets the test read the same XGame statics that the running
			// game uses.
			Headless.main(new String[] { "--resizableDevice", "600", "360", "--appclassloader", "system", "iApp" });
		}
		// Runs on every call. A second call returns at once, since instance is already set.
		waitFor("the game to be created", () -> XGame.instance != null && XGame.mainState >= 0, 10000);
	}

	/** From the start to the main menu, answering the sound question with YES (sound on) or NO. */
	static void toMenu(boolean sound) {
		start();
		// A later test in the same JVM finds the menu already up and skips the sound question.
		if (XGame.mainState == XGame.M_MENU) {
			return;
		}
		waitFor("the sound question", () -> XGame.mainState == XGame.M_SOUNDSET, 10000);
		tap(sound ? YES : NO);
		waitFor("the main menu", () -> XGame.mainState == XGame.M_MENU && XGame.subState == XGame.S_MENU_RUN, 10000);
	}

	static void waitFor(String what, BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so a condition that is already true never
		// fails, even with ms 0.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (mainState " + XGame.mainState
						+ ", subState " + XGame.subState + ")");
			}
			sleep(10);
		}
	}

	static void ticks(int n) {
		// ticks(2) sleeps 2 * TICK ms.
		sleep(n * TICK);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure rather than a silent early wake.
			throw new AssertionError(e);
		}
	}

	/** A tap: pressed until the game takes it (or a few ticks pass), then released. */
	static void tap(int x, int y) {
		XGame.instance.pointerPressed(x, y);
		// The press waits at most 6 ticks for isTouch to clear, which is the game taking the
		// touch. It then holds 2 ticks before the release, so the game sees both edges.
		long end = System.currentTimeMillis() + 6 * TICK;
		while (XGame.isTouch && System.currentTimeMillis() < end) {
			sleep(5);
		}
		ticks(2);
		XGame.instance.pointerReleased(x, y);
		ticks(2);
	}

	static void tap(int[] p) {
		tap(p[0], p[1]);
	}

	/**
	 * Waits until the map takes keys: loaded, unlocked, no script running, and two of the game's ticks
	 * begun since, for a load ends by clearing the keys (cMS) after it shows the map.
	 */
	static void awaitKeys() {
		waitFor("the map to take keys", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame
				&& !XGame.kLOCK && !XGame.engineAction, 10000);
		// The counter is captured anew in each pass, so two distinct tick changes are needed, not
		// one.
		for (int i = 0; i < 2; i++) {
			int counter = XGame.counter;
			waitFor("a tick", () -> XGame.counter != counter, 2000);
		}
	}

	/** Holds a touch for n ticks (the d-pad). */
	static void hold(int x, int y, int n) {
		awaitKeys();
		XGame.instance.pointerPressed(x, y);
		for (int i = 0; i < n; i++) {
			// A drag each tick keeps the d-pad pressed for n ticks.
			XGame.instance.pointerDragged(x, y);
			ticks(1);
		}
		XGame.instance.pointerReleased(x, y);
		ticks(2);
	}

	/** A key press and release; codes are MIDP key codes (Canvas.KEY_NUM5, -5 fire, ...). */
	static void key(int code) {
		XGame.instance.keyPressed(code);
		ticks(3);
		XGame.instance.keyReleased(code);
		ticks(2);
	}

	static final int KEY_OK = Canvas.KEY_NUM5;
	static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4;

	/** Holds a direction key until cond holds; fails after max ticks. */
	static void walkUntil(String what, int code, BooleanSupplier cond, int max) {
		awaitKeys();
		XGame.instance.keyPressed(code);
		try {
			// max is in ticks: 80 means 80 * TICK ms. The finally releases the key even on
			// timeout, so no key stays held into the next test.
			waitFor(what, cond, max * TICK);
		} finally {
			XGame.instance.keyReleased(code);
			ticks(2);
		}
	}

	/** Holds a direction key until the player stops moving (a wall or a sprite). */
	static void walkToStop(int code) {
		awaitKeys();
		XGame.instance.keyPressed(code);
		int lastX = -1, lastY = -1;
		// lastX and lastY start at -1, so the loop runs at least once. It stops when 4 ticks pass
		// without movement. It has no timeout.
		while (XGame.role.mx != lastX || XGame.role.my != lastY) {
			lastX = XGame.role.mx;
			lastY = XGame.role.my;
			ticks(4);
		}
		XGame.instance.keyReleased(code);
		ticks(2);
	}

	/** Closes a message box (S_TS) with taps. */
	static void closeMessage() {
		waitFor("the message to close", () -> {
			if (XGame.subState == XGame.S_TS) {
				// The tap runs inside the polled condition, so it repeats until the message is
				// gone.
				tap(300, 180);
			}
			return XGame.subState != XGame.S_TS;
		}, 3000);
	}

	static final int[] KEY1 = { 225, 280 }, KEY2 = { 375, 280 }, BAG_UP = { 177, 77 }, BAG_DOWN = { 177, 227 };

	/** Opens the bag from the map and then its tab i (0 status .. 7 system). */
	static void openBagTab(int i) {
		tap(555, 40);
		// The bag takes tab taps only once bag_start_in is set.
		waitFor("the bag", () -> XGame.subState == XGame.S_BAG_UI && XGame.bagUI != null && XGame.bagUI.bag_start_in, 5000);
		// By 47 + 42 * i, tab 7 is at y 341.
		tap(27, 42 * i + 47);
		waitFor("bag tab " + i, () -> BagUI.bag_state == i + 1, 2000);
	}

	/** Back from a bag tab to the tab list, then out of the bag to the map. */
	static void closeBag() {
		// Each pass first dismisses a tip, or else steps back one level with KEY2, until the tab
		// list shows with no tip.
		waitFor("the bag's tab list", () -> {
			if (BagUI.is_show_ts) {
				tap(300, 180);
			} else if (BagUI.bag_state != BagUI.BAG_START) {
				tap(KEY2);
			}
			return BagUI.bag_state == BagUI.BAG_START && !BagUI.is_show_ts;
		}, 8000);
		tap(OK);
		waitFor("the bag to close", () -> XGame.subState == XGame.S_MainGame, 5000);
	}

	/** Bag system tab: the row (0 save, 1 load, 2 help, 3 music, 4 main menu), then KEY1. */
	static void systemRow(int row) {
		openBagTab(7);
		for (int r = 0; r < row; r++) {
			tap(BAG_DOWN);
		}
		tap(KEY1);
	}

	/** From map 0's start row: to the door at column x on the bottom row, then through it. */
	static void throughHubDoor(int x, int map) {
		toColumn(x);
		walkUntil("the door to map " + map, KEY_DOWN, () -> XGame.instance.mapIndex == map, 80);
		waitFor("map " + map, () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 10000);
	}

	/** Reads a private int field of the game (what the screen shows, such as a cursor). */
	static int gameInt(String name) {
		try {
			// getDeclaredField sees only XGame's own fields. The field must be an instance int,
			// since it is read from XGame.instance.
			java.lang.reflect.Field f = XGame.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(XGame.instance);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Walks left or right to the column at x. */
	static void toColumn(int x) {
		// The direction comes from the sign of the gap. Within 2 px counts as arrived, so an
		// already-aligned player does not move.
		int key = XGame.role.mx > x ? KEY_LEFT : KEY_RIGHT;
		walkUntil("the column at " + x, key, () -> Math.abs(XGame.role.mx - x) <= 2, 80);
	}

	/** OK on what the player faces, then YES to the question it asks. */
	static void okAndYes() {
		tap(OK);
		waitFor("the question", () -> XGame.subState == XGame.S_TS, 2000);
		tap(YES);
	}

	/** OK on a chest and a tap to take what it holds. */
	static void openChest() {
		tap(OK);
		waitFor("the chest's goods", () -> XGame.subState == XGame.S_GET_GOODS, 2000);
		tap(300, 180);
	}

	/** Main menu: the carousel's right arrow to the entry, then select. */
	static void chooseMenu(int index) {
		// This loop has no bound: it taps the right arrow until the index matches, relying on the
		// carousel wrapping.
		while (XGame.instance.menuIndex != index) {
			tap(430, 295);
		}
		tap(300, 295);
	}

	/** New game from the menu: skips the intro pictures and waits for script 1's dialogue. */
	static void startNewGame() {
		toMenu(false);
		chooseMenu(0);
		waitFor("the intro pictures", () -> XGame.mainState == XGame.M_CG_START, 5000);
		tap(NO);
		waitFor("script 1's dialogue", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_SAY, 10000);
	}

	/**
	 * New game from the menu: scripts 1 to 3 play on (a choice takes its first answer), then the two
	 * tutorials, then map 1's door leads to the new game's place on the hub.
	 */
	static void newGame() {
		startNewGame();
		waitFor("the tutorial", () -> {
			if (XGame.teachIng) {
				return true;
			}
			// Explanations are skipped with NO and a branch takes OK, its first answer. Anything
			// else gets a centre tap. The loop stops as soon as a tutorial runs.
			tap(XGame.subState == XGame.S_EXPLAIN ? NO : XGame.subState == XGame.S_BRANCH ? OK : new int[] { 300, 180 });
			return false;
		}, 30000);
		tutorials(() -> {});
		backToHub();
	}

	/** From a map's door at the top left (48, 48) back to the hub. */
	static void backToHub() {
		toColumn(48);
		walkUntil("the door back", KEY_UP, () -> XGame.instance.mapIndex == 0, 80);
		waitFor("map 0", () -> XGame.mainState == XGame.M_GAME && XGame.subState == XGame.S_MainGame, 10000);
	}

	/** Dismisses the bag's tip (BagUI.is_show_ts) with a tap. */
	static void dismissTip() {
		waitFor("the bag's tip", () -> BagUI.is_show_ts, 3000);
		tap(300, 180);
		waitFor("the tip to close", () -> !BagUI.is_show_ts, 1000);
	}

	/** A tutorial's first steps: its hint, the menu button, the bag's hint, the named tab. */
	static void openTutorialTab(int tabY) {
		waitFor("the tutorial's hint", () -> {
			if (XGame.subState == XGame.S_TS) {
				tap(300, 180);
			}
			return XGame.teachIndex == 1 && XGame.subState == XGame.S_MainGame;
		}, 3000);
		tap(555, 40);
		waitFor("the bag", () -> XGame.subState == XGame.S_BAG_UI && XGame.bagUI != null && XGame.bagUI.bag_start_in, 5000);
		dismissTip();
		tap(27, tabY);
		dismissTip();
	}

	/** Teach 0 upgrades artifact 0 in the bag, teach 1 claims achievement 0 there after inTeach1. */
	static void tutorials(Runnable inTeach1) {
		// y 257 is tab 5 (47 + 42 * 5), and teach 1 below uses y 299, tab 6.
		openTutorialTab(257);
		// Three KEY1 taps upgrade artifact 0, which spends the new game's 500 (PlayTest checks
		// money 0).
		tap(KEY1);
		tap(KEY1);
		tap(KEY1);
		dismissTip();
		waitFor("the praise", () -> XGame.subState == XGame.S_TS, 3000);
		closeMessage();
		waitFor("achievement 0", () -> Role.r_cj[0] && XGame.subState == XGame.S_TS, 3000);
		closeMessage();
		waitFor("teach 1", () -> XGame.teachIng && XGame.teach_ID == 1, 3000);
		openTutorialTab(299);
		// inTeach1 runs with teach 1's tab open, before the KEY1 tap that claims achievement 0.
		inTeach1.run();
		tap(KEY1);
		dismissTip();
		waitFor("the praise", () -> XGame.subState == XGame.S_TS, 3000);
		closeMessage();
		waitFor("the tutorial's end", () -> !XGame.teachIng, 3000);
	}
}
