import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundEffects {

	public static SoundEffects instance;
	private Player player = null;
	public Player ring;
	public Player cash;
	private VolumeControl volumeControl;
	private InputStream resourceStream;


	/**
	 * Builds both shared players once. A player that fails to load stays null, and startPlayer
	 * ignores null.
	 */
	public SoundEffects() {

		ring = createPlayer("/Spin0.wav", "audio/x-wav");
		cash = createPlayer("/PayoutSlow.wav", "audio/x-wav");
		// This stream is kept in a field but is not handed to any player built here.
		resourceStream = getClass().getResourceAsStream("/PayoutSlow.wav");

	}

	/**
	 * Restarts the given player from time zero at volume 100. A null player is ignored, and any
	 * exception from stop, seek or start is swallowed, so this never throws.
	 */
	public void startPlayer(Player plyr) {

		if (plyr != null) {
			try {
				/*
				 * Rewind the player and play it from the beginning at full 
				 * volume.
				 */
				plyr.stop();
				plyr.setMediaTime(0);
				volumeControl = 
					(VolumeControl)plyr.getControl("VolumeControl");
				if (volumeControl != null) {
					volumeControl.setLevel(100);
				}
				plyr.start();
			} catch (Exception e) {}
		}
	}

	public Player createPlayer(String path, String mime) {

		/*
		 * Opens the audio resource and builds a realized player for it. 
		 * Returns null if the player could not be created.
		 */
		player = null;
		try {
			resourceStream = getClass().getResourceAsStream(path);

			/*
			 * Create a player for the audio resource.
			 */
			player = Manager.createPlayer(resourceStream, mime);

			/*
			 * Realize up front so playback starts without delay.
			 */
			player.realize();
		} catch (IOException ioe) {
			try {
				resourceStream.close();
			} catch (IOException e) {}
		} catch (MediaException me) {
			try {
				resourceStream.close();
			} catch (IOException e) {}
		}
		return player;
	}

}
