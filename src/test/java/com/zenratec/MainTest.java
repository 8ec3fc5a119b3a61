/*
 * Drives the BMI MIDlet end to end inside MicroEmulator's headless emulator, checking menu
 * contents, result text, error alerts and navigation. Each test starts from a fresh launch that
 * lands on the main menu. Helpers chain together: await polls until a titled screen is current,
 * fire triggers a labelled command on whatever screen is current, and select, calculate and report
 * build on these two. Since fire does not wait, each test reaches the right screen through await
 * first.
 */
package com.zenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet in MicroEmulator's headless emulator and drives it through the commands that its
 * screens carry.
 */
public class MainTest {

	/**
	 * Title of the input form; field looks it up by this title.
	 */
	private static final String INPUT = "Your weight & height";

	@Before
	public void start() throws InterruptedException {
		// Keeps AWT from opening windows, so the emulator can run without a display.
		System.setProperty("java.awt.headless", "true");
		// Record stores are kept in memory, so no saved state carries over between launches.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader",
				"system", "com.zenratec.Main" });
		await("Main Menu");
	}

	private static DisplayAccess display() {
		// Looked up on each call, so after a relaunch it reaches the new MIDlet's display.
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the emulator shows the screen with this title; Display.setCurrent is not immediate. */
	private static Displayable await(String title) throws InterruptedException {
		// Up to 500 polls, 10 ms apart, gives the screen about five seconds to appear.
		for (int i = 0; i < 500; i++) {
			Displayable current = display().getCurrent();
			if (current != null && title.equals(current.getTitle())) {
				return current;
			}
			Thread.sleep(10);
		}
		fail("the emulator never showed " + title);
		return null;
	}

	/** Fires the command with this label that the current screen carries. */
	private static void fire(String label) {
		// The screen is captured before the search so the command is sent together with the screen
		// that carries it.
		Displayable screen = display().getCurrent();
		Enumeration commands = display().getCurrentUI().getCommandsUI().elements();
		while (commands.hasMoreElements()) {
			CommandUI command = (CommandUI) commands.nextElement();
			if (command.getCommand().getLabel().equals(label)) {
				display().commandAction(command.getCommand(), screen);
				return;
			}
		}
		fail(screen.getTitle() + " has no command " + label);
	}

	/**
	 * The list index picks the entry: 0 is Calculate BMI, 1 is About, 2 is Exit.
	 */
	private static void select(int item) throws InterruptedException {
		((List) await("Main Menu")).setSelectedIndex(item, true);
		fire("Select");
	}

	private static TextField field(int index) throws InterruptedException {
		return (TextField) ((Form) await(INPUT)).get(index);
	}

	private static void calculate(String weight, String height) throws InterruptedException {
		field(0).setString(weight);
		field(1).setString(height);
		fire("Calculate");
	}

	private static String report() throws InterruptedException {
		Form result = (Form) await("Your BMI result");
		// Exactly one item is expected, holding the whole result text.
		assertEquals(1, result.size());
		return ((StringItem) result.get(0)).getText();
	}

	@Test
	public void startShowsMainMenu() throws InterruptedException {
		List menu = (List) await("Main Menu");
		assertEquals(3, menu.size());
		assertEquals("Calculate BMI", menu.getString(0));
		assertEquals("About", menu.getString(1));
		assertEquals("Exit", menu.getString(2));
	}

	@Test
	public void calculateShowsBmiCategoryAndOptimalWeight() throws InterruptedException {
		select(0);
		calculate("70", "175");
		// 70 / 1.75² is 22.857…, and the expected text shows 22.85, so the value is cut to two
		// decimals rather than rounded up to 22.86.
		assertEquals("Your BMI value: 22.85.\nYour BMI category: Ideal.\n"
				+ "Optimal weight for Your height is between 56.65kg and 76.25kg.",
				report());
	}

	@Test
	public void emptyOrZeroFieldShowsErrorAndKeepsValues() throws InterruptedException {
		select(0);
		String[][] cases = { { "", "175" }, { "70", "0" } };
		for (int i = 0; i < cases.length; i++) {
			calculate(cases[i][0], cases[i][1]);
			Alert alert = (Alert) await("Error");
			assertEquals("Invalid weight or height value!", alert.getString());
			// Dismissing the alert should return to the input form with both fields unchanged.
			display().commandAction(Alert.DISMISS_COMMAND, alert);
			assertEquals(cases[i][0], field(0).getString());
			assertEquals(cases[i][1], field(1).getString());
		}
	}

	@Test
	public void categoriesFollowTheBounds() throws InterruptedException {
		select(0);
		// 100 / 2² gives 25 and expects Overweight, 10 / 2² gives 2.5, and 999 / 1² gives 999.
		String[][] cases = { { "100", "200", "Overweight" },
				{ "10", "200", "Starvation" }, { "999", "100", "Morbidly Obese" } };
		for (int i = 0; i < cases.length; i++) {
			calculate(cases[i][0], cases[i][1]);
			// The result text begins with the BMI value, so the category is never at index 0 and a
			// match gives a positive index.
			assertTrue(report().indexOf("category: " + cases[i][2] + ".") > 0);
			fire("Back");
		}
	}

	@Test
	public void backAndMainMenuMoveBetweenScreens() throws InterruptedException {
		select(0);
		calculate("70", "175");
		report();
		fire("Back");
		assertEquals("70", field(0).getString());
		assertEquals("175", field(1).getString());
		// Back on the input form returns to the menu, and selecting Calculate again shows empty
		// fields.
		fire("Back");
		select(0);
		assertEquals("", field(0).getString());
		assertEquals("", field(1).getString());
		calculate("70", "175");
		report();
		fire("Main Menu");
		await("Main Menu");
	}

	@Test
	public void aboutShowsTextAndGoesBack() throws InterruptedException {
		select(1);
		Form about = (Form) await("About gdBMI");
		assertEquals("Simple Body Mass Index calculator\n(c) 2006 bmitools.example",
				((StringItem) about.get(0)).getText());
		fire("Back");
		await("Main Menu");
	}

	@Test
	public void exitCommandAndItemEndTheMidlet() throws InterruptedException {
		fire("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
		// The fixture has to be run again because the first Exit has already ended the MIDlet.
		start();
		select(2);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
	}
}
