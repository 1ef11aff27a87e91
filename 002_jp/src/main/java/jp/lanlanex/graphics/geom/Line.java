/*
 * Holds a line as A*x + B*y + C = 0 and measures signed distance from it.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.ShapeGeometry;

public class Line {

	double coefA;
	double coefB;
	double coefC;

	public Line() {
	}

	public Line(Line src) {
		this.coefA = src.coefA;
		this.coefB = src.coefB;
		this.coefC = src.coefC;
	}

	/**
	 * The normal (A, B) is a - b, and C puts a on the line, so the line passes through a
	 * perpendicular to a→b. Example: a (0,0), b (1,0), point (2,5) give distance -2.
	 */
	public static Line fromPoints(UndoablePoint a, UndoablePoint b) {
		Line line = new Line();
		line.coefA = a.x - b.x;
		line.coefB = a.y - b.y;
		line.coefC = -line.coefA * a.x - line.coefB * a.y;
		return line;
	}

	public double signedDistance(UndoablePoint p) {
		return signedDistanceOf(this.coefA, this.coefB, this.coefC, p);
	}

	/**
	 * Equal a and b leave A and B at 0, making the division NaN or infinite.
	 */
	public static double signedDistanceOf(double a, double b, double c, UndoablePoint p) {
		return (a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
	}

	public static double[] circumcenter(UndoablePoint p1, UndoablePoint p2, UndoablePoint p3) {
		return ShapeGeometry.intersectionParams(p1, p2, p3);
	}
}
