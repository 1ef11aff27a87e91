package jp.lanlanex.util;

import jp.telvifen.type_editor.Point2;

public class MathUtil {
  public static double epsilon = 0.0000001;
  public static float floatEpsilon = 0.0001f;
  /** The percent choice of the range editors' scale presets: a typed 50 means 0.5. */
  public static final double PRESET_SCALE = 0.01;

  /** degree to radian conversion value. */
  public static double degToRad = Math.PI / 180.0;
  /** radian to degree conversion value. */
  public static double radToDeg = 180.0 / Math.PI;

  /** Pi の定義。Math.PI。 */
  public static double pi = Math.PI;

  /**
   * rad to deg conversion with rounding as integer if possible.
   *
   * @param rad
   * @return
   */
  public static double radToDegRounded(double rad) {
    double deg = rad * MathUtil.radToDeg;

    // Rounds half away from zero. The result snaps to the integer only within epsilon, so PI/2
    // gives exactly 90.0 while 0.5 rad keeps its fraction.
    int t = (int)(deg + (rad > 0 ? 0.5 : -0.5));
    if (Math.abs(t - deg) < MathUtil.epsilon)
      return t;

    return deg;
  }

  /**
   * value が center ± epsilon の範囲内にある場合に true を返します。
   *
   * @param center
   * @param value
   * @param epsilon
   * @return
   */
  public static boolean isWithin(double center, double value, double epsilon) {
    if (center - epsilon <= value && value <= center + epsilon)
      return true;
    return false;
  }

  /**
   * value が span 周期で center ± epsilon の範囲内にある場合に true を返します。
   *
   * <p>
   * radian や degree 用の method です。
   *
   * @param center
   * @param value
   * @param epsilon
   *            誤差の許容範囲
   * @param span
   *            指定された範囲の数値 loop を想定します。 Math.PI とか 360 とかを指定します。
   * @return
   */
  public static boolean isWithinPeriodic(double center, double value, double epsilon, double span) {
    // Shifts value by span toward center, testing each step. center 0, value 359.99, eps 0.1, span
    // 360 gives -0.01, which is within. span must be positive or the loops never end.
    if (center < value) {
      while (center < value) {
        if (center - epsilon <= value && value <= center + epsilon)
          return true;
        value -= span;
      }
    } else {
      while (center >= value) {
        if (center - epsilon <= value && value <= center + epsilon)
          return true;
        value += span;
      }
    }
    if (center - epsilon <= value && value <= center + epsilon)
      return true;
    return false;
  }

  /**
   * 両端を natural boundary とした spline の 2 階微分値を求めます。
   *
   * @param x
   *            x座標の成分。
   * @param y
   *            y座標の成分。
   * @param array
   *            結果を格納する buffer。 null の場合は新たに作成します。
   * @return
   */
  public static double[] computeSpline(double[] x, double[] y, double[] array) {
    // Double.MAX_VALUE is the sentinel the full overload reads as a natural boundary.
    return computeSpline(x, y, Double.MAX_VALUE, Double.MAX_VALUE, array);
  }

  /**
   * 不等間隔の Point の x y テーブルから spline curve の 2 階微分値を求めます。
   *
   * @param x
   *            Point位置のデータ x テーブル
   * @param y
   *            Point位置のデータ y テーブル
   * @param yp1
   *            始点の 1 階微分値。 Double.MAX_VALUE なら natural boundary。
   * @param ypn
   *            終点の 1 階微分値。 Double.MAX_VALUE なら natural boundary。
   * @param result
   *            結果を格納する buffer。 null の場合は新たに作成します。
   * @return 計算結果のbuffer
   */
  public static double[] computeSpline(double[] x,
                                       double[] y,
                                       double yp1,
                                       double ypn,
                                       double[] result) {
    // Needs at least two points with strictly increasing x, since u has n-1 entries and x
    // differences are divisors. A supplied result must hold at least n values.
    int n = x.length;
    if (result == null) {
      result = new double[x.length];
    }
    int i;

    double[] u = new double[n - 1];
    // 初期条件の計算
    double qn, un, p, sig;
    if (yp1 == Double.MAX_VALUE) { // natural boundary
      result[1 - 1] = u[1 - 1] = 0.0d;
    }
    else {
      result[1 - 1] = -0.5d;
      u[1 - 1] = 3.0d / (x[1] - x[0]) * ((y[1] - y[0]) / (x[1] - x[0]) - yp1);
    }

    // 分解 LU
    for (i = 2; i <= n - 1; i++) {
      sig = (x[i - 1] - x[i - 1 - 1]) / (x[i - 1 + 1] - x[i - 1 - 1]);
      p = sig * result[i - 1 - 1] + 2.0d;
      result[i - 1] = (sig - 1.0d) / p;
      u[i - 1] = (y[i - 1 + 1] - y[i - 1]) / (x[i - 1 + 1] - x[i - 1]) - (y[i - 1] - y[i - 1 - 1])
          / (x[i - 1] - x[i - 1 - 1]);
      u[i - 1] = (6.0d * u[i - 1] / (x[i - 1 + 1] - x[i - 1 - 1]) - sig * u[i - 1 - 1]) / p;
    }
    if (ypn == Double.MAX_VALUE) { // natural boundary
      qn = un = 0.0d;
    }
    else {
      qn = 0.5d;
      un = 3.0d / (x[n - 1] - x[n - 1 - 1])
          * (ypn - (y[n - 1] - y[n - 1 - 1]) / (x[n - 1] - x[n - 1 - 1]));
    }
    result[n - 1] = (un - qn * u[n - 1 - 1])
        / (qn * result[n - 1 - 1] + 1.0d);

    // 後進代入
    for (int k = n - 1; k >= 1; k--) {
      // Back-substitution overwrites the decomposition coefficients in result with the second
      // derivatives.
      result[k - 1] = result[k - 1] * result[k + 1 - 1] + u[k - 1];
    }
    return result;
  }

