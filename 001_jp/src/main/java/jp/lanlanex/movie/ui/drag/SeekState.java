package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.framework.input.DragContainer;
import jp.lanlanex.ui.cursor.custom.CursorFactory;

public class SeekState extends DragState {

    final DragController owner;

    public SeekState(DragController owner) {
        super(owner, CursorFactory.getDefaultCursor());
        this.owner = owner;
    }

    @Override
    public void onReleased(DragContainer dragContainer) {
        // A release seeks again only if the pointer moved sideways, because onPressed has already
        // sought to the press point.
        if (dragContainer.getDeltaX() != 0) {
            seekToX(dragContainer);
        }
    }
    @Override
    public void onPressed(DragContainer dragContainer) {
        seekToX(dragContainer);
    }
}
