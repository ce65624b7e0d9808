import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import QMobileEngine.Activation;

/** The start and the licence check, against the licence server's stand-in, which refuses all. */
public class StartTest extends Emulator {

	@BeforeClass
	public static void startUp() throws Exception {
		System.setProperty("qslots.licence", server("LicenceServer"));
		start();
	}

	static Activation activation() throws Exception {
		return (Activation) get(midlet, "activation");
	}

	static String requests() throws Exception {
		return new String(Files.readAllBytes(Paths.get("target/LicenceServer.log")));
	}

	@Test
	public void splashThenActivationFormWithCodeField() throws Exception {
		assertEquals("Q-Slots", current().getTitle());
		assertSame(activation().cf2, ((Form) current()).get(1));
	}

	@Test
	public void getCodeShowsRequestCodeThenSendsIt() throws Exception {
		Form home = (Form) current();
		press("Get Code");
		// Takes the first run of digits on the form as the request code.
		String code = text(current()).replaceAll("(?s)\\D*(\\d+).*", "$1");
		assertTrue(text(current()).startsWith("Get Code|Request code: " + code));
		press("Get Code");
		assertSame(home, current());
		// Waits, because the log is written by another process.
		waitFor(() -> requests().contains("request=" + code));
	}

	@Test
	public void submitCodeRefusedStaysNotActivated() throws Exception {
		Form home = (Form) current();
		activation().cf2.setString("");
		press("Submit Code");
		assertSame(home, current());
		assertFalse(requests().contains("code="));
		activation().cf2.setString("4711");
		press("Submit Code");
		assertTrue(requests().contains("code=4711"));
		// The 403 answer keeps the activation form on screen.
		assertSame(home, current());
		assertFalse((Boolean) get(midlet, "activated"));
		// A refused code stores no second record, so needActivating stays false.
		assertFalse(activation().needActivating());
	}
}
