/*
 * Fires a track-changed event for the owner's track whenever the undo record it was added to
 * reports a change.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class FloatAttrRefresher implements EditChangeListener {
    final FloatAttrListener owner;
    FloatAttrRefresher(FloatAttrListener owner) {
        this.owner = owner;
    }
    @Override
    public void stateChanged(EditChangeEvent e) {
        owner.owner.track.getScene().fireTrackChanged(owner.owner, owner.owner.track, 0x01, false);
    }
}
