/*
 * On each Swing timer tick, starts a fresh BackupThread for the owning manager. Overlapping ticks
 * are turned away by the manager's running flag.
 */
package jp.telvifen.anime.ctrl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 訳注：timerの実行タスクのひとつ。BackupThreadを起動する。
class BackupTimerListener implements ActionListener
{
    final BackupManager manager;

    BackupTimerListener(BackupManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        //訳注 Backup timerから呼び出される。
        BackupThread th = new BackupThread(this);   //新しいスレッドを立ち上げる
        th.start(); // 開始
    }
}
