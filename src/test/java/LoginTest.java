/*
 * Saves a password through the menu's settings form, then restarts the MIDlet to check that the
 * saved password is asked for. The check covers a wrong entry, the right entry and the Chiqish
 * command on the login box.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoginTest {

	private static TextBox login() throws Exception {
		Phone.start();
		TextBox login = Phone.screen(TextBox.class);
		assertEquals("Parol", login.getTitle());
		return login;
	}

	@Test
	public void aSavedPasswordIsAskedAtTheNextStart() throws Exception {
		Phone.start();
		Phone.key(-6);
		for (int row = 1; row < 6; row++) Phone.game(Canvas.DOWN);
		Phone.fire();
		((TextField)Phone.screen(Form.class).get(0)).setString("1234");
		Phone.command("Saqlash");
		RecordStore store = RecordStore.openRecordStore("Sozlamalar", false);
		// The password is stored as record 1 of the Sozlamalar store, in the modified-UTF form
		// that readUTF reads back.
		assertEquals("1234", new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF());
		store.closeRecordStore();

		TextBox login = login();
		login.setString("4321");
		Phone.command("Login");
		assertEquals("Parol noto'g'ri", Phone.screen(Alert.class).getTitle());
		// A wrong password is expected to set loginState to -2, and OK returns to the same
		// TextBox.
		assertEquals(-2, Phone.field("loginState"));
		Phone.command("OK");
		assertSame(login, Phone.screen(TextBox.class));
		login.setString("1234");
		Phone.command("Login");
		assertSame(Phone.canvas(), Phone.screen(FileExplorerCanvas.class));
		assertEquals(2, Phone.entries().size());

		login();
		Phone.command("Chiqish");
		Phone.awaitEnd();
	}
}
