/*
 * Static 2D helpers over UndoablePoint and Vector2d: a side test that returns the sign of a cross
 * product, and the crossing of two parametric lines solved with Cramer's rule. The point-taking
 * lineIntersection overloads route to the double[] version, and the float[] version repeats the
 * same arithmetic, narrowing only the stored results.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.UndoablePoint;

public class GeometryUtil {
	/**
	 * 左右判定
	 * @param base ベクトルの基点
	 * @param target ベクトルの先
	 * @param targetPoint 判断したい座標
	 * @return true:左側, false:それ以外
	 */
	public static boolean isOnLeftSide(UndoablePoint base, UndoablePoint target,
			UndoablePoint targetPoint) {
		// hand below reduces to bx*(targetPoint.y-base.y) - by*(targetPoint.x-base.x), the cross
		// product of base→target with base→point. Example: base (0,0), target (1,0), point (0,1)
		// give hand 1, so true.
		double bx = target.x - base.x;
		double by = target.y - base.y;

		double vp0x = targetPoint.x * by - targetPoint.y * bx;
		double cx = base.x * by - base.y * bx;

		double hand = -(vp0x - cx);
		// A point exactly on the line gives hand 0 and also returns true.
		if (hand >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 直線と直線の交点を求める
	 * @param base 基準点1
	 * @param a 基準点2
	 * @param b 方向ベクトル1
	 * @param c 方向ベクトル2
	 * @return 交差点の位置パラメータ（{Na, Nb}）　平行なとき:null
	 */
	public static double[] lineIntersection(UndoablePoint base, UndoablePoint a, Vector2d b, Vector2d c) {
		return lineIntersection(base.x, base.y, a, b, c, (double[]) null);
	}

	public static double[] lineIntersection(double baseX, double baseY, UndoablePoint a, Vector2d b, Vector2d c) {
		return lineIntersection(baseX, baseY, a, b, c, (double[]) null);
	}
	public static double[] lineIntersection(double baseX, double baseY, UndoablePoint a, Vector2d b, Vector2d c,
			double[] out) {
		// 平行なとき処理せず
		double cpbc = c.x * b.y - c.y * b.x;
		// Zero when b and c are parallel or either has zero length; out is left untouched and null
		// is returned.
		if (cpbc == 0) return null;

		double ax = baseX;
		double ay = baseY;
		double bx = a.x;
		double by = a.y;

		double xx = bx - ax;
		double xy = by - ay;

		// クラマーの解法によって求める
		double ca = (b.x * xy - b.y * xx) / cpbc;
		// ca is the parameter along c from a, so the crossing is a + ca*c; cb satisfies base -
		// cb*b = crossing. Example: base (0,0), b (1,0), a (2,-1), c (0,1) give ca 1, cb -2,
		// crossing (2,0).
		double cb;
		// 0 で割らない方で求める
		if (b.x != 0) {
			cb = (ax - bx - ca * c.x) / b.x;
		} else {
			// Reached only when b.x is 0; b.y is then nonzero, because a nonzero cpbc rules out b
			// being the zero vector.
			cb = (ay - by - ca * c.y) / b.y;
		}
		// A supplied out needs at least two elements; it is filled and returned instead of a new
		// array.
		if (out == null) {
			return new double[] { cb, ca };
		} else{
			out[0] = cb;
			out[1] = ca;
			return out;
		}
	}
	public static float[] lineIntersection(double baseX, double baseY, UndoablePoint a, Vector2d b, Vector2d c,
			float[] out) {
		// 平行なとき処理せず
		double cpbc = c.x * b.y - c.y * b.x;
		if (cpbc == 0) return null;

		double ax = baseX;
		double ay = baseY;
		double bx = a.x;
		double by = a.y;

		double xx = bx - ax;
		double xy = by - ay;

		// クラマーの解法によって求める
		double ca = (b.x * xy - b.y * xx) / cpbc;
		double cb;
		// 0 で割らない方で求める
		if (b.x != 0) {
			cb = (ax - bx - ca * c.x) / b.x;
		} else {
			cb = (ay - by - ca * c.y) / b.y;
		}
		// Both parameters stay double until they are stored here.
		if (out != null) {
			out[0] = (float)cb;
			out[1] = (float)ca;
			return out;
		} else {
			return new float[]{(float)cb, (float)ca};
		}
	}
}
