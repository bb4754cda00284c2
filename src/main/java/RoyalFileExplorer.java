import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It creates the file browser canvas once and shows it.
 */
public class RoyalFileExplorer extends MIDlet {

	private FileExplorerCanvas canvas = null;

	protected void startApp() {
		// After a pause the same canvas is shown again.
		if (canvas == null) canvas = new FileExplorerCanvas(this, this);
		getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	static Display getDisplay(RoyalFileExplorer explorer) {
		return Display.getDisplay(explorer);
	}

	static FileExplorerCanvas getMainScreen(RoyalFileExplorer explorer) {
		return explorer.canvas;
	}

	final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
