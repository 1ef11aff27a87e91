/*
 * Fires a non-final track change with code 1 for the root group given at construction each time
 * the group-drag compound edit reports a state change.
 */
package jp.lanlanex.movie.ui.drag;

import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class GroupUndoListener implements EditChangeListener {

    final TrackGroupDragState state;
    private final MvTrack_Group group;

    GroupUndoListener(TrackGroupDragState state, MvTrack_Group group) {
        this.state = state;
        this.group = group;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        state.owner.timeline.getScene().fireTrackChanged(state.owner.timeline,
                group, 1, false);
    }
}
