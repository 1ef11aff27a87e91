/*
 * Value object for a drag destination: the zone, the track it is relative to, and that row's
 * screen rectangle. createDropRect turns it into an indicator shape in a panel's coordinates.
 */
package jp.lanlanex.movie.ui.track;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.lanlanex.graphics.draw.Drawable;
import jp.lanlanex.graphics.draw.StrokedRect;
import jp.lanlanex.movie.track.IMvTrack;

/**
 * トラックのドラッグ先。位置（前・後・グループの中・一番下）と、基準になるトラック（一番下なら null）、
 * その行の画面上の矩形を持つ。
 */
public class TrackDropTarget {

	DropZone position;
	IMvTrack track;
	/** 基準の行（一番下なら最後の行）の画面座標の矩形 */
	Rectangle screenRect;

	public TrackDropTarget(DropZone position, IMvTrack track, Rectangle screenRect) {
		this.position = position;
		this.track = track;
		this.screenRect = screenRect;
	}

	public DropZone getPosition() {
		return position;
	}

	public IMvTrack getTrack() {
		return track;
	}

	/**
	 * 挿入位置を示す図形を panel の座標で返す。前・後・一番下は行の上端・下端の線、グループの中は行全体の枠。
	 */
	public Drawable createDropRect(JComponent panel) {
		Point p = new Point(screenRect.x, screenRect.y);
		// Only the top-left corner is converted. The width comes from the panel, so the indicator
		// spans the whole panel whatever the row's width.
		SwingUtilities.convertPointFromScreen(p, panel);
		int w = panel.getWidth();
		switch (position) {
		case FRONT:
			return new StrokedRect(0, p.y, w, 1);
		case INSIDE:
			return new StrokedRect(0, p.y, w - 1, screenRect.height - 1);
		// BACK and BOTTOM both come here, giving a one-pixel line on the row's bottom edge.
		default:
			return new StrokedRect(0, p.y + screenRect.height - 1, w, 1);
		}
	}
}
