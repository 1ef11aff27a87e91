package jp.lanlanex.util;

import java.awt.Desktop;
import java.net.URI;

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
	 * 呼び出したスレッドでブラウザを開く。
	 */
	public static void browse(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}
}
