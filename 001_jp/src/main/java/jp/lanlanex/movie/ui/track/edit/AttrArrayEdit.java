/*
 * Supplies a fixed set of attributes to the key insert/delete tool: every collectAttrs call
 * returns the array passed to the constructor, unchanged.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class AttrArrayEdit extends AttrEditCommand {
	
	IMvAttr[] attrs;
	
	public AttrArrayEdit(TrackPanel trackView, FrameTime sequence, IMvAttr[] targets, boolean insert) {
		
		super(trackView, sequence, insert);
		attrs = targets;
	}
	
	@Override
	IMvAttr[] collectAttrs() {
		return attrs;
	}
}
