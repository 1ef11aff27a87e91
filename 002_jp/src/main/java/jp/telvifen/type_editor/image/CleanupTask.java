/*
 * Each timer run starts a new CleanupThread, so the sweep itself runs off the timer's thread.
 */
package jp.telvifen.type_editor.image;

import java.util.TimerTask;

/**
 * 画像のキャッシュ等、不要オブジェクトの定期的なクリア動作を行うクラス。
 *
 *
 *
 */
class CleanupTask extends TimerTask {

    @Override
    public void run() {
        new CleanupThread(this).start();
    }
}
