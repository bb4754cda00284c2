/*
 * Drives the file browser canvas through Phone and checks the effects on the emulated disk and in
 * the canvas's fields. The MIDlet starts once for the whole class. Before each test the list goes
 * back to the drive roots, so every test starts there. Each test builds its own folder under drive
 * c and opens it first.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the canvas, driven by its keys and by the commands of the screens it shows. */
public class CanvasTest {

	@BeforeClass
	public static void startMidlet() throws Exception {
		Phone.start();
	}

	/**
	 * Each release of -7 goes up one level, so a test that ended deep in a folder leaves the next
	 * one at "/".
	 */
	@Before
	public void backToTheDrives() {
		while (!"/".equals(Phone.field("currentPath"))) Phone.key(-7);
	}

	/** Makes the folder c/NAME with these 2000-byte files in it, and opens it. */
	private static File folder(String name, String... files) throws IOException {
		File folder = Phone.file("c/" + name);
		folder.mkdirs();
		for (int i = 0; i < files.length; i++) {
			// The files are zero-filled and 2000 bytes long; the attribute test expects 1.95 Kb
			// for them (2000 / 1024 = 1.953).
			Files.write(new File(folder, files[i]).toPath(), new byte[2000]);
		}
		Phone.open("c/");
		Phone.open(name + "/");
		return folder;
	}

	@Test
	public void fireOpensFoldersAndBackReturnsToTheDrives() throws Exception {
		Phone.file("c/browse/sub").mkdirs();
		folder("browse", "f.txt");
		assertEquals("c/browse/", Phone.field("currentPath"));
		// ".." comes first in a folder's list, and folder names carry a trailing slash while file
		// names don't.
		assertEquals("..", Phone.entries().elementAt(0));
		assertTrue(Phone.entries().containsAll(Arrays.asList("sub/", "f.txt")));
		Phone.open("sub/");
		assertEquals(Arrays.asList(".."), Phone.entries());
		Phone.key(-7);
		assertEquals("c/browse/", Phone.field("currentPath"));
		Phone.key(-7);
		Phone.key(-7);
		assertEquals("/", Phone.field("currentPath"));
		assertEquals(Arrays.asList("c/", "e/"), Phone.entries());
	}

	@Test
	public void attributesShowSizeAndDateAndApplyAFlag() throws Exception {
		File file = new File(folder("attributes", "a.txt"), "a.txt");
		Phone.select("a.txt");
		Phone.fire();
		// Fire on a file is expected to put the canvas in state 60, with the date in
		// attributeInfo[0] and the size in attributeInfo[1].
		assertEquals(60, Phone.field("state"));
		String[] info = (String[])Phone.field("attributeInfo");
		assertEquals("1.95 Kb", info[1]);
		Calendar modified = Calendar.getInstance();
		modified.setTimeInMillis(file.lastModified());
		// Expects hours:minutes:seconds, then the day of the month, a month word and the year of
		// the file's last modification in this JVM's calendar.
		assertTrue(info[0], info[0].matches("\\d+:\\d+:\\d+, " + modified.get(Calendar.DATE) + " \\w+ " + modified.get(Calendar.YEAR)));
		// Moves down one row of the attribute screen and fires to pick that flag; the left soft
		// key then applies it and should bring the canvas back to state 0.
		Phone.game(Canvas.DOWN);
		Phone.fire();
		Phone.key(-6);
		// The owner's write bit: File.canWrite answers true to root whatever the bits say.
		assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		assertEquals(0, Phone.field("state"));
	}

	@Test
	public void renameChangesTheNameOnDiskAndInTheList() throws Exception {
		Phone.file("c/rename/old").mkdirs();
		File folder = folder("rename");
		Phone.select("old/");
		// The 3 key asks for a new name for the selected entry, and Xa confirms it.
		Phone.key(Canvas.KEY_NUM3);
		Phone.screen(TextBox.class).setString("new");
		Phone.command("Xa");
		assertTrue(new File(folder, "new").isDirectory());
		assertFalse(new File(folder, "old").exists());
		assertEquals(Arrays.asList("..", "new/"), Phone.entries());
	}

