package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class NextFrameRunnable implements Runnable {
    final AnimeAppFrame frame;

    NextFrameRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        if ( ! frame.consumeModifierState() ) { return; }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().stopPlayback();
        // Stops playback, then jumps to the nearest key after the playhead.
        frame.host.getFileController().moveToNearestKey(1);
    }
}
