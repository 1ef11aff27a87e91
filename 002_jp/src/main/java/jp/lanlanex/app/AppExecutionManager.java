/*
 * Keeps a flag file's modification time current and polls a message file for argument strings.
 * Both files sit in a directory named by the key under AppPaths' data directory. The constructor
 * starts two loops that run while the volatile running flag holds: one reads, parses and deletes
 * the message file every 30 seconds, and the other touches the flag file every 100 seconds. Parsed
 * arguments reach the listener on the Swing event thread, and a shutdown hook ends the loops.
 */
package jp.lanlanex.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.AppPaths;

/**
 * 起動フラグファイルの更新とメッセージファイルの監視を行う
 */
public class AppExecutionManager {

	private static boolean debug = false;
	static {
		if (debug) {
			System.out.println(" < DEBUG : jp.lanlanex.piclet.logo3d.AppExecutionManager > ");
		}
	}

	volatile boolean running = true;
	Thread flagThread;
	Thread messageThread;

	File dataDir;
	File flagFile;

	String appName;

	ArgumentListener listener;

	//==============================================

	public AppExecutionManager(String key) {
		this.appName = key;
		this.dataDir = getDataDir(key);
		//
		flagFile = getFlagFile(appName);
		this.touchFlag();

		if (flagFile.exists()) {
			// This is only set when touchFlag managed to create the file.
			flagFile.deleteOnExit();
		}

		// data dir
		FileUtil.ensureDirectory(dataDir);

		// --- メッセージチェック
		this.messageThread = new Thread() {
			@Override
			public void run() {
				while (running) {
					checkMessages();
					// sleep
					try {
						this.sleep(30000);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		messageThread.start();

		// --- フラグ設定
		this.flagThread = new Thread() {
			@Override
			public void run() {
				while (running) {
					touchFlag();
					// sleep
					try {
						this.sleep(100000);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		flagThread.start();

		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				onShutdown();
			}
		}
		);

	}

	public void checkMessages() {
		try {
			File f = getMessageFile(appName);
			if (f.exists()) {
				String s = FileUtil.readText(f);
				System.out.println("recieved : " + s);
				// The file is deleted only after the dispatch call has queued the handler.
				this.dispatch(parseArguments(s));
				f.delete();
			}
		} catch (IOException e) {
			// A failed read skips the delete, so the same message is tried again at the next poll.
			e.printStackTrace();
			return;
		}
	}

	/**
	 * The listener is checked again on the event thread, since it may have changed before the
	 * queued task runs.
	 */
	private void dispatch(final String[] args) {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						if (listener != null) {
							listener.handleArguments(args);
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Splits on single spaces and treats a double-quoted run as one word without its quotes. For
	 * open "a b" c the result is open, a b and c. An unclosed quote takes the rest of the text,
	 * and an empty or all-space string gives an empty array.
	 */
	static String[] parseArguments(String s) {
		char[] cs = s.toCharArray();
		ArrayList args = new ArrayList();

		for (int i = 0; i < cs.length; i++) {

			for (;;) { // 空白を飛ばす
				if (i == cs.length) {
					break;
				}
				if (cs[i] == ' ') {
					i++;
				} else {
					break;
				}

			}
			if (i == cs.length) {
				break;
			}
			int from = i;
			if (cs[i] == '\"') { // 次の二重引用符まで
				i++;
				while (i < cs.length) {
					if (cs[i] == '\"') {
						break;
					} else {
						i++;
					}
				}
				args.add(new String(cs, from + 1, i - from - 1));
			} else {
				// 空白まで
				i++;
				while (i < cs.length) {
					if (cs[i] == ' ') {
						break;
					} else {
						i++;
					}
				}
				args.add(new String(cs, from, i - from));
			}
		}

		return (String[])args.toArray(new String[args.size()]);
	}


	// init data rootdir
	private static File getDataDir(String s) {
		return new File(AppPaths.getDataDir(), s);
	}

	// 起動フラグ用ファイル
	private static File getFlagFile(String s) {
		File d = getDataDir(s);
		return new File(d, "appflag");
	}

	private static File getMessageFile(String s) {
		File d = getDataDir(s);
		return new File(d, "appmsg");
	}



	// update file times
	void touchFlag() {

		try {
			if (!flagFile.exists()) {
				FileUtil.prepareFile(flagFile);
				flagFile.createNewFile();
			}
			flagFile.setLastModified(System.currentTimeMillis());
			if (debug) {
				System.out.println("update file " + flagFile.lastModified());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void onShutdown() {

		System.out.println("app exec manager : exit");

		// Guards against a second call; the message loop ends once its current sleep finishes and
		// it sees running cleared.
		if (running) {
			running = false;
			flagThread.interrupt();
		}
	}













}