	@Test
	public void deleteAsksFirstAndBekorKeepsTheFile() throws Exception {
		File file = new File(folder("delete", "gone.txt"), "gone.txt");
		Phone.select("gone.txt");
		Phone.key(Canvas.KEY_NUM1);
		Phone.screen(Alert.class);
		// Bekor must close the alert without deleting and bring back the canvas; a second 1 key
		// then confirms with Xa.
		Phone.command("Bekor");
		assertSame(Phone.canvas(), Phone.current());
		assertTrue(file.exists());
		Phone.key(Canvas.KEY_NUM1);
		Phone.screen(Alert.class);
		Phone.command("Xa");
		assertFalse(file.exists());
		assertEquals(Arrays.asList(".."), Phone.entries());
	}

	@Test
	public void newFileAndFolderAreCreatedAndAnExistingNameShowsXato() throws Exception {
		File folder = folder("create");
		// The 7 key asks for a new file's name and the 9 key for a new folder's; the resulting
		// list order is checked exactly.
		Phone.key(Canvas.KEY_NUM7);
		Phone.screen(TextBox.class).setString("note.txt");
		Phone.command("Xa");
		assertTrue(new File(folder, "note.txt").isFile());
		Phone.key(Canvas.KEY_NUM9);
		Phone.screen(TextBox.class).setString("box");
		Phone.command("Xa");
		assertTrue(new File(folder, "box").isDirectory());
		assertEquals(Arrays.asList("..", "note.txt", "box/"), Phone.entries());
		Phone.key(Canvas.KEY_NUM7);
		Phone.screen(TextBox.class).setString("note.txt");
		Phone.command("Xa");
		// Creating a name that already exists shows an alert titled Xato; its Xa command returns
		// to the canvas in state 0.
		assertEquals("Xato", Phone.screen(Alert.class).getTitle());
		Phone.command("Xa");
		assertSame(Phone.canvas(), Phone.current());
		assertEquals(0, Phone.field("state"));
	}

	/** Counts the dark pixels, text, in a box of the screen as the canvas paints it now. */
	private static int text(int x, int y, int width, int height) {
		Image screen = Image.createImage(240, 320);
		Phone.canvas().paint(screen.getGraphics());
		int[] pixels = new int[width * height];
		screen.getRGB(pixels, 0, width, x, y, width, height);
		int dark = 0;
		for (int i = 0; i < pixels.length; i++) {
			// The mask keeps the top three bits of each colour channel, so a pixel counts only if
			// every channel is below 32: 0x1F1F1F gives 0 and counts, but 0x202020 does not.
			if ((pixels[i] & 0xE0E0E0) == 0) dark++;
		}
		return dark;
	}

	@Test
	public void helpAndAboutArePaintedAndFireReturns() {
		// Menyu, down to Yordam, then Qo'shimcha: the key list starts at x 10, y 90.
		Phone.key(-6);
		for (int row = 1; row < 7; row++) Phone.game(Canvas.DOWN);
		Phone.game(Canvas.RIGHT);
		Phone.fire();
		// The help page has text in the box at x 10, y 90 and none in the box at x 100, y 100; the
		// about page is the reverse, which tells the two pages apart.
		assertTrue(text(10, 90, 40, 16) > 0);
		assertEquals(0, text(100, 100, 40, 16));
		Phone.fire();
		assertEquals(0, Phone.field("state"));
		// Then Malumot: the name is centred at y 100.
		Phone.key(-6);
		for (int row = 1; row < 7; row++) Phone.game(Canvas.DOWN);
		Phone.game(Canvas.RIGHT);
		Phone.game(Canvas.DOWN);
		Phone.fire();
		assertEquals(0, text(10, 90, 40, 16));
		assertTrue(text(100, 100, 40, 16) > 0);
		Phone.fire();
		assertEquals(0, Phone.field("state"));
	}
}
