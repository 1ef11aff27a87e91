/*
 * Key-move tool variant that only forwards its panel, frame time and insert flag to
 * TrackKeyMoveTool.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class BasicEdit extends TrackKeyMoveTool {
	public BasicEdit(TrackPanel trackView, FrameTime sequence, boolean insert) {
		super(trackView,sequence,insert);
	}
}
