/*
 * Starts qslots, opens the main menu and selects its fifth entry, then passes once the emulator's
 * current MIDlet is no longer qslots.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Emulator {

	@Test
	public void exitEntryEndsTheMidlet() throws Exception {
		start();
		enterMenu();
		List menu = (List) current();
		menu.setSelectedIndex(4, true);
		access().commandAction(List.SELECT_COMMAND, menu);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
