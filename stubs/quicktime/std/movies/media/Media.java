/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.Media, the data of one track, timed
 * in its own time scale (units per second).
 */
package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.std.movies.Track;

public abstract class Media extends QTObject {
	private final Track track;
	private final int timeScale;

	Media(Track track, int timeScale) {
		this.track = track;
		this.timeScale = timeScale;
		track.setMedia(this);
	}

	public Track getTrack() {
		return track;
	}

	public int getTimeScale() {
		return timeScale;
	}

	/** Length in this media's time units. */
	public abstract int getDuration();

	public abstract MediaHandler getHandler();

	public void beginEdits() {
	}

	public void endEdits() {
	}
}
