/*
 * Runnable that, when run, turns off the always-on-top setting of the window it was built with.
 */
package jp.lanlanex.util;

import java.awt.Window;

class AlwaysOnTopReset implements Runnable{
	/** 効果を反映させるウィンドウ */
	private final Window window;
	
	/**
	 * 指定したウィンドウの「常に最前面」設定を解除します。
	 */
	AlwaysOnTopReset(Window window){
		this.window = window;
	}
	
	public void run() {
		window.setAlwaysOnTop(false);
	}
}
