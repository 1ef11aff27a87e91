/*
 * Key-edit tool for a whole track row that supplies, as its attributes, every attribute of every
 * effect on the tool's target track.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class TrackRowAttrsEdit extends AttrEditTool {

	public TrackRowAttrsEdit(TrackPanel trackRow, FrameTime timeAt, boolean isComit) {
		super(trackRow, timeAt, isComit);
	}

	@Override
	IMvAttr[] collectAttrs() {
		return TrackEditMenu.collectAttrs(target);
	}

}
