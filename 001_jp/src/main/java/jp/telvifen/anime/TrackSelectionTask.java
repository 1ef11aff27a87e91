/*
 * Edit listener that, on every state change, tells the current document's scene that the given
 * tracks changed, with this listener itself as the source rather than the controller.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class TrackSelectionTask implements EditChangeListener
{
    final L2DAnimeAppCtrl controller;
    private final IMvTrack[] tracks;

    TrackSelectionTask(L2DAnimeAppCtrl controller, IMvTrack[] tracks)
    {
        this.controller = controller;
        this.tracks = tracks;
    }

    @Override
    public void stateChanged(EditChangeEvent event)
    {
        controller.frame.getCurrentDoc2().getScene().fireTracksChanged(
            this, tracks, 1, false);
    }
}
