/*
 * Receives playback callbacks: onEnd lets the controller finish playback, and each onUpdate runs a
 * PlaybackStateUpdater on the Swing event thread.
 */
package jp.telvifen.anime;

import javax.swing.SwingUtilities;

import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.playback.PlaybackCallback;
import jp.lanlanex.movie.playback.PlaybackHandle;
import jp.lanlanex.movie.playback.PlaybackInfo;

class PlaybackListener implements PlaybackCallback
{
    final L2DAnimeAppCtrl controller;
    private final EditorOptions options;
    private final L2DAnimeDoc doc;

    PlaybackListener(L2DAnimeAppCtrl controller, EditorOptions options,
        L2DAnimeDoc doc)
    {
        this.controller = controller;
        this.options = options;
        this.doc = doc;
    }

    @Override
    public void onEnd(PlaybackHandle handle)
    {
        this.controller.finishPlayback(this.options);
    }

    @Override
    public void onUpdate(PlaybackHandle handle, final PlaybackInfo info)
    {
        try
        {
            // invokeAndWait blocks the playback thread until the caret and phase are updated, so
            // frames are applied one at a time. onUpdate must not be called on the event thread
            // itself, where invokeAndWait throws an Error.
            SwingUtilities.invokeAndWait(new PlaybackStateUpdater(this, info,
                this.doc, this.options, handle));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
