/*
 * Keeps up to 64 track resource names and their players, indexed by the number registerTrack
 * returns; a name registered twice gets its first number back, and players are created only when
 * getPlayer first needs them. play skips the track already playing, does nothing until game.ready
 * is set or while no track is registered, and otherwise stops the current track before the
 * subclass starts the new one.
 */
package unnamed;

public abstract class MusicController extends BaseScreen {

	protected final static int TRACKS_COUNT = 64;
	public String [] trackNames = new String [TRACKS_COUNT];
	public Object [] players = new Object [TRACKS_COUNT];
	public int currentTrack = -1;
	public int trackCount = 0;

	public abstract Object createPlayer(String resourceName);
	public abstract void playTrack(int trackID, boolean loop);
	public abstract void stop();

	public final Object getPlayer(int trackID) {
		if(players[trackID] == null)
			players[trackID] = createPlayer(trackNames[trackID]);
		return players[trackID];
	}

	public final void play(int trackID, boolean loop) {
		if(trackID == currentTrack) return;
		if(!game.ready) return;
		if(trackCount > 0) {	// play
			stopCurrent();
			currentTrack = trackID;
			playTrack(trackID, loop);
		}
	}

	public final int registerTrack(String resourceName) {
		// check for duplicates and return the existing reg
		for(int i = 0; i < TRACKS_COUNT; ++i) {
			if(trackNames[i] != null && trackNames [i].equals( resourceName ))
				return i;
		}
		// register new track
		trackNames[trackCount] = resourceName;
		return trackCount++;
	}

	public final void stopCurrent() {
		if(currentTrack != -1) stop();
		currentTrack = -1;
	}
}
