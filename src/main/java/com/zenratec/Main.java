/*
 * Runs a MIDP body-mass-index calculator with a menu list, an about form, an input form with two
 * numeric fields, and a result form. All four screens are built once in the constructor and shown
 * through the Display obtained in startApp. Every screen reports to commandAction, which reads the
 * state field to decide what a command means and which screen comes next. It updates state before
 * each screen change. Calculation parses the fields, rejects bad input with an alert, and passes
 * the numbers to computeBmi, which does all the arithmetic with Decimal and returns the text
 * placed on the result form.
 */
package com.zenratec;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Decimal;

public class Main extends MIDlet implements CommandListener {
	/**
	 * Assigned only in startApp, so commandAction depends on startApp having run; commands can
	 * only arrive once a screen is shown.
	 */
	private Display display;

	/**
	 * Indexed by the category computed in computeBmi (0 to 7), so the order must follow the
	 * thresholds there from lowest to highest.
	 */
	private String[] bmiCategories = { "Starvation", "Anorexic", "Underweight",
			"Ideal", "Overweight", "Obese (1st degree)", "Obese (2nd degree)",
			"Morbidly Obese" };

	private Command exitCommand = new Command("Exit", Command.ITEM, 2);

	private Command backCommand = new Command("Back", Command.ITEM, 2);

	private Command selectCommand = new Command("Select", Command.ITEM, 1);
	private Command calculateCommand = new Command("Calculate",
			Command.BACK, 1);
	private Command mainMenuCommand = new Command("Main Menu", Command.ITEM, 1);

	private List mainMenu;
	private Form aboutForm, inputForm, resultForm;
	/**
	 * A max size of 3 with NUMERIC limits entry to three characters of digits with an optional
	 * minus, so values run from -99 to 999.
	 */
	private TextField weightField = new TextField("Weight (kg)", "",
			3, TextField.NUMERIC);
	private TextField heightField = new TextField("Height (cm)", "",
			3, TextField.NUMERIC);
	/**
	 * Which screen is showing: 1 main menu, 2 input form, 3 result form, 4 about form; it starts
	 * at 1 to match the list startApp shows first.
	 */
	private int state = 1;

	/**
	 * Builds every screen up front, so startApp only has to pick the first one and commandAction
	 * only switches between them.
	 */
	public Main() {
		initMainMenu();
		initAboutForm();
		initInputForm();
		initResultForm();
	}

	public void startApp() throws MIDletStateChangeException {
		display = Display.getDisplay(this);
		display.setCurrent(mainMenu);
	}

	private void initResultForm() {
		resultForm = new Form("Your BMI result");
		resultForm.addCommand(backCommand);
		resultForm.addCommand(mainMenuCommand);
		resultForm.setCommandListener(this);
	}

	private void initInputForm() {
		inputForm = new Form("Your weight & height");
		inputForm.append(weightField);
		inputForm.append(heightField);
		inputForm.setCommandListener(this);
		inputForm.addCommand(backCommand);
		inputForm.addCommand(calculateCommand);
	}

	private void initAboutForm() {
		aboutForm = new Form("About gdBMI");
		aboutForm
				.append("Simple Body Mass Index calculator\n(c) 2006 bmitools.example");
		aboutForm.addCommand(backCommand);
		aboutForm.setCommandListener(this);

	}

