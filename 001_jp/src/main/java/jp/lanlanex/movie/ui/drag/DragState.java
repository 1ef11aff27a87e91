/*
 * Base class for the timeline drag states. It holds the controller and the undo edit that
 * subclasses build on press and may later null, which getEdit exposes. isSameType treats two tools
 * as the same only when their runtime classes are exactly equal. seekToX truncates the pointer's
 * frame to a whole frame, returns that frame's x and repaints the panel.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Cursor;
import java.awt.Point;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.framework.input.Tool;

public class DragState extends Tool {

    final DragController owner;
    protected UndoableEdit edit = null;

    public DragState(DragController owner, Cursor cursor) {
        super(cursor);
        this.owner = owner;
    }

    @Override
    public boolean isSameType(Tool c1) {
        if (!this.getClass().equals(c1.getClass())) {
            return false;
        }
        return true;
    }

    public UndoableEdit getEdit() {
        return edit;
    }

    protected double seekToX(jp.lanlanex.framework.input.DragController dragContainer) {
        Point pointingPos = dragContainer.currentPointer.location;
        double frame = owner.timeline.xToFrame(pointingPos.x);
        double frameQ = owner.timeline.frameToX((int) frame);
        owner.timeline.getView().repaintPanel();
        return frameQ;
    }
}
