/*
 * Opens the main menu's exit question and taps NO, which ends the MIDlet: iApp is no longer the
 * current MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2: the main menu's exit, answered yes, ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitYesDestroysTheMidlet() {
		Host.toMenu(false);
		Host.chooseMenu(5);
		assertEquals(XGame.S_MENU_ASK_EXIT, XGame.subState);
		Host.tap(Host.NO);
		Host.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof iApp), 5000);
	}
}
