/*
 * Mutable holder of a timeline model, horizontal bounds, height and graphics context, with public
 * fields and no behaviour.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.Graphics2D;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;

public class TrackPaintContext {

	public TimeLineModel view;
	public int left;
	public int right;
	public int height;
	public Graphics2D graphics;
}
