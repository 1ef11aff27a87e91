/*
 * Listener attached to a text layer compound edit. On each state change it refreshes the display
 * of the tracks captured when the edit was made, with the same refreshTracks arguments as the
 * original change.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

//-----------------------------------------------------------------------
//  Undo/Redo後にトラック表示を更新する
//-----------------------------------------------------------------------
class TextLayerReapplyListener implements EditChangeListener
{
    TextLayerReapplyListener(TextLayerAttacher owner, IMvTrack[] tracks)
    {
        this.owner = owner;
        this.tracks = tracks;
    }

	@Override
	public void stateChanged(EditChangeEvent event) {
		owner.editor.refreshTracks(tracks, true, false);
	}
	
	private final TextLayerAttacher owner;
	private final IMvTrack[] tracks;
}
