/*
 * MIDlet entry point. The constructor creates the XGame canvas once, startApp makes it the current
 * screen, and pauseApp forwards to its hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class iApp extends MIDlet{
	static Display display;
	public static XGame mg;
	/**
	 * Set in the constructor so that other code can reach the running MIDlet.
	 */
	static iApp instance = null;
	
	public iApp() {
		super();
		instance = this;
		display = Display.getDisplay(this);
		mg = new XGame(this);
	}
	
	@Override
	protected void pauseApp() {
		mg.hideNotify();
	}
	
	@Override
	protected void startApp() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(mg);
	}
	
	@Override
	protected void destroyApp(boolean b) throws MIDletStateChangeException {
		notifyDestroyed();
	}
	
	
	
}
