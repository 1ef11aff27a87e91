/*
 * Reacts to resize tool selection changes. It enables the play menu item only for a single
 * selected MvTrack_Live2DModel that has a PARAM_MOUTH_OPEN_Y attribute, then queues a property and
 * parameter panel update for the selected tracks.
 */
package jp.telvifen.anime;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.thread.UtThread;

class TrackSelectionListener implements FrameListener {
    final AnimeAppFrame frame;

    TrackSelectionListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void frameChanged( FrameEvent e ) {
        ResizeTool aTool = (ResizeTool)e.getSource();
        final IMvTrack[] tracks = aTool.getTracks();

        boolean has_param_y = false;
        // Null, empty or multi-track selections, and any other track type, leave has_param_y
        // false, so the play item is disabled.
        if ( tracks != null && tracks.length == 1 && tracks[0] instanceof MvTrack_Live2DModel ) {
            MvTrack_Live2DModel l2dTrack = (MvTrack_Live2DModel)tracks[0];
            if ( l2dTrack.attrFor( ParamIds.PARAM_MOUTH_OPEN_Y ) != null ) {
                has_param_y = true;
            }
        }


        frame.playMenuItem.setEnabled( has_param_y );
        // The panel update is queued through invokeLaterOnce with 200L and the key
        // "update_dragUI", so it runs after this call rather than inside it.
        UtThread.invokeLaterOnce( 200L, "update_dragUI", true, new TrackUpdateRunnable( this, tracks ) );
    }
}
