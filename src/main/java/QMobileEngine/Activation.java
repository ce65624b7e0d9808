/*
 * Keeps a six-digit request code in a record store, adds the unlock code once the licence server
 * accepts it, and asks that server over HTTP. initRecordStore must run before getCodeForm or ask,
 * since both use the request code it loads. submitCode reads cf2 from the form that activationForm
 * builds, and stores the typed code only on an HTTP 200.
 */
package QMobileEngine;

import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The licence check. The record store "<title>Licence" holds this copy's request code as record 1
 * and, once the licence server has accepted an unlock code, that code as record 2. The server's
 * address is the system property qslots.licence.
 */
public class Activation {

	public TextField cf2;
	public boolean getCodeStatus = false;
	private String title;
	private String storeName;
	private String requestCode;
	private StringItem status;

	public Activation(String title) {
		this.title = title;
		storeName = title + "Licence";
	}

	public void initRecordStore() {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() == 0) {
				Random random = new Random(System.currentTimeMillis());
				// nextInt() % 900000 lies in -899999..899999, so its absolute value is 0..899999
				// and the code 100000..999999; for example -123456 gives 223456.
				byte[] code = String.valueOf(100000 + Math.abs(random.nextInt() % 900000)).getBytes();
				rs.addRecord(code, 0, code.length);
			}
			// This is read back on every call, so the code made on the first run stays the same
			// afterwards.
			requestCode = new String(rs.getRecord(1));
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
	}

	/** Answers true when this copy is already activated. */
	public boolean needActivating() {
		int records = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			records = rs.getNumRecords();
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
		// This is true only once a second record, the accepted unlock code, exists; it is also
		// false if the store cannot be read.
		return records > 1;
	}

	public Form activationForm() {
		Form form = new Form(title);
		status = new StringItem("", "Enter your unlock code, or choose Get Code to ask for one.");
		cf2 = new TextField("Unlock code", "", 16, TextField.NUMERIC);
		form.append(status);
		form.append(cf2);
		form.addCommand(new Command("Submit Code", Command.OK, 1));
		form.addCommand(new Command("Get Code", Command.SCREEN, 2));
		form.addCommand(new Command("Exit", Command.EXIT, 3));
		return form;
	}

	public Form getCodeForm() {
		Form form = new Form("Get Code");
		form.append(new StringItem("Request code: ", requestCode));
		form.append("\nChoose Get Code again to send it to the licence server.");
		form.addCommand(new Command("Get Code", Command.OK, 1));
		form.addCommand(new Command("Back", Command.BACK, 2));
		return form;
	}

	public void sendCode() {
		ask("");
	}

	/** Sends the typed code; only the licence server's yes activates this copy. */
	public boolean submitCode() {
		String code = cf2.getString();
		// An empty field is refused without sending any request.
		if (code.length() == 0 || !ask("&code=" + code)) {
			status.setText("The unlock code was not accepted.");
			return false;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// With only the request code stored, this becomes record 2.
			rs.addRecord(code.getBytes(), 0, code.length());
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
		return true;
	}

	private boolean ask(String query) {
		boolean yes = false;
		try {
			HttpConnection c = (HttpConnection)Connector.open(
				System.getProperty("qslots.licence") + "?request=" + requestCode + query);
			// Any status but 200, or a failed connection, counts as a refusal.
			yes = c.getResponseCode() == HttpConnection.HTTP_OK;
			c.close();
		} catch (Exception e) {System.out.println(e);}
		return yes;
	}
}
