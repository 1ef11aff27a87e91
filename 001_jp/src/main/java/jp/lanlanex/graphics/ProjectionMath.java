/*
 * Evaluates quadratic and cubic Bézier curves, finds the point on a curve nearest to a given
 * point, gives end tangents and draws shapes with three layered strokes. Projection packs the
 * control points into a flat array, and at picks cubic or quadratic evaluation from the array's
 * length. nearest samples that array coarsely, then narrows the parameter around the best sample.
 */
package jp.lanlanex.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.lanlanex.graphics.geom.Vector2d;
import jp.telvifen.type_editor.Point2;

/**
 * ベジェ曲線上の点、点から曲線への射影 (最近点)、端点の接線。
 */
public class ProjectionMath {

	/** 射影の初期探索の分割数 */
	static final int SAMPLES = 32;

	//---- 曲線上の点 ----

	public static Point2 cubicPointAt(double x0, double y0, double x1, double y1, double x2, double y2,
			double x3, double y3, double t, Point2 out) {
		// A non-null out is overwritten and returned, so callers can reuse one Point2 across many
		// evaluations.
		if (out == null) {
			out = new Point2();
		}
		double mt = 1 - t;
		// Cubic Bernstein weights, which sum to 1. At t = 0.5 they are 0.125, 0.375, 0.375 and
		// 0.125.
		double a = mt * mt * mt, b = 3 * mt * mt * t, c = 3 * mt * t * t, d = t * t * t;
		out.x = a * x0 + b * x1 + c * x2 + d * x3;
		out.y = a * y0 + b * y1 + c * y2 + d * y3;
		return out;
	}

	public static Point2 quadPointAt(double x0, double y0, double x1, double y1, double x2, double y2,
			double t, Point2 out) {
		if (out == null) {
			out = new Point2();
		}
		double mt = 1 - t;
		out.x = mt * mt * x0 + 2 * mt * t * x1 + t * t * x2;
		out.y = mt * mt * y0 + 2 * mt * t * y1 + t * t * y2;
		return out;
	}

	public static Point2 bezierPoint(Point2D p0, Point2D c1, Point2D c2, Point2D p3, double t, Point2 out) {
		return cubicPointAt(p0.getX(), p0.getY(), c1.getX(), c1.getY(), c2.getX(), c2.getY(), p3.getX(),
				p3.getY(), t, out);
	}

	//---- 射影 ----

	/**
	 * 制御点 c1, c2 が弦 p0-p3 から離れている距離の大きい方 (曲線の膨らみ)。
	 */
	public static double project(Point2D p0, Point2D c1, Point2D c2, Point2D p3) {
		return Math.max(lineDistance(p0, p3, c1), lineDistance(p0, p3, c2));
	}

	static double lineDistance(Point2D a, Point2D b, Point2D p) {
		double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
		double len = Math.sqrt(dx * dx + dy * dy);
		// A zero-length chord has no direction, so the plain distance from a to p is used.
		if (len == 0) {
			return a.distance(p);
		}
		// The cross product of the chord and a-to-p is the parallelogram area, and dividing by the
		// chord length gives the perpendicular distance.
		return Math.abs(dx * (p.getY() - a.getY()) - dy * (p.getX() - a.getX())) / len;
	}

	/**
	 * 点 p に最も近い3次ベジェ上の点。{t, 距離, x, y} を返し、距離が tolerance を超えるときは null。
	 */
	public static double[] projectCubic(Point2D p, double x0, double y0, double x1, double y1, double x2,
			double y2, double x3, double y3, double tolerance) {
		double[] c = { x0, y0, x1, y1, x2, y2, x3, y3 };
		return nearest(p, c, tolerance);
	}

	/**
	 * 点 p に最も近い2次ベジェ上の点。{t, 距離, x, y} を返し、距離が tolerance を超えるときは null。
	 */
	public static double[] projectQuad(Point2D p, double x0, double y0, double x1, double y1, double x2,
			double y2, double tolerance) {
		double[] c = { x0, y0, x1, y1, x2, y2 };
		return nearest(p, c, tolerance);
	}

