/*
 * setTrack registers this listener on the document's caret selection for one track. On each frame
 * change it takes a snapshot of the caret and calls updateValues, so the rows show that track's
 * values at the new frame; setTrack replaces it when the track changes.
 */
package jp.lanlanex.movie.ui.paramedit;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;

class ParamEditRefreshListener implements FrameListener
{
    final ParamEditList owner;
	private final MvCaretSelection frameSource;
	private final MvTrack_Live2DModel track;

	ParamEditRefreshListener(ParamEditList owner, MvCaretSelection frameSource, MvTrack_Live2DModel track)
	{
        this.owner = owner;
		this.frameSource = frameSource;
        this.track = track;
	}
	
    @Override
    public void frameChanged(FrameEvent e)
    {
        FrameTime f = frameSource.createSnapshot();
        owner.updateValues(track, f);
    }

}
