/*
 * Copies a 100-byte file with the star and pound keys and a 5000-byte file through the menu. It
 * then checks that each copy matches byte for byte, shows up in the list and leaves no file
 * connection open.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PasteTest {

	private static byte[] write(String path, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding the random generator with the size makes each file's contents the same on every
		// run.
		new Random(size).nextBytes(data);
		Files.write(Phone.file(path).toPath(), data);
		return data;
	}

	private static void assertCopied(String name, byte[] data) throws Exception {
		assertSame(Phone.canvas(), Phone.current());
		assertArrayEquals(data, Files.readAllBytes(Phone.file("c/to/" + name).toPath()));
		assertTrue(Phone.entries().contains(name));
		assertEquals(0, Phone.openFiles());
	}

	/** Leaves c/from/ for c/to/. */
	private static void toTarget() {
		Phone.key(-7);
		Phone.open("to/");
	}

	@Test
	public void copiesUnderAndOverOneKilobytePasteWholeAndAnExistingNameShowsXato() throws Exception {
		Phone.start();
		Phone.file("c/from").mkdirs();
		Phone.file("c/to").mkdirs();
		byte[] small = write("c/from/small.txt", 100);
		byte[] large = write("c/from/large.bin", 5000);
		Phone.open("c/");
		Phone.open("from/");
		Phone.select("small.txt");
		Phone.key(Canvas.KEY_STAR);
		toTarget();
		Phone.key(Canvas.KEY_POUND);
		assertCopied("small.txt", small);

		Phone.key(-7);
		Phone.open("from/");
		Phone.select("large.bin");
		Phone.key(-6);
		Phone.game(Canvas.DOWN);
		Phone.game(Canvas.DOWN);
		Phone.game(Canvas.RIGHT);
		Phone.fire();
		toTarget();
		// The menu path to paste matches the path to copy, plus one DOWN inside the submenu.
		Phone.key(-6);
		Phone.game(Canvas.DOWN);
		Phone.game(Canvas.DOWN);
		Phone.game(Canvas.RIGHT);
		Phone.game(Canvas.DOWN);
		Phone.fire();
		assertCopied("large.bin", large);

		// Pasting large.bin again into c/to/, where it now exists, must show Xato and still close
		// every connection.
		Phone.key(Canvas.KEY_POUND);
		assertEquals("Xato", Phone.screen(Alert.class).getTitle());
		assertEquals(0, Phone.openFiles());
		Phone.command("Xa");
		assertSame(Phone.canvas(), Phone.current());
		assertEquals(0, Phone.field("state"));
	}
}
