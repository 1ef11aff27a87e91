package jp.lanlanex.util;

/**
 * URL を既定のブラウザで開く。
 */
public class UtBrowser {

	/**
	 * 別スレッド (BrowserThread) でブラウザを開くので、呼び出し側を待たせない。
	 */
	public static void open(String url) {
		new BrowserThread(url).start();
	}

	/**
	 * 呼び出したスレッドでブラウザを開く (FileManagerOpener と同じく Mac は /usr/bin/open、ほかは explorer に渡す)。
	 */
	public static void browse(String url) throws Exception {
		Runtime.getRuntime().exec(new String[] { AppPaths.isMac() ? "/usr/bin/open" : "explorer", url });
	}
}
