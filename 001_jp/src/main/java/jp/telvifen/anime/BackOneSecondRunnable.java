/*
 * Key action that stops playback and moves the playhead back by one second of frames. It does
 * nothing while consumeModifierState returns false or while any modifier key is held.
 */
package jp.telvifen.anime;

import jp.lanlanex.util.GuiUtils;

class BackOneSecondRunnable implements Runnable {
    final AnimeAppFrame frame;

    BackOneSecondRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        // テキスト入力にフォーカスがある場合は何もしない
        if ( ! frame.consumeModifierState() ) {
            System.out.printf("TEXT INPUT FOCUSED\t\t\t\t\t@@CubismAnimeAppFrame.guiInit().new Runnable() {...}\n");
            return;
        }
        if ( GuiUtils.isModifierKeyDown() ) { return; }

        frame.host.getFileController().stopPlayback();
        // The step size in frames equals the scene's frame rate. At 24 fps, for example,
        // shiftPlayhead receives -24.
        int mag = frame.host.getCurrentDoc2().getScene().getMovieInfo().getFrameRate();
        frame.host.getFileController().shiftPlayhead(-mag);
    }
}
