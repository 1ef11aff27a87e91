/*
 * Fallback state when no handle is hit. A press calls seekToX, and a release calls it again only
 * when deltaX is nonzero. No undo edit is built, so getEdit stays null.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class SeekState extends DragState {

    final DragController owner;

    public SeekState(DragController owner) {
        super(owner, CursorFactory.getDefaultCursor());
        this.owner = owner;
    }

    @Override
    public void onReleased(jp.lanlanex.framework.input.DragController dragContainer) {
        if (dragContainer.getDeltaX() != 0) {
            seekToX(dragContainer);
        }
    }
    @Override
    public void onPressed(jp.lanlanex.framework.input.DragController dragContainer) {
        seekToX(dragContainer);
    }
}
