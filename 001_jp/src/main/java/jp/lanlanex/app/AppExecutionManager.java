/*
 * Maintains a directory for one application under the base directory. A heartbeat thread refreshes
 * the appflag file's timestamp every 100 seconds, and a message thread polls for an appmsg file
 * every 30 seconds. Message text is split into arguments by parseArgs and handed to the listener
 * on the Swing event thread through ArgsDispatchTask. Both threads loop while the shared volatile
 * running flag is true, and a shutdown hook calls stop to clear it.
 */
package jp.lanlanex.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;

/**
 * 本アプリケーション用の管理クラスです。
 * 
 * アプリケーションコンソール等に送信されたコマンドを処理します。
 * 
 * 1、アプリケーション実行開始時に基準フォルダ以下に
 * アプリケーション専用ディレクトリを作成します。
 * 
 * 2、そのディレクトリ内にあるappflagというファイルの
 * 最終更新日時を定期的に(100秒おきに)更新します。
 * 
 * 
 * アプリケーションコンソール
 * 
 * アプリケーション専用ディレクトリには、
 * appflagとともにappmsgというテキストファイルがあります。
 * 
 * このファイルがあった場合は、
 * ファイルの内容をコマンドとして読み込みます。
 * 
 */
public class AppExecutionManager {
	private static boolean debug = false;
	
	
	static {
		if (debug) {
			System.out.println(" < DEBUG : jp.lanlanex.piclet.logo3d.AppExecutionManager > ");			
		}
	}
		
	String appName;
		
	/**
	 * アプリケーション専用ディレクトリ
	 */
	File appDir;
	
	/**
	 * 更新日時チェック用ファイル
	 */
	File flagFile;
	
	
	/**
	 * Both worker threads read this on each loop pass; it is volatile so they see the value that
	 * stop clears.
	 */
	volatile boolean running = true;
	
	/**
	 * appflagファイルの更新日時を更新するスレッドです。
	 * アプリケーション起動時に開始されます。
	 */
	Thread heartbeatThread;
	
	/**
	 * appmsgファイルの存在を判定するスレッドです。
	 * アプリケーション起動時に開始されます。
	 */
	Thread messageThread;
	
	ArgsListener listener;
	
	public AppExecutionManager(String targetApp) {
		appName = targetApp;
		
		appDir = getAppDir(targetApp);
		flagFile = getFlagFile(targetApp);

		// This runs before the existence check below, so a flag file newly created here is also
		// scheduled for deletion at exit.
		touchFlag();
		
		// アプリ終了時にフラグファイルを削除する。
		if (flagFile.exists())
			flagFile.deleteOnExit();
		
		FileUtil.ensureDir(appDir);
		
		// 30秒おきにメッセージを処理します。
		messageThread = new MessageThread(this);			
		messageThread.start();
		
		// 100秒おきに処理実行状態ファイルを更新する。
		heartbeatThread = new HeartbeatThread(this);
		heartbeatThread.start();			
		
		Runtime.getRuntime().addShutdownHook(new ShutdownHookThread(this));
	}

	/**
	 * アプリケーション実行時に作成された専用ディレクトリを調査し、
	 * appmsgファイルがある場合は内容を解析してリスナーに渡し、
	 * ファイルを削除します。
	 * 
	 */
	public void pollMessages() {
		try {
			File file = getMessageFile(appName);

			if (file.exists()) {
				String text = FileUtil.readFile(file);
				System.out.println("recieved : " + text);
				notifyListener(parseArgs(text));
				// The file is deleted only after a successful read and dispatch, so an IOException
				// leaves it for the next poll to retry.
				file.delete();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void notifyListener(String args[]) {
		// With no listener the parsed arguments are dropped; the task checks the listener again
		// because it runs later on the event thread.
		if (listener != null)
			SwingUtilities.invokeLater(new ArgsDispatchTask(this, args));
	}
	
	/**
	 * スペース区切りの行をコマンドライン引数として
	 * 本アプリケーションのmainメソッドにあたえる引数の
	 * 形式に変換します。
	 */
	static String[] parseArgs(String text) {
		// Splits on spaces, keeping double-quoted runs whole and removing the quotes: a "b c" d
		// gives [a, b c, d]. An unterminated quote takes the rest of the text.
		char ar[] = text.toCharArray();
		ArrayList result = new ArrayList();
		
		int i=0;
		// After each token, i rests on its closing quote or space, and the loop increment steps
		// past it.
		for (i=0;i<ar.length;i++) {
			// 空白を読み飛ばします。
			while (i<ar.length && ar[i] == ' ')
				i++;
			if (i == ar.length)
		    	break;
			
			int start = i;
						
			if (ar[i] == '\"') {
				i++;
				while (i<ar.length && ar[i]!='\"') {
					i++;
				}
				// i は最後の「"」の位置を指しています。
				result.add(new String(ar, start + 1, i - start - 1));
			}
			else {
				i++;
				while (i<ar.length && ar[i]!=' ') {
					i++;
				}
				// i は空白を指しています。
				result.add(new String(ar, start, i - start));				
			}
		}
		
		return (String[])result.toArray(new String[result.size()]);
	}

	/**
	 * 指定された名前のアプリケーションに対応する専用ディレクトリを
	 * 取得します。
	 */
	private static File getAppDir(String appName) {
		return new File(AppPaths.baseDir(), appName);
	}
	
	/**
	 * 指定された名前のアプリケーションの
	 * アプリケーション専用ディレクトリ内のフラグファイルを取得します。
	 */
	private static File getFlagFile(String appName) {
		File dir = getAppDir(appName);
		return new File(dir,"appflag");
	}
	
	/**
	 * 指定された名前のアプリケーションの
	 * アプリケーション専用ディレクトリ内のメッセージファイルを取得します。
	 */
	private static File getMessageFile(String appName) {
		File dir = getAppDir(appName);
		return new File(dir, "appmsg");
	}
	
	/**
	 * フラグファイルの最終更新日時を現在時刻で更新します。
	 * もしフラグファイルがなければ新規に作成します。
	 */
	void touchFlag() {
		try {
			if (!flagFile.exists()) {
				FileUtil.ensureParent(flagFile);
				flagFile.createNewFile();
			}
			
			flagFile.setLastModified(System.currentTimeMillis());
		
			if (debug)
				System.out.println("update file "+flagFile.lastModified());
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * アプリケーションが終了する際に実行される処理です。
	 * 実行中フラグを下ろし、更新スレッドに割り込みます。
	 */
	public void stop() {
		System.out.println("app exec manager : exit");
				
		// The flag check makes a second stop call a no-op. Only the heartbeat thread is
		// interrupted, so the message thread ends after its current 30-second sleep.
		if (running) {
			running = false;
			
			heartbeatThread.interrupt();
		}
	}



}
