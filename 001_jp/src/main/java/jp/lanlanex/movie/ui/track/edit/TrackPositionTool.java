/*
 * Track tool that turns pointer positions into timeline positions: getCurrentPos starts a drag at
 * the pointer on this panel's row, while getLeftPos and getRightPos find the row under the pointer
 * and pass it to dragTo or updateDrag.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Cursor;

import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class TrackPositionTool extends TrackEditTool {
    public TrackPositionTool(TrackPanel v, Cursor cursor) {
        super(v, cursor);
    }

    @Override
    public UndoableEdit getEdit() { return edit; }

    protected float getCurrentPos(DragController drag) {
        // beginDrag gets this panel's own index, not a row looked up from the pointer.
        return timeline.beginDrag(drag.currentPointer.location, trackView.getIndex(), drag.currentPointer.isShiftDown());
    }

    protected float getLeftPos(DragController drag) {
        Region r = drag.currentPointer.getLocation();

        int iFrame = timeline.getPanel().findRowAt(r);
        return timeline.dragTo(drag.currentPointer.location, iFrame);
    }

    protected float getRightPos(DragController drag) {
        Region r = drag.currentPointer.getLocation();

        int iFrame = timeline.getPanel().findRowAt(r);
        return timeline.updateDrag(drag.currentPointer.location, iFrame);
    }

}
