/*
 * Periodically saves the open animation project into a backup folder under the app data directory.
 * startBackupTimer warns once when that folder already holds 100 or more files, then creates a
 * Swing timer whose ticks reach runBackup through BackupTimerListener and BackupThread. runBackup
 * trims the folder below a size cap, skips when nothing was edited since the last save, waits for
 * the GUI to be idle, and writes a timestamped .canx archive. The timer and the running flag are
 * static, so every instance shares them.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import a.Translator;
import jp.telvifen.anime.L2DAnimeProject;
import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class AnimeBackupManager {
	//******************************************************************************
	//        static要素
	//******************************************************************************
	//-------------------------------------------------------
	//	変数
	//-------------------------------------------------------
	static boolean backupRunning = false;
	/**
	 * Created only by startBackupTimer; setTimerEnabled dereferences it, so that method must not
	 * be called first.
	 */
	static Timer backupTimer;

	//-------------------------------------------------------
	//	定数
	//-------------------------------------------------------
	public static String DATA_DIR_NAME = "data";
	public static String PATH_FILE_NAME = "path.txt";
	
	//******************************************************************************
	//        内部参照
	//******************************************************************************
	AnimeAppModel app;
	/**
	 * Time of the last completed save in milliseconds, 0 until then; compared with the undo
	 * manager's last edit time to skip unchanged documents.
	 */
	long lastBackupTime;

	//******************************************************************************
	//        コンストラクタ
	//******************************************************************************
	public AnimeBackupManager(AnimeAppModel app)
	{
		this.app = app;
	}

	public void startBackupTimer(){
		//	バックアップタイマー
		try {
			File backupFolder = backupFolder();
			// Runs once, before the timer exists; if it throws, the exception is printed and no
			// timer is created.
			trimBackupFolder(backupFolder);
			
			// The 60 s delay given here is replaced at once by setTimerEnabled(true, 1).
			backupTimer  = new Timer(60*1000, new BackupTimerListener(this));
			
			setTimerEnabled(true, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * min is in minutes and sets both the initial and the repeat delay, so the first tick also
	 * waits a full period; min=1 gives 60000 ms. Passing false only stops the timer.
	 */
	public void setTimerEnabled(boolean b, int min){
		if(!b){
			backupTimer.stop();
		} else {
			int delay = 1000*60*min;
			backupTimer.setDelay(delay);
			backupTimer.setInitialDelay(delay);
			backupTimer.start();
		}
	}

	/**
	 * Deletes nothing: below 100 files it returns at once, otherwise it sums the sizes and asks
	 * whether to open the folder. A null listing is skipped.
	 */
	private void trimBackupFolder(File backupFolder) throws Exception{
		File[] files = backupFolder.listFiles();
		int maxFileCnt = 100;
		if(files!=null){
			if(files.length<maxFileCnt){
				return;
			}
			PerfTimer.start("check size @CubismApp");
			int fsize = 0;
			for(int i=0;i<files.length;i++){
				fsize += files[i].length();
			}
			PerfTimer.printElapsed("check size @CubismApp");
			
			// Size is shown in whole megabytes by integer division; 157286400 bytes shows as 150.
			String msg = String.format(Translator.tr2("CUBI-0002"), files.length, fsize/(1024*1024));
			int retry = JOptionPane.showConfirmDialog(
					GuiUtils.getActiveWindow(),
					msg,
					Translator.tr2("CUBI-0003"),
					JOptionPane.YES_NO_OPTION);
			// OK_OPTION and YES_OPTION are both 0, so this matches the Yes button.
			if(retry==JOptionPane.OK_OPTION){
				AppPaths.openInExplorer(backupFolder);
			}
		}
	}
	//******************************************************************************
	//        バックアップ処理
	//******************************************************************************
	//-------------------------------------------------------
	//	不要なデータの削除
	//-------------------------------------------------------
	private void trimOldBackups(){
		// Deletes files in the order set by BackupFileComparator until the total drops under 500
		// MB. The loop stops before the last sorted file, so at least one file always remains.
		// Example: 300, 250 and 100 MB sum to 650; deleting the first leaves 350, which is under
		// the cap, so it stops.
		try {
			File backupFolder = backupFolder();
			int maxFileSize = 500;
			File[] files = backupFolder.listFiles();
			if(files!=null){
				int fsize = 0;
				for(int i=0;i<files.length;i++){
					fsize += files[i].length();
				}
				
				if(fsize<maxFileSize * (1024*1024)){
					return;
				} else {
					Arrays.sort(files, new BackupFileComparator(this));
					for(int i=0;i<files.length-1;i++){
						fsize -= files[i].length();
						System.out.printf("delete file :: %s\t\t\t\t\t@CubismApp\n", ""+files[i]);
						files[i].delete();
						if(fsize<maxFileSize * (1024*1024)){
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void runBackup() {
		//  バックアップをバックグランドで行う
		//
		if( backupRunning ) return ;
		// Set before the try, so the finally block clears it on every exit, including the early
		// return below.
		backupRunning = true;
		try {
			File folder = backupFolder();

			GuiUtils.recordLog( "Backup..",0);

			trimOldBackups();

			app.getCurrentDoc2();
			// No edit since the last save: returns without writing and without moving
			// lastBackupTime.
			if( app.getCurrentDoc2().getUndoManager().getLastEditTime()
					< lastBackupTime ) {
				return ;
			}

			// Polls once per second; this runs on a BackupThread, so the sleep does not block the
			// UI.
			while(GuiUtils.isBusy() ){
				UtThread.sleep(1000);
			}

			//  ファイルに保存
			PerfTimer.start("backup save");
			// Timestamp is to the minute, so two saves in the same minute start from the same name
			// before toUniqueFile.
			String timeSig = new SimpleDateFormat("yyyy_MMdd_HHmm").format(new Date());
			File docFile = app.getProject().getFile();
			// With no project file the name starts with "data"; otherwise it is the base name plus
			// "_backup", so base "scene" gives "scene_backup" + stamp + ".canx".
			String docName = docFile==null ? DATA_DIR_NAME : FileUtil.getBaseName(docFile)+"_backup";
			File tmpFile = FileUtil.toUniqueFile(new File(folder, docName + timeSig + ".canx"));
			L2DAnimeProject animator = app.getProject();
			if ( FileUtil.hasExtension(tmpFile,".canx")) {
				XmlSerializer.saveFileArchive(tmpFile, animator, true);
				System.out.printf("backup : %s\t\t\t\t\t@BackupManager_Anime\n", tmpFile.getAbsolutePath());
			}
			// Advanced even when the extension check skipped the save.
			lastBackupTime = System.currentTimeMillis();
			PerfTimer.printElapsed("backup save");
			GuiUtils.recordLog( "",0);
		} catch (Throwable e) {
			// Any Throwable, including errors from the save, shows the translated message and
			// opens the backup folder.
			JOptionPane.showMessageDialog(
					GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0004")+Translator.tr2("CUBI-0005")+Translator.tr2("CUBI-0006")+Translator.tr2("CUBI-0007")+Translator.tr2("CUBI-0008"));
			try {
				AppPaths.openInExplorer(backupFolder());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			
		} finally{
			backupRunning = false;
		}
	}
	/**
	 * Static, so usable without an instance; creates the animator_backup directory under the app
	 * data directory when it is missing.
	 */
	public static File backupFolder(){
		File backupFolder = new File(AppPaths.getAppDataDir(), "animator_backup");
		FileUtil.ensureDirectory(backupFolder);
		return backupFolder;
	}
}
