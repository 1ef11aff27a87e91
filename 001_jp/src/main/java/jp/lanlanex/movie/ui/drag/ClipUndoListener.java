/*
 * Fires a non-final scene change with code 8 on the drag's timeline each time the workspace-drag
 * compound edit reports a state change.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ClipUndoListener implements EditChangeListener {

    final ClipDragState state;

    ClipUndoListener(ClipDragState state) {
        this.state = state;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        state.owner.timeline.getScene().fireSceneChanged(state.owner.timeline,
                state.owner.timeline.getScene(),
                8, false);
    }
}
