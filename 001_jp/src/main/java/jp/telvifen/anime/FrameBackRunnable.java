/*
 * Key action that stops playback and steps the playhead back one frame. It does nothing while
 * consumeModifierState returns false or a modifier key is held.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class FrameBackRunnable implements Runnable {
    final AnimeAppFrame frame;

    FrameBackRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        // テキスト入力にフォーカスがある場合は何もしない
        if ( ! frame.consumeModifierState() ) {
            // Prints a trace line only, with no other effect.
            System.out.printf("TEXT INPUT FOCUSED\t\t\t\t\t@@CubismAnimeAppFrame.guiInit().new Runnable() {...}\n");
            return;
        }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().stopPlayback();
        frame.host.getFileController().shiftPlayhead(-1);
    }
}
