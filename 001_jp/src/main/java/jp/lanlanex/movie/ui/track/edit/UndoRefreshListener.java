/*
 * Listener that fires the owning move tool's track change again, with the arguments a drag step
 * uses, whenever the edit it is attached to changes state.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class UndoRefreshListener implements EditChangeListener {

    final TrackKeyMoveTool owner;

    UndoRefreshListener(TrackKeyMoveTool _owner) {
        owner = _owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        owner.track.getScene().fireTrackChanged(owner.trackView, owner.track,
                1, false
        );
    }
}