  /**
   * 指定された digit 数で丸めます。
   *
   * @param v
   * @param digit
   * @return
   */
  public static double roundTo(double v, int digit) {
    // A digit of 0 or less skips scaling. The int cast limits v * 10^digit to int range.
    // roundTo(1.2345, 2) goes 123.45 to 123 to 1.23.
    for (int i = 0; i < digit; i++) {
      v *= 10;
    }
    double result;
    if (v > 0) {
      result = (int)(v + 0.5);
    } else {
      result = (int)(v - 0.5);
    }
    for (int i = 0; i < digit; i++) {
      result /= 10.0;
    }
    return result;
  }

  /**
   * 2x2 行列式を計算します。
   *
   * <pre>
   *  |A B| = A * D - B * C
   *  |C D|
   * </pre>
   *
   * @param a
   * @param b
   * @param c
   * @param d
   * @return
   */
  public static double cross(double a, double b, double c, double d) {
    return a * d - b * c;
  }

  /**
   * 4つの中から最小値を抽出する。
   *
   * @param p1
  * @param p2
  * @param p3
  * @param p4
  * @return
  */
	public static int min4(int p1, int p2, int p3, int p4) {
		if (p1 < p2) {
			if (p1 < p3) {
				return ((p1 < p4) ? p1 : p4);
			} else {
				return ((p3 < p4) ? p3 : p4);
			}
		} else {
			if (p2 < p3) {
				return ((p2 < p4) ? p2 : p4);
			} else {
				return ((p3 < p4) ? p3 : p4);
			}
		}
	}

  /**
   * 3 点を通る円の中心を求め、 rtn に設定します。
   *
   * @param p1
   * @param p2
   * @param p3
   * @param rtn
   *            結果の格納先
   * @return 点が重なる場合や 3 点が一直線上にある場合は false。
   */
  public static boolean computeCircleCenter(Point2 p1, Point2 p2, Point2 p3, Point2 rtn) {
    double mx0 = 0.5f * (p1.x + p2.x); // midpoint of p1-p2
    double my0 = 0.5f * (p1.y + p2.y); // midpoint of p1-p2
    double mx1 = 0.5f * (p2.x + p3.x); // midpoint of p2-p3
    double my1 = 0.5f * (p2.y + p3.y); // midpoint of p2-p3

    // p1-p2 に垂直な方向。
    double a0 = -(p2.y - p1.y);
    double b0 = p2.x - p1.x;
    // p2-p3 に垂直な方向。
    double a1 = -(p3.y - p2.y);
    double b1 = p3.x - p2.x;

    if (a0 == 0D && b0 == 0D) {
      return false;
    }
    if (a1 == 0D && b1 == 0D) {
      return false;
    }
    double det = MathUtil.cross(a1, b1, a0, b0); // 0.0 なら垂直二等分線が平行で、 rtn は変更しない。
    if (det == 0D) {
      return false;
    }

    // 2 本目の垂直二等分線上の媒介変数
    double t = (mx0 * b0 - my0 * a0 - mx1 * b0 + my1 * a0) / det;
    // 1 本目の垂直二等分線上の媒介変数
    double s;
    // a0 == 0 means p1-p2 is horizontal; the zero-length check above then guarantees b0 != 0.
    if (a0 == 0) {
      s = (my1 - my0 + t * b1) / b0;
    } else {
      s = (mx1 - mx0 + t * a1) / a0;
    }

    rtn.x = mx0 + s * a0;
    rtn.y = my0 + s * b0;
    return true;
  }

  /** A model angle (radians) as an angle parameter's value (degrees). */
  public static double convertAngle(double rad) {
    return Math.toDegrees(rad);
  }

  public static double clamp(double v, double min, double max) {
    if (v < min) {
      v = min;
    } else if (v > max) {
      v = max;
    }
    return v;
  }

  public static float clamp(float v, float min, float max) {
    if (v < min) {
      v = min;
    } else if (v > max) {
      v = max;
    }
    return v;
  }

  public static int clamp(int v, int min, int max) {
    if (v < min) {
      v = min;
    } else if (v > max) {
      v = max;
    }
    return v;
  }

  public static int intPow(int v, int pow) {
    // pow 0 returns 1 even for v 0. Overflow wraps as plain int multiplication does.
    if (pow == 0) {
      return 1;
    }
    if (v == 0) {
      return 0;
    }
    int rtn = v;
    for (int i = 1; i < pow; i++) {
      rtn *= v;
    }
    return rtn;
  }

  /**
   * 値が整数である場合に true を返します。
   *
   * @param v
   * @return
   */
  public static boolean isInteger(double v) {
    int i = (int)v;
    if (i == v) {
      return true;
    }
    return false;
  }

  public static double snapToGrid(double v, double grid) {
    if (v > 0) {
      // Rounds to the nearest multiple, half away from zero: (7, 5) gives 5, (8, 5) gives 10, (-8,
      // 5) gives -10. grid must be non-zero.
      return ((int)((v + grid * 0.5) / grid)) * grid;
    } else {
      return ((int)((v - grid * 0.5) / grid)) * grid;
    }
  }
}
