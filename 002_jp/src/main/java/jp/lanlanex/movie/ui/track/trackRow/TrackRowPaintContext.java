package jp.lanlanex.movie.ui.track.trackRow;

import java.awt.Graphics2D;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;

/**
 * トラック行の描写領域を定義するクラス
 *
 */
public class TrackRowPaintContext {
	/**
	 * 行の表示区間左端位置座標
	 */
	public int left;
	
	/**
	 * 行の表示区間右端位置座標
	 */
	public int right;

	/**
	 * 行の高さ
	 */
	public int height;
	
	/**
	 * タイムライン
	 */
	public TimeLineModel timeline;
	
	/**
	 * グラフィックスコンテキスト
	 */
	public Graphics2D graphics;
}
