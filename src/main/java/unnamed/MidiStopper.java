/*
 * Stops the current track, then closes and drops its player, so getPlayer builds a new one next
 * time.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiStopper extends MidiPlayer {
	
	public final void stop() {
		Object player = getPlayer(currentTrack);
		try { ((Player)player).stop(); } catch (MediaException e){}
		closePlayer(player);
		players[currentTrack] = null;
	}
}
