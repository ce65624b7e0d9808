/*
 * Drives one qslots instance, started once for the class, by keys and commands, and forces
 * credits, bets and reels by setting the slot panel's fields. Tests share that instance and its
 * record stores, and each starts back at the main menu. Payouts are read as the change in credits
 * after pointSystem runs on chosen reel indexes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import QMobileEngine.Sound;

/** Behind the licence check: the main menu, the slot machine, its payouts, sound and credits. */
public class GameTest extends Emulator {

	@BeforeClass
	public static void startUp() throws Exception {
		start();
	}

	@Before
	public void menu() throws Exception {
		enterMenu();
	}

	qslotspanel slotMachine() throws Exception {
		select(0);
		return (qslotspanel) current();
	}

	@Test
	public void menuListsFiveEntriesInOrder() {
		List menu = (List) current();
		String[] entries = {"Slot Machine", "High Score", "Sound", "Credits", "Exit"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++)
			assertEquals(entries[i], menu.getString(i));
	}

	@Test
	public void spinTurnsTheReelsAndScoresThem() throws Exception {
		qslotspanel panel = slotMachine();
		set(panel, "selectedButton", 3);
		set(panel, "credits", 100);
		key(Canvas.FIRE);
		assertTrue(panel.spinning);
		waitFor(() -> (Integer) get(panel, "credits") != 100);
		int credits = (Integer) get(panel, "credits");
		// Passes only for a one-credit loss or a win.
		assertTrue(credits == 99 || credits > 100);
		assertTrue(panel.reel1Index * panel.reel2Index * panel.reel3Index > 0);
	}

	@Test
	public void fireOnBetCyclesOneToThree() throws Exception {
		qslotspanel panel = slotMachine();
		set(panel, "selectedButton", 3);
		set(panel, "bet", 1);
		// From button 3, LEFT selects button 2, where FIRE steps the bet from 1 to 2, then to 3,
		// then back to 1.
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		assertEquals(2, get(panel, "bet"));
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertEquals(1, get(panel, "bet"));
	}

	@Test
	public void leftAndRightWrapTheSelection() throws Exception {
		qslotspanel panel = slotMachine();
		set(panel, "selectedButton", 3);
		// Buttons run from 1 to 3 and wrap at both ends.
		key(Canvas.RIGHT);
		assertEquals(1, get(panel, "selectedButton"));
		key(Canvas.LEFT);
		assertEquals(3, get(panel, "selectedButton"));
	}

	/** Takes the money at the given credits and answers the form shown. */
	String take(int credits) throws Exception {
		qslotspanel panel = slotMachine();
		set(panel, "selectedButton", 1);
		set(panel, "credits", credits);
		// Button 1 takes the money, which leaves the canvas for a result form.
		key(Canvas.FIRE);
		waitFor(() -> current() != panel);
		return text(current());
	}

	@Test
	public void takeShowsTheLossAndResetsCredits() throws Exception {
		// 70 credits against the starting 100 is a $30 loss.
		assertEquals("Q-SlotMachine|You Lost: $30", take(70));
		assertEquals(100, get(get(midlet, "slotPanel"), "credits"));
	}

	@Test
	public void takeBelowTheHighScoreShowsThePlainWinOrBreakEven() throws Exception {
		// With 500 stored, neither take beats the high score, and 100 credits is a $0 win.
		midlet.highscore.setScore(500);
		assertEquals("Q-SlotMachine|You Won: $30", take(130));
		press("Back");
		assertEquals("Q-SlotMachine|You Won: $0", take(100));
	}

	@Test
	public void noSpinAtZeroCredits() throws Exception {
		qslotspanel panel = slotMachine();
		// Lets any spin still running on the shared panel finish first.
		waitFor(() -> !panel.spinning);
		set(panel, "selectedButton", 3);
		set(panel, "credits", 0);
		key(Canvas.FIRE);
		assertFalse(panel.spinning);
	}

	int creditsAfter(int credits, int bet, int reel1, int reel2, int reel3) throws Exception {
		// Stays on the current panel when already there, so payouts can follow one another.
		qslotspanel panel = current() instanceof List ? slotMachine() : (qslotspanel) current();
		set(panel, "credits", credits);
		set(panel, "bet", bet);
		panel.reel1Index = reel1;
		panel.reel2Index = reel2;
		panel.reel3Index = reel3;
		panel.pointSystem();
		return (Integer) get(panel, "credits");
	}

	int payout(int bet, int reel1, int reel2, int reel3) throws Exception {
		return creditsAfter(100, bet, reel1, reel2, reel3) - 100;
	}

	@Test
	public void sevensPayTriplesAndMixes() throws Exception {
		// Per credit bet: 1,1,1 pays 100, 2,2,2 pays 80, 3,3,3 pays 60, two 1s and a 2 pay 30, and
		// 3,3,2 pays 30.
		assertEquals(200, payout(2, 1, 1, 1));
		assertEquals(80, payout(1, 2, 2, 2));
		assertEquals(180, payout(3, 3, 3, 3));
		assertEquals(30, payout(1, 1, 1, 2));
		assertEquals(60, payout(2, 3, 3, 2));
	}

	@Test
	public void barsPayTriplesAndMixes() throws Exception {
		// Per credit bet: 4,4,4 pays 10, 5,5,5 pays 50, and a mix of 4 and 5 pays 5.
		assertEquals(10, payout(1, 4, 4, 4));
		assertEquals(100, payout(2, 5, 5, 5));
		assertEquals(5, payout(1, 4, 5, 4));
	}

	@Test
	public void doublesPayThreeOrTwo() throws Exception {
		// Three 6s pay 1200 at bet 1, and two 6s pay 2 per credit bet, for example 6 at bet 3.
		assertEquals(1200, payout(1, 6, 6, 6));
		assertEquals(6, payout(3, 6, 1, 6));
		assertEquals(2, payout(1, 4, 6, 6));
	}

	@Test
	public void otherReelsLoseTheBetDownToZero() throws Exception {
		assertEquals(-1, payout(1, 6, 1, 1));
		assertEquals(-3, payout(3, 1, 4, 1));
		// A bet of 3 lost at 2 credits stops at 0.
		assertEquals(0, creditsAfter(2, 3, 4, 1, 2));
	}

	@Test
	public void soundChoiceIsStoredAndUsedByTheSlotMachine() throws Exception {
		Sound sound = (Sound) get(midlet, "sound");
		select(2);
		assertSame(sound.soundForm, current());
		// Saving choice 1 stores mode 1, and the slot machine then reports soundMode 1.
		sound.cg.setSelectedIndex(1, true);
		press("Save");
		assertTrue(current() instanceof List);
		assertEquals(1, sound.getSoundStatus());
		assertEquals(1, slotMachine().soundMode);
	}

	@Test
	public void creditsShowTitleVersionYearAndGoBack() throws Exception {
		select(3);
		String credits = text(current());
		assertTrue(credits, credits.contains("Q-Slots") && credits.contains("2.0") && credits.contains("2006"));
		press("Back");
		assertTrue(current() instanceof List);
	}
}
