/*
 * Interface for a component hosted by an AppWindow. It paints on its own surface, paints an
 * overlay drawn in front, refreshes and is disposed.
 */
package jp.lanlanex.app;

import java.awt.Graphics2D;

/**
 * アプリケーションのウィンドウに設置されるコンポーネント
 */
public interface AppComponent {

	/**
	 * このコンポーネントが所属するウィンドウを設定する
	 */
	public void setHost(AppWindow app);

	/**
	 * 破棄処理を行う
	 */
	public void dispose();

	/**
	 * 描画処理。コンポ上に直接描画してOK.
	 */
	public void paint(Graphics2D g);

	/**
	 * 描画処理。コンポーネントの前面に重ねて描画する。
	 */
	public void paintOverlay(Graphics2D g);

	public void refresh();

}
