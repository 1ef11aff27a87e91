/*
 * Key action that toggles playback. It is skipped when consumeModifierState returns false or a
 * modifier key is held.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class PlayRunnable implements Runnable {
    final AnimeAppFrame frame;

    PlayRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        if ( ! frame.consumeModifierState() ) { return; }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().togglePlay();
    }
}
