/*
 * Stand-in for QuickTime for Java: quicktime.std.qtcomponents.MovieExporter, the component that
 * converts a movie to another file type. The stand-in exports QuickTime movies ('MooV') only, as
 * H.264 (see Movie#convertToFile); it has no codec settings to ask the user for, and keeps the
 * settings it is given as they are.
 */
package quicktime.std.qtcomponents;

import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.util.QTHandle;

public class MovieExporter {
	private final int subType;
	private AtomContainer settings = AtomContainer.fromQTHandle(new QTHandle(new byte[0]));

	/** subType is the file type made: 'MooV' (QuickTime movie), 'VfW ' (AVI) ... */
	public MovieExporter(int subType) {
		this.subType = subType;
	}

	public int getSubType() {
		return subType;
	}

	/** There are no settings to choose, so no dialog is shown; returns true when cancelled: never. */
	public boolean doUserDialog(Movie movie, Track onlyThisTrack, int startTime, int duration) {
		return false;
	}

	public void setExportSettingsFromAtomContainer(AtomContainer settings) {
		this.settings = settings;
	}

	public AtomContainer getExportSettingsFromAtomContainer() {
		return settings;
	}
}
