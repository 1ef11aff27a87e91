/*
 * Implements the tool for one handle of a selection box and refuses the NONE box. The handle
 * number chooses one of three behaviours. Move handles translate the selection, resize handles
 * resize it against the canvas, and any other handle rotates it around the centre that
 * CircleSolver finds for the selection frame's outline. During rotation, the editor's
 * rotationAngle holds the total angle applied since the press, so each drag applies only the
 * difference.
 */
package jp.lanlanex.design.layer.gui;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.math.AngleUtil;

class LayerEditor$9 extends Tool{

	int handle;

	SelectionBox box;

	boolean dragged = false;
	final LayerEditor editor;

	public LayerEditor$9(LayerEditor layereditor, SelectionBox selectionbox, int i){
		super(selectionbox.getCursor(i));
		editor = layereditor;
		handle = i;
		box = selectionbox;
		// The cursor is fetched from the box before this check runs, so NONE is rejected only
		// after getCursor has been called.
		if(selectionbox == SelectionBox.NONE)
			throw new RuntimeException("Illegal State : ");
	}

	@Override
	public void onPressed(DragController clicktarget){
		// Resetting the angle to zero makes the first rotating drag apply the full angle measured
		// from the drag start.
		editor.rotationAngle = 0.0D;
		if(SelectionBox.isMoveHandle(handle))
			editor.beginEdit();
		else
		if(SelectionBox.isResizeHandle(handle)){
			int index = SelectionBox.handleToIndex(handle);
			editor.selection.beginResize(clicktarget, editor.canvas, index);
			editor.beginEdit();
		}else{
			Point2 center = CircleSolver.center(editor.selection.getFrame().getOutline(true));
			Point2 from = clicktarget.previous.getModelPoint();
			Point2 to = clicktarget.current.getModelPoint();
			// atan2 receives the x offset first and the y offset second, so angles are measured
			// from the y axis. The drag code uses the same order, so both sets of angles stay
			// comparable.
			double fromAngle = Math.atan2(from.x - center.x, from.y - center.y);
			double toAngle = Math.atan2(to.x - center.x, to.y - center.y);
			double delta = AngleUtil.signedAngleDiff(fromAngle, toAngle);
			editor.selection.rotate(center, delta);
			editor.beginEdit();
		}
		editor.refresh(false, false);
	}

	@Override
	public void onDragged(DragController clicktarget){
		if(SelectionBox.isMoveHandle(handle))
			editor.selection.translate(clicktarget.getDeltaX(), clicktarget.getDeltaY());
		else
		if(SelectionBox.isResizeHandle(handle))
			editor.selection.resize(clicktarget, editor.canvas);
		else{
			Point2 center = CircleSolver.center(editor.selection.getFrame().getOutline(true));
			// Measuring from the drag start instead of the previous event makes the angle a total
			// turn, which the snapping below needs.
			Point2 from = clicktarget.start.getModelPoint();
			Point2 to = clicktarget.current.getModelPoint();
			double fromAngle = Math.atan2(from.x - center.x, from.y - center.y);
			double toAngle = Math.atan2(to.x - center.x, to.y - center.y);
			double angle = AngleUtil.signedAngleDiff(fromAngle, toAngle);
			if(clicktarget.current.isShiftDown()){
				// snap the rotation to 45 degree steps
				double step = 0.78539816339744828D;
				// Example: 0.5 rad gives (0.5 + 0.3927) / 0.7854 = 1.14, rounded down to 1, so
				// 0.7854.
				angle = Math.floor((angle + step * 0.5D) / step) * step;
			}
			// Example: with rotationAngle 0.6 and a snapped angle of 0.7854, the selection rotates
			// by a further 0.1854 and 0.7854 is stored.
			double delta = angle - editor.rotationAngle;
			editor.selection.rotate(center, delta);
			editor.rotationAngle = angle;
		}
		editor.refresh(true, true);
	}

	@Override
	public void onReleased(DragController clicktarget){
		super.onReleased(clicktarget);
		editor.refresh(true, false);
	}
}
