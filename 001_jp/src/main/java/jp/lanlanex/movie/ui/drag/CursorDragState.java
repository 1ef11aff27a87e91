/*
 * Drags the movie duration. onPressed wraps a scene-state snapshot in a compound undo edit and
 * records the duration and the pressed frame. Each drag event and the release set the duration to
 * that press duration plus the pointer's frame movement, with a floor of 1. Drags fire non-final
 * scene changes with code 2 and the release fires a final one.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.movie.ui.sceneundo.SceneStateEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import a.MovieStrings;

public class CursorDragState extends DragState {

    final DragController owner;

    @Override
    public void onPressed(jp.lanlanex.framework.input.DragController dragContainer) {
        CompoundEdit editx = new CompoundEdit(MovieStrings.lookup("MOVI-0106"));
        editx.addEdit(new SceneStateEdit(owner.timeline.getScene()));
        editx.addListener(new CursorUndoListener(this));
        this.edit = editx;

        // Despite its name, startTime holds the movie duration at press.
        startTime = owner.timeline.getScene().getMovieInfo().getDuration();
        pressOffset = (int) owner.timeline.xToFrame(dragContainer.pressPointer.location.x);
    }

    int startTime;
    int pressOffset;

    public CursorDragState(DragController owner) {
        super(owner, CursorFactory.getCursor(1200));
        this.owner = owner;
    }

    @Override
    public void onReleased(jp.lanlanex.framework.input.DragController dragContainer) {
        int toTime = durationAt(dragContainer);
        // An unchanged duration leaves getEdit returning null.
        if (toTime == startTime) {
            edit = null;
        }
        owner.timeline.getScene().getMovieInfo().setDuration(toTime);

        owner.timeline.getScene().fireSceneChanged(owner.timeline, owner.timeline.getScene(), 2, true);
    }

    @Override
    public void onDragged(jp.lanlanex.framework.input.DragController dragContainer) {
        int offs = durationAt(dragContainer);
        owner.timeline.getScene().getMovieInfo().setDuration(offs);
        // If the duration still equals its value at press, no change is fired.
        if (startTime != offs) {
            owner.timeline.getScene().fireSceneChanged(owner.timeline, owner.timeline.getScene(), 2, false);
        }
    }

    /**
     * For example, a duration of 100, a press at frame 40 and the pointer at frame 25 give
     * 100+25-40 = 85. Dragging far enough left clamps the result to 1.
     */
    private int durationAt(jp.lanlanex.framework.input.DragController dragContainer) {
        int toTime = startTime + (int) owner.timeline.xToFrame(dragContainer.currentPointer.location.x) - pressOffset;
        if (toTime < 1) {
            toTime = 1;
        }
        return toTime;
    }
}
