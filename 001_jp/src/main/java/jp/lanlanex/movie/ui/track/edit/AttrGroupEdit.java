/*
 * Key insert/delete tool whose attributes come from an attribute group; each collectAttrs call
 * copies the group's current attributes into a new array in the same order.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.util.ArrayList;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class AttrGroupEdit extends AttrEditCommand {
	
	public AttrGroupEdit(TrackPanel trackView, FrameTime sequence, AttrGroup attrGroup, boolean insert) {
		
		super(trackView, sequence, insert);
		this.attrGroup = attrGroup;
	}
	
	@Override
	IMvAttr[] collectAttrs() {
		trackView.getTrack().getFrameIndex(sequence);

		IMvAttr[] attrs = attrGroup.getAttrs();
		// An empty group yields an empty array, so apply's loops do nothing.
		ArrayList al = new ArrayList();
		for (int i=0; i<attrs.length; i++) {
			al.add(attrs[i]);
		}
		return (IMvAttr[])al.toArray(new IMvAttr[0]);
	}
	
	AttrGroup attrGroup;
}
