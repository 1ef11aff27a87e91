/*
 * Key action that toggles playback only when the edit controller reports the document as editable.
 * Unlike PlayRunnable, it does not check for held modifier keys.
 */
package jp.telvifen.anime;

class TogglePlayRunnable implements Runnable {
    final AnimeAppFrame frame;

    TogglePlayRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {

        if ( ! frame.consumeModifierState() ) { return; }

        if ( frame.host.getFileController().getEditCtrl().isEditable() ) // 編集可能な状態である場合に、有効になるようにする
            frame.host.getFileController().togglePlay();
    }
}