	static Point2 at(double[] c, double t, Point2 out) {
		// Eight values are a cubic's four points, and any other length is read as a quadratic's
		// three points.
		if (c.length == 8) {
			return cubicPointAt(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], t, out);
		}
		return quadPointAt(c[0], c[1], c[2], c[3], c[4], c[5], t, out);
	}

	static double[] nearest(Point2D p, double[] c, double tolerance) {
		Point2 q = new Point2();
		double bestT = 0, bestD = Double.MAX_VALUE;
		// The search compares squared distances, and only the best one is square-rooted.
		for (int i = 0; i <= SAMPLES; i++) {
			double t = (double) i / SAMPLES;
			double d = p.distanceSq(at(c, t, q));
			if (d < bestD) {
				bestD = d;
				bestT = t;
			}
		}
		// refine by halving the step around the best sample
		double step = 1.0 / SAMPLES;
		// Starting from 1/32, the step halves 15 times before it falls below 1e-6, so at most 30
		// more evaluations are made.
		while (step > 1e-6) {
			step /= 2;
			for (int k = -1; k <= 1; k += 2) {
				double t = bestT + k * step;
				// Candidates outside 0..1 are skipped, so the result always stays on the curve
				// segment.
				if (t < 0 || t > 1) continue;
				double d = p.distanceSq(at(c, t, q));
				if (d < bestD) {
					bestD = d;
					bestT = t;
				}
			}
		}
		double dist = Math.sqrt(bestD);
		if (dist > tolerance) {
			return null;
		}
		// q still holds the last candidate tried, not the best one, so the best point is evaluated
		// again.
		at(c, bestT, q);
		return new double[] { bestT, dist, q.x, q.y };
	}

	//---- 接線 ----

	/**
	 * 端点のハンドルが端点に重なっているときの接線方向を曲線から求めて out に入れる。
	 * end 0 は始点 (p0 から出る向き)、1 は終点 (p3 に入る向き)。
	 */
	public static void tangentAt(Point2D p0, Point2D c1, Point2D c2, Point2D p3, int end, Vector2d out) {
		double dx, dy;
		if (end == 0) {
			dx = c2.getX() - p0.getX();
			dy = c2.getY() - p0.getY();
		} else {
			dx = p3.getX() - c1.getX();
			dy = p3.getY() - c1.getY();
		}
		// When the chosen direction is zero, the chord from p0 to p3 is used instead.
		if (dx == 0 && dy == 0) {
			dx = p3.getX() - p0.getX();
			dy = p3.getY() - p0.getY();
		}
		out.x = dx;
		out.y = dy;
	}

	//---- 描画 ----

	/**
	 * shape を変換 t で画面座標に写して、太い縁 (edge)、下地 (sub)、中心線 (main) の順に描く。
	 */
	public static void drawProjected(Graphics2D g, Shape shape, AffineTransform t, Color main, Color sub,
			Color edge) {
		if (shape == null) return;
		Shape s = t == null ? shape : t.createTransformedShape(shape);
		Stroke old = g.getStroke();
		// Strokes go from widest to narrowest, so each later, thinner line stays visible over the
		// earlier ones.
		g.setStroke(new BasicStroke(3f));
		g.setColor(edge);
		g.draw(s);
		g.setStroke(new BasicStroke(2f));
		g.setColor(sub);
		g.draw(s);
		g.setStroke(new BasicStroke(1f));
		g.setColor(main);
		g.draw(s);
		// Only the stroke is restored, and the graphics keeps main as its colour.
		g.setStroke(old);
	}

	public static Point2 quadPoint(double x0, double y0, double x1, double y1, double x2, double y2,
			double t, Point2 out) {
		return quadPointAt(x0, y0, x1, y1, x2, y2, t, out);
	}

	public static Point2 cubicPoint(double x0, double y0, double x1, double y1, double x2, double y2,
			double x3, double y3, double t, Point2 out) {
		return cubicPointAt(x0, y0, x1, y1, x2, y2, x3, y3, t, out);
	}
}
