/*
 * Runs UtBrowser.browse for one URL on its own thread and prints any throwable.
 */
package jp.lanlanex.util;

class BrowserThread extends Thread {

	final private String url;

	BrowserThread(String url) {
		super();
		this.url = url;
	}

	public void run() {
		try {
			UtBrowser.browse(this.url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
