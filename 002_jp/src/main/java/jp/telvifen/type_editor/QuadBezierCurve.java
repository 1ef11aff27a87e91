package jp.telvifen.type_editor;

/**
 * 2次ベジェ曲線計算用クラス (BezierCurve の2次版)
 */
public class QuadBezierCurve {

	public double startX, startY, ctrlX, ctrlY, endX, endY;

	public QuadBezierCurve() {
	}

	/**
	 * A null control point collapses onto the start point.
	 */
	public QuadBezierCurve(Point2 start, Point2 ctrl, Point2 end) {
		setCurve(start.x, start.y, (ctrl == null ? start : ctrl).x,
				(ctrl == null ? start : ctrl).y, end.x, end.y);
	}

	public void setCurve(double x1, double y1, double ctrlx, double ctrly,
			double x2, double y2) {
		this.startX = x1;
		this.startY = y1;
		this.ctrlX = ctrlx;
		this.ctrlY = ctrly;
		this.endX = x2;
		this.endY = y2;
	}

	/**
	 * Returns a point on the curve at param. A null at allocates a new point.
	 */
	public Point2 pointAt(double param, Point2 at) {
		double mt = 1 - param;
		if (at == null) {
			at = new Point2();
		}
		at.x = mt * mt * startX + 2 * mt * param * ctrlX + param * param * endX;
		at.y = mt * mt * startY + 2 * mt * param * ctrlY + param * param * endY;
		return at;
	}

	/**
	 * polylineの長さ計測 (曲線の長さの近似値)。
	 * 
	 * @param pointCount
	 *            曲線上に取る中間点の数 (pointCount+1 個の区間の長さを合計する)
	 */
	public double approximateLength(final int pointCount) {
		double length = 0;
		Point2 old = new Point2(startX, startY);
		final Point2 newPt = new Point2();
		for (int j = 0; j < pointCount + 1; j++) {
			this.pointAt((j + 1) / ((double) pointCount + 1), newPt);
			length += old.distance(newPt);
			old.setLocation(newPt);
		}
		return length;
	}
}
