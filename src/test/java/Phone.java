import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;

/**
 * Starts the MIDlet in MicroEmulator's headless host on the large 240x320 device, with the
 * FileSystem implementation under a temporary user.home, and drives its canvas as a phone does.
 */
class Phone {

	static File home;

	/** Starts the MIDlet; the first call in a JVM also makes the temporary user.home. */
	static void start(String device) throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("phone").toFile();
			System.setProperty("user.home", home.getPath());
		}
		Headless.main(new String[] {"--device", device, "--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system",
		  "--rms", "file", "RoyalFileExplorer"});
		await(() -> current() != null);
	}

	static void start() throws Exception {
		start("org/microemu/device/large/device.xml");
	}

	/** A file or folder under the emulated filesystem, such as "c/docs/a.txt". */
	static File file(String path) {
		return new File(home, ".microemulator/filesystem/" + path);
	}

	/** The file connections that the MIDlet has opened and not closed, as the FileSystem implementation counts them. */
	static int openFiles() throws Exception {
		idle();
		Object files = ImplFactory.getCGFImplementation("file:///");
		Field open = files.getClass().getDeclaredField("openConnection");
		open.setAccessible(true);
		return ((List)open.get(files)).size();
	}

	/**
	 * Waits until the phone is idle: the canvas's worker threads, started as new Thread(task) and so
	 * named Thread-N, have ended, and the display has handled the screens and repaints set before,
	 * with no worker started by that.
	 */
	static void idle() {
		await(() -> noWorker() && handled() && noWorker());
	}

	private static boolean noWorker() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) return false;
		}
		return true;
	}

	private static boolean handled() throws InterruptedException {
		CountDownLatch handled = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(handled::countDown);
		return handled.await(10, TimeUnit.SECONDS);
	}

	static Displayable current() {
		idle();
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static FileExplorerCanvas canvas() {
		return RoyalFileExplorer.getMainScreen((RoyalFileExplorer)MIDletBridge.getCurrentMIDlet());
	}

	static Vector entries() {
		return (Vector)field("entries");
	}

	/** A field of the canvas, read once its workers have ended. */
	static Object field(String name) {
		idle();
		try {
			Field field = FileExplorerCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(canvas());
		} catch (ReflectiveOperationException err) {
			throw new AssertionError(err);
		}
	}

	/** Releases a key on the canvas; -6 and -7 are the soft keys, 42 35 48 49 51 55 57 the * # 0 1 3 7 9 keys. */
	static void key(int code) {
		canvas().keyReleased(code);
		idle();
	}

	static void game(int action) {
		key(canvas().getKeyCode(action));
	}

	static void fire() {
		game(Canvas.FIRE);
	}

	/** Moves the cursor to a row of the list. */
	static void select(String name) {
		for (int row = 0; !name.equals(entries().elementAt(((Integer)field("selectedIndex")).intValue())); row++) {
			if (row > entries().size()) throw new AssertionError(name + " is not in " + entries());
			game(Canvas.DOWN);
		}
	}

	/** Opens a drive or folder of the current list. */
	static void open(String name) {
		select(name);
		fire();
	}

	/** Waits until the MIDlet has ended and the emulator runs its launcher instead. */
	static void awaitEnd() {
		await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof RoyalFileExplorer));
	}

	/** Waits until the display shows a screen of this class, and returns it. */
	static <T> T screen(Class<T> type) {
		await(() -> type.isInstance(current()));
		return type.cast(current());
	}

	/**
	 * Sends the command with this label of the current screen to the screen's listener. When the
	 * canvas comes back, the release of the soft key that chose the command reaches it, as on a phone.
	 */
	static void command(String label) throws Exception {
		Displayable screen = current();
		Vector commands = (Vector)call(screen, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command)commands.elementAt(i);
			if (command.getLabel().equals(label)) {
				FileExplorerCanvas canvas = canvas();
				((CommandListener)call(screen, "getCommandListener")).commandAction(command, screen);
				if (current() == canvas) canvas.keyReleased(command.getCommandType() == Command.BACK ? -7 : -6);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Calls a getter that MIDP keeps inside javax.microedition.lcdui. */
	private static Object call(Displayable screen, String getter) throws Exception {
		Method method = Displayable.class.getDeclaredMethod(getter);
		method.setAccessible(true);
		return method.invoke(screen);
	}

	/** Polls a condition that worker threads make true; a list or file read while it is being written counts as not yet. */
	static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException err) {
				throw new AssertionError(err);
			}
		}
	}

	private static boolean holds(Callable<Boolean> condition) {
		try {
			return condition.call().booleanValue();
		} catch (Exception err) {
			return false;
		}
	}
}
