/*
 * Draws a three-reel slot machine on a canvas and runs the game. Left and right keys move the
 * selection among the take, bet and spin buttons, and FIRE acts on the selected one. A spin runs
 * on its own thread: it randomizes each reel in turn, scores the final indices in pointSystem and
 * then clears the spinning flag that blocks new spins meanwhile. Taking the money reports the
 * credits to the owning MIDlet and resets them to 100. Sounds play on background threads that
 * share the panel's lock.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class qslotspanel extends Canvas implements Runnable, PlayerListener {
	private Image logoImage;
	private Image spinButton;
	private Image betButton;	
	private Image takeButton;
	private Image doubleIcon;
	/**
	 * 1 is take, 2 is bet and 3 is spin. It starts on spin, which matches the alternate spin image
	 * loaded in the constructor.
	 */
	private int selectedButton = 3;
	/**
	 * These index reelImagePaths and are what pointSystem scores. They stay 0 until the first
	 * spin, although the reels already show the images of paths 1, 2 and 3.
	 */
	int reel1Index;
	int reel2Index;
	int reel3Index;
	Image reel1Image;
	Image reel2Image;
	Image reel3Image;
	/**
	 * The starting balance. showMoney resets it to the same 100, and showAlert measures wins and
	 * losses against 100.
	 */
	private int credits = 100;
	private int bet = 1;
	private int logoX;
	private int reelsX;
	/**
	 * Set by spinIt before the spinner thread starts and cleared after scoring; FIRE on spin is
	 * ignored while it is true.
	 */
	boolean spinning = false;
	private qslots midlet;
	private Random random;
	/**
	 * Entry 0 is never drawn, because rand(1, 6) only returns 1 to 6.
	 */
	String[] reelImagePaths;
	/**
	 * Set by the MIDlet from the sound settings. playSound plays the payout clip only in mode 0
	 * and the spin clip only in mode 1.
	 */
	int soundMode = 0;
	InputStream mediaStream;
	/**
	 * The same object as this. It is kept so the Runnable in playMedia can lock the panel and
	 * register it as the player listener.
	 */
	qslotspanel listener;
	private Player mediaPlayer;
	
	public qslotspanel(qslots midlet) {
		this.midlet = midlet;
		listener = this;

		new SoundEffects();


		int centerX = getWidth()/2;

		logoX = centerX - 43;
		// The three reel boxes span 166 pixels from reelsX, ending at reelsX + 114 + 52.
		reelsX = centerX - 87;
		random = new Random();
		reelImagePaths = new String[] {"", "/7green.png", "/7yellow.png", 
			"/7purple.png", "/gbar.png", "/gbar5.png", "/2x.png"};
		try {
			logoImage = Image.createImage("/logo.png");
			spinButton = Image.createImage("/spina.png");
			betButton = Image.createImage("/betone.png");
			takeButton = Image.createImage("/take.png");
			doubleIcon = Image.createImage("/2x2.png");
			reel1Image = Image.createImage("/7green.png");
			reel2Image = Image.createImage("/7yellow.png");
			reel3Image = Image.createImage("/7purple.png");
		} catch(Exception e) {System.out.println(e);}

		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Reels settle left to right, each showing 20 random frames with a 15 ms pause plus image
	 * loading time. Scoring runs on the spinner thread before spinning is cleared, so FIRE starts no
	 * new spin while pointSystem is still running.
	 */
	public void spinIt() {
		spinning = true;

		Runnable spinTask = new Runnable() {
			public void run() {
				for (int i = 0; i < 20; i++) {
					// The index is stored before the matching image loads, so when loading
					// succeeds, the image left on screen is the one whose index is scored.
					reel1Index = rand(1, 6);
					try {
						reel1Image = Image.createImage(reelImagePaths[reel1Index]);
						repaint();
						Thread.sleep(15);
					} catch(Exception e) {System.out.println(e);}
				}
				for (int i = 0; i < 20; i++) {
					reel2Index = rand(1, 6);
					try {
						reel2Image = Image.createImage(reelImagePaths[reel2Index]);
						repaint();
						Thread.sleep(15);
					} catch(Exception e) {System.out.println(e);}
				}
				for (int i = 0; i < 20; i++) {
					reel3Index = rand(1, 6);
					try {
						reel3Image = Image.createImage(reelImagePaths[reel3Index]);
						repaint();
						Thread.sleep(15);
					} catch(Exception e) {System.out.println(e);}
				}
				// Shows the last frames before the score is added.
				repaint();
				pointSystem();
				spinning = false;
			}
		};
		Thread spinner = new Thread(spinTask);
		spinner.start();
	}

	public void reDrawButtons() {
		try {
			// Only the selected button gets its alternate image; the other two are reset to their
			// plain images.
			if(selectedButton == 1) {
				takeButton = Image.createImage("/takea.png");
				betButton = Image.createImage("/betone.png");
				spinButton = Image.createImage("/spin.png");
			}
			if(selectedButton == 2) {
				betButton = Image.createImage("/betonea.png");
				takeButton = Image.createImage("/take.png");
				spinButton = Image.createImage("/spin.png");
			}
			if(selectedButton == 3) {
				spinButton = Image.createImage("/spina.png");
				betButton = Image.createImage("/betone.png");
				takeButton = Image.createImage("/take.png");
			}
			repaint();
		}catch(Exception e) {}

	}
	public void keyReleased(int key)
	{

	}
	public void showMoney() {
		playSound("cash");

		// When credits beat the stored high score, the score is saved and the flag set so
		// showAlert shows the congratulation. Example: 250 credits over a high score of 200 saves
		// 250.
		int currentHighScore = midlet.highscore.getCurrentHighScore();
		if(currentHighScore < credits) {
				midlet.highscore.setScore(credits);
				midlet.alertPending = true;
		}
		
		midlet.showAlert(credits);
		midlet.alertPending = false;
		// The alert was already built from the old value, so the reset only affects the next
		// round.
		credits = 100;
	}

	protected void keyPressed(int key) {
		int k = getGameAction(key);
		if (k == Canvas.FIRE) 
		{	
			if (selectedButton == 1)
				showMoney();
			if(selectedButton == 2) {
				// The bet cycles 1, 2, 3, 1 on each FIRE.
				bet += 1;
				if(bet > 3)
					bet = 1;
				repaint();
			}
			if(selectedButton == 3) {
				if (!spinning) { 
					// A spin needs only nonzero credits, not credits of at least the bet.
					// pointSystem floors a loss at 0, and 0 then blocks spins until the money is
					// taken.
					if(credits != 0) {
						playSound("ring");
						spinIt();
					}
				}
			}
		}

		// Right wraps from spin (3) to take (1); left wraps the other way.
		if(k == Canvas.RIGHT)
		{	if(selectedButton == 3)
			selectedButton = 1;
		else
			selectedButton += 1;
		reDrawButtons();
		}
		if(k == Canvas.LEFT)
		{	if(selectedButton == 1)
			selectedButton = 3;
		else
			selectedButton -= 1;
		reDrawButtons();		
		}

	}
	/**
	 * Threads started on the panel by its constructor and by the menu run this empty body and end
	 * at once.
	 */
	public void run(){
	}

	/**
	 * The checks run top to bottom and the first match pays, so the all-same triples are tested
	 * before the mixed rows. For symbols 1 to 3, three of a kind pay 100, 80 or 60 times the bet,
	 * and every other mix of 1, 2 and 3 pays 30. For 4 and 5, three 4s pay 10, three 5s pay 50 and
	 * any other mix of 4 and 5 pays 5. Three 6s pay 1200, and exactly two 6s pay 2.
	 */
	public void pointSystem() {
		// & evaluates all three comparisons; the result equals that of &&.
		if ((reel1Index == 1) & (reel2Index == 1) & (reel3Index == 1)) {
			credits += bet * 100;
			playSound("cash");
		}
		else if((reel1Index == 2) & (reel2Index == 2) & (reel3Index == 2)) {
			credits += bet * 80;
			playSound("cash");
		}
		else if((reel1Index == 3) & (reel2Index == 3) & (reel3Index == 3)) {
			credits += bet * 60;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 1) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}

		else if ((reel1Index == 1) & (reel2Index == 1) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 1) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 1) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 1) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 1) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 1) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 1) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 2) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 2) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 2) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 2) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 2) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 2) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 2) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 2) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 3) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 3) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 1) & (reel2Index == 3) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 3) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 3) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 2) & (reel2Index == 3) & (reel3Index == 3)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 3) & (reel3Index == 1)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 3) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}
		else if ((reel1Index == 3) & (reel2Index == 3) & (reel3Index == 2)) {
			credits += bet * 30;
			playSound("cash");
		}

		else if ((reel1Index == 4) & (reel2Index == 4) & (reel3Index == 4)) {
			credits += bet * 10;
			playSound("cash");
		}
		else if ((reel1Index == 4) & (reel2Index == 4) & (reel3Index == 4)) {
			credits += bet * 10;
			playSound("cash");
		}
		else if ((reel1Index == 4) & (reel2Index == 4) & (reel3Index == 5)) {

			credits += bet * 5;
			playSound("cash");
		}
		else if ((reel1Index == 4) & (reel2Index == 5) & (reel3Index == 4)) {

			credits += bet * 5;
			playSound("cash");
		}
		else if ((reel1Index == 5) & (reel2Index == 4) & (reel3Index == 4)) {

			credits += bet * 5;
			playSound("cash");
		}
		else if ((reel1Index == 5) & (reel2Index == 5) & (reel3Index == 5)) {
			credits += bet * 50;
			playSound("cash");
		}
		else if ((reel1Index == 5) & (reel2Index == 5) & (reel3Index == 4)) {
			credits += bet * 5;
			playSound("cash");
		}
		else if ((reel1Index == 5) & (reel2Index == 4) & (reel3Index == 5)) {
			credits += bet * 5;
			playSound("cash");
		}
		else if ((reel1Index == 4) & (reel2Index == 5) & (reel3Index == 5)) {
			credits += bet * 5;
			playSound("cash");
		}

		else if ((reel1Index == 6) & (reel2Index == 6) & (reel3Index == 6)) {
			// Example: bet 3 with reels 6, 6, 6 adds 3600 credits.
			credits += bet * 1200;
			playSound("cash");
		}

		else if ((reel1Index == 6) & (reel2Index == 6) & (reel3Index == 6)) {
			credits += bet * 1200;
			playSound("cash");
		}
		else if ((reel1Index == 6) & (reel2Index == 6) & (reel3Index != 6)) {
			// Example: reels 6, 6, 2 at bet 2 add 4, while reels 6, 2, 4 match no row and lose.
			credits += bet * 2;
			playSound("cash");
		}
		else if ((reel1Index == 6) & (reel2Index != 6) & (reel3Index == 6)) {
			credits += bet * 2;
			playSound("cash");
		}
		else if ((reel1Index != 6) & (reel2Index == 6) & (reel3Index == 6)) {
			credits += bet * 2;
			playSound("cash");
		}

		else {credits -= bet;
		// Example: 1 credit at bet 3 becomes -2 and is set to 0.
		if(credits < 0)
			credits = 0;
		}
		repaint();

	}

	public void paint(Graphics g) {
		update(g);
	}

	/**
	 * Redraws the whole frame each time. That covers the black background, the logo flanked by two
	 * double icons, and three 52 by 55 reel boxes at x offsets 0, 57 and 114 from reelsX. Below
	 * them come the credits and bet text at y 105 and the take, bet and spin buttons at y 127.
	 */
	public void update(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(0x000000);

		g.fillRect(0, 0, w, h);
		g.drawImage(logoImage, logoX, 5, 0);
		g.drawImage(doubleIcon, logoX - 33, 7, 0);
		g.drawImage(doubleIcon, logoX + 89, 7, 0);

		g.setColor(0xEDF0F1);
		g.fillRect(reelsX, 42, 52, 55);
		g.fillRect(reelsX + 57, 42, 52, 55);
		g.fillRect(reelsX + 114, 42, 52, 55);

		g.setColor(0xFF0024);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawRect(reelsX, 42, 52, 55);
		g.drawRect(reelsX + 57, 42, 52, 55);
		g.drawRect(reelsX + 114, 42, 52, 55);


		// Each reel image sits 12 pixels in from the left of its box and 5 below its top.
		g.drawImage(reel1Image, reelsX + 12, 47, 0);
		g.drawImage(reel2Image, reelsX+57 + 12, 47, 0);   
		g.drawImage(reel3Image, reelsX+114 + 12, 47, 0);
		
		g.drawImage(spinButton, reelsX + 110, 127, 0);
		g.drawImage(betButton, reelsX + 53, 127, 0);
		g.drawImage(takeButton, reelsX, 127, 0);
		g.drawString("Credits:" + credits, reelsX, 105, 0);
		g.drawString("Bet:" + bet, reelsX + 114, 105, 0);

	}

	public void playSound(final String sound) {

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// The sound name is compared with ==, which matches the literals passed from
					// this class. In a given mode only one of the two clips can play.
					if(sound == "cash") {
						if(soundMode == 0)
							playMedia("/PayoutSlow.wav");


					}
					if(sound == "ring") {
						if(soundMode == 1)
							playMedia("/Spin0.wav");
					}
				} catch (Exception e) {System.out.println(e);}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * nextInt() % range lies between -(range-1) and range-1, and its absolute value between 0 and
	 * range-1. Example: rand(1, 6) with nextInt -14 gives -2, then 2, then 3. Because 0 has only
	 * one source, lowValue comes up about half as often as each other value.
	 */
	public int rand(int lowValue, int highValue) {
		int range = highValue - lowValue + 1;
		int i = random.nextInt() % range;
		int val;

		if (i >= 0)
			val = i;
		else
			val = -i;

		return lowValue + val;


	}

	/**
	 * On END_OF_MEDIA of the current player the shared player and stream are released. A player
	 * that a later playMedia call has replaced was released by that call already.
	 */
	public synchronized void playerUpdate(final Player player,
			final String event,
			final Object eventData) {
		/**
     This method is required by the PlayerListener interface.
		 We're only interested in one event - the END_OF_MEDIA event:
		 **/
		if(event == PlayerListener.END_OF_MEDIA && player == mediaPlayer) {
			/** If the event indicates the end of clip playback,
      call the method to clean up resources and the InputStream
			**/
			try {
				releasePlayer();
			} catch (MediaException e) {}
			// After a successful releasePlayer the stream is already null, so the close in
			// closeStream throws and is swallowed.
			closeStream();

		}
	}

	/**
	 * Each call uses a new thread that first releases any previous clip, so clips do not overlap.
	 * The threads take the panel's lock in turn, as playerUpdate does, to set the shared fields.
	 */
	final void playMedia(final String filepath) {
		Runnable r = new Runnable() {
			public void run() {
				// Locks the panel, which is the same lock the synchronized playerUpdate takes, so
				// the end-of-clip cleanup and the set-up of the next clip do not interleave.
				synchronized (listener) {
					try {
						// Stops and closes any clip still playing before its fields are
						// overwritten.
						releasePlayer();
						mediaStream = this.getClass().getResourceAsStream(filepath);
						/** Create the player primitive: **/
						mediaPlayer = Manager.createPlayer(mediaStream, "audio/x-wav");
						/** Add a player listener: **/
						mediaPlayer.addPlayerListener(listener);
						// Realize and prefetch run before start to cut start-up delay. A failure
						// in any of these steps lands in the catch, which drops the player
						// reference and closes the stream.
						mediaPlayer.realize();

						/** Get a Control if we need one: **/
						mediaPlayer.getControl("VideoControl");
						/** Prefetch the player in order to minimize startup time: **/
						mediaPlayer.prefetch();
						/** Start it: **/
						mediaPlayer.start();
					}
					catch (Throwable e) {
						/** In case of any kind of abnormal execution, call the
          method to clean up resources and the InputStream
						**/
						closeStream();
					}
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	/** Cleans up resources: **/
	final void releasePlayer() throws MediaException {
		// Each check reads the state afresh, so the player is stepped down one state at a time
		// until it is closed.
		if (mediaPlayer != null) {
			/** In case the player has started playing, stop it: **/
			if (mediaPlayer.getState() == Player.STARTED)
				mediaPlayer.stop();
				/** In case the player has been prefetched, deallocate it: **/
			if (mediaPlayer.getState() == Player.PREFETCHED)
				mediaPlayer.deallocate();
				/** Close the player to fully clean up its resources: **/
			if (mediaPlayer.getState() == Player.REALIZED || mediaPlayer.getState() == Player.UNREALIZED)
				mediaPlayer.close();
		}
		// Reached only when none of the state steps above throws, whether or not there was a
		// player.
		mediaPlayer = null;
		// A null stream makes close throw; the catch swallows it and mediaStream stays null.
		try {
			/** Close the InputStream resource: **/
			mediaStream.close();
			mediaStream = null;
		} catch (Exception e) {}
	}
	final void closeStream() {
		try {
			// Drops the player reference without stopping or closing the player, then closes and
			// clears the stream; a null stream is absorbed by the catch.
			mediaPlayer = null;
			mediaStream.close();
			mediaStream = null;
		} catch (Exception err) {}
	}



}
