/*
 * Fires a track-changed event for the owning ColorAttr's track whenever the undo record it was
 * added to reports a change.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ColorAttrRefresher implements EditChangeListener {
    final ColorAttrListener owner;

    ColorAttrRefresher(ColorAttrListener owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e) {
        owner.owner.track.getScene().fireTrackChanged(owner.owner, owner.owner.track, 0x01, false);
    }
}
