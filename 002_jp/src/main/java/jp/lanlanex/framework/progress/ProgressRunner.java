/*
 * Runs a ProgressTask on a new thread with a progress dialog as its handler, and orDefault
 * supplies a shared NullProgressHandler when the given reporter is null.
 */
package jp.lanlanex.framework.progress;

import i18n.CoreText;

import java.awt.Component;

import jp.lanlanex.framework.progress.impl.NullProgressHandler;
import jp.lanlanex.framework.progress.impl.SimpleProgressDialog;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.UtGui;

public class ProgressRunner {


  public static void runWithDialog(ProgressTask task) {
    runWithDialog(UtGui.getLastWindow(), task);
  }

  public static void runWithDialog(Component parent, final ProgressTask task) {
    final SimpleProgressDialog dialog =
      SimpleProgressDialog.create(parent, CoreText.getText("CORE-0096" ));

    UtGui.centerOver(dialog, parent);

    // ダイアログが表示されるまで待ってからタスクを別スレッドで実行する
    new Thread(new Runnable() {
      @Override
      public void run(){
        // Waits in 100 ms steps until the dialog is visible before the task starts; the finally
        // block closes the dialog even when the task throws.
        while(!dialog.isVisible()) {
          ThreadUtil.sleepQuietly(100);
        }
        try {
          task.execute(dialog);
        } finally {
          dialog.close();
        }
      }
    }).start();

    dialog.showAfter(100);
  }

  static NullProgressHandler defaultReporter = new NullProgressHandler();
  public static ProgressReporter orDefault(ProgressReporter reporter) {
    return (reporter == null)? defaultReporter: reporter;
  }
}
