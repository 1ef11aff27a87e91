/*
 * Turns a screen point taken during a row drag into a drop target by walking the track tree and
 * testing each shown row's screen rectangle. findDropTarget scans the root's children from last to
 * first, findIn goes depth-first into groups, and rowRect asks the controller for each track's row
 * component. Only the point's y is compared with the rows, so its x has no effect.
 */
package jp.lanlanex.movie.ui.track;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineItem;

/**
 * タイムラインの行をドラッグしたとき、トラックをどこへ移すかを画面上の位置から求める。
 * 行の上半分は前（FRONT）、下半分は後（BACK）、グループの行の中央半分はそのグループの中（INSIDE）、
 * すべての行より下は一番下（BOTTOM）。ドラッグ中のトラックとその子孫の行は対象にしない。
 */
public class TrackDragHelper {

	TimelineController editor;
	JComponent content;
	JComponent leftPanel;
	IMvTrack track;

	public TrackDragHelper(TimelineController editor, JComponent content, JComponent leftPanel, IMvTrack track) {
		this.editor = editor;
		this.content = content;
		this.leftPanel = leftPanel;
		this.track = track;
	}

	/**
	 * @param screenPoint マウスの画面座標
	 * @param root 探すトラックの木の根
	 * @param dragged ドラッグ中のトラック
	 * @return ドロップ先。どの行にも当たらず、最後の行より上なら null
	 */
	public TrackDropTarget findDropTarget(Point screenPoint, MvTrack_Group root, IMvTrack dragged) {
		// lowest ends up as the row with the greatest screen y among the root's direct children,
		// and is used for the below-every-row case.
		Rectangle lowest = null;
		IMvTrack[] children = root.getChildren();
		// 画面では後の子ほど上に並ぶので、後ろから順に調べる
		for (int i = children.length - 1; i >= 0; i--) {
			TrackDropTarget t = findIn(children[i], screenPoint, dragged);
			if (t != null) {
				return t;
			}
			Rectangle r = rowRect(children[i]);
			if (r != null && (lowest == null || r.y > lowest.y)) {
				lowest = r;
			}
		}
		// Example: the lowest row at y=300 with height 20 gives BOTTOM for any point at y=320 or
		// more. A point above that which hits no row gives null.
		if (lowest != null && screenPoint.y >= lowest.y + lowest.height) {
			return new TrackDropTarget(DropZone.BOTTOM, null, lowest);
		}
		return null;
	}

	TrackDropTarget findIn(IMvTrack t, Point screenPoint, IMvTrack dragged) {
		// Returning here before the recursion below also skips every descendant of the dragged
		// track.
		if (t == dragged) {
			return null;
		}
		Rectangle r = rowRect(t);
		if (r != null && r.y <= screenPoint.y && screenPoint.y < r.y + r.height) {
			// k is the fraction of the way down the row. Example: a row at y=100 with height 40
			// and a point at y=115 give k=0.375, which is INSIDE for a group and FRONT for any
			// other track.
			double k = (screenPoint.y - r.y) / (double) r.height;
			if (t instanceof MvTrack_Group && k >= 0.25 && k < 0.75) {
				return new TrackDropTarget(DropZone.INSIDE, t, r);
			}
			return new TrackDropTarget(k < 0.5 ? DropZone.FRONT : DropZone.BACK, t, r);
		}
		if (t instanceof MvTrack_Group) {
			IMvTrack[] children = ((MvTrack_Group) t).getChildren();
			for (int i = children.length - 1; i >= 0; i--) {
				TrackDropTarget c = findIn(children[i], screenPoint, dragged);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** トラックの行（左パネルの部品）の画面上の矩形。表示されていなければ null */
	Rectangle rowRect(IMvTrack t) {
		// A null result here, or a hidden component below, keeps the track out of hit testing, but
		// findIn still searches its children.
		TimelineItem item = editor.findItem(t);
		if (item == null) {
			return null;
		}
		Component c = item.getLeftComponent();
		if (c == null || !c.isShowing()) {
			return null;
		}
		Point p = c.getLocationOnScreen();
		return new Rectangle(p.x, p.y, c.getWidth(), c.getHeight());
	}
}
