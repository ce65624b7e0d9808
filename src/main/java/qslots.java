/*
 * Runs the MIDlet's screens. startApp shows a splash for 1.5 seconds, sets up activation and sound
 * settings, shows either the activation form or the main menu list, and then builds the high score
 * screen with its commands. Every screen registers this object as its command listener, so
 * commandAction is the single dispatcher: it picks the next screen by command label, by command
 * identity or by the selected menu index. The slot panel is created on its first selection and
 * kept afterwards. When the player cashes out, the panel calls back into showAlert and the
 * highscore field.
 */
import QMobileEngine.Activation;
import QMobileEngine.Sound;
import QMobileEngine.SplashScreen;
import QMobileEngine.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class qslots extends MIDlet implements CommandListener {
		
	private String title = "Q-Slots";
	private static Display display;
	private Form homeForm;
	private Activation activation;
	/**
	 * True once activation is not needed or a code was accepted. It decides where Back leads: the
	 * activation form while false, the main menu while true.
	 */
	private boolean activated = false;
	private Command backCommand;
	private Command secondBackCommand;
	private List menuList;
	private Ticker ticker;
	private qslotspanel slotPanel;
	private Image titleImage;
	private Image highScoreIcon; 
	private Image creditsIcon;
	private Image soundIcon;
	private Image exitIcon;

	Highscore highscore;
	private Sound sound;
	private TextField alertField;
	/**
	 * The slot panel sets this before calling showAlert when credits beat the high score;
	 * showAlert clears it on every call.
	 */
	boolean alertPending = false;

	public qslots() {
		display = Display.getDisplay(this);
		backCommand = 
			new Command("Back", Command.ITEM, 2);
		secondBackCommand = 
			new Command("Back", Command.ITEM, 2);

		try {
			titleImage = Image.createImage("/Q-Slots.png");
			highScoreIcon = Image.createImage("/high.png");
			creditsIcon = Image.createImage("/credits.png");
			soundIcon = Image.createImage("/speak.png");
			exitIcon = Image.createImage("/off.png");

		} catch(Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable d) {

		String label = c.getLabel();
		// Labels are compared with ==, so a branch matches only when the command's label is the
		// same String instance as the literal, as it is for the literal labels created in this
		// class.
		if (label == "Retrieve Top Five")
			highscore.getTopFive();
		if (label == "Submit Score") 
			highscore.submitScore();

		if(label == "Next") {
			highscore.highscoreSubmitName();
			highscore.highscore();
		}
		if (label == "Change Player Name") {
			highscore.highscoreNameChange();
			highscore.nameForm.setCommandListener(this);
		}
		if (label == "Exit") 
			destroyApp(true);

		// Both backCommand and secondBackCommand carry this label, so either one lands here.
		if (label == "Back") {
			if (!activated)
				display.setCurrent(homeForm);
			else
				MainMenu();
		}

		if (label == "Submit Code") {
			if (activation.submitCode()) {
				MainMenu();
				activated = true;
			}
		}

		if (label == "Get Code") {
			// Get Code toggles on getCodeStatus: the first press shows the code form and sets the
			// flag, and the next press sends the code, clears the flag and returns to the home
			// form.
			if (!activation.getCodeStatus) {
				Form final_line;
				final_line = activation.getCodeForm();
				final_line.setCommandListener(this);
				display.setCurrent(final_line);
				activation.getCodeStatus = true;
			} 
			else {
				activation.sendCode();
				activation.getCodeStatus = false;
				display.setCurrent(homeForm);
			}
		}

		if(c == sound.Save)
		{
			sound.setSound(sound.cg.getSelectedIndex());
			MainMenu();
		}

		// This runs after the Back branch above, because this command also has the label Back.
		if(c == secondBackCommand)
			slotPanel.soundMode = 0;
		// Menu indices follow the append order in MainMenu: 0 slot machine, 1 high score, 2 sound,
		// 3 credits, 4 exit.
		if (d.equals(menuList)) {
			if (c == List.SELECT_COMMAND) {
				if(d.equals(menuList)) {
					int selected = ((List)d).getSelectedIndex();
					if(selected == 0)
					{	
						// The panel is created once and reused, so credits and reels persist
						// between visits. Its sound mode is refreshed from the sound settings on
						// each entry.
						if(slotPanel == null) {
							slotPanel = new qslotspanel(this);
							slotPanel.soundMode = sound.getSoundStatus();				
							slotPanel.addCommand(backCommand);
							slotPanel.setCommandListener(this);
							display.setCurrent(slotPanel);


							Thread t = new Thread(slotPanel);
							t.start();
						}
						else
						{
							slotPanel.soundMode = sound.getSoundStatus();
							display.setCurrent(slotPanel);
						}	       
					}
					else if(selected == 1)
					{
						highscore.highscore();
						// When a name is needed, the name form is shown instead of the score
						// screen, with this object as its listener.
						if(highscore.needsName)
						{
							highscore.highscoreNameChange();
							highscore.nameForm.
							setCommandListener(this);
						}
						else
							display.setCurrent(highscore);
					}
					else if(selected == 2) 
						display.setCurrent(sound.soundForm);
					else if(selected == 3) {
						Form creditsForm = 
							new credits().creditsView(title,"2.0", "2006");
						creditsForm.setCommandListener(this);
						display.setCurrent(creditsForm);
					}
					else if(selected == 4)
						destroyApp(true);
				}
			}
		}
	}
	/**
	 * A new list and ticker are built on each call. showAlert reuses the ticker, so an alert shown
	 * before the first call has no ticker.
	 */
	public void MainMenu() {

		ticker = new Ticker("Q-Slots");
		menuList = new List("Q-Slots", List.IMPLICIT);
		menuList.append("Slot Machine", titleImage);
		menuList.append("High Score", highScoreIcon);
		menuList.append("Sound", soundIcon);
		menuList.append("Credits", creditsIcon);
		menuList.append("Exit", exitIcon);
		menuList.setTicker(ticker);
		menuList.setCommandListener(this);
		display.setCurrent(menuList);

	}
	
	public void startApp() 
	{
     
		/* Splash screen displays in main midlet class */
		SplashScreen splash = new SplashScreen();
		try {
			display.setCurrent(splash);
			// Blocks startApp for 1.5 seconds so the splash stays visible before another screen
			// replaces it.
			Thread.sleep(1500);
		}catch (Exception e) {System.out.println(e);}

		activation = new Activation(title);
		activation.initRecordStore();

		sound = new Sound(title);
		sound.soundForm.setCommandListener(this);

		// A true result is treated as already activated, so the main menu is shown directly.
		activated = activation.needActivating();


		if (!activated) {
			homeForm = activation.activationForm();
			homeForm.setCommandListener(this);
			display.setCurrent(homeForm);

			/*
			 * Focus the code field on the home form, except on Nokia 
			 * platforms.
			 */ 
			try {
				String plat = System.getProperty("microedition.platform");
				// A null platform property throws here, and the catch swallows it, leaving focus
				// where it was.
				if (!plat.startsWith("Nokia")) 
					display.setCurrentItem(activation.cf2);
			} catch (Exception e){}
		}
		else
			MainMenu();

		// Created after the first screen is shown. backCommand is shared with the slot panel and
		// the alert form.
		highscore = new Highscore(title, display);
		Command topFiveCommand = new Command("Retrieve Top Five", Command.ITEM ,0);
		Command submitCommand = new Command("Submit Score", Command.ITEM, 0);
		Command nameCommand = new Command("Change Player Name", Command.ITEM, 0);

		highscore.addCommand(submitCommand);
		highscore.addCommand(topFiveCommand);
		highscore.addCommand(nameCommand);
		highscore.addCommand(backCommand);
		highscore.setCommandListener(this);

	}
	public void showAlert(int credit)
	{
		/* Show a Message to the user */
		try {
			// Example: credit 250 against a stored high score of 200 sets the flag and gives the
			// congratulations text with You Won: $150. The panel may already have set the flag
			// itself.
			if(credit>highscore.getCurrentHighScore()) {
				alertPending = true;  
			}

			if(alertPending) {
				alertField = new TextField("", "Congratulations you got a high score :)" + "\n" + "You Won: $" + (credit-100),100,TextField.ANY);
			}
			// A loss overrides any congratulation: credit 80 gives You Lost: $20 and clears the
			// flag.
			if (credit - 100 < 0) {
				alertField = new TextField("", "You Lost: $" + -(credit - 100),100,TextField.ANY);
				alertPending = false;
			}
			// Uses the non-short-circuit &, so both sides are always evaluated. Credit 100 shows
			// "You Won: $0", so every call sets the message afresh.
			if ((credit - 100 >= 0) & !alertPending) {
				alertField = new TextField("", "You Won: $" + (credit - 100),100,TextField.ANY);
				alertPending = false;
			}			
		}
		catch(Exception et) {
		}

		// A new form is built on each call. An exception above leaves alertField as it was before
		// the call.
		Form alert = new Form("Q-SlotMachine");
		alert.setCommandListener(this);

		alertField.setInitialInputMode("UNEDITABLE");

		alert.append(alertField);
		alert.addCommand(backCommand);
		alert.setTicker(ticker);
		display.setCurrent(alert);
		// Cleared so the next result starts without a congratulation.
		alertPending = false;
	}

	public  void pauseApp() {}
	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
