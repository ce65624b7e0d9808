import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The high-score screen. The record store "<title>Score" holds the player's name as record 1 and
 * the high score as record 2. The online table is at the address in the system property
 * qslots.highscore: a POST of "name\nscore" submits, a GET answers the five best, a line each.
 */
public class Highscore extends Form {

	boolean needsName = false;
	Form nameForm;
	private Display display;
	private String storeName;
	private TextField nameField;

	public Highscore(String title, Display display) {
		super(title);
		this.display = display;
		storeName = title + "Score";
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() == 0) {
				// Added in this order they get ids 1 and 2: the name with no data, then the score
				// "0".
				rs.addRecord(null, 0, 0);
				rs.addRecord("0".getBytes(), 0, 1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
	}

	public int getCurrentHighScore() {
		// read answers "" on failure, and parseInt then throws NumberFormatException.
		return Integer.parseInt(read(2));
	}

	public void setScore(int score) {
		write(2, String.valueOf(score));
	}

	/** Shows the name and the high score; needsName is set while no name is stored. */
	public void highscore() {
		String name = read(1);
		// A record with no data also reads as "", so a new store sets needsName.
		needsName = name.length() == 0;
		// Cleared first because submitScore and getTopFive append after this, and their results
		// would otherwise stack.
		deleteAll();
		append(new StringItem("Player: ", name));
		append(new StringItem("\nHigh score: ", read(2)));
	}

	public void highscoreNameChange() {
		nameForm = new Form("Player Name");
		nameField = new TextField("Your name", read(1), 20, TextField.ANY);
		nameForm.append(nameField);
		nameForm.addCommand(new Command("Next", Command.OK, 1));
		display.setCurrent(nameForm);
	}

	/** Stores the typed name and shows the high-score screen; an empty name is refused. */
	public void highscoreSubmitName() {
		// Trimmed, so a name of only spaces is refused too.
		String name = nameField.getString().trim();
		if (name.length() > 0) {
			write(1, name);
			display.setCurrent(this);
		}
	}

	public void submitScore() {
		highscore();
		// Sends, for example, "Bob\n120" and appends the reply, or the error text from ask.
		append("\n" + ask(read(1) + "\n" + read(2)));
	}

	public void getTopFive() {
		highscore();
		append("\nTop Five:\n" + ask(null));
	}

	/** POSTs the given text, or GETs where it is null, and answers the server's reply. */
	private String ask(String post) {
		try {
			HttpConnection c = (HttpConnection)Connector.open(System.getProperty("qslots.highscore"));
			if (post != null) {
				c.setRequestMethod(HttpConnection.POST);
				OutputStream out = c.openOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.openInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
				answer.write(b);
			in.close();
			c.close();
			return new String(answer.toByteArray(), "UTF-8");
		} catch (Exception e) {
			System.out.println(e);
			// A failure comes back as text, which the caller shows on the form.
			return "The high-score server could not be reached.";
		}
	}

	private String read(int id) {
		String value = "";
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			byte[] data = rs.getRecord(id);
			if (data != null)
				value = new String(data, "UTF-8");
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
		return value;
	}

	private void write(int id, String value) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			byte[] data = value.getBytes("UTF-8");
			// setRecord needs an existing record; the constructor creates ids 1 and 2 on first
			// use.
			rs.setRecord(id, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
	}
}
