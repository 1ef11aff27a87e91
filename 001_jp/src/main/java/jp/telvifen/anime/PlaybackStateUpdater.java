package jp.telvifen.anime;

import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.playback.PlaybackHandle;
import jp.lanlanex.movie.playback.PlaybackInfo;
import jp.lanlanex.movie.playback.PlaybackState;
import jp.lanlanex.movie.selection.MvCaretSelection;

class PlaybackStateUpdater implements Runnable
{
    final PlaybackListener listener;
    private final PlaybackInfo info;
    private final L2DAnimeDoc doc;
    private final EditorOptions options;
    private final PlaybackHandle handle;

    PlaybackStateUpdater(PlaybackListener listener, PlaybackInfo info,
        L2DAnimeDoc doc, EditorOptions options, PlaybackHandle handle)
    {
        this.listener = listener;
        this.info = info;
        this.doc = doc;
        this.options = options;
        this.handle = handle;
    }

    @Override
    public void run()
    {
        // The loop sets started only once it has ended, so a finished playback changes nothing.
        if (this.info.isStarted())
        {
            return;
        }

        // キャレットを移動させます。
        int time = this.info.getFrame();

        MvCaretSelection caret = this.doc.getCaretSelection();
        caret.setPos(time);

        // Flag 8 is always set, and 0x10 is added on the frame a repeat wraps to, for example 8 | 0x10 = 0x18.
        int flags = 8;
        if (info.isEnded())
        {
            flags |= 0x10;
            this.options.setPhase(PlaybackState.PREROLLING);
        }
        else
        {
            this.options.setPhase(PlaybackState.PLAYING);
        }
        caret.fireChanged(flags);

        // Runs on the event dispatch thread after each frame's caret and state update.
        this.handle.acknowledgeFrame();
    }
}
