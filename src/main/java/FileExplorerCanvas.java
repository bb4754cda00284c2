/*
 * Runs a full-screen file browser whose screens, key handling and file work all depend on one
 * integer, state. In that integer 0 is the list, 1–8 the action menu, 11–42 its submenus, 60–61
 * the attributes screen, and 500 and up the about, help, settings and error screens. Key and
 * command handlers set state and then show a dialog or start a thread. execute reads state to
 * list, rename, delete, create, or read and set attributes, and mostly returns state to 0. The
 * entries vector, currentPath and selectedIndex are shared by drawing, keys, execute and copyFile,
 * and a record store holds an optional login password.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Directory names in entries carry a trailing "/", and outside the root entry 0 is "..". The
 * drawing, open and rename code test for both. The canvas is the CommandListener of every alert,
 * text box and form it shows.
 */
final class FileExplorerCanvas extends Canvas implements CommandListener {

	/**
	 * Used here only to exit the application: from menu item 8, from the login box's back command,
	 * and from the OK of the screen-size alert.
	 */
	private RoyalFileExplorer midlet;

	// galary img
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Gradient strips built in createImages. headerBar is used for the top and bottom bars, row
	 * and selectedRow for list lines, and button and highlightButton for menu items.
	 */
	private Image headerBar = null;
	private Image arrowIcon = null;
	private Image selectedRow = null;
	private Image highlightButton = null;
	private Image button = null;
	private Image row = null;
	/**
	 * folderIcon, fileIcon, rootIcon and musicIcon are reloaded from resources on every
	 * drawFileList call. arrowIcon and driveIcon are loaded only in createImages.
	 */
	private Image folderIcon = null;
	private Image fileIcon = null;
	private Image driveIcon = null;
	private Image rootIcon = null;
	private Image musicIcon = null;

	// Variables used when UI navigating
	private int selectedIndex = 0;
	/**
	 * Picks the screen and what each key does. Submenu values share a tens digit with their group:
	 * 11–12, 21–22, 31–32 and 41–42.
	 */
	private int state = 0; // screen state
	private TextBox textBox;
	private Alert alert;
	private Command okCommand;
	private Command backCommand;
	/**
	 * Name typed in the last text box; execute uses it as the new name for rename and create.
	 */
	private String inputText = ""; // input string
	/**
	 * Filled by execute in state 60 and read by drawAttributes.
	 */
	private String[] attributeInfo = new String[3]; // date, size and free space
	/**
	 * Indexes 0–2 are readable, writable and hidden, matching attributeCursor 1–3. Index 3 stops
	 * drawAttributes from starting a new load on each repaint.
	 */
	private boolean[] attributes = new boolean[4]; // file attributes, last one marks them as loaded
	/**
	 * 1-based row of the checkbox cursor on the attributes screen; UP and DOWN wrap it within 1–3.
	 */
	private int attributeCursor = 1;

	// Variables declaration for FileManage
	private String currentPath; // current path
	private int entryCount = 0;
	/**
	 * Each element is a String: drive roots at "/", otherwise ".." followed by the directory
	 * listing.
	 */
	private Vector entries = new Vector();
	/**
	 * Stays -1 until the first paint sets it, is -2 while the login box is up, and becomes 1 once
	 * logged in or when no password is stored. commandAction treats any negative value as the
	 * login stage.
	 */
	private int loginState = -1; // pssword befor login UI
	private Form form = null;
	private TextField passwordField = null;
	/**
	 * Set whenever a dialog or alert takes the display; keyReleased then swallows the next key
	 * release.
	 */
	private boolean busy = false;
	/**
	 * Directory and name of the entry marked by copy. Paste starts only while clipboardPath is not
	 * null.
	 */
	private String clipboardPath = null;
	private String clipboardName = null;
	/**
	 * Progress bar that copyFile creates and advances while copying.
	 */
	private Gauge gauge = null;

