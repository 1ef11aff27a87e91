/*
 * Fires a non-final scene change with code 2 on the drag's timeline each time the duration-drag
 * compound edit reports a state change.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class CursorUndoListener implements EditChangeListener {

    final CursorDragState state;

    CursorUndoListener(CursorDragState state) {
        this.state = state;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        state.owner.timeline.getScene().fireSceneChanged(state.owner.timeline,
                state.owner.timeline.getScene(),
                2, false);
    }
}
