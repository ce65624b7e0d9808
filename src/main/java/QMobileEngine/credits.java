/*
 * Builds a new credits form from the given title, version and year, with a Back command for the
 * host to handle.
 */
package QMobileEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/**
 * The engine's credits screen.
 */
public class credits {

	public Form creditsView(String title, String version, String year) {
		Form form = new Form("Credits");
		form.append(title + "\n");
		form.append("Version " + version + "\n");
		form.append("(c) " + year + " QMobileEngine");
		form.addCommand(new Command("Back", Command.BACK, 1));
		return form;
	}
}
