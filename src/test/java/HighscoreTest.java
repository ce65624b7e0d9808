import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Behind the licence check: the high-score screen, and its online table through the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighscoreTest extends Emulator {

	@BeforeClass
	public static void startUp() throws Exception {
		System.setProperty("qslots.highscore", server("HighscoreServer"));
		start();
	}

	static void typeName(String name) throws Exception {
		((TextField) midlet.highscore.nameForm.get(0)).setString(name);
		press("Next");
	}

	@Test
	public void a_highScoreEntryAsksForANameFirst() throws Exception {
		enterMenu();
		select(1);
		assertSame(midlet.highscore.nameForm, current());
		typeName("");
		assertSame(midlet.highscore.nameForm, current());
		typeName("Ann");
		waitFor(() -> current() == midlet.highscore);
		assertEquals("Q-Slots|Player: Ann|\nHigh score: 0", text(current()));
	}

	@Test
	public void b_changePlayerName() throws Exception {
		press("Change Player Name");
		// The label "Your name" runs straight into the field's text, which is Ann from the first
		// test.
		assertEquals("Player Name|Your nameAnn", text(current()));
		typeName("Bob");
		waitFor(() -> current() == midlet.highscore);
		assertTrue(text(current()).contains("Player: Bob"));
	}

	@Test
	public void c_submitScoresThenTopFiveBestFirst() throws Exception {
		midlet.highscore.setScore(120);
		press("Submit Score");
		assertTrue(text(current()), text(current()).endsWith("Score received: Bob 120"));
		press("Change Player Name");
		typeName("Cy");
		midlet.highscore.setScore(300);
		press("Submit Score");
		press("Retrieve Top Five");
		assertTrue(text(current()), text(current()).endsWith("Top Five:\nCy 300\nBob 120\n"));
	}

	@Test
	public void d_cashOutAboveTheHighScoreRaisesIt() throws Exception {
		enterMenu();
		select(0);
		qslotspanel panel = (qslotspanel) current();
		set(panel, "credits", 450);
		// RIGHT then FIRE takes the money; 450 beats the stored 300, so the $350 win over the
		// starting 100 comes with a new high score of 450.
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		waitFor(() -> current() != panel);
		assertEquals("Q-SlotMachine|Congratulations you got a high score :)\nYou Won: $350", text(current()));
		assertEquals(450, midlet.highscore.getCurrentHighScore());
	}

	@Test
	public void e_unreachableServerIsSaidOnTheForm() throws Exception {
		System.setProperty("qslots.highscore", "http://localhost:1/");
		enterMenu();
		select(1);
		press("Retrieve Top Five");
		assertTrue(text(current()).endsWith("The high-score server could not be reached."));
	}
}
