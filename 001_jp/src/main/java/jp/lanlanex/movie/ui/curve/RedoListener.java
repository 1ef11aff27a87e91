/*
 * Edit-change listener on AttrEditAction's compound edit. Whenever the edit changes state, it
 * sends the attribute's scene the same track-changed notification that the drag itself sends.
 */
package jp.lanlanex.movie.ui.curve;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RedoListener implements EditChangeListener {
    final AttrEditAction owner;

    RedoListener( AttrEditAction owner ) {
        this.owner = owner;
    }

    @Override
    public void stateChanged( EditChangeEvent event ) {
        this.owner.attr.getTrack().getScene().fireTrackChanged( this, this.owner.attr.getTrack(), 1, false );
    }
}
