/*
 * Runs one BackupManager.backup call on its own thread, keeping the save and its waits off the
 * Swing event thread.
 */
package jp.telvifen.anime.ctrl;

// 訳注：タイマーから起動され、バックアップ保存を新しいスレッドで実行する。
class BackupThread extends Thread
{
    final BackupTimerListener listener;

    BackupThread(BackupTimerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.manager.backup();  // 処理開始
    }
}
