import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts VoodooAttack2_NK_176x208 in MicroEmulator's Headless host, presses its
 * keys and commands, and reads the text of the screen it shows.
 */
class Handset {

	/**
	 * Raw key codes for keyPressed: negative, as handsets give for arrow and soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, SOFT1 = -6,
			SOFT2 = -7;

	/**
	 * Resolved from the working directory, so the tests run from the project root.
	 */
	static final String JAD = new File("VoodooAttack2_NK_176x208.jad")
			.getAbsolutePath();

	static {
		// Runs before any start, so "file" stores outlast a restart within one JVM but never leak
		// into the next JVM.
		try {
			// Record stores kept with "--rms file" go under user.home: a fresh one each JVM.
			System.setProperty("user.home",
					Files.createTempDirectory("handset").toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** rms is "memory" (stores live in this start alone) or "file" (they outlast it). */
	static VoodooAttack2_NK_176x208 start(String rms) {
		// The system class loader gives the test and the MIDlet the same class, which the cast
		// below and direct field access need.
		Headless.main(new String[] { "--appclassloader", "system",
				"VoodooAttack2_NK_176x208", "--propertiesjad", JAD, "--rms",
				rms });
		return (VoodooAttack2_NK_176x208) MIDletBridge.getCurrentMIDlet();
	}

	static VoodooAttack2_NK_176x208 startAtMenu(String rms) {
		return toMenu(start(rms));
	}

	/** From the splash: past it and the intro screen to the main menu. */
	static VoodooAttack2_NK_176x208 toMenu(final VoodooAttack2_NK_176x208 game) {
		game.frameTick = 50; // ends the splash at the next paint
		await("intro screen", () -> game.screenState == 1);
		press(FIRE);
		await("main menu", () -> game.screenState == 2);
		return game;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(int key) {
		display().keyPressed(key);
		pause(250); // three ticks of the game's 80 ms timer
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void await(String what, BooleanSupplier condition) {
		// Polls every 5 ms for up to 8 s; on timeout the error carries the text of the screen.
		for (long end = System.currentTimeMillis() + 8000; !condition
				.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what
						+ "; screen: " + screen());
			}
			pause(5);
		}
	}

	/** Chooses the command of that label on the current screen, as its soft key would. */
	static void command(String label) throws Exception {
		Displayable shown = current();
		// getCommands is not public on Displayable; reflection reaches it. Only the first command
		// with that label is chosen.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(shown);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				display().commandAction(c, shown);
				pause(250);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen());
	}

	/** The text of the current screen: a form's strings, or what a canvas's paint writes. */
	static String screen() {
		Displayable shown = current();
		final StringBuffer text = new StringBuffer();
		if (shown instanceof Form) {
			Form form = (Form) shown;
			for (int i = 0; i < form.size(); i++) {
				if (form.get(i) instanceof StringItem) {
					text.append(((StringItem) form.get(i)).getText());
				}
			}
			return text.toString();
		}
		// Only drawString is recorded, one line each, which is why every expected screen ends in
		// "\n".
		Graphics recorder = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void drawRegion(Image image, int x, int y, int w, int h,
					int transform, int toX, int toY, int anchor) {
			}

			public void fillRect(int x, int y, int w, int h) {
			}

			public void setColor(int rgb) {
			}

			public void setColor(int r, int g, int b) {
			}

			public void setFont(Font font) {
			}

			public void setClip(int x, int y, int w, int h) {
			}
		};
		try {
			// getDeclaredMethod finds paint only when the shown class declares it itself.
			Method paint = shown.getClass().getDeclaredMethod("paint",
					Graphics.class);
			paint.setAccessible(true);
			// Paints on the test thread, apart from the game's own paints.
			paint.invoke(shown, recorder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return text.toString();
	}

	static boolean destroyed(MIDlet midlet) throws Exception {
		// MIDlet keeps this flag private; it is read by reflection.
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		return destroyed.getBoolean(midlet);
	}

}
