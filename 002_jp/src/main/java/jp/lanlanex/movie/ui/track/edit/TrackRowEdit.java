package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.ui.track.TrackRowBase;

public class TrackRowEdit extends AttrRangeEditTool {

	/**
	 * Passes the row and time straight to AttrRangeEditTool, adding no behavior.
	 */
	public TrackRowEdit(TrackRowBase trackRow, FrameTime timeAt) {
		super(trackRow, timeAt);
	}

}
