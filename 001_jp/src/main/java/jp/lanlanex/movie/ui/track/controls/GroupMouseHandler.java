/*
 * Handles mouse input on a group track row. A press selects the track and sets up a drag helper
 * and two XOR preview layers. A drag draws the candidate drop position and a box at the pointer,
 * and a release moves the track to the drop target found at the release point. A double click on
 * the content panel flips the track's active flag. The helpers made in onPressed are shared with
 * the later drag and release calls, which do nothing until a press has happened.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.Point;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.movie.ui.track.TrackDropTarget;
import jp.lanlanex.movie.ui.track.TrackDragHelper;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ScrollSupport;

class GroupMouseHandler extends NoOpMouseHandler {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	/**
	 * Null until the first press; the drag and release guards test this field alone.
	 */
	TrackDragHelper dragTrack;
	XOrDraw previewStart;
	XOrDraw previewEnd;

	//==============================
	// constructors
	//==============================
	GroupMouseHandler(GroupTrack b) {
		this.owner = b;
	}

	@Override
	public void onPressed(MouseEvent event, DragController controller) {
		// A new helper and two XOR layers are created on every press, all bound to the
		// controller's left panel.
		dragTrack = new TrackDragHelper(owner.editor, owner.content, owner.editor.getLeftPanel(), owner.track);
		previewStart = new XOrDraw(owner.editor.getLeftPanel());
		previewEnd = new XOrDraw(owner.editor.getLeftPanel());

		owner.editor.selectTrack(owner.track, controller.currentPointer.isShiftDown());

	}

	@Override
	public void onDragged(MouseEvent event, DragController controller) {
		if(dragTrack == null) return;
		Point p = GuiUtils.getMouseScreenPoint(event);
		TrackDropTarget position = dragTrack.findDropTarget(p, owner.editor.getTrackGroup(), owner.track);
		// Both previews are erased before anything is redrawn, because drawing the same XOR shape
		// twice removes it, and a stale shape would otherwise remain on screen.
		previewStart.erase();
		previewEnd.erase();
		if(position != null) {
			previewStart.drawSafe(position.createDropRect(owner.editor.getLeftPanel()));
		}
		// When the view scrolled, the shapes just drawn are at outdated positions, so they are
		// erased again and the panel is repainted.
		if(ScrollSupport.autoscrollToMouse(event, false, true)) {
			previewStart.erase();
			previewEnd.erase();
			owner.editor.getLeftPanel().repaint();
		}
		Point pp = GuiUtils.convertPoint(event.getPoint(), event.getComponent(), owner.editor.getLeftPanel());
		// The pointer box is 16x22 and centred on the pointer. For example, a pointer at (100,50)
		// gives a box from (92,39) to (108,61).
		previewEnd.drawSafe(new StrokedRect(pp.x - 8, pp.y-11, 16,22).withStrokeWidth(2));
	}

	@Override
	public void onReleased(MouseEvent event, DragController controller) {
		if(dragTrack == null) return ;
		Point p = GuiUtils.getMouseScreenPoint(event);
		// The target is recomputed from the release point instead of reusing the last result from
		// a drag.
		TrackDropTarget start = dragTrack.findDropTarget(p, owner.editor.getTrackGroup(), owner.track);
		if(start != null) {
			owner.moveTrack(start);
		}
		// Previews are erased after the move, whether or not a target was found.
		previewStart.erase();
		previewEnd.erase();

		owner.editor.getLeftPanel().repaint();
	}



	@Override
	public void onClicked(MouseEvent event, DragController controller) {
		// The name editor also forwards its events to this handler, so the component check limits
		// the toggle to double clicks on the content panel.
		if(event.getClickCount() == 2) {
			if(event.getComponent() == owner.content) {
				owner.setChecked(!owner.info.isActive());
			}
		}
	}
}
