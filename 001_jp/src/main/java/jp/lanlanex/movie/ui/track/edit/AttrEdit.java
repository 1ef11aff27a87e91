/*
 * Key-move tool variant that passes its panel, frame time and insert flag up to TrackKeyMoveTool
 * and keeps an attribute group in a package-visible field.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class AttrEdit extends TrackKeyMoveTool {
	public AttrEdit(TrackPanel trackView, FrameTime sequence, AttrGroup attr, boolean insert) {
		super(trackView,sequence,insert);
		this.attr = attr;
	}
	
	AttrGroup attr;
}
