/*
 * Stores one sound mode as a single byte in record 1 of a record store, and offers an exclusive
 * choice whose index is that mode.
 */
package QMobileEngine;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * The sound setting: the chosen mode is kept in the record store "<title>Sound".
 */
public class Sound {

	public Form soundForm;
	public ChoiceGroup cg;
	public Command Save;
	private String storeName;

	public Sound(String title) {
		storeName = title + "Sound";
		cg = new ChoiceGroup("Sound", ChoiceGroup.EXCLUSIVE);
		// The order is the sound mode that qslotspanel.playSound reads.
		cg.append("Payout sound", null);
		cg.append("Spin sound", null);
		// The store is read here, so the form opens on the last saved mode; with none saved, or on
		// an error, it opens on mode 0.
		cg.setSelectedIndex(getSoundStatus(), true);
		Save = new Command("Save", Command.OK, 1);
		soundForm = new Form(title);
		soundForm.append(cg);
		soundForm.addCommand(Save);
	}

	public void setSound(int mode) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			byte[] data = new byte[] {(byte)mode};
			// The first save adds record 1, and later saves overwrite it.
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, 1);
			else
				rs.setRecord(1, data, 0, 1);
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
	}

	public int getSoundStatus() {
		int mode = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() > 0)
				mode = rs.getRecord(1)[0];
			rs.closeRecordStore();
		} catch (Exception e) {System.out.println(e);}
		return mode;
	}
}
