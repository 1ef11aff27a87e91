/*
 * Key action that stops playback and moves to the nearest key in the forward direction (1). It is
 * skipped when consumeModifierState returns false or a modifier key is held.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class NextKeyRunnable implements Runnable {
    final AnimeAppFrame frame;

    NextKeyRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        if ( ! frame.consumeModifierState() ) { return; }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().stopPlayback();
        frame.host.getFileController().moveToNearestKey(1);
    }
}
