package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiPlayer extends MusicController {

	public static void closePlayer(Object playerObject) {
		((Player)playerObject).close();
	}

	public final Object createPlayer(String resourceName) {
		Player player = null;
		InputStream is = null;
		try {
			is = openResource(resourceName);
			player = Manager.createPlayer(is, "audio/midi");
		} catch(IOException e) {e.printStackTrace();
		} catch(MediaException e) {e.printStackTrace();}
		// Returns null when the stream or the player cannot be created; an opened stream is closed.
		if(player == null && is != null) try { is.close(); } catch(IOException e) {}
		return player;
	}

	public final void playTrack(int trackID, boolean loop) {
		Player player = (Player) getPlayer(trackID);
		// A track that could not be created stays silent.
		if(player == null) return;
		// -1 loops without end; 1 plays once.
		player.setLoopCount(loop ? -1 : 1);
		try {
			player.start();
		} catch (MediaException e) {}
	}

	/**
	 * Stops without closing, so getPlayer hands back this same player next time.
	 */
	public void stop() {
		Player player = (Player) getPlayer(currentTrack);
		if(player == null) return;
		try {
			player.stop();
		} catch (MediaException e) {}
	}
}
