package jp.lanlanex.app;

import java.awt.Graphics2D;

/**
 * アプリケーションビュー。
 */
public interface AppView {

	/**
	 * 指定されたアプリケーションウィンドウにビュー自身を結び付けます。
	 * 
	 * @param newFrame
	 */
	public void attach(AppWindow newFrame);
	


	/**
	 * 表示の完全な更新。
	 */
	public void reset();

	
	
	/**
	 * Draws an overlay with the given Graphics2D, as a call separate from paint(Graphics2D).
	 */
	public void paintOverlay(Graphics2D g);

	
	/**
	 * ビューの描画。
	 * @param g
	 */
	public void paint(Graphics2D g);
	
	
	public void dispose();	
}