	// Constructor
	public FileExplorerCanvas(RoyalFileExplorer explorer, RoyalFileExplorer midlet) {
		// explorer is passed to RoyalFileExplorer's static display and main-screen getters; midlet
		// is only used to exit.
		this.explorer = explorer;
		this.midlet = midlet;

		// UI: grafik yaratish
		createImages();

		// Fullscren mode
		setFullScreenMode(true);

		// Filesystem mavjudmi tekshirish
		currentPath = "/";
		// The list is loaded only when the device reports the FileConnection optional package;
		// otherwise entries stays empty.
		if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
			try {
				// state is still 0 and currentPath is "/", so this fills entries with the drive
				// roots.
				execute();
			} catch (SecurityException se) {
			} catch (Exception err) {
			}
		}
	}

	// Main Rendering Procedure
	protected final void paint(Graphics g) {

		// The size and password checks run while loginState is -1. Only the password branch moves
		// it on, so a wrong-size screen repeats the alert on each paint.
		if (loginState == -1) {
			// Any canvas size other than 240×320 sets state 1200, and the OK of that alert exits
			// the application.
			if (this.getWidth() != 240 || this.getHeight() != 320) {
				state = 1200;
				alert = new Alert("Xato", "Quyidagi ekrandan kichik multi 240*320", null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				okCommand = new Command("Xa", Command.BACK, 1);
				alert.addCommand(okCommand);
				alert.setCommandListener(this);
				RoyalFileExplorer.getDisplay(explorer).setCurrent(alert);
			} else {
				// Makes sure record 1 exists before loadPassword reads it.
				ensureSettingsStore();
				String parol = loadPassword();
				// Only a non-empty stored password brings up the login box. busy swallows the key
				// release that may reach the canvas afterwards.
				if (parol.compareTo("") != 0) {
					textBox = new TextBox("Parol", "", 10, TextField.PASSWORD);
					okCommand = new Command("Login", Command.OK, 1);
					backCommand = new Command("Chiqish", Command.BACK, 1);
					textBox.addCommand(okCommand);
					textBox.addCommand(backCommand);
					textBox.setCommandListener(this);
					RoyalFileExplorer.getDisplay(explorer).setCurrent(textBox);
					busy = true;
					loginState = -2;
				} else {
					loginState = 1;
				}
			}
		}

		// The screens stack: states 1–99 also pass state < 300, so the list is drawn first and the
		// menus or the attributes screen go over it. A NullPointerException, for instance from a
		// null image, ends the frame quietly.
		try {
			g.setFont(font);
			if (state == 500) drawAbout(g);
			if (state == 501) drawHelp(g);
			if (state < 300) drawFileList(g);
			if (state == 60) drawAttributes(g);
			else if (state > 0 && state < 100) {
				// Every state from 1 to 99 except 60 draws the main menu, then the submenu that
				// matches its tens group.
				drawActionMenu(g);
				drawSubMenu(g);
			}
		} catch (NullPointerException err) {
		}
	}

	/*Main Interactivity Method*/
	public final void keyReleased(int key) {

		// One key release is swallowed and clears busy unless state is 400. This way the key that
		// closed a dialog does not also act on the list.
		if (busy) {
			if (state != 400) busy = false;
			return;
		}
		/*
		  方向键的处理，键盘的上、下、左、右和中央的键
		  用于选择文件、选择菜单和取消菜单。

		*/
		switch (getGameAction(key)) {
			// In the list, UP wraps from the first entry to the last. In the action menu it wraps
			// from item 1 to item 8, and in each two-item submenu it stops at the first item.
			case UP:
				if (state == 0) {
					if (selectedIndex > 0) selectedIndex--;
					else selectedIndex = entries.size() - 1;
				} else if (state == 1) {
					state = 8;
				} else if (state > 0 && state <= 8) {
					state = Math.max(state - 1, 1);
				} else if (state > 10 && state <= 20) {
					state = Math.max(state - 1, 11);
				} else if (state > 20 && state <= 30) {
					state = Math.max(state - 1, 21);
				} else if (state > 30 && state <= 40) {
					state = Math.max(state - 1, 31);
				} else if (state > 40 && state <= 50) {
					state = Math.max(state - 1, 41);
				} else if (state == 60) {
					if (attributeCursor > 1) attributeCursor--;
					else attributeCursor = 3;
				}
				break;
			// In the list, LEFT and RIGHT page by 14 rows, the number drawn at once. In a submenu,
			// LEFT returns to the menu item that opened it.
			case LEFT:
				if (state == 0) {
					selectedIndex = Math.max(0, selectedIndex - 14);
				} else if (state > 10 && state < 20) {
					state = 2;
				} else if (state > 20 && state < 30) {
					state = 3;
				} else if (state > 30 && state < 40) {
					state = 4;
				} else if (state > 40 && state < 50) {
					state = 7;
				}
				break;
			// RIGHT opens the submenus of items 2, 3, 4 and 7, the items drawn with an arrow.
			case RIGHT:
				if (state == 0) {
					selectedIndex = Math.min(entries.size() - 1, selectedIndex + 14);

				} else if (state == 2) {
					state = 11;
				} else if (state == 3) {
					state = 21;
				} else if (state == 4) {
					state = 31;
				} else if (state == 7) {
					state = 41;
				}
				break;
			case DOWN:
				// DOWN wraps from the last entry back to the first.
				if (state == 0) {
					if (selectedIndex == entries.size() - 1) selectedIndex = 0;
					else selectedIndex = Math.min(selectedIndex + 1, entries.size() - 1);
				} else if (state == 8) {
					state = 1;
				} else if (state > 0 && state <= 8) {
					state = Math.min(state + 1, 8);
				} else if (state > 10 && state <= 20) {
					// Each submenu has two entries, so DOWN stops at the second one (12, 22, 32 or
					// 42).
					state = Math.min(state + 1, 12);
				} else if (state > 20 && state <= 30) {
					state = Math.min(state + 1, 22);
				} else if (state > 30 && state <= 40) {
					state = Math.min(state + 1, 32);
				} else if (state > 40 && state <= 50) {
					state = Math.min(state + 1, 42);
				} else if (state == 60) {
					// On the attributes screen, DOWN wraps the checkbox cursor from 3 back to 1.
					if (attributeCursor < 3) attributeCursor++;
					else attributeCursor = 1;
				}
				break;
			case FIRE:
				// Menu item 1 returns to the list and calls setCurrent(null), which in MIDP asks
				// for the application to be moved to the background.
				if (state == 1) {
					state = 0;
					RoyalFileExplorer.getDisplay(explorer).setCurrent(null);
				} else if (state == 21 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
					// Copy from the menu only marks a name; it needs a real entry inside a
					// directory, the same test as the * key.
					clipboardPath = currentPath;
					clipboardName = (String)entries.elementAt(selectedIndex);
					state = 0;
				} else if (state == 22 && clipboardPath != null) {
					// The state is set before the copy starts, so its error state 800 is not overwritten.
					state = 0;
					(new Thread(new PasteTask(this))).start();
				} else if (state == 6) {
					// Settings opens a form holding the stored password. Its OK is handled by
					// commandAction in state 700, which saves the value.
					busy = true;
					state = 700;
					form = new Form("Sozlamalar");
					passwordField = new TextField("Parol", loadPassword(), 10, TextField.PASSWORD);
					form.append(passwordField);
					backCommand = new Command("Ortga", Command.BACK, 1);
					okCommand = new Command("Saqlash", Command.SCREEN, 1);
					form.addCommand(okCommand);
					form.addCommand(backCommand);
					form.setCommandListener(this);
					RoyalFileExplorer.getDisplay(explorer).setCurrent(form);
				} else if (state == 8) {
					midlet.exitApp();
				} else if (state == 42) {
					// 42 opens the about screen (500) and 41 the help screen (501); FIRE on either
					// returns to the list.
					state = 500;
				} else if (state == 41) {
					state = 501;
				} else if (state == 500 || state == 501) {
					state = 0;
				} else if (state < 100) {
					if (state == 0 || state == 400) {
						// Entries ending in "/" and entry 0 are opened on a new thread. A plain
						// file instead opens the attributes screen with its checkboxes cleared.
						if (((String)entries.elementAt(selectedIndex)).endsWith("/") || selectedIndex == 0) sendSelected(0);
						else {
							for (int count = 0; count < 3; count++) {
								attributes[count] = false;
							}
							state = 60;
						}
					} else if (state == 5 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
						// menyu switch
						for (int count = 0; count < 3; count++) {
							attributes[count] = false;
						}
						state = 60;
					} else if (state == 12 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
						// Rename and delete need a real entry inside a directory. busy swallows
						// the first key release after the dialog closes.
						busy = true;
						showActionDialog();
					} else if (state == 11 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
						busy = true;
						showActionDialog();
					} else if (state == 31 || state == 32) {
						// A new file or folder needs a directory to be created in, so nothing
						// happens at the root.
						if (currentPath.compareTo("/") != 0) {
							busy = true;
							showActionDialog();
						}
					} else if (state == 2) {
						state = 11;
					} else if (state == 3) {
						state = 21;
					} else if (state == 4) {
						state = 31;
					} else if (state == 7) {
						state = 41;
					}
					// On the attributes screen FIRE passes through the branches above to here and
					// flips the checkbox under the cursor. The flags reach the file only when -6
					// starts state 61.
					if (state == 60) {
						attributes[attributeCursor - 1] = !attributes[attributeCursor - 1];
					}
				}
				break;
		}

		/* Soft keys and number shortcuts */
		switch (key) {
				/* key -7: back */
			case -7:
				// This switch runs after the game-action switch for the same key, so one key may
				// act in both. -7 and -6 are the soft keys labelled Ortga and Menyu, which MIDP has no
				// names for. The KEY_ cases are the * # 0 1 3 7 9 keys listed on the help screen. Back
				// does nothing at the root, because entry 0 there is a drive, not "..".
				if (state == 0) {
					if (((String)entries.elementAt(0)).equals("..")) sendSelected(1);
				} else if (state > 10 && state < 20) {
					state = 2;
				} else if (state > 20 && state < 30) {
					state = 3;
				} else if (state > 30 && state < 40) {
					state = 4;
				} else if (state > 40 && state < 50) {
					state = 7;
				} else if (state == 60) {
					// Leaving the attributes screen clears the loaded mark, so the next visit
					// reads the file again.
					state = 0;
					attributes[3] = false;
				} else if (state < 100) {
					state = 0;
				}
				break;
				// key -6: menu, or apply attributes
			case -6:

				// -6 opens the menu from the list. On the attributes screen inside a directory it
				// applies the checkboxes through state 61; at the root, where no boxes are drawn,
				// it just closes the screen.
				if (state == 0) {
					state = 1;
				} else if (state == 60 && currentPath.compareTo("/") != 0) {
					state = 61;
					startWorker();
				} else if (state == 60) {
					state = 0;

					attributes[3] = false;
				} else if (state < 100) {
					state = 0;
				}
				break;
				/*复制*/
			case KEY_STAR:
				if (state == 0 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
					clipboardPath = currentPath;
					clipboardName = (String)entries.elementAt(selectedIndex);
					state = 0;
				}
				break;
			case KEY_POUND:

				// # pastes into currentPath on a new thread, like menu item 22.
				if (state == 0 && clipboardPath != null) {
					state = 0;
					(new Thread(new PasteTask(this))).start();
				}
				break;
			case KEY_NUM1:

				// Key 1 goes to state 12, whose dialog moves on to 13 and asks for a delete
				// confirmation; key 3 renames in state 11.
				if (state == 0 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
					state = 12;
					busy = true;
					showActionDialog();
				}
				break;
			case KEY_NUM3:
				if (state == 0 && currentPath.compareTo("/") != 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
					state = 11;
					busy = true;
					showActionDialog();
				}
				break;
			case KEY_NUM0:
				// Key 0 opens the attributes screen for any entry but "..", drive roots included.
				if (state == 0 && !((String)entries.elementAt(selectedIndex)).equals("..")) {
					for (int count = 0; count < 3; count++) {
						attributes[count] = false;
					}
					state = 60;
				}
				break;
			case KEY_NUM7:
				// Keys 7 and 9 ask for a new file or folder name; neither works at the root.
				if (state == 0 && currentPath.compareTo("/") != 0) {
					state = 31;
					busy = true;
					showActionDialog();
				}
				break;
			case KEY_NUM9:
				if (state == 0 && currentPath.compareTo("/") != 0) {
					state = 32;
					busy = true;
					showActionDialog();
				}
				break;
		}
		repaint();
	}

	/**
	 * Draws the bars and soft-key labels, then up to 14 entries with the selected one highlighted.
	 * When more than 14 entries exist, a scroll bar is added.
	 */
	private void drawFileList(Graphics g) {
		int y = 30;
		int padding = 20;
		int start = 0;
		int stop = 0;
		try {
			// These icons are read again on each paint. A failed load leaves the previous image,
			// or null.
			folderIcon = Image.createImage("/Folder.png");
			fileIcon = Image.createImage("/File.png");
			rootIcon = Image.createImage("/Root.png");
			musicIcon = Image.createImage("/MusicImg.png");
		} catch (Exception err) {
		}
		try {


			g.setColor(200, 200, 200);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setColor(255, 0, 0);
			// Anchor 3 is HCENTER|VCENTER, so the 20-pixel bars are centred at y 10 and y 310.
			g.drawImage(headerBar, 120, 10, 3);
			g.drawImage(headerBar, 120, 310, 3);

			// States from 100 to 299 still draw the list, with the paste title in place of the
			// program name.
			if (state < 100) g.drawString("Royal File Explorer", 5, 0, 0);
			else
				g.drawString("Fayllar Joylash", 5, 0, 0);

			int number = 0;
			// At the root the counter starts at 1. Inside a directory ".." is entry 0 and gets no
			// number, so the first real item is also numbered 1.
			if (currentPath.compareTo("/") == 0) number = selectedIndex + 1;
			else
				number = selectedIndex;

			if (!((String)entries.elementAt(selectedIndex)).equals("..")) g.drawString(Integer.toString(number), 235 - font.stringWidth(Integer.toString(number)), 1, 0);

			g.drawString("Menyu", 5, 300, 0);

			// Centre label: a file other than entry 0 shows the attributes action, while folders
			// and entry 0 show the open action.
			if (!((String)entries.elementAt(selectedIndex)).endsWith("/") && selectedIndex != 0) {
				if (state < 100) g.drawString("Atributlar", 120 - font.stringWidth("atributlar") / 2, 300, 0);
				else
					g.drawString("Joylash", 120 - font.stringWidth("Joylash") / 2, 300, 0);
			} else
				g.drawString("Ochish", 120 - font.stringWidth("Ochish") / 2, 300, 0);
			g.drawString("Ortga", 235 - font.stringWidth("Ortga"), 300, 0);

			// Draw FileList
			g.setColor(0, 0, 0);
			// Cuts the path down to its last part for the ".." row: every '/' before the last
			// character drops everything up to it. For example, "c/docs/pics/" becomes "pics/".
			String shortpath = currentPath;
			for (int c = 0; c < shortpath.length() - 1; c++) {
				if (shortpath.charAt(c) == '/') {
					shortpath = shortpath.substring(c + 1);
					c = 0;
				}
			}



			// Once the selection passes row 13, the 14-row window slides so the selection is the
			// last row. For example, selectedIndex 20 shows entries 7 to 20.
			if (entries.size() > 13 && selectedIndex > 13) {
				start = selectedIndex - 13;
				stop = start + 14;
			} else {
				start = 0;
				stop = entries.size();
				if (stop > 14) stop = 14;
			}
			for (int idx = start; idx < stop; idx++) {
				if (idx == selectedIndex) g.drawImage(this.selectedRow, 120, y, 3);
				else
					g.drawImage(row, 120, y, 3);
				// At the root every entry is drawn as a drive, with its last character dropped.
				if (currentPath.compareTo("/") == 0) {
					g.drawImage(this.driveIcon, 10, y, 3);
					g.drawString(((String)entries.elementAt(idx)).substring(0, ((String)entries.elementAt(idx)).length() - 1), 20, y - 10, 0);
				} else if (((String)entries.elementAt(idx)).charAt(((String)entries.elementAt(idx)).length() - 1) == '/') {
					g.drawImage(this.folderIcon, 10, y, 3);
					g.drawString(((String)entries.elementAt(idx)).substring(0, ((String)entries.elementAt(idx)).length() - 1), 20, y - 10, 0);
				} else if (((String)entries.elementAt(idx)).length() > 3) {
					// Only names longer than three characters get here; ending in .MP3 or .WMA in
					// any case picks the music icon. ".." has two characters, so it goes to the
					// next branch.
					String fname = entries.elementAt(idx).toString().toUpperCase();
					if (fname.endsWith(".MP3") || fname.endsWith(".WMA")) {
						g.drawImage(musicIcon, 10, y, 3);
						g.drawString(((String)entries.elementAt(idx)), 20, y - 10, 0);
					} else {
						g.drawImage(fileIcon, 10, y, 3);
						g.drawString(((String)entries.elementAt(idx)), 20, y - 10, 0);
					}
				} else if (((String)entries.elementAt(idx)).equals("..")) {
					g.drawImage(rootIcon, 10, y, 3);
					g.drawString(shortpath, 20, y - 10, 0);
				} else {
					g.drawImage(fileIcon, 10, y, 3);
					g.drawString(((String)entries.elementAt(idx)), 20, y - 10, 0);
				}


				y = y + padding;
			}
			// The thumb top is 21 + selectedIndex·227/(size−1). The last entry puts it at 248, so
			// the 50-pixel thumb ends at 298 inside the track. size is above 14 here, so the
			// divisor is not zero.
			if (entries.size() > 14) {
				g.setColor(0, 180, 0);
				g.fillRect(229, 19, 10, 280);

				g.setColor(0, 0, 0);
				g.drawRect(229, 19, 10, 280);
				g.fillRect(231, 21 + selectedIndex * 227 / (entries.size() - 1), 7, 50);
			}
		} catch (ArrayIndexOutOfBoundsException err) {
		} catch (StringIndexOutOfBoundsException err) {
		}
	}

	/**
	 * Draws eight buttons at 20-pixel steps centred from y 140, highlighting the one whose number
	 * equals state. Items 2, 3, 4 and 7, which open submenus, also get the arrow.
	 */
	private void drawActionMenu(Graphics g) {
		int y = 150;
		for (int c = 1; c <= 8; c++) {
			if (state == c) {
				g.drawImage(highlightButton, 60, y - 10, 3);
				if (c != 1 && c != 5 && c != 6 && c != 8) {
					g.drawImage(arrowIcon, 100, y - 10, 3);
				}
			} else {
				g.drawImage(button, 60, y - 10, 3);
			}
			y = y + 20;
		}
		g.drawString("Berkitish", 15, 130, 0);
		g.drawString("Actions", 15, 150, 0);
		g.drawString("O'zgartirish", 15, 170, 0);
		g.drawString("Yangi", 15, 190, 0);
		g.drawString("Atributlar", 15, 210, 0);
		g.drawString("Sozlamalar", 15, 230, 0);
		g.drawString("Yordam", 15, 250, 0);
		g.drawString("Chiqish", 15, 270, 0);

		// Next-menu
		g.drawRect(10, 130, 99, 159);

		// Redraws the bottom bar over the list's soft-key labels and writes the menu's own labels.
		g.drawImage(headerBar, 120, 310, 3);
		g.setColor(255, 0, 0);
		g.drawString("Bekor", 5, 300, 0);

		g.drawString("Tanlash", 120 - font.stringWidth("Tanlash") / 2, 300, 0);
		g.drawString("Ortga", 235 - font.stringWidth("Ortga"), 300, 0);
	}

	/**
	 * For states 11–50, draws the two-item submenu beside the menu and keeps the parent item
	 * highlighted with its arrow.
	 */
	private void drawSubMenu(Graphics g) {
		int y = 150;
		g.setColor(0, 0, 0);
		// Second-Level Menu
		if (state > 10 && state <= 20) {
			// The first submenu button lines up with the parent item and the second sits one row
			// below it, so Actions at y 160 gets buttons at 160 and 180.
			y = 170;
			g.drawImage(highlightButton, 61, 160, 3);
			g.drawImage(arrowIcon, 100, 160, 3);
			g.drawString("Actions", 15, 150, 0);
			for (int c = 11; c <= 12; c++) {
				if (state == c) g.drawImage(highlightButton, 159, y - 10, 3);
				else
					g.drawImage(button, 159, y - 10, 3);

				y = y + 20;
			}
			g.drawString("Nomlash", 114, 150, 0);
			g.drawString("O'chirish", 114, 170, 0);
			g.drawRect(109, 149, 99, 40);
		} else if (state > 20 && state <= 30) {
			y = 190;
			g.drawImage(highlightButton, 61, 180, 3);
			g.drawImage(arrowIcon, 100, 180, 3);
			g.drawString("O'zgartirish", 15, 170, 0);
			for (int c = 21; c <= 22; c++) {
				if (state == c) g.drawImage(highlightButton, 159, y - 10, 3);
				else
					g.drawImage(button, 159, y - 10, 3);
				y = y + 20;
			}
			g.drawString("Nusxalash", 114, 170, 0);
			g.drawString("Tashlash", 114, 190, 0);
			g.drawRect(109, 169, 99, 40);
		} else if (state > 30 && state <= 40) {
			y = 210;
			g.drawImage(highlightButton, 61, 200, 3);
			g.drawImage(arrowIcon, 100, 200, 3);
			g.drawString("Yangi", 15, 190, 0);
			for (int c = 31; c <= 32; c++) {
				if (state == c) g.drawImage(highlightButton, 159, y - 10, 3);
				else
					g.drawImage(button, 159, y - 10, 3);
				y = y + 20;
			}
			g.drawString("Fayl", 114, 190, 0);
			g.drawString("Papka", 114, 210, 0);
			g.drawRect(109, 189, 99, 40);
		} else if (state > 40 && state <= 50) {
			y = 270;
			g.drawImage(highlightButton, 61, 260, 3);
			g.drawImage(arrowIcon, 100, 260, 3);
			g.drawString("Yordam", 15, 250, 0);
			for (int c = 41; c <= 42; c++) {
				if (state == c) g.drawImage(highlightButton, 159, y - 10, 3);
				else
					g.drawImage(button, 159, y - 10, 3);
				y = y + 20;
			}
			g.drawString("Qo'shimcha", 114, 250, 0);
			g.drawString("Malumot", 114, 270, 0);
			g.drawRect(109, 249, 99, 40);
		}
	}

	/**
	 * Passed to RoyalFileExplorer.getDisplay and getMainScreen whenever the canvas changes
	 * screens.
	 */
	private final RoyalFileExplorer explorer;

	/**
	 *  Runs the file operation for the current screen state.
	 *  On error an alert is shown on the display.
	 */
	final void execute() {
		// Opened for one operation and closed at the end of the try, with the finally block as
		// backup.
		FileConnection connection = null;

		try {

			// State 0 rebuilds entries. At "/" they are the drive roots; elsewhere they are the
			// directory listing, hidden entries included.
			if (state == 0) {
				entries.removeAllElements();
				Enumeration names = null;
				if ("/".equals(currentPath)) {
					names = FileSystemRegistry.listRoots();
				} else {
					// Outside the root, ".." is always entry 0, even when the listing fails. Back,
					// open and the row numbering rely on that.
					entries.addElement("..");
					entryCount++;
					connection = (FileConnection)Connector.open("file://localhost/" + currentPath, Connector.READ);
					names = connection.list("*", true);
				}
				while (names.hasMoreElements()) {
					entries.addElement(names.nextElement());
					entryCount++;
				}

				// Each reload puts the selection back at the top of the new list.
				selectedIndex = 0;

			} else if (state == 11) {
				// Rename in place: the entry is removed and the new name inserted at the same
				// index, with "/" added back for a directory, so the list order holds without a
				// reload.
				connection = (FileConnection)Connector.open("file://localhost/" + currentPath + entries.elementAt(selectedIndex),
				  Connector.READ_WRITE);
				connection.rename(inputText);
				entries.removeElementAt(selectedIndex);
				if (connection.isDirectory()) {
					entries.insertElementAt(inputText + "/", selectedIndex);
				} else {
					entries.insertElementAt(inputText, selectedIndex);
				}
				connection.close();
				state = 0;



			} else if (state == 13) {
				// Delete, reached after the confirmation set state 13. The entry leaves the list
				// only if the file no longer exists.
				connection = (FileConnection)Connector.open("file://localhost/" + currentPath + entries.elementAt(selectedIndex),
				  Connector.READ_WRITE);
				connection.delete();
				if (!connection.exists()) entries.removeElementAt(selectedIndex);
				connection.close();
				state = 0;
			} else if (state == 31 || state == 32) {

				// 31 creates a file and 32 a directory, whose URL ends in "/". The new name is
				// appended to the end of entries, not sorted in.
				if (state == 31) connection = (FileConnection)Connector.open("file://localhost/" + currentPath + inputText, Connector.READ_WRITE);
				else
					connection = (FileConnection)Connector.open("file://localhost/" + currentPath + inputText + "/", Connector.READ_WRITE);
				if (state == 31) {
					connection.create();
					entries.addElement(inputText);
				} else {
					connection.mkdir();
					entries.addElement(inputText + "/");
				}


				state = 0;
			} else if (state == 60) {

				// At the root the entry is a drive name such as "c/", so "/" is not put before it.
				connection = (FileConnection)Connector.open("file://localhost/" + ("/".equals(currentPath) ? "" : currentPath)
				  + entries.elementAt(selectedIndex), Connector.READ);
				long lsize;


				String[] months = {"Yanvar", "Fevral", "Mart", "Aprel", "May", "Iyun", "Iyul", "Avgust", "Sentyabr", "Oktabr", "Noyabr", "Dekabr"};
				Calendar calendar = Calendar.getInstance();
				// lastModified gives milliseconds since the epoch, and Calendar turns them into
				// local date fields.
				calendar.setTime(new Date(connection.lastModified()));
				StringBuffer sb = new StringBuffer();
				// Fields are not zero padded: 9 h 5 min 3 s gives "9:5:3". MONTH is 0-based,
				// matching the months index.
				sb.append(calendar.get(Calendar.HOUR_OF_DAY));
				sb.append(':');
				sb.append(calendar.get(Calendar.MINUTE));
				sb.append(':');
				sb.append(calendar.get(Calendar.SECOND));
				sb.append(',');
				sb.append(' ');
				sb.append(calendar.get(Calendar.DATE));
				sb.append(' ');
				sb.append(months[calendar.get(Calendar.MONTH)]);
				sb.append(' ');
				sb.append(calendar.get(Calendar.YEAR));
				attributeInfo[0] = sb.toString();


				// A directory's size counts its subdirectories as well, since directorySize gets
				// true.
				if (connection.isDirectory()) {
					lsize = connection.directorySize(true);
				} else {
					lsize = connection.fileSize();
				}
				// Below 1024 the byte count is shown as is. Up to 1 MB the size is given in Kb,
				// otherwise in Mb, each with up to two truncated decimals from formatSize.
				if (lsize < 1024) {
					attributeInfo[1] = Long.toString(lsize).concat(" Bayt");
				} else if (lsize < 1024 * 1024) {
					attributeInfo[1] = formatSize(lsize, 1024) + " Kb";
				} else {
					attributeInfo[1] = formatSize(lsize, 1024 * 1024) + " Mb";
				}


				// Free space on the file system that holds the entry, formatted the same way.
				lsize = connection.availableSize();
				if (lsize < 1024) {
					attributeInfo[2] = Long.toString(lsize).concat(" Bayt");
				} else if (lsize < 1024 * 1024) {
					attributeInfo[2] = formatSize(lsize, 1024) + " Kb";
				} else {
					attributeInfo[2] = formatSize(lsize, 1024 * 1024) + " Mb";
				}

				// The checkboxes are read only inside a directory; at the root they keep their old
				// values and are not drawn.
				if (currentPath.compareTo("/") != 0) {
					attributes[0] = connection.canRead();
					attributes[1] = connection.canWrite();
					attributes[2] = connection.isHidden();
				}

			} else if (state == 61) {

				// Writes the three checkbox values to the selected file; reached when -6 is
				// pressed on the attributes screen.
				connection = (FileConnection)Connector.open("file://localhost/" + currentPath + entries.elementAt(selectedIndex),
				  Connector.READ_WRITE);
				connection.setReadable(attributes[0]);
				connection.setWritable(attributes[1]);
				connection.setHidden(attributes[2]);

				state = 0;
				attributes[3] = false;
			}
			if (connection != null) connection.close();

			// Every operation except reading attributes ends on the list at entry 0 and clears the
			// loaded mark. State 60 is kept so the attributes screen stays up.
			if (state != 60) {
				selectedIndex = 0;
				state = 0;
				attributes[3] = false;
			}
			repaint();
		} catch (IOException err) {
			selectedIndex = 0;
			// In state 800, OK on the alert returns to the list. busy then swallows the next key
			// on the canvas.
			state = 800;
			alert = new Alert("Xato", err.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			okCommand = new Command("Xa", Command.BACK, 1);
			alert.addCommand(okCommand);
			alert.setCommandListener(this);
			RoyalFileExplorer.getDisplay(explorer).setCurrent(alert);
			busy = true;
		} catch (SecurityException sece) {

			selectedIndex = 0;
			// In state 1100, OK on the alert rebuilds the images and reloads the drive list from
			// the root.
			state = 1100;
			alert = new Alert("Himoya Tuzilishi", "O'qish va o'zgartirishni sozlang ruhsat eting.", null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			okCommand = new Command("Xa", Command.BACK, 1);
			alert.addCommand(okCommand);
			alert.setCommandListener(this);
			RoyalFileExplorer.getDisplay(explorer).setCurrent(alert);
			busy = true;
		} finally {
			// An operation that throws skips the close in the try, so the connection is closed here.
			try {
				if (connection != null) connection.close();
			} catch (IOException err) {
			}
		}
	}

	/**
	 *  在文件系统中更改目录。
	 * 根据选定文件夹的值
	 */
	final void changeDirectory(String name) {
		// At the root ".." does nothing, and a drive name becomes the whole path.
		if (currentPath.equals("/")) {
			if (name.equals("..")) return;
			currentPath = name;
		} else {
			if (name.equals("..")) {
				// Going up finds the '/' before the trailing one and keeps the path through it, so
				// "c/docs/" becomes "c/". A path with no other '/', such as "c/", goes back to
				// "/".
				int lastSlashIndex = currentPath.lastIndexOf('/', currentPath.length() - 2);
				if (lastSlashIndex != -1) currentPath = currentPath.substring(0, lastSlashIndex + 1);
				else
					currentPath = "/";
			} else {
				// Directory entries end in "/", so the path keeps the trailing slash that the up
				// step relies on.
				currentPath = currentPath + name;
			}
		}

		// Reloads the listing. execute lists only in state 0, so state must be 0 when this runs.
		execute();
	}

	/**
	 *  Takes the selected entry (or the first one) and opens it
	 *  in a separate thread.
	 */
	private void sendSelected(int mode) {
		String sel;
		// mode 0 opens the selected entry. Any other value opens entry 0, which is ".." when Back
		// is pressed.
		if (mode == 0) sel = (String)entries.elementAt(selectedIndex);
		else
			sel = (String)entries.elementAt(0);

		(new Thread(new OpenFileTask(this, sel))).start();
	}

	/**
	 *  Handles the commands of the forms, text boxes and alerts.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		// Commands are matched by identity against backCommand and okCommand, which each dialog
		// replaces when it opens, so only the latest dialog's commands match. The branches are
		// tried in order and the first match wins.
		try {
			if ((command == backCommand)
			  && (loginState < 0)) {
				// Back on the login box exits, because loginState stays negative until the
				// password is accepted.
				midlet.exitApp();
			} else if ((command == backCommand) && (state == 700)) {
				state = 0;
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
			} else if ((command == backCommand) && !(state == 900)) {
				// Back from any dialog other than state 900 returns to the list.
				state = 0;
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
			} else if ((command == backCommand) && (state == 900)) {
				// From state 900, back goes to state 100 instead of the list.
				state = 100;
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
			} else if (state == 700 && (command == okCommand)) {
				// Writes the typed password over record 1 of the settings store, which
				// ensureSettingsStore created.
				String password = passwordField.getString();
				RecordStore store = null;
				try {
					store = RecordStore.openRecordStore("Sozlamalar", true);
				} catch (Exception err) {
				}

				try {
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					DataOutputStream dataStream = new DataOutputStream(byteStream);
					// writeUTF stores a two-byte length followed by the bytes, which loadPassword
					// reads back with readUTF.
					dataStream.writeUTF(password);
					byte[] data = byteStream.toByteArray();
					store.setRecord(1, data, 0, data.length);
					byteStream.reset();
					byteStream.close();
					dataStream.close();
				} catch (Exception err) {
				}

				try {
					store.closeRecordStore();
				} catch (Exception err) {
				}
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
				state = 0;
			} else if ((state == 800) && (command == okCommand)) {
				// After an IO error alert, OK only returns to the list.
				state = 0;
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
			} else if ((state == 1100) && (command == okCommand)) {
				// After a security alert, OK resets the view to the drive list and starts a worker
				// with state 0.
				state = 0;
				selectedIndex = 0;

				createImages();
				currentPath = "/";
				RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
				(new Thread(new OperationTask(this))).start();
			} else if (state == 1200 && (command == okCommand)) {
				// OK on the wrong-size alert exits.
				midlet.exitApp();
			} else {
				// Any other OK after login passes the text box input to the worker as the new
				// name.
				// The list is shown before the worker starts, so the alert of a fast failure is not
				// hidden behind it.
				if ((command == okCommand) && !(state == 13) && loginState >= 0) {
					inputText = textBox.getString();
					RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
					startWorker();
				} else if (command == okCommand && state == 13) {
					// State 13 is the delete confirmation alert; it has no text box, so no name is
					// read.
					RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
					startWorker();
				} else if (command == okCommand) {
					// The remaining OK belongs to the login box, and the typed text must equal the
					// stored password exactly. On a mismatch the info alert shows, then the
					// display returns to the login box and loginState stays -2.
					if ((loadPassword()).compareTo(textBox.getString()) == 0) {
						loginState = 1;
						RoyalFileExplorer.getDisplay(explorer).setCurrent(RoyalFileExplorer.getMainScreen(explorer));
					} else {
						alert = new Alert("Parol noto'g'ri", "Kerakli parolni kiriting", null, AlertType.INFO);
						alert.setTimeout(alert.getDefaultTimeout());
						RoyalFileExplorer.getDisplay(explorer).setCurrent(alert);
					}
				}
			}
		} catch (NullPointerException err) {
		}
	}

	/**
	 *  Starts the file operation thread.
	 */
	private void startWorker() {
		(new Thread(new OperationTask(this))).start();
	}

	/**
	 * Shows the input box or the confirmation
	 * for the current action.
	 */
	private void showActionDialog() {
		// Rename opens a text box holding the current name without a folder's trailing "/". Its
		// length cap is 260 minus the path length, so in "c/docs/" a name may have 253 characters.
		if (state == 11) {
			if (((String)entries.elementAt(selectedIndex)).endsWith("/")) textBox = new TextBox("Nomlash:",
			  ((String)entries.elementAt(selectedIndex)).substring(0, ((String)entries.elementAt(
			  selectedIndex)).length() - 1), 260 - currentPath.length(), TextField.ANY);

			else
				textBox = new TextBox("Nomlash:", (String)entries.elementAt(selectedIndex), 260 - currentPath.length(), TextField.ANY);

			backCommand = new Command("Ortga", Command.BACK, 1);
			okCommand = new Command("Xa", Command.SCREEN, 1);
			textBox.addCommand(backCommand);
			textBox.addCommand(okCommand);
			textBox.setCommandListener(this);
			RoyalFileExplorer.getDisplay(explorer).setCurrent(textBox);
		} else if (state == 12) {
			// Delete moves straight to state 13, so the alert's OK reaches the delete branch of
			// commandAction.
			state = 13;
			if (((String)entries.elementAt(selectedIndex)).endsWith("/")) alert = new Alert("O'chirish",
			  "Rostan ham o'chirilsinmi '" + ((String)entries.elementAt(selectedIndex)).substring(0, ((String)entries.elementAt(
			  selectedIndex)).length() - 1) + "' ?", null, AlertType.CONFIRMATION);

			else
				alert = new Alert("O'chirish", "Rostan ham o'chirilsinmi '" + entries.elementAt(selectedIndex) + "' ?", null,
				  AlertType.CONFIRMATION);

			// FOREVER keeps the confirmation on screen until a command is chosen.
			alert.setTimeout(Alert.FOREVER);
			backCommand = new Command("Bekor", Command.BACK, 1);
			okCommand = new Command("Xa", Command.SCREEN, 1);
			alert.addCommand(backCommand);
			alert.addCommand(okCommand);
			alert.setCommandListener(this);
			RoyalFileExplorer.getDisplay(explorer).setCurrent(alert);
		} else if ((state == 31) || (state == 32)) {
			// New names get the same length cap as renames.
			if (state == 31) textBox = new TextBox("Yangi Fayl:", "", 260 - currentPath.length(), TextField.ANY);
			else
				textBox = new TextBox("Yangi Papka:", "", 260 - currentPath.length(), TextField.ANY);

			backCommand = new Command("Ortga", Command.BACK, 1);
			okCommand = new Command("Xa", Command.SCREEN, 1);
			textBox.addCommand(backCommand);
			textBox.addCommand(okCommand);
			textBox.setCommandListener(this);
			RoyalFileExplorer.getDisplay(explorer).setCurrent(textBox);
		}
	}

	/**
	 *  此方法绘制对话框。在对话框中，可以显示，
	 * 设置或更改所选文件的属性。
	 */
	private void drawAttributes(Graphics g) {
		g.setFont(font);
		g.setColor(0, 0, 0);
		// Fills the whole 240×320 screen, hiding the list that paint drew first.
		g.fillRect(0, 0, 240, 320);
		g.setColor(255, 0, 0);
		g.drawImage(headerBar, 120, 10, 3);
		g.drawString("Atributlar", 5, 0, 0);
		g.drawImage(headerBar, 120, 310, 3);
		g.drawString("Xa", 5, 300, 0);
		g.drawString("Ortga", 235 - font.stringWidth("Ortga"), 300, 0);
		// The centre label turns to unselect when the box under the cursor is ticked. At the root
		// there are no boxes and no centre label.
		if (attributes[attributeCursor - 1] && currentPath.compareTo("/") != 0) g.drawString("Tanlashni olish", 120 - font.stringWidth(
		  "Tanlashni olish") / 2, 300, 0);
		else if (currentPath.compareTo("/") != 0) g.drawString("Tanlash", 120 - font.stringWidth("Tanlash") / 2, 300, 0);
		g.drawImage(headerBar, 120, 38, 3);
		g.drawString("Malumotlar", 120 - font.stringWidth("Malumotlar") / 2, 28, 0);
		g.drawImage(headerBar, 120, 148, 3);
		g.drawString("O'lcham", 120 - font.stringWidth("O'lcham") / 2, 138, 0);
		if (currentPath.compareTo("/") != 0) {
			g.drawImage(headerBar, 120, 218, 3);
			g.drawString("Atrebutlar", 120 - font.stringWidth("Atrebutlar") / 2, 208, 0);
		}

		g.setColor(0, 0, 0);
		g.drawRect(0, 28, 239, 102);
		g.drawRect(0, 138, 239, 62);
		if (currentPath.compareTo("/") != 0) g.drawRect(0, 208, 239, 82);
		int gcolor = 200;
		// Nested rectangles, shrinking one pixel per side and one shade darker green at each step,
		// give the panel its gradient. The other two panels repeat this with steeper steps.
		for (int r = 0; r <= 40; r++) {
			g.setColor(0, gcolor, 0);
			gcolor--;
			g.drawRect(1, 49 + r, 237, 80 - (r * 2));
		}
		gcolor = 200;
		for (int r = 0; r <= 20; r++) {
			g.setColor(0, gcolor, 0);
			gcolor = gcolor - 3;
			g.drawRect(1, 159 + r, 237, 40 - (r * 2));
		}

		if (currentPath.compareTo("/") != 0) {
			gcolor = 200;
			for (int r = 0; r <= 30; r++) {
				g.setColor(0, gcolor, 0);
				gcolor = gcolor - 2;
				g.drawRect(1, 229 + r, 237, 60 - (r * 2));
			}
		}
		g.setColor(0, 0, 0);
		g.drawRect(1, 49, 237, 80);
		g.drawRect(1, 159, 237, 40);
		if (currentPath.compareTo("/") != 0) g.drawRect(1, 229, 237, 60);

		String name = "";
		if (((String)entries.elementAt(selectedIndex)).endsWith("/")) {
			name = "Nomi: " + ((String)entries.elementAt(selectedIndex)).substring(0, ((String)entries.elementAt(selectedIndex)).length() - 1);
			g.drawString("Turi: Papka", 5, 89, 0);
		} else {
			name = "Nomi: " + entries.elementAt(selectedIndex);
			g.drawString("Turi: Fayl", 5, 89, 0);
		}
		String nameend = "";
		// Moves characters from the end of the name to a second line, one at a time, until the
		// first line fits in 234 pixels.
		while (font.stringWidth(name) > 234) {
			nameend = name.substring(name.length() - 1) + nameend;
			name = name.substring(0, name.length() - 1);
		}

		g.drawString(name, 5, 49, 0);
		g.drawString(nameend, 5, 69, 0);
		// The first paint of this screen starts one worker and sets the mark. Repaints start no
		// more until a key that leaves the screen, or execute, clears the mark.
		if (!attributes[3]) {
			startWorker();
			attributes[3] = true;
		}
		g.drawString("Kun: " + attributeInfo[0], 5, 109, 0);
		g.drawString("Ushbu: " + attributeInfo[1], 5, 159, 0);
		g.drawString("Malumotlar: " + attributeInfo[2], 5, 179, 0);

		if (currentPath.compareTo("/") != 0) {
			g.drawString("O'qilish", 25, 229, 0);
			g.drawString("Yozish", 25, 249, 0);
			g.drawString("Yashirin", 25, 269, 0);
			g.setColor(255, 255, 255);
			// The checkbox rows sit at y 231, 251 and 271, matching attributeCursor 1–3. A tick
			// fills the inner square and the cursor is a red frame.
			for (int box = 1; box < 4; box++) {
				g.fillRect(5, 211 + box * 20, 15, 15);
			}
			g.setColor(0, 0, 0);
			for (int box = 1; box < 4; box++) {
				g.drawRect(5, 211 + box * 20, 15, 15);
			}
			for (int box = 1; box < 4; box++) {
				if (attributes[box - 1]) g.fillRect(7, 213 + box * 20, 12, 12);
			}
			g.setColor(255, 0, 0);
			for (int box = 1; box < 4; box++) {
				if (attributeCursor == box) g.drawRect(6, 212 + box * 20, 13, 13);
			}
		}
	}

	/**
	 *  此方法创建应用程序使用的绘图。
	 */
	private void createImages() {
		// Both icons come from the application's resources; a failed load leaves them null.
		try {
			arrowIcon = Image.createImage("/GoNext.png");
			driveIcon = Image.createImage("/Drive.png");
		} catch (IOException err) {
		}
		// A 20-pixel grey bar whose shade falls from 50 to 5 over the top ten rows and climbs from
		// 0 to 45 over the next ten.
		headerBar = Image.createImage(getWidth(), 20);
		Graphics graphics = headerBar.getGraphics();
		int go = 50;
		int y;
		for (y = 0; y < 10; y++) {
			graphics.setColor(go, go, go);
			go = go - 5;
			graphics.drawLine(0, y, 240, y);
		}
		for (y = 10; y < 20; y++) {
			graphics.setColor(go, go, go);
			go = go + 5;
			graphics.drawLine(0, y, 240, y);
		}
		graphics.drawLine(0, y, 240, y);
		graphics.drawLine(getWidth() - 1, 0, getWidth() - 1, 19);
		// End Header bar
		// Highlight Row
		selectedRow = Image.createImage(getWidth(), 20);
		// The green highlight row shades from 200 down to 150 and back, with a black bottom line
		// and right edge.
		graphics = selectedRow.getGraphics();
		go = 200;
		for (y = 0; y < 10; y++) {
			graphics.setColor(0, go, 0);
			go = go - 5;
			graphics.drawLine(0, y, 240, y);
		}
		for (y = 10; y < 19; y++) {
			graphics.setColor(0, go, 0);
			go = go + 5;
			graphics.drawLine(0, y, 240, y);
		}
		graphics.setColor(0, 0, 0);
		graphics.drawLine(0, 19, 240, 19);
		graphics.drawLine(getWidth() - 1, 0, getWidth() - 1, 19);
		// End Highlight Row
		// File row
		row = Image.createImage(getWidth(), 20);
		// The plain list row has the same shape in light grey, shading from 245 down to 200.
		graphics = row.getGraphics();
		go = 245;
		for (y = 0; y < 10; y++) {
			graphics.setColor(go, go, go);
			go = go - 5;
			graphics.drawLine(0, y, 240, y);
		}
		for (y = 10; y < 19; y++) {
			graphics.setColor(go, go, go);
			go = go + 5;
			graphics.drawLine(0, y, 240, y);
		}
		graphics.setColor(0, 0, 0);
		graphics.drawLine(0, 19, 240, 19);
		graphics.drawLine(getWidth() - 1, 0, getWidth() - 1, 19);
		// end File row
		// button
		button = Image.createImage(100, 20);
		// Menu buttons are 100 pixels wide, with the same grey shading as the list rows;
		// highlightButton below takes the green of selectedRow.
		graphics = button.getGraphics();
		go = 245;
		for (y = 0; y < 10; y++) {
			graphics.setColor(go, go, go);
			go = go - 5;
			graphics.drawLine(0, y, 100, y);
		}
		for (y = 10; y < 19; y++) {
			graphics.setColor(go, go, go);
			go = go + 5;
			graphics.drawLine(0, y, 100, y);
		}
		graphics.setColor(0, 0, 0);
		graphics.drawLine(0, 19, 100, 19);

		// button Highlighted
		highlightButton = Image.createImage(100, 20);
		graphics = highlightButton.getGraphics();
		go = 200;
		for (y = 0; y < 10; y++) {
			graphics.setColor(0, go, 0);
			go = go - 5;
			graphics.drawLine(0, y, 100, y);
		}
		for (y = 10; y < 19; y++) {
			graphics.setColor(0, go, 0);
			go = go + 5;
			graphics.drawLine(0, y, 100, y);
		}
		graphics.setColor(0, 0, 0);
		graphics.drawLine(0, 19, 100, 19);
	}

	/**
	 * Reads record 1 of the settings store as a UTF string. Any failure along the way, such as a
	 * missing store, leaves the result empty, so no login is asked.
	 */
	private static String loadPassword() {
		String value = "";
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Sozlamalar", false);
		} catch (Exception err) {
		}
		try {
			// The data stream wraps the buffer before getRecord fills it, so readUTF sees the
			// record's bytes in place.
			byte[] buffer = new byte[400];
			ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
			DataInputStream dataStream = new DataInputStream(byteStream);
			store.getRecord(1, buffer, 0);
			value = dataStream.readUTF();
			byteStream.reset();
		} catch (Exception err) {
		}
		try {
			store.closeRecordStore();
		} catch (Exception err) {
		}
		return value;
	}

	/**
	 * Creates the settings store with one empty-password record when listRecordStores does not
	 * name it. listRecordStores returns null when no store exists, and the catch covers that case.
	 */
	private static void ensureSettingsStore() {
		String[] recordStores = null;
		boolean isStore = false;
		try {
			recordStores = RecordStore.listRecordStores();
			for (int index = 0; index < recordStores.length; index++) {
				if (recordStores[index].compareTo("Sozlamalar") == 0) {
					isStore = true;
					break;
				}
			}
		} catch (NullPointerException err) {
		}
		if (isStore == false) {
			RecordStore store = null;
			try {
				store = RecordStore.openRecordStore("Sozlamalar", true);
			} catch (Exception err) {
			}
			try {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeUTF("");
				byte[] data = byteStream.toByteArray();
				// In a new store the first added record gets ID 1, the ID that loadPassword and
				// the settings save use.
				store.addRecord(data, 0, data.length);
				byteStream.reset();
				byteStream.close();
				dataStream.close();
			} catch (Exception err) {
			}
			try {
				store.closeRecordStore();
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Shades 140 nested rectangles from green 116 up to 255 toward the centre, then draws the logo
	 * and the text lines. FIRE leaves this screen back to the list.
	 */
	private void drawAbout(Graphics g) {
		int go = 116;
		for (int line = 0; line < 140; line++) {
			g.setColor(0, go + line, 0);
			g.fillRect(0, line + 20, 240, 280 - line * 2);
		}
		g.drawImage(headerBar, 120, 10, 3);
		g.drawImage(headerBar, 120, 310, 3);
		g.setColor(0, 0, 0);
		Image logo = null;
		try {
			logo = Image.createImage("/RoyalFileExplorer.png");
		} catch (IOException err) {
		}
		g.drawImage(logo, 120, 60, 3);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString("Royal File Explorer",
		  120 - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)).stringWidth("Royal File Explorer") / 2,
		  100, 0);
		g.drawString("Version 1.0",
		  120 - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)).stringWidth("Version 1.0") / 2,
		  120, 0);
		g.drawString("Tarjimon: Jon Doe by Sample.example",
		  120 - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)).stringWidth(
		  "Tarjimon: Jon Doe by Sample.example") / 2,
		  160, 0);

		g.drawString("http://sample.example",
		  120 - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)).stringWidth("http://sample.example") / 2,
		  180, 0);
		g.drawString("contact@sample.example",
		  120 - (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)).stringWidth("contact@sample.example") / 2,
		  200, 0);
		g.setColor(255, 0, 0);
		// title
		g.setFont(font);
		g.drawString("Malumot", 120 - font.stringWidth("Malumot") / 2, 1, 0);
		g.drawString("Xa", 120 - font.stringWidth("Xa") / 2, 300, 0);
	}

	/**
	 * Uses the same gradient as the about screen and lists the number-key shortcuts that
	 * keyReleased handles.
	 */
	private void drawHelp(Graphics g) {
		int go = 116;
		for (int line = 0; line < 140; line++) {
			g.setColor(0, go + line, 0);
			g.fillRect(0, line + 20, 240, 280 - line * 2);
		}
		g.drawImage(headerBar, 120, 10, 3);
		g.drawImage(headerBar, 120, 310, 3);
		g.setColor(0, 0, 0);
		g.drawString("1 O'chirish", 10, 90, 0);
		g.drawString("3 Nomlash", 10, 110, 0);
		g.drawString("7 Yangi Fayl", 10, 130, 0);
		g.drawString("9 Yangi Papka", 10, 150, 0);
		g.drawString("* Nusxalash", 10, 170, 0);
		g.drawString("# Tashlash", 10, 190, 0);
		g.drawString("0 Atributlar", 10, 210, 0);

		g.setFont(font);
		g.setColor(255, 0, 0);
		g.drawString("Xa", 120 - font.stringWidth("Xa") / 2, 300, 0);
		g.drawString("Qo'shimcha", 120 - font.stringWidth("Qo'shimcha") / 2, 0, 0);
	}

	// Divides and appends up to two fraction digits
	private static String formatSize(long input, int factor) {
		// Digits are truncated, not rounded. For 1300 at factor 1024: whole part 1, remainder 276
		// gives 2760/1024 = 2, then 712·10/1024 = 6, so the result is "1.26".
		String result = Long.toString(input / factor);
		long fracPart = 0;
		if (input % factor > 0) {
			fracPart = (input % factor) * 10;
			result = result + "." + Long.toString(fracPart / factor);
		}
		// A second digit is added only if the first left a remainder, so 1536 gives "1.5", and an
		// exact multiple gets no decimals.
		if (fracPart % factor > 0) {
			fracPart = (fracPart % factor) * 10;
			result = result + Long.toString(fracPart / factor);
		}
		return result;
	}

	// Static accessors for the clipboard
	static String getClipboardPath(FileExplorerCanvas canvas) {
		return canvas.clipboardPath;
	}

	static String getClipboardName(FileExplorerCanvas canvas) {
		return canvas.clipboardName;
	}

	/**
	 * Copies path+name to the same name in currentPath while a gauge form is shown. On success it
	 * appends the name to entries and returns to the main screen. create throws an IOException
	 * when the target exists, which leads to the error alert.
	 */
	static void copyFile(FileExplorerCanvas canvas, String path, String name) {
		FileConnection source = null;
		FileConnection target = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			source = (FileConnection)Connector.open("file://localhost/" + path + name, Connector.READ);
			target = (FileConnection)Connector.open("file://localhost/" + canvas.currentPath + name, Connector.READ_WRITE);
			target.create();
			in = source.openInputStream();
			out = target.openOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			int blocks = 0;
			// The gauge maximum is the size in whole KB plus one, so a file under 1 KB still gets 1, and
			// the gauge advances one step per read.
			canvas.gauge = new Gauge("Nusxalanmoqda iltimos kuting", false, (int)(source.fileSize() / 1024) + 1, 0);
			canvas.form = new Form("");
			canvas.form.append(canvas.gauge);
			RoyalFileExplorer.getDisplay(canvas.explorer).setCurrent(canvas.form);
			canvas.busy = true;
			// Copies in reads of up to 1024 bytes, and a 3000-byte file takes three reads to fill
			// its gauge maximum of 3. read returns -1 at the end, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				blocks++;
				canvas.gauge.setValue(blocks);
			}
			in.close();
			out.close();
			// The new name is appended without a reload, and selectedIndex is left as it was.
			canvas.entries.addElement(name);
			canvas.busy = false;
			RoyalFileExplorer.getDisplay(canvas.explorer).setCurrent(RoyalFileExplorer.getMainScreen(canvas.explorer));

		} catch (IOException err) {

			// Same alert as execute's IO error: OK returns to the list.
			canvas.state = 800;
			canvas.alert = new Alert("Xato", err.getMessage(), null, AlertType.ERROR);
			canvas.alert.setTimeout(Alert.FOREVER);
			canvas.okCommand = new Command("Xa", Command.BACK, 1);
			canvas.alert.addCommand(canvas.okCommand);
			canvas.alert.setCommandListener(canvas);
			RoyalFileExplorer.getDisplay(canvas.explorer).setCurrent(canvas.alert);
			canvas.busy = true;
		} catch (SecurityException sece) {
			// As in execute: OK on this alert resets the path to the root and reloads the drive list.
			canvas.state = 1100;
			canvas.alert = new Alert("Himoya Tuzilishi", "O'qish va o'zgartirishni sozlang ruhsat eting.", null, AlertType.ERROR);
			canvas.alert.setTimeout(Alert.FOREVER);
			canvas.okCommand = new Command("Xa", Command.BACK, 1);
			canvas.alert.addCommand(canvas.okCommand);
			canvas.alert.setCommandListener(canvas);
			RoyalFileExplorer.getDisplay(canvas.explorer).setCurrent(canvas.alert);
			canvas.busy = true;
		} finally {
			// A failed copy skips the closes in the try, so the streams and both connections are
			// closed here.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
				if (source != null) source.close();
				if (target != null) target.close();
			} catch (IOException err) {
			}
		}
	}
}
