package jp.telvifen.type_editor;

/**
 * ベジェ曲線計算用クラス
 */
public class BezierCurve {

	/**
	 * The curve passes through start and end; the two control points only shape it.
	 */
	public double startX, startY, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY;

	public BezierCurve() {
	}

	/**
	 * Creates a new Bezier curve from the given coordinates.
	 * 
	 * パラメータ:<br>
	 * {@code x1} - 始点の x 座標 {@code y1} - 始点の y 座標 {@code ctrlx1} - 制御点 1 の x 座標
	 * {@code ctrly1} - 制御点 1 の y 座標 {@code ctrlx2} - 制御点 2 の x 座標 {@code ctrly2} -
	 * 制御点 2 の y 座標 {@code x2} - 終点の x 座標 {@code y2} - 終点の y 座標
	 */
	public BezierCurve(double x1, double y1, double ctrlx1, double ctrly1,
			double ctrlx2, double ctrly2, double x2, double y2) {
		this.startX = x1;
		this.startY = y1;
		this.ctrl1X = ctrlx1;
		this.ctrl1Y = ctrly1;
		this.ctrl2X = ctrlx2;
		this.ctrl2Y = ctrly2;
		this.endX = x2;
		this.endY = y2;
	}

	/**
	 * Creates a new Bezier curve from the given four point objects. When ctrl1
	 * or ctrl2 is null, initialize with the closer point.
	 */
	public BezierCurve(Point2 start, Point2 ctrl1,
			Point2 ctrl2, Point2 end) {
		// A null control point collapses onto its nearer end point. start and end must not be
		// null.
		this.startX = start.x;
		this.startY = start.y;
		if (ctrl1 == null) {
			this.ctrl1X = startX;
			this.ctrl1Y = startY;
		} else {
			this.ctrl1X = ctrl1.x;
			this.ctrl1Y = ctrl1.y;
		}
		if (ctrl2 == null) {
			this.ctrl2X = end.x;
			this.ctrl2Y = end.y;
		} else {
			this.ctrl2X = ctrl2.x;
			this.ctrl2Y = ctrl2.y;
		}
		this.endX = end.x;
		this.endY = end.y;
	}

	/**
	 * 曲線上の、指定されたX座標に対するY座標を求めます。
	 * @param x X座標
	 * @param areaThreshold 細分化を打ち切るX方向の許容幅
	 * @return Y座標
	 */
	public double yAtX(double x,double areaThreshold){
		return solveYAtX(
				x , areaThreshold,
				startX,startY,
				ctrl1X,ctrl1Y,
				ctrl2X,ctrl2Y,
				endX,endY);
	} 
	
