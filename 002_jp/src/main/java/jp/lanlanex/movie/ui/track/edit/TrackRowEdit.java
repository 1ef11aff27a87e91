/*
 * Range edit tool for a track row; it only forwards the row and time to AttrRangeEditTool.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class TrackRowEdit extends AttrRangeEditTool {

	public TrackRowEdit(TrackPanel trackRow, FrameTime timeAt) {
		super(trackRow, timeAt);
	}

}
