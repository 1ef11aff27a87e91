/*
 * Keeps timed backups of the open project in a fixed folder. start() first warns when that folder
 * holds many files, then creates a shared Swing timer; each tick starts a BackupThread that calls
 * backup(). backup() trims the folder to a size cap and skips the save when nothing changed since
 * the last one or another save is running. Otherwise it waits for mouse release and writes a
 * timestamped .canx archive. A static running flag keeps saves from overlapping.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class BackupManager {

    AnimeAppModel app;

    /** バックアップタイマー */
    static Timer timer;
    
    
    public static String defaultBaseName = "data";
    public static String pathFileName = "path.txt";
    

    /**
     * Static, so one flag covers all instances and threads; only the call that set it clears it.
     */
    static boolean running = false; // 訳注：常に同時に動かないようにするためのフラグ。
    
    /**
     * Millis of the last finished save, compared with the undo manager's last edit time; it starts
     * at 0.
     */
    long lastBackupTime;

    public BackupManager(AnimeAppModel app) {
        this.app = app;
    }

    /** バックアップ動作を開始する */
    public void start() {
        try {
            // Offer to open the backup folder if the number of files exceeds the upper limit value
            purgeExcessFiles(getBackupDir());

        	// The 1000 ms here is replaced at once: setScheduled(true, 1) sets both the first and
        	// repeat delays to 60,000 ms.
        	timer = new Timer(1000, new BackupTimerListener(this));
        	setScheduled(true, 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定期バックアップをセットする
     * @param b true: ON false:OFF
     * @param minutes 実行間隔（分）
     */
    public void setScheduled(boolean b, int minutes) {
        // Requires the timer created in start(). Example: minutes = 5 gives 300,000 ms for both
        // delays, so even the first backup waits the full interval.
        if (!b) {
            timer.stop();
        }
        else {
            int dl = 60 * 1000 * minutes;
            timer.setDelay(dl);
            timer.setInitialDelay(dl);
            timer.start();
        }
    }

    /**
     * Open a folder in the file browser if the folder contains many files
     * @param dir Backup directory
     */
    private void purgeExcessFiles(File dir) throws Exception {
        final int MB = 1024 * 1024;
        // 訳注：上限
        final int MAX_FILES = 100;

        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory, which skips the check; 100 files or
        // more brings up the prompt.
        if (files != null && files.length >= MAX_FILES) {
            // 一定以上のファイルが入っているとき
            // ファイルサイズを調べる
            Profiler.start("check size @CubismApp");
            int size = 0;
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
            Profiler.lap("check size @CubismApp");
            // Integer division gives whole megabytes: 150 files totalling 262,144,000 bytes are
            // reported as 150 and 250.
            String msg = String.format(CubismText.getText("CUBI-0002"), files.length, size / MB);
            int ans = JOptionPane.showConfirmDialog(UtGui.getLastWindow(), msg,
                    CubismText.getText("CUBI-0003"), JOptionPane.YES_NO_OPTION);

            if (ans == JOptionPane.YES_OPTION) {
                Platform.openInExplorer(dir);
            }
        }
    }

    /**
     * Removes the oldest backups while the folder total is at least 500 MB. Errors are only
     * printed, so a failed trim never stops the backup that calls it.
     */
    private void trimToSizeLimit() {
        try {
            final int MB = 1024 * 1024;
            File dir = getBackupDir();

            int limitMB = 500;
            File[] files = dir.listFiles();
            if (files != null) {
                int size = 0;
                for (int i = 0; i < files.length; i++) {
                    size += files[i].length();
                }
                if (size >= limitMB * MB) {
                    Arrays.sort(files, new Comparator() {
                        private int compareModified(File f1, File f2) {
                            return Long.compare(f1.lastModified(), f2.lastModified());
                        }
                        @Override
                        public int compare(Object arg0, Object arg1) {
                            return compareModified((File)arg0, (File)arg1);
                        }
                        
                    });
                    // Index 0 is the oldest after the sort, and the bound files.length - 1 means
                    // the newest file is never deleted. Example: 510 MB with a 20 MB oldest file
                    // deletes that one file, leaves 490 MB and returns.
                    for (int i = 0; i < files.length - 1; i++) {
                        size -= files[i].length();
                        System.out.printf("delete file :: %s\t\t\t\t\t@CubismApp\n",files[i]);
                        files[i].delete(); // 訳注：古い順からひとつ消去
                        if (size < limitMB * MB) {
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * バックアップ保存を行う。
     * タイマーから別スレッドで呼び出される。
     */
    public void backup() {

        File dir = getBackupDir();
        // Tracks whether this call set running, so an overlapping call that returns early does not
        // clear the flag of the save in progress.
        boolean ownsRunning = false;
        
        try {
            // Trimming runs on every tick, before the edit check, so the size cap applies even
            // when no backup is written.
            trimToSizeLimit();

            // 訳注：前回のバックアップ以降に編集がない場合か、保存中の場合は保存しない。
            app.getDocController();
            if (app.getDocController().getUndoManager().getLastEditTime() < lastBackupTime) {
                return;
            }
            if (running) {
                return;
            }

            running = true;
            ownsRunning = true;
            
            // Polls once a second until no mouse button is down, so the save waits for the user to
            // release it.
            while (true) {
                if (UtGui.isMousePressed()) {
                    // Wait while the mouse button is pressed
                   ThreadUtil.sleepQuietly(1000);
                }
                else {
                    break;
                }
            }

            Profiler.start("backup save");

            SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_HHmm");
            String nowString = df.format(new Date());

            File projectFile = app.getProject().getProjectFile();

            // Timestamps have minute resolution, so two saves in one minute produce the same name
            // before FileUtil.toUniqueFile. A project with no file uses defaultBaseName.
            String baseName = (projectFile != null) ?
                    FileUtil.getBaseName(projectFile)+"_backup" : defaultBaseName;

            File file = new File(dir, baseName + nowString + ".canx");
            final File targetFile = FileUtil.toUniqueFile(file);
            
            // 保存
            L2DAnimeProject project = app.getProject(); 
            if (FileUtil.hasExtension(targetFile, ".canx")) {
                XmlSerializer.saveFileArchive(targetFile, project, true);                
                System.out.printf(
                        "backup : %s\t\t\t\t\t@BackupManager_Anime\n",
                        targetFile.getAbsolutePath());
            }
            
            // Not reached on an exception, so the next tick retries the save.
            lastBackupTime = System.currentTimeMillis();

            Profiler.lap("backup save");
        }
        catch (Throwable e) {
            // Catches Throwable, so errors as well as exceptions end in this dialog and an attempt
            // to open the backup folder.
            JOptionPane.showMessageDialog(UtGui.getLastWindow(),
                    new StringBuilder()
                        .append(CubismText.getText("CUBI-0004"))
            .append(CubismText.getText("CUBI-0005"))
            .append(CubismText.getText("CUBI-0006"))
            .append(CubismText.getText("CUBI-0007"))
            .append(CubismText.getText("CUBI-0008"))
                    .toString()
                    );

            try {
                Platform.openInExplorer(dir);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        finally {
            if (ownsRunning) {
                running = false;
            }
        }
    }
    
    /**
     * Ensured to exist on each call, under the platform data folder.
     */
    public static File getBackupDir() {
        File dir = new File(Platform.getDataDir(),"animator_backup");
        FileUtil.ensureDirectory(dir);
        return dir;
    }
}