	/**
	 * 制御点座標から、指定されたX座標に対する曲線上のY座標を求めます。
	 * <p>
	 * 曲線を二分割しながらX座標に対応するパラメータtを探索します。
	 * areaThresholdは細分化を打ち切るX方向の許容幅。
	 * </p>
	 */
	public static double solveYAtX(double x,double areaThreshold,
			double startX, double startY,
			double ctrl1X, double ctrl1Y,
			double ctrl2X, double ctrl2Y,
			double endX, double endY
			) {
		{
			// Bisects the t range [0,1] by splitting only the x control values, which assumes x
			// grows monotonically from start to end. It stops when x is within areaThreshold of a
			// piece end or midpoint, or after 20 halvings.
			final int loopMax = 20;
			double myt0 = 0;
			double myt1 = 1;
			double myt = 0;

			double ctx0 = startX;
			double ctx1 = ctrl1X;
			double ctx2 = ctrl2X;
			double ctx3 = endX;

			int loopCount = 0;
			for (; loopCount < loopMax; ++loopCount) {
				// If x is left of the start, t=0 is used, so the result is startY; past the end it
				// is endY.
				if (x < ctx0 + areaThreshold) {
					myt = myt0;
					break;
				}
				if (ctx3 - areaThreshold < x) {
					myt = myt1;
					break;
				}
				// This is the de Casteljau split at the middle of the current t range; midx is the
				// curve's x at that middle.
				double cmx = 0.5 * (ctx1 + ctx2);
				ctx1 = 0.5 * (ctx0 + ctx1);
				ctx2 = 0.5 * (ctx3 + ctx2);
				double lmx = 0.5 * (ctx1 + cmx);
				double rmx = 0.5 * (ctx2 + cmx);
				double midx = 0.5 * (lmx + rmx);
				double mt = 0.5 * (myt0 + myt1);
				if (x < midx) {
					myt1 = mt;
					if (midx - areaThreshold < x) {
						myt = mt;
						break;
					}
					// Left half
					ctx3 = midx;
					ctx2 = lmx;
				} else {
					myt0 = mt;
					if (x < midx + areaThreshold) {
						myt = mt;
						break;
					}
					// Right half
					ctx0 = midx;
					ctx1 = rmx;
				}
			}
			// After 20 halvings the t range is 2^-20 (about 9.5e-7) wide, and its middle is used.
			if (loopCount == loopMax) {
				// 強制切り上げ
				myt = 0.5 * (myt0 + myt1);
			}
			return getBezierPoint(myt, 
					startY , ctrl1Y , ctrl2Y , endY
					);
		}
	}
	private static double getBezierPoint(double myt,
			double v0,double v1,double v2,double v3) {
			// Cubic Bernstein form (1-t)^3 v0 + 3(1-t)^2 t v1 + 3(1-t) t^2 v2 + t^3 v3; v1 is
			// reused to hold the result.
			double myt2 = myt * myt;
			double mt = 1 - myt;
			double mt2 = mt * mt;
			v1 = mt2 * mt * v0
					+ 3 * mt2 * myt * v1
					+ (3 * mt * myt2) * v2
					+ myt2 * myt * v3;
			return v1;
	}
	/**
	 * 曲線上のt=1/4, 1/2, 3/4の点と両端を結んだ折れ線の長さ。<br>
	 * (曲線の長さの近似値。)
	 */
	public double controlPolygonLength() {
		// The weights are the Bernstein values at t=1/4: (3/4)^3=27/64, 3(3/4)^2(1/4)=27/64,
		// 3(3/4)(1/4)^2=9/64, (1/4)^3=1/64.
		double kx0 = (27 * startX + 27 * ctrl1X + 9 * ctrl2X + endX) / 64;
		double ky0 = (27 * startY + 27 * ctrl1Y + 9 * ctrl2Y + endY) / 64;

		// At t=1/2 the weights are 1/8, 3/8, 3/8, 1/8; the next pair mirrors t=1/4 for t=3/4.
		double kx1 = (startX + 3 * ctrl1X + 3 * ctrl2X + endX) / 8;
		double ky1 = (startY + 3 * ctrl1Y + 3 * ctrl2Y + endY) / 8;

		double kx2 = (    startX + 9 * ctrl1X + 27 * ctrl2X + 27 * endX) / 64;
		double ky2 = (    startY + 9 * ctrl1Y + 27 * ctrl2Y + 27 * endY) / 64;

		// This sums four chords of points on the curve, so it is never longer than the true arc
		// length.
		return (double) Math.sqrt((startX - kx0) * (startX - kx0) + (startY - ky0)
				* (startY - ky0)) + (double) Math.sqrt((kx0 - kx1) * (kx0 - kx1)
				+ (ky0 - ky1) * (ky0 - ky1)) + (double) Math.sqrt((kx1 - kx2) * (kx1 - kx2)
				+ (ky1 - ky2) * (ky1 - ky2)) + (double) Math.sqrt((kx2 - endX) * (kx2 - endX)
				+ (ky2 - endY) * (ky2 - endY));
	}

	/**
	 * polylineの長さ計測。
	 * 
	 * @param pointCount
	 *            曲線上に取る中間点の数 (pointCount+1 個の区間の長さを合計する)
	 */
	public double polylineLength(final int pointCount) {
		// pointCount=0 gives the straight start-to-end distance; pointCount=3 samples t=0.25, 0.5,
		// 0.75 and 1. A negative pointCount returns 0.
		double length = 0;
		{
			Point2 old = new Point2(startX,startY);
			// polygon point
			final Point2 newPt = new Point2();
			for (int j = 0; j < pointCount + 1; j++) {
				// t at static step
				this.pointAt((j+1) / ((double) pointCount + 1), newPt);
				length += old.distance(newPt);
				// Copies the coordinates rather than aliasing, because newPt is reused on every
				// step.
				old.setLocation(newPt);
			}
		}
		return length;
	}

	/**
	 * Divides this Bezier curve into two bezier curves. The result is stored
	 * into the given curve objects. When one of the given curve
	 * objects(here,resulted bezier curves) is null, just calculate the
	 * other(smaller) bezier curve.
	 */
	public void subdivide(final BezierCurve left, final BezierCurve right) {
		BezierCurve.subdivideInto(this, left, right);
	}

