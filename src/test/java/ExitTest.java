/*
 * Checks the two ways the MIDlet ends: choosing the entry one UP from where the soft-key menu
 * opens, and the Xato alert that a start on the default device shows.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {

	@Test
	public void chiqishEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.key(-6);
		Phone.game(Canvas.UP);
		Phone.fire();
		Phone.awaitEnd();
	}

	@Test
	public void aScreenOtherThan240x320GetsTheAlertThatEnds() throws Exception {
		Phone.start("org/microemu/device/default/device.xml");
		assertEquals("Xato", Phone.screen(Alert.class).getTitle());
		Phone.command("Xa");
		Phone.awaitEnd();
	}
}
