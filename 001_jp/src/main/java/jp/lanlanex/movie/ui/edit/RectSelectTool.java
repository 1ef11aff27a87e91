/*
 * Rubber-band selection of tracks. A press without a modifier empties the selection. Each drag
 * step tests the tracks in the group against the world-space rectangle between the press point and
 * the current point. The release shows the rectangle in the overlay, built from pointer locations
 * rather than world points.
 */
package jp.lanlanex.movie.ui.edit;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.TrackIterator;

import java.util.HashSet;
import java.util.Set;

class RectSelectTool extends Tool{;

	final TrackHandler editor;	

	/**
	 * Holds the tracks already flipped in the current drag and is cleared at each press, so a
	 * track covered over many drag steps flips only once.
	 */
	private final Set<IMvTrack> toggled = new HashSet<IMvTrack>();
	
	public RectSelectTool(TrackHandler editor){
		super();
		this.editor=editor;
	}
	
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	
	@Override
	public void onPressed(DragController drag){					
		super.onPressed(drag);
		toggled.clear();
		// With a modifier held the existing selection is kept, so the drag adds to it or toggles
		// within it.
		if(!drag.currentPointer.isAnyModifierDown()){
			editor.selection.clear();
			editor.selection.refresh(0);
		}
	}
	
	@Override
	public void onReleased(DragController drag){
		super.onReleased(drag);
		LDRect r = CircleSolver.toRect(drag.pressPointer.getLocation(), drag.currentPointer.getLocation());
		editor.overlay.show(
				new StrokedRect(r));
	}

	@Override
	public void onDragged(DragController drag){
		super.onDragged(drag);
		Bounds r = CircleSolver.rectFromCorners(drag.pressPointer.getWorld(), drag.currentPointer.getWorld());
		TrackIterator it = new TrackIterator(editor.group, true);
		while(it.hasNext()){
			IMvTrack t = it.nextTrack();
			// Tracks that are not active at the current frame or are hidden go through it.skip();
			// locked tracks are passed over without being tested.
			if(!t.isActiveAt(editor.frame) || !t.isVisible())it.skip();
			else if(!t.isLocked()){
				// A hit means the track's drawable at the current frame, mapped by its transform
				// at that frame, intersects the world rectangle.
				if(t.getTransform(editor.frame).createTransformedShape(t.createDrawable(editor.frame)).intersects(r)){
					// With the modifier held, each hit toggles membership once per drag; otherwise hits are only
					// added.
					if(drag.currentPointer.isAnyModifierDown()){
						// Set.add returns false for a repeat, so an unselected track hit at steps
						// 1, 2 and 3 of one drag is selected at step 1 only.
						if(!toggled.add(t)){
							// already toggled during this drag
						}else if(editor.selection.contains(t)){
							editor.selection.removeTrack(t);
						}else{
							editor.selection.addTrack(t);
						}
					}else{
						// Without a modifier hits are only added, so shrinking the rectangle
						// during the drag never deselects a track.
						editor.selection.addTrack(t);
					}
				}
			}
		}
		editor.selection.refresh(0);
		editor.refresh(false,false);
	}
	
}
