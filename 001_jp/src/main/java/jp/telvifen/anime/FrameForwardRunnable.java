/*
 * Key action that stops playback and steps the playhead forward one frame. It is skipped when
 * consumeModifierState returns false or a modifier key is held.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class FrameForwardRunnable implements Runnable {
    final AnimeAppFrame frame;

    FrameForwardRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        if ( ! frame.consumeModifierState() ) { return; }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().stopPlayback();
        frame.host.getFileController().shiftPlayhead(1);
    }
}
