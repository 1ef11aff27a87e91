/*
 * Key insert/delete tool whose attributes are whatever TrackEditMenu.collectAttrs returns for the
 * tool's current track.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class PlainAttrEdit extends AttrEditCommand {
	
	public PlainAttrEdit(TrackPanel trackView, FrameTime sequence, boolean insert) {
		
		super(trackView, sequence, insert);
	}
	
	@Override
	IMvAttr[] collectAttrs() {
		return TrackEditMenu.collectAttrs(track);
	}
}
