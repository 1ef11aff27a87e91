/*
 * Runs periodic automatic backups of the active model into a backup folder under the application's
 * data directory. start creates one shared Swing timer whose ticks, through TimerTickListener and
 * BackupThread, call backupNow on a separate thread. configureTimer, restartTimer and stop then
 * control that timer, so start must run first. backupNow prunes the folder to a size limit and
 * returns early when the undo manager's last edit is older than the previous backup. Otherwise it
 * writes a timestamped archive plus a text file holding the document's path. A volatile flag,
 * tested and set under the class lock, lets only one backup write at a time.
 */
package jp.telvifen.cubism.backup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.options.ModelerOptions;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class BackupManager
{
    /**
     * Shared by all the static methods; it is null until start creates it, and configureTimer and
     * restartTimer dereference it without a check.
     */
    static Timer timer;
    /**
     * Name prefix for the backup archives of a document that has no file yet.
     */
    public static String backupDirName = "data";
    /**
     * Name of the text file inside the backup folder that receives the active document's absolute
     * path after each backup.
     */
    public static String pathFileName = "path.txt";
    /**
     * Read and set under the BackupManager class lock so that only one backup writes at a time;
     * volatile so that later threads see the reset made in the finally block.
     */
    static volatile boolean running = false;
    /**
     * Time in milliseconds of the last successful backup; it stays 0 until then, so the first
     * edit-time check passes for any non-negative edit time.
     */
    static long lastBackupTime;
 
    public static void start()
    {
        try {
            File backupDir = getBackupDir();

            confirmClearBackups(backupDir);

            // The preference value is cast to Integer; configureTimer replaces both delays
            // whenever it starts the timer.
            int intervalInMs = (Integer) CubismApp.documents.getPreference("PID_AUTO_BACKUP_TIME");

            timer = new Timer(intervalInMs, new TimerTickListener());

            ModelerOptions options = CubismApp.documents.getOptions();
            boolean enabled = options.isBackupAvailable();
            int delay = options.getIntervalSec();

            // A failure anywhere above, such as a missing preference, is printed, and start
            // returns without starting the timer.
            configureTimer(enabled, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void configureTimer(boolean enable, int intervalSec)
    {
    	try
    	{
	        if (!enable && timer.isRunning()){
	            timer.stop();
	        } else if (!timer.isRunning()){
	            // Multiplies by 60,000, so the value counts minutes: 5 gives 300,000 ms, used for
	            // both the first delay and the repeat delay.
	            int periodMilliSecond = intervalSec * 1000 * 60;
	            timer.setDelay(periodMilliSecond);
	            timer.setInitialDelay(periodMilliSecond);
	            timer.start();
	        }
    	}catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    }
    
    public static void restartTimer()
    {
    	try
    	{
	     	ModelerOptions options      = CubismApp.documents.getOptions();
	    
	    	boolean enable = options.isBackupAvailable();
	    	int     intervalSec = options.getIntervalSec();
	    	configureTimer(enable, intervalSec);
	        
	        System.out.printf("restart auto backup\t\t\t\t\t@@CubismAppBackupManager\n");
    	}catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    }

	private static void confirmClearBackups(File backupDir) throws Exception
	{
		// listFiles returns null when the folder can't be listed; in that case, and with fewer
		// than 100 entries, no prompt is shown.
		File[] files = backupDir.listFiles();
		if (files == null || files.length < 100) return;

		PerfTimer.start("check size @CubismApp");

		long fileSize = 0;
		for (int i = 0; i < files.length; i++) {
			fileSize += (int)files[i].length();
		}

		PerfTimer.printElapsed("check size @CubismApp");

		// Sizes are summed in bytes and shown in whole megabytes by integer division, e.g.
		// 5,000,000 bytes shows as 4.
		String message = String.format(Translator.tr2("CUBI-0002"), files.length, fileSize / 1024 / 1024);

		// Answering yes passes the folder to AppPaths.openInExplorer; this method deletes nothing.
		if( JOptionPane.showConfirmDialog( GuiUtils.getActiveWindow(), message, Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			AppPaths.openInExplorer(backupDir);
		}
	}
 
    public static void stop()
    {
    	try
    	{
	        System.out.printf("stop auto backup\t\t\t\t\t@@CubismAppBackupManager\n");
	    	// The null check lets stop be called before start has created the timer.
	    	if(timer != null && timer.isRunning())
	           timer.stop();
    	}catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    }

    /**
     * Deletes backups once their total size reaches the configured limit, walking the folder in
     * BackupFileComparator order and stopping as soon as the total drops below the limit.
     */
    private static void pruneOldBackups()
	{
		try {
			File dir = getBackupDir();

			ModelerOptions options = CubismApp.documents.getOptions();
			int maxMemoryMB = options.getMaxMemoryMB();

			// 今のファイルサイズを取得
			File f[] = dir.listFiles();
			if (f != null) {
				long currentFileSize = 0;
				for (int i = 0; i < f.length; i++) {
					File ff = f[i];
					currentFileSize += ff.length();
				}

				// The L suffix makes the product a long so that large limits don't overflow int:
				// 100 MB gives 104,857,600 bytes.
				long maxSize = maxMemoryMB * 1024L * 1024L;
				if (currentFileSize < maxSize) return;

				Arrays.sort(f, new BackupFileComparator());

				// the last file in sorted order is kept
				for (int i = 0; i < f.length - 1; i++) {
					// With sorted sizes of 60, 50 and 40 MB and a 100 MB limit, deleting the first
					// file leaves 90 MB and the loop stops.
					currentFileSize -= f[i].length();

					System.out.printf("delete file :: %s\t\t\t\t\t@CubismApp\n", f[i] + "");
					f[i].delete();

					if (currentFileSize < maxSize) break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each early return still runs the finally block, which clears the log line.
	 */
	public static void backupNow()
	{
		File dir = getBackupDir();
		boolean acquired = false;

		try {
			GuiUtils.recordLog("Backup..", 0);

			// Pruning runs before any of the skip checks, so it happens on every call even when no
			// backup is written afterwards.
			pruneOldBackups();
			ModelDocument document = CubismApp.documents.getActiveDocument();
			Model model = document.getModel2();

			if (model == null) return;
			if (model.allPartsValid()) return;

			// 前回のバックアップから更新なければバックアップしない
			if (document.getUndoManager().getLastEditTime() < lastBackupTime) return;

			// Two ticks that arrive together can't both start writing; the second caller returns
			// while the first is still running.
			synchronized (BackupManager.class) {
				if (running) return;
				running = true;
				acquired = true;
			}

			// Polls once per second until the GUI reports idle; when called from BackupThread this
			// blocks only that thread.
			while (GuiUtils.isBusy()) {
				UtThread.sleep(1000);
			}

			// The timestamp has minute resolution, so two backups of the same document within one
			// minute get the same file name.
			String dateStr = new SimpleDateFormat("yyyy_MMdd_HHmm").format(new Date());
			File savedFile = document.getFile();
			// An unsaved document uses backupDirName as the prefix; a saved one uses its base name
			// from FileUtil plus _backup, and the timestamp follows directly.
			String name = (savedFile == null) ? backupDirName : FileUtil.getBaseName(savedFile) + "_backup";
			File fileName = new File(dir, name + dateStr + ".cmox");

			// backup
			XmlSerializer.saveFileArchive(fileName, model, true);
			// save path file
			File pathFile = new File(dir, pathFileName);
			File mainDoc = document.getFile();
			String pathStr = (mainDoc == null) ? "" : mainDoc.getAbsolutePath();
			// Written only after the archive call returns without error; an unsaved document
			// writes an empty string.
			FileUtil.writeText(pathFile, pathStr);

			// Set only on success, so after a failed backup the next tick can try again.
			lastBackupTime = System.currentTimeMillis();
		} catch (Exception e) {
			// Any exception shows a message built from five translated strings and then opens the
			// backup folder.
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
							Translator.tr2("CUBI-0004") +
							Translator.tr2("CUBI-0005") +
							Translator.tr2("CUBI-0006") +
							Translator.tr2("CUBI-0007") +
							Translator.tr2("CUBI-0008") );

			try {
				AppPaths.openInExplorer(dir);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			e.printStackTrace();
		} finally {
			// Clears the flag only for the backup that set it.
			if (acquired) running = false;
			GuiUtils.recordLog("", 0);
        }
    }

	/**
	 * Creates an empty clearFlag file in the backup folder, or sets its modification time to now
	 * if it already exists.
	 */
	public static void touchClearFlag()
	{
		try
		{
			File dir = getBackupDir();
			File clearFlag = new File(dir, "clearFlag");

			if(!clearFlag.exists())
				clearFlag.createNewFile();
			else
				clearFlag.setLastModified(System.currentTimeMillis());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the backup folder path under AppPaths.getDataDir and passes it to
	 * FileUtil.ensureDirectory on every call.
	 */
	public static File getBackupDir()
	{
       File backupDir = new File(AppPaths.getDataDir(), "backup");
       FileUtil.ensureDirectory(backupDir);

       return backupDir;
    }
}
