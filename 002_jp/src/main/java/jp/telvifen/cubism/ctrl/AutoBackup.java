/*
 * Periodically saves the open model as a timestamped archive in a "backup" folder under the
 * platform data directory. startAutoBackup must run first, because it creates the Swing timer that
 * setAutoBackup and stopAutoBackup later act on. On each tick, BackupTimerListener starts a
 * BackupThread that calls createBackup off the event thread. createBackup trims old files by total
 * size and skips when there is no model or no edit since lastBackupTime. The backupRunning flag,
 * checked and set under the class lock, keeps more than one backup from running at a time. Next to
 * the archives it also writes the model's path to a text file.
 */
package jp.telvifen.cubism.ctrl;

import i18n.CubismText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.option.OptionSettings;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.WindowUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class AutoBackup {
  /** モデル未保存時のバックアップファイル名 */
  public static String backupDirName = "data";

  /** モデルファイルのパス記録用ファイル名 */
  public static String pathFileName = "path.txt";

  /** バックアップタイマー */
  static javax.swing.Timer backupTimer;

  /** バックアップ中は true */
  static volatile boolean backupRunning = false;

  /** 最終バックアップ実施時刻 */
  static long lastBackupTime;

  /**
   * 自動保存開始
   */
  public static void startAutoBackup() {
    try {
      File dir = getBackupDir();
      // Only warns when the folder is large; it deletes nothing itself.
      confirmClearBackups(dir); // バックアップが大量にある場合は注意。

      // Timer takes this delay in milliseconds, but setAutoBackup below either stops the timer or
      // replaces both delays, so this value only counts until that call.
      int intervalSec = (Integer) CubismApp.workspace.getSetting("PID_AUTO_BACKUP_TIME");

      backupTimer = new Timer(intervalSec, new BackupTimerListener());

      OptionSettings option = CubismApp.workspace.getOptions();
      boolean enable = option.getBackupAvailable();
      // setAutoBackup multiplies this by 60000, so it is treated as minutes despite the getter's
      // name.
      int backupTime = option.getIntervalSec();
      setAutoBackup(enable, backupTime);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 自動保存設定の変更
   */
  public static void setAutoBackup(boolean ba, int min) {
    // backupTimer must already exist, so this is only valid after startAutoBackup has created it.
    if (!ba) {
      backupTimer.stop();
    } else {
      // Minutes to milliseconds, e.g. 5 becomes 5 * 1000 * 60 = 300000.
      int delay = min * 1000 * 60;
      backupTimer.setDelay(delay);
      // The initial delay is set too, so the first backup after (re)start waits a full interval
      // instead of firing at the timer's previous delay.
      backupTimer.setInitialDelay(delay);
      backupTimer.start();
    }
  }

  /**
   * 一定以上バックアップファイルがあるときに確認をするダイアログ
   */
  private static void confirmClearBackups(File aDir) throws Exception {
    File[] list = aDir.listFiles();
    // An unreadable folder or one with fewer than 100 entries shows no dialog.
    if (list == null || list.length < 100) {
      return;
    }

    Profiler.start("check size @CubismApp");
    long size = 0;
    for (int i = 0; i < list.length; i++) {
      size += list[i].length();
    }
    Profiler.lap("check size @CubismApp");

    // Bytes become whole MiB by integer division, e.g. 3500000 bytes shows as 3.
    String msg = String.format(CubismText.getText("CUBI-0002"), list.length, size / 1048576);

    // 0 is JOptionPane.YES_OPTION; answering yes only opens the folder in the system file browser.
    if (0 == JOptionPane.showConfirmDialog(WindowUtil.getLastWindow(), msg, CubismText.getText("CUBI-0003"), JOptionPane.YES_NO_OPTION)) {
      Platform.openInExplorer(aDir);
    }
  }

  /**
   * 自動保存を終了
   */
  public static void stopAutoBackup() {
    // The timer is null if startAutoBackup never ran or failed before creating it.
    if (backupTimer != null) {
      backupTimer.stop();
    }
  }

  /**
   * 上限に到達している場合は、古いものを消す
   */
  private static void pruneOldBackups() {
    try {
      File dir = getBackupDir();
      // Read as a size limit in MiB for the whole backup folder.
      int limit = CubismApp.workspace.getOptions().getMaxMemoryMB();

      File[] list = dir.listFiles();

      if (list == null) {
        return;
      }

      long size = 0;
      for (int i = 0; i < list.length; i++) {
        size += list[i].length();
      }

      // E.g. a limit of 100 gives 104857600 bytes.
      long limitSize = limit * 1048576;// 1024*1024

      if (size < limitSize) {
        return;
      }

      // 更新日時の古い順に並べる
      Arrays.sort(list, new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
          // Returns the sign of the long difference rather than casting it to int, so large time
          // gaps cannot flip the order; the result is oldest first.
          long sub = a.lastModified() - b.lastModified();
          if (sub == 0) {
            return 0;
          }
          return (sub < 0) ? -1 : 1;
        }
      });

      // 上限を超えているので古いファイルから削除する
      for (int i = 0; i < list.length - 1; i++) {
        size -= list[i].length();
        System.out.printf("delete file :: %s\t\t\t\t\t@CubismApp\n", list[i]);
        list[i].delete();
        // The check runs after each delete, so deletion stops as soon as the total drops under the
        // limit.
        if (size < limitSize) {
          // 削除が終わったらループ終了
          break;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * モデルを保存する
   */
  public static void createBackup() {
    File dir = getBackupDir();
    boolean acquired = false;

    try {
      // Pruning runs before the skip checks, so it happens on every tick even when nothing new is
      // saved.
      pruneOldBackups();

      ModelContext mc = CubismApp.workspace.getModelContext();
      Model model = mc.getModel();

      // Nothing is saved when there is no model or when model.checkAllParts() returns true.
      if (model == null || model.checkAllParts()) {
        return;
      }

      // 前回のバックアップ以降に変更が無いときは保存しない
      if (mc.getUndoManager().getLastEditTime() < lastBackupTime) {
        return;
      }

      // Check-and-set under the class lock so two overlapping timer threads cannot both proceed;
      // acquired records that this call owns the flag, so finally clears it only for the owner.
      synchronized (AutoBackup.class) {
        if (backupRunning) {
          return;
        }
        backupRunning = true;
        acquired = true;
      }

      // マウスを押している間は待機
      while (WindowUtil.isMousePressed()) {
        ThreadUtil.sleepQuietly(1000L);
      }

      // backup file 名を計算
      String time = new SimpleDateFormat("yyyy_MMdd_HHmm").format(new Date());
      File modelFile = mc.getFile();

      String backupFileName;
      if (modelFile == null) {
        backupFileName = backupDirName;
      } else {
        backupFileName = FileUtil.getBaseName(modelFile) + "_backup";
      }

      File file = FileUtil.normalizeName(new File(dir, backupFileName + time + ".cmox"));

      // 保存
      XmlSerializer.saveFileArchive(file, model, true);

      // モデルのパスを保存
      File f = new File(dir, pathFileName);
      modelFile = mc.getFile();
      // An unsaved model writes an empty path.
      String path = modelFile == null ? "" : modelFile.getAbsolutePath();
      FileUtil.writeText(f, path);

      // Set only after the archive and path file are both written, so a failed backup leaves the
      // old time and is retried on the next tick.
      lastBackupTime = System.currentTimeMillis();

    } catch (Exception e) {
      // 例外が発生した時
      JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), CubismText.getText("CUBI-0004") +
              CubismText.getText("CUBI-0005") +
              CubismText.getText("CUBI-0006") +
              CubismText.getText("CUBI-0007") +
              CubismText.getText("CUBI-0008"));

      try {
        // Opening the folder is best effort; its own failure is only printed.
        Platform.openInExplorer(dir);
      } catch (Exception e2) {
        e2.printStackTrace();
      }

      e.printStackTrace();
    } finally {
      // The flag is cleared on every exit of the backup that set it, including exceptions.
      if (acquired) {
        backupRunning = false;
      }
    }
  }

  /** clear flag ファイルを作成するか、更新日時を現在時刻にする */
  public static void touchClearFlag() {
    try {
      File dir = getBackupDir();
      File clearFlagFile = new File(dir, "clearFlag");

      if (!clearFlagFile.exists()) {
        clearFlagFile.createNewFile();
      } else {
        clearFlagFile.setLastModified(System.currentTimeMillis());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** バックアップファイルの保存先フォルダを取得する */
  public static File getBackupDir() {
    // Rebuilt and passed to FileUtil.ensureDir on every call, so callers can list or write into it
    // without further checks.
    File dir = new File(Platform.getDataDir(), "backup");
    FileUtil.ensureDir(dir);
    return dir;
  }
}