	private void initMainMenu() {
		mainMenu = new List("Main Menu", Choice.IMPLICIT);
		mainMenu.append("Calculate BMI", null);
		mainMenu.append("About", null);
		mainMenu.append("Exit", null);
		mainMenu.addCommand(exitCommand);
		mainMenu.addCommand(selectCommand);
		mainMenu.setCommandListener(this);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * notifyDestroyed tells the application manager the MIDlet is done; the manager does not call
	 * destroyApp on this path, so it is called first.
	 */
	private void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Computes weight / (height/100)^2 with Decimal. For 70 kg and 175 cm: 175/100 = 1.75, squared
	 * 3.0625, and 70/3.0625 = 22.857..., shown as 22.85 in category Ideal. The range runs from
	 * 3.0625 × 18.5 = 56.65625 to 3.0625 × 24.9 = 76.25625, shown as 56.65 and 76.25.
	 */
	private String computeBmi(long weight, long height) {
		// BMI = kg/m2
		Decimal decWeight = new Decimal(weight);
		Decimal decHeightCm = new Decimal(height);
		Decimal decHeightM = decHeightCm.divideLong(100);
		Decimal decHeightSquared = decHeightM.multiply(decHeightM);
		Decimal decBmi = decWeight.divide(decHeightSquared);

		String bmiString = decBmi.toString();
		
		// Cutting to five characters truncates rather than rounds, so 22.857 becomes 22.85.
		if (bmiString.length()>5) {
			bmiString = bmiString.substring(0,5);
		}

		// Each Decimal(m, -1) is m/10, giving bounds 15, 17.5, 18.5, 25, 30, 35 and 40; the first
		// bound the BMI is below picks the category, and 40 or above falls to 7.
		int category = 0;

		if (decBmi.isLessThan(new Decimal(150, -1))) {
			category = 0;
		} else if (decBmi.isLessThan(new Decimal(175, -1))) {
			category = 1;
		} else if (decBmi.isLessThan(new Decimal(185, -1))) {
			category = 2;
		} else if (decBmi.isLessThan(new Decimal(250, -1))) {
			category = 3;
		} else if (decBmi.isLessThan(new Decimal(300, -1))) {
			category = 4;
		} else if (decBmi.isLessThan(new Decimal(350, -1))) {
			category = 5;
		} else if (decBmi.isLessThan(new Decimal(400, -1))) {
			category = 6;
		} else {
			category = 7;
		}

		// The optimal range is the weight that gives a BMI of 18.5 and of 24.9 at this height,
		// truncated to five characters the same way.
		String minWeight = decHeightSquared.multiply(new Decimal(185, -1))
				.toString();
		if (minWeight.length()>5) {
			minWeight = minWeight.substring(0,5);
		}
		String maxWeight = decHeightSquared.multiply(new Decimal(249, -1))
				.toString();
		if (maxWeight.length()>5) {
			maxWeight = maxWeight.substring(0,5);
		}

		String report = new StringBuffer().append("Your BMI value: ").append(
				bmiString).append(".\nYour BMI category: ").append(
				bmiCategories[category]).append(
				".\nOptimal weight for Your height is between ").append(
				minWeight).append("kg and ").append(maxWeight).append("kg.")
				.toString();

		return report;
	}

	/**
	 * Commands are matched by identity against the fields; anything not matched in a branch is
	 * treated as the other command that screen carries.
	 */
	public void commandAction(Command command, Displayable displayed) {
		switch (this.state) {
		case 1:
			// main menu
			if (command == exitCommand) {
				exit();
			} else { // must be select
				// Reached by selectCommand or by picking a list item, since an IMPLICIT list
				// delivers List.SELECT_COMMAND; the selected index picks the next screen.
				switch (mainMenu.getSelectedIndex()) {
				case 0:
					this.state = 2;
					// Clears earlier entries so each visit from the menu starts with empty fields.
					weightField.setString("");
					heightField.setString("");
					display.setCurrent(inputForm);
					break;
				case 1:
					this.state = 4;
					display.setCurrent(aboutForm);
					break;
				case 2:
					exit();
					break;
				}

			}
			break;
		case 2:
			// input form
			if (command == backCommand) {
				this.state = 1;
				display.setCurrent(mainMenu);
			} else { // must be calculate
				String stringWeight = weightField.getString();
				String stringHeight = heightField.getString();
				// Long.parseLong throws on an empty string or a lone minus sign, which NUMERIC
				// allows, so both are rejected before parsing.
				if (stringWeight.length() == 0 || stringHeight.length() == 0
						|| stringWeight.equals("-") || stringHeight.equals("-")) {
					display.setCurrent(new Alert("Error",
							"Invalid weight or height value!", null,
							AlertType.ERROR), inputForm);
					return;
				}

				long weight = Long.parseLong(stringWeight);
				long height = Long.parseLong(stringHeight);

				// A zero height would make Decimal.divide return NaN. A zero or negative weight or
				// height is rejected with the same message.
				if (weight <= 0 || height <= 0) {
					display.setCurrent(new Alert("Error",
							"Invalid weight or height value!", null,
							AlertType.ERROR), inputForm);
					return;
				}
				this.state = 3;
				// The result form holds only the one report string, so the previous report is
				// removed before the new one is appended.
				if (resultForm.size() > 0) {
					resultForm.delete(0);
				}
				resultForm.append(computeBmi(weight, height));
				display.setCurrent(resultForm);
			}
			break;
		case 3:
			// result form
			if (command == backCommand) {
				// Back returns to the input form without clearing it, so the last values can be
				// edited and recalculated.
				this.state = 2;
				display.setCurrent(inputForm);
			} else { // must be mainMenuCommand
				this.state = 1;
				display.setCurrent(mainMenu);
			}
			break;
		case 4:
			// about form
			this.state = 1;
			// The about form carries only backCommand, so any command here returns to the menu.
			display.setCurrent(mainMenu);
		}

	}

}
