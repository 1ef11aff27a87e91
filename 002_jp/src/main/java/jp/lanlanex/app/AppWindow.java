/*
 * Interface for a window that exposes its context and panel and accepts an AppComponent through
 * setComponent.
 */
package jp.lanlanex.app;

import javax.swing.JPanel;

/**
 * 表示され、ユーザの入力を受けるウィンドウを表す。
 */
public interface AppWindow {

	/**
	 * 現在のこのウィンドウコンテクストを取得する
	 */
	public AppContext getContext();

	/**
	 * 現在のこのウィンドウのパネルを取得する
	 */
	public JPanel getPanel();

	public void setComponent(AppComponent c);

}
