/*
 * Process-wide holder of the cache root and a temporary folder inside it. getOrCreateInstance must
 * run first, since getInstance throws until it has. setCacheDir stores the root, then wipes and
 * recreates the temporary folder. The other getters create their subfolders on demand and only log
 * when the root is unset. chooseCacheDir shows a CacheDirDialog and returns the confirmed existing
 * directory, or null. noticeText and toHtml are shared with that dialog.
 */
package jp.lanlanex.framework;

import a.CoreStrings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;

public class CacheManager {

	static final String noticeText = CoreStrings.lookup("CORE-0067");

	/**
	 * キャッシュフォルダ
	 */
	File cacheDir;

	/**
	 * 一時フォルダ
	 */
	File tempDir;

	private CacheManager() {
		super();
	}

	/**
	 * インスタンス取得
	 */
	public synchronized static CacheManager getInstance() {

		if (instance == null) {
			// 未初期化ならチェック例外を宣言せずに送出する
			throw sneakyThrow(new Exception(CoreStrings.lookup("CORE-0068")));
		}
		return instance;
	}

	/**
	 * インスタンスの取得 初期化時の時のみに用いること
	 * 
	 * @return
	 */
	public synchronized static CacheManager getOrCreateInstance() {
		// The only place the singleton is created; both accessors are static synchronized, so they
		// lock the class and cannot create two instances.
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * キャッシュフォルダの取得
	 * 
	 * @return
	 */
	public File getCacheDir() {
		if (cacheDir == null) {
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}

		return cacheDir;
	}

	/**
	 * キャッシュフォルダの設定
	 * 
	 * @param cacheDir
	 */
	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;

		// 一時フォルダ作成
		this.tempDir = new File(this.cacheDir, ".l2d_tmp__auto_delete");

		clearTempDir();

		FileUtil.ensureDir(this.tempDir);
	}

	/**
	 * 一時ディレクトリのクリア
	 */
	public void clearTempDir() {
		try {
			if (tempDir != null && tempDir.exists())
				FileUtil.deleteRecursively(tempDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一時フォルダを取得します。
	 * 
	 * @return File
	 */
	public File getTempDir() {

		if (tempDir == null) {
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
			return null;
		}

		if (!tempDir.exists()) {
			FileUtil.ensureDir(tempDir);
		}

		return tempDir;
	}

	/**
	 * 動画elementの複製格納ディレクトリを取得します。
	 * 
	 * @return File
	 */
	public File getMovieCopyDir() {

		if (cacheDir == null) {
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}

		// When cacheDir is null, new File(null, name) resolves against the working directory, so
		// the folder is created there after the warning.
		File dir = new File(cacheDir, "movie_copy");
		FileUtil.ensureDir(dir);
		return dir;
	}

	public File getLibraryDir() {
		if (cacheDir == null) {
			System.err.printf("Cache folder is not initialized . @@CacheManager\n");
		}

		File dir = new File(cacheDir, "library");
		FileUtil.ensureDir(dir);
		return dir;
	}

	public File chooseCacheDir(Window forWindow, File currentDir, String message, String subDir) {

		File cacheDir = null;

		try {
			String title = CoreStrings.lookup("CORE-0023");

			CacheDirDialog dialog;
			// An owner that is neither a Frame nor a Dialog fails the cast, and the catch below
			// then returns null.
			if (forWindow instanceof Frame) {
				dialog = new CacheDirDialog(this, (Frame) forWindow, title);
			} else {
				dialog = new CacheDirDialog(this, (Dialog) forWindow, title);
			}

			dialog.setCancelEnabled(false);
			dialog.setValidating(true);
			dialog.messageLabel4.setText(message);

			dialog.subDir = subDir;
			// getCanonicalPath may throw IOException, which the catch turns into a null result.
			dialog.pathField.setText(currentDir.getCanonicalPath());

			// インテリジェントダイアログに追加のセットアップ
			ComponentSetup.setup("jp.lanlanex.animator.cache.CacheManager", "cache_dialog4", dialog, 600, 300);

			dialog.setVisible(true);

			if (!dialog.isConfirmed()) {
				return null;
			}

			// The confirmed path is canonicalized again, and null is returned unless it names an
			// existing directory.
			File dir = new File(dialog.resolvedPath);
			cacheDir = dir.getCanonicalFile();
			if (!cacheDir.exists() || !cacheDir.isDirectory()) {
				cacheDir = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			cacheDir = null;
		}
		return cacheDir;
	}

	// 処理中の状態の文字列をHTMLのバイト文字にを着色して返す
	static String toHtml(String str) {
		// Wraps each character above 0x7F in a red font tag and copies the others unchanged, e.g.
		// "aé" becomes "a<font color=red>é</font>".
		char[] ca = str.toCharArray();

		String html = "";
		for (int i = 0; i < ca.length; i++) {
			// マルチバイト
			if (ca[i] > 0x7f) {
				html += "<font color=red>" + ca[i] + "</font>";
			} else {
				html += ca[i];
			}
		}

		return html;
	}

	private static CacheManager instance;

	/**
	 * @param cacheDir キャッシュフォルダのルート
	 * @return
	 */
	public File resolveRoot(final String cacheDir) {
		// Picks the base by platform: c:/ on Windows, / on Unix, and otherwise the working
		// directory after logging the OS name; any exception falls back to the working directory
		// alone.
		File root = null;
		try {
			if (AppPaths.isWindows()) {
				root = new File("c:/", cacheDir);

			} else if (AppPaths.isUnix()) {
				root = new File("/", cacheDir);
			} else {
				System.err.printf("Unsupported OS :: %s\t\t\t\t@@CacheManager\n", System.getProperty("os.name"));
				root = new File(".", cacheDir);
			}
		} catch (Exception ex) {
			System.out.printf("%s\t@@CacheManager", ex.getLocalizedMessage());
			root = new File(".");
		}

		return root;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
