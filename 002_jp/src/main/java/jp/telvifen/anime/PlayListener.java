/*
 * Feeds a running PlaybackController back into the document. Each update writes the sync frame
 * into the selection on the Swing event thread and tags it with bit 8, which handleSelectionChange
 * skips; onEnd hands cleanup to finishPlayback.
 */
package jp.telvifen.anime;

import javax.swing.SwingUtilities;

import jp.lanlanex.movie.play.PlaybackControl;
import jp.lanlanex.movie.play.PlaybackListener;
import jp.lanlanex.movie.play.PlaybackPhase;
import jp.lanlanex.movie.play.PlaybackState;
import jp.lanlanex.movie.play.PlaybackSync;
import jp.lanlanex.movie.selector.SelectionManager;

class PlayListener implements PlaybackListener {

    final AnimeAppController controller;
    PlayListener(AnimeAppController controller, final PlaybackState state,
            final L2DAnimeDoc doc) {
        this.controller = controller;
        this.state = state;
        this.doc = doc;

    }


    private final PlaybackState state;
    private final L2DAnimeDoc doc;


    @Override
    public void onEnd(PlaybackControl c) {
            controller.finishPlayback(state);
    }


    @Override
    public void onUpdate(final PlaybackControl control, final PlaybackSync sync) {
        try {
            // invokeAndWait holds the playback thread until the selection is updated, so
            // acknowledgeFrame runs only after that.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {

                        // While sync.isStarted() is true, the update is dropped and no
                        // acknowledgeFrame is sent.
                        if(sync.isStarted())
                        {
                            return;
                        }


                        int n = sync.getFrame();
                        SelectionManager sm = doc.getSelector();
                        sm.setIndex(n);
                        int flags = 8;
                        // The last sync adds bit 0x10 and sets the PREROLLING phase; every other
                        // sync sets PLAYING.
                        if (sync.isEnded()) {
                            flags |= 0x10;
                            state.setPhase(PlaybackPhase.PREROLLING);
                        } else {
                            state.setPhase(PlaybackPhase.PLAYING);
                        }
                        sm.setFlags(flags);
                        control.acknowledgeFrame();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
