/*
 * Checks the start sequence, the main menu's carousel, help, about, settings and exit question,
 * and pause and resume. Every test calls Host.toMenu, which returns at once when the menu is
 * already up, so only test a sees the logo and the sound question.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 5 and 23: start, main menu, pause and resume, music. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * RIGHT is the same point that Host.chooseMenu taps.
	 */
	static final int[] LEFT = { 170, 295 }, RIGHT = { 430, 295 };

	@Test
	public void a_startShowsLogoThenAsksForSoundThenMenu() {
		Host.start();
		// Host.start waits only until mainState is set, so the logo state is still current here.
		assertEquals(XGame.M_LOGO, XGame.mainState);
		Host.toMenu(true);
		assertTrue(XGame.isSound);
	}

	@Test
	public void b_menuMusicPlays() throws Exception {
		Host.toMenu(true);
		Field f = XGame.class.getDeclaredField("bgSound");
		f.setAccessible(true);
		Host.waitFor("the menu music", () -> {
			try {
				// bgSound is static, hence get(null).
				Player p = (Player) f.get(null);
				return p != null && p.getState() == Player.STARTED;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}, 5000);
	}

	@Test
	public void c_carouselWrapsBothWays() {
		Host.toMenu(true);
		XGame g = XGame.instance;
		assertEquals(0, g.menuIndex);
		Host.tap(LEFT);
		// Left from 0 wraps to the last entry. Right then goes last → 0 → 1.
		assertEquals(TXT.menu.length - 1, g.menuIndex);
		Host.tap(RIGHT);
		Host.tap(RIGHT);
		assertEquals(1, g.menuIndex);
		Host.tap(LEFT);
		assertEquals(0, g.menuIndex);
	}

	@Test
	public void d_helpPagesTopicsAndBack() {
		Host.toMenu(true);
		Host.chooseMenu(2);
		assertEquals(XGame.S_MENU_HELP, XGame.subState);
		XGame g = XGame.instance;
		assertEquals(0, g.h_style);
		Host.tap(410, 15);
		assertEquals(1, g.h_style);
		// Two taps back from topic 1 go 1 → 0 → the last topic, so topics wrap too.
		Host.tap(190, 15);
		Host.tap(190, 15);
		assertEquals(TXT.HELP.length - 1, g.h_style);
		Host.tap(Host.NO);
		assertEquals(XGame.S_MENU_RUN, XGame.subState);
	}

	@Test
	public void e_aboutAndBack() {
		Host.toMenu(true);
		Host.chooseMenu(3);
		assertEquals(XGame.S_MENU_ABOUT, XGame.subState);
		Host.tap(Host.NO);
		assertEquals(XGame.S_MENU_RUN, XGame.subState);
	}

	@Test
	public void f_settingsToggleSound() {
		Host.toMenu(true);
		Host.chooseMenu(4);
		assertEquals(XGame.S_MENU_SET, XGame.subState);
		// Each YES flips isSound; NO leaves settings.
		Host.tap(Host.YES);
		assertFalse(XGame.isSound);
		Host.tap(Host.YES);
		assertTrue(XGame.isSound);
		Host.tap(Host.NO);
		assertEquals(XGame.S_MENU_RUN, XGame.subState);
	}

	@Test
	public void g_exitAsksAndNoGoesBack() {
		Host.toMenu(true);
		Host.chooseMenu(5);
		assertEquals(XGame.S_MENU_ASK_EXIT, XGame.subState);
		// YES on the exit question returns to the menu; ExitTest shows that NO ends the MIDlet.
		Host.tap(Host.YES);
		assertEquals(XGame.S_MENU_RUN, XGame.subState);
	}

	@Test
	public void h_pauseAndResumeWithATap() {
		Host.toMenu(true);
		// hideNotify sets Interrupt and turns sound off. A tap resumes and turns the sound back
		// on.
		XGame.instance.hideNotify();
		assertTrue(XGame.Interrupt);
		assertFalse(XGame.isSound);
		Host.ticks(3);
		Host.tap(300, 180);
		assertFalse(XGame.Interrupt);
		assertTrue("sound comes back on", XGame.isSound);
	}
}
