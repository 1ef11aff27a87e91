/*
 * Keeps an editable path as an ordered list of Shape2 elements, added one at a time by moveTo,
 * lineTo, quadTo, curveTo and closePath, or copied from any Shape by append. Every java.awt.Shape
 * query is answered by a GeneralPath that toGeneralPath builds from the list and caches until the
 * next add clears it. pointOnSegment walks the same list to find a point on one drawn segment.
 */
package jp.telvifen.type_editor;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import jp.telvifen.type_editor.shape.CloseShape;
import jp.telvifen.type_editor.shape.CurveShape;
import jp.telvifen.type_editor.shape.LineShape;
import jp.telvifen.type_editor.shape.MoveShape;
import jp.telvifen.type_editor.shape.QuadShape;
import jp.telvifen.type_editor.shape.Shape2;

/**
 * 編集用のパス。要素を Shape2 (MoveShape/LineShape/QuadShape/CurveShape/CloseShape) の列で持ち、
 * java.awt.Shape として描画・当たり判定に使える。
 */
@SuppressWarnings("serial")
public class LDPath implements Shape, Serializable {
	/** 要素に付ける alpha (moveTo などで指定がないとき) */
	static final double DEFAULT_ALPHA = 1.0;

	/**
	 * Order is meaningful: each element after a move starts where the previous one ended. Changes
	 * that bypass add leave the cached path stale.
	 */
	ArrayList<Shape2> elements = new ArrayList<Shape2>();

	/** elements から作った GeneralPath (要素が変わると null) */
	transient GeneralPath cache;

	public LDPath() {
	}

	//---- 作成 ----

	void add(Shape2 s) {
		elements.add(s);
		// Clearing the cache makes the next Shape query rebuild the path with the new element.
		cache = null;
	}

	public void moveTo(double x, double y) {
		add(new MoveShape(x, y, DEFAULT_ALPHA));
	}

	public void lineTo(double x, double y) {
		add(new LineShape(x, y, DEFAULT_ALPHA));
	}

	public void quadTo(double cx, double cy, double x, double y) {
		add(new QuadShape(cx, cy, x, y, DEFAULT_ALPHA));
	}

	public void curveTo(double c1x, double c1y, double c2x, double c2y, double x, double y) {
		add(new CurveShape(c1x, c1y, c2x, c2y, x, y, DEFAULT_ALPHA));
	}

	public void closePath() {
		add(new CloseShape());
	}

	public void close() {
		closePath();
	}

	/**
	 * s の輪郭を新しいサブパスとして足す。
	 */
	public void append(Shape s) {
		// A null transform reads the segments of s in its own coordinates.
		PathIterator it = s.getPathIterator(null);
		// Six slots fit the largest segment, a cubic with two control points and an end point.
		double[] c = new double[6];
		while (!it.isDone()) {
			switch (it.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				moveTo(c[0], c[1]);
				break;
			case PathIterator.SEG_LINETO:
				lineTo(c[0], c[1]);
				break;
			case PathIterator.SEG_QUADTO:
				quadTo(c[0], c[1], c[2], c[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
				break;
			case PathIterator.SEG_CLOSE:
				closePath();
				break;
			}
			it.next();
		}
	}

	//---- 要素 ----

	public Shape2[] getElements() {
		return elements.toArray(new Shape2[elements.size()]);
	}

	public Shape2[] getSegments() {
		return getElements();
	}

	public Shape getPathData() {
		return toGeneralPath();
	}

	public GeneralPath toGeneralPath() {
		// The returned GeneralPath is the cached object itself, shared by every Shape method until
		// the next add.
		if (cache == null) {
			GeneralPath p = new GeneralPath();
			for (Shape2 s : elements) {
				if (s instanceof MoveShape) {
					p.moveTo(s.x, s.y);
				} else if (s instanceof LineShape) {
					p.lineTo(s.x, s.y);
				} else if (s instanceof QuadShape) {
					// The element's own x and y are the end point; the control point is stored
					// apart.
					Point2 c = ((QuadShape) s).control;
					p.quadTo(c.x, c.y, s.x, s.y);
				} else if (s instanceof CurveShape) {
					CurveShape cs = (CurveShape) s;
					p.curveTo(cs.control1.x, cs.control1.y, cs.control2.x, cs.control2.y, s.x, s.y);
				} else if (s instanceof CloseShape) {
					p.closePath();
				}
			}
			cache = p;
		}
		return cache;
	}

	/**
	 * 描画セグメント i (moveTo を除いて数える) 上の t (0..1) の点。
	 * セグメントの始点は直前の要素の終点、close は始点に戻る線分。
	 */
	public Point2 pointOnSegment(int i, double t) {
		// start is the pen position and subpathStart the last moveTo, where a close returns; a
		// segment before any move starts at (0,0).
		Point2 start = new Point2();
		Point2 subpathStart = new Point2();
		// Starting at -1 makes the first drawn segment index 0. For moveTo(0,0), lineTo(10,0),
		// closePath, segment 0 runs (0,0) to (10,0) and segment 1 runs (10,0) back to (0,0).
		int seg = -1;
		for (Shape2 s : elements) {
			if (s instanceof MoveShape) {
				start.setLocation(s.x, s.y);
				subpathStart.setLocation(s.x, s.y);
				continue;
			}
			seg++;
			Point2 end = s instanceof CloseShape ? subpathStart : s;
			if (seg == i) {
				if (s instanceof QuadShape) {
					return new QuadBezierCurve(start, ((QuadShape) s).control, end).pointAt(t, null);
				}
				if (s instanceof CurveShape) {
					CurveShape cs = (CurveShape) s;
					return new BezierCurve(start, cs.control1, cs.control2, end).pointAt(t, null);
				}
				return new LinearCurve(start, end).pointAt(t, null);
			}
			// Copying the coordinates keeps start separate from the element, so later setLocation
			// calls never move the path's points.
			start.setLocation(end);
		}
		// Reached when i is negative or not below the number of drawn segments.
		return null;
	}

	//---- Shape ----

	public PathIterator createIterator(AffineTransform at) {
		return getPathIterator(at);
	}

	@Override
	public Rectangle getBounds() {
		return toGeneralPath().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return toGeneralPath().getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return toGeneralPath().contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return toGeneralPath().contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return toGeneralPath().intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return toGeneralPath().intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return toGeneralPath().contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return toGeneralPath().contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return toGeneralPath().getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return toGeneralPath().getPathIterator(at, flatness);
	}

	public Shape toShape() {
		return toGeneralPath();
	}

	/** 要素の数 */
	public int getSize() {
		// Counts moves as well, so it can exceed the number of segments that pointOnSegment
		// indexes.
		return elements.size();
	}

	public Shape2[] getShapes() {
		return getElements();
	}
}
