package jp.telvifen.type_editor;

/**
 * 線分上の点を計算するクラス (BezierCurve の1次版)
 */
public class LinearCurve {

	public double startX, startY, endX, endY;

	public LinearCurve(Point2 start, Point2 end) {
		this.startX = start.x;
		this.startY = start.y;
		this.endX = end.x;
		this.endY = end.y;
	}

	/**
	 * Returns the point at param along the segment. A null at allocates a new point.
	 */
	public Point2 pointAt(double param, Point2 at) {
		if (at == null) {
			at = new Point2();
		}
		at.x = startX + (endX - startX) * param;
		at.y = startY + (endY - startY) * param;
		return at;
	}
}