	/**
	 * targetCurveをt=0.5で二分割し、left, rightに格納する。
	 */
	static public void subdivideInto(final BezierCurve targetCurve,
			final BezierCurve left, final BezierCurve right) {
		double x0 = targetCurve.startX;
		double y0 = targetCurve.startY;
		double x1 = targetCurve.ctrl1X;
		double y1 = targetCurve.ctrl1Y;
		double x2 = targetCurve.ctrl2X;
		double y2 = targetCurve.ctrl2Y;
		double x3 = targetCurve.endX;
		double y3 = targetCurve.endY;

		// de Casteljau split at t=0.5. Both halves share the midpoint (x, y). targetCurve may also
		// be left or right, because all of its coordinates are read into locals first.
		double cax = 0.5 * (x1 + x2);
		double cay = 0.5 * (y1 + y2);
		double lax = 0.5 * (x0 + x1);
		double lay = 0.5 * (y0 + y1);
		double rax = 0.5 * (x3 + x2);
		double ray = 0.5 * (y3 + y2);

		double lbx = 0.5 * (lax + cax);
		double lby = 0.5 * (lay + cay);
		double rbx = 0.5 * (rax + cax);
		double rby = 0.5 * (ray + cay);

		double x = 0.5 * (lbx + rbx);
		double y = 0.5 * (lby + rby);

		if (left != null) {
			left.setCoordinates(x0, y0, lax, lay, lbx, lby, x, y);
		}
		if (right != null) {
			right.setCoordinates(x, y, rbx, rby, rax, ray, x3, y3);
		}
	}

	/**
	 * Sets the coordinates on this Bezier curve as the same as the given
	 * values.
	 */
	public void setCoordinates(double x1, double y1, double ctrlx1,
			double ctrly1, double ctrlx2, double ctrly2, double x2, double y2) {
		this.startX = x1;
		this.startY = y1;
		this.ctrl1X = ctrlx1;
		this.ctrl1Y = ctrly1;
		this.ctrl2X = ctrlx2;
		this.ctrl2Y = ctrly2;
		this.endX = x2;
		this.endY = y2;
	}

	/**
	 * Calculates max squared distance from control point.
	 */
	public double flatness() {
		// Returns 0 when both control points lie on the start-end segment, i.e. the curve is a
		// straight line.
		double d1 = distanceSqToChord(startX, startY, endX, endY, ctrl1X,
				ctrl1Y);
		double d2 = distanceSqToChord(startX, startY, endX, endY, ctrl2X,
				ctrl2Y);
		return d1 > d2 ? d1 : d2;
	}

	/**
	 * Calculates max squared distance from control point.
	 */
	public static double flatnessOf(double x0, double y0,// start point 0
			double x1, double y1, // control 1
			double x2, double y2, // control 2
			double x3, double y3// end point 3
	) {
		double d1 = distanceSqToChord(x0, y0, x3, y3, x1, y1);
		double d2 = distanceSqToChord(x0, y0, x3, y3, x2, y2);
		return d1 > d2 ? d1 : d2;
	}

	/**
	 * 弦からの距離の二乗。<br>
	 * Calculates the squared distance from the target point to the line
	 * segment from (x1, y1) to (x2, y2).
	 */
	public static double distanceSqToChord(double x1, double y1, double x2,
			double y2, double targetX, double targetY) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double tx = targetX - x1;
		double ty = targetY - y1;

		double projLenSq;
		// If the target projects before the start, the result is its squared distance to the
		// start. A zero-length chord also lands here, so there is no division by zero.
		if (tx * dx + ty * dy <= 0) {
			// 始点側の外側
			projLenSq = 0;
		} else {
			// 終点からのベクトルに置き換える
			tx = dx - tx;
			ty = dy - ty;
			double dot = tx * dx + ty * dy;
			projLenSq = dot <= 0 ? 0 : dot * dot / (dx * dx + dy * dy);
		}
		double dsq = tx * tx + ty * ty - projLenSq;
		// Rounding can make the subtraction slightly negative, so it is clamped to 0.
		return dsq < 0 ? 0 : dsq;
	}

	/**
	 * Returns a point on Bezier curve at param values.
	 */
	public Point2 pointAt(double param, Point2 at) {
		// param is not clamped; values outside [0,1] extrapolate. A null at allocates a new point;
		// otherwise at is written in place and returned.
		double t0 = param;
		double t1 = t0 * t0;
		double t2 = t1 * t0;
		double t3 = 1 - t0;
		double t4 = t3 * t3;
		double t5 = t4 * t3;

		if (at == null) {
			at = new Point2();
		}

		at.x = t5 * startX + 3 * t4 * t0 * ctrl1X + 3 * t3 * t1 * ctrl2X + t2
				* endX;
		at.y = t5 * startY + 3 * t4 * t0 * ctrl1Y + 3 * t3 * t1 * ctrl2Y + t2
				* endY;
		return at;
	}

	public double approximateLength(final int pointCount) {
		return polylineLength(pointCount);
	}
};
