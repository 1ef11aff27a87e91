/*
 * Builds cubic Bézier control points for a smooth curve through given points, either closed or
 * open. Each public method solves a linear system per coordinate for the tangent at every point.
 * It then turns each segment's end points and tangents into that segment's two inner control
 * points; the end points are not repeated in the output. The closed case uses the dense
 * Gauss-Jordan solver because its wrap-around rows break the banded form, while the open case uses
 * the in-place tridiagonal solver.
 */
package jp.lanlanex.graphics;

import a.CoreStrings;
import jp.telvifen.type_editor.Point2;

public class BezierCurves
{
  /**
   * 指定された点を順に通る閉曲線を、C^1 連続な 3 次ベジェ曲線の列として表す制御点列を生成する。
   * @param p 曲線が通るべき点の列（最後の点から最初の点へ戻って閉じる）
   * @return 各区間の 2 つの制御点を順に並べた配列（長さ p.length * 2）
   */
  public static Point2[] closedCurveControlPoints(Point2[] p) {
    Point2 q[] = new Point2[p.length + 1];
    System.arraycopy(p, 0, q, 0, p.length);
    // Repeating p[0] at the end closes the loop; an empty p fails here.
    q[q.length - 1] = p[0];

    int n = q.length;

    // 連立方程式の求解
    double[][] m = new double[n][n + 1];
    // m is the x system and mm the y system; column n holds the right side and, once solved, the
    // tangent at q[i]. Three points give n = 4.
    double[][] mm = new double[n][n + 1];

    // 各行: b[i] + 4*b[i+1] + b[i+2] = 3*(q[i+2] - q[i])
    for (int i = 0; i < n - 2; ++i) {
      int pre = (i - 1 + n) % n;
      int nxt = (i + 1) % n;

      m[i][i] = 1;
      m[i][i + 1] = 4;
      m[i][i + 2] = 1;
      m[i][n] = 3 * (q[i + 2].x - q[i + 0].x);

      mm[i][i] = 1;
      mm[i][i + 1] = 4;
      mm[i][i + 2] = 1;
      mm[i][n] = 3 * (q[i + 2].y - q[i + 0].y);
    }

    // 始点をまたぐ式:
    // 4*b[0] + b[1] + b[n-2] = 3*((q[1] - q[0]) + (q[n-1] - q[n-2]))
    m[n - 2][0] = 4;
    m[n - 2][1] = 1;
    m[n - 2][n - 2] = 1;
    // As q[n-1] equals q[0], the right side reduces to 3*(q[1] - q[n-2]).
    m[n - 2][n] = 3 * ( (q[1].x - q[0].x) + (q[n - 1].x - q[n - 2].x) );

    // b[0] = b[n-1]（始点と終点の接線を一致させる）
    m[n - 1][0] = 1;
    // The right side stays 0, so this row enforces b[0] = b[n-1].
    m[n - 1][n - 1] = -1;

    mm[n - 2][0] = 4;
    mm[n - 2][1] = 1;
    mm[n - 2][n - 2] = 1;
    mm[n - 2][n] = 3 * ( (q[1].y - q[0].y) + (q[n - 1].y - q[n - 2].y) );

    mm[n - 1][0] = 1;
    mm[n - 1][n - 1] = -1;

    solveLinearSystem(n, m);
    solveLinearSystem(n, mm);

    Point2[] ctrpts = new Point2[(n -1) * 2];
    for (int i = 0; i < n - 1; ++i) {
      // The last segment wraps nxt to 0, whose point and tangent equal those of q[n-1].
      int nxt = (i + 1) % (n - 1);

      // 区間 i の 3 次式 a*t^3 + b*t^2 + c*t + d の係数
      double ax = 2*(q[i].x - q[nxt].x) + m[i][n] + m[nxt][n];
      double bx = 3*(q[nxt].x - q[i].x) - 2*m[i][n] - m[nxt][n];
      double cx = m[i][n];
      double dx = q[i].x;
      double ay = 2*(q[i].y - q[nxt].y) + mm[i][n] + mm[nxt][n];
      double by = 3*(q[nxt].y - q[i].y) - 2*mm[i][n] - mm[nxt][n];
      double cy = mm[i][n];
      double dy = q[i].y;

      // 3 次式の係数からベジェ曲線の 2 つの制御点を求める
      ctrpts[i*2 + 0] = new Point2((cx + 3*dx)/3, (cy + 3*dy)/3);
      ctrpts[i*2 + 1] = new Point2((bx + 2*cx + 3*dx)/3, (by + 2*cy + 3*dy)/3);
    }

    return ctrpts;
  }

  /**
   * n 行 n+1 列の拡大係数行列 m で表された連立一次方程式をガウス・ジョルダン法で解く。
   * 解は m[i][n] に格納される。
   */
  static private void solveLinearSystem(int n, double[][] m) {
    // 最初の列から始めて、１つづつうめていく。
    for (int i = 0; i < n; ++i) {
      // m[i][i] != 0, i列目の行i以降で最大値を選ぶ。
      double mx = 0.0;
      // Partial pivoting picks the row, from i down, with the largest absolute value in column i.
      int mxidx = i;
      for (int j = i; j < n; ++j) {
        if (Math.abs(m[j][i]) > mx) {
          mx = Math.abs(m[j][i]);
          mxidx = j;
        }
      }

      // An all-zero column means there is no unique solution; m is left partly reduced.
      if (mx == 0.0) {
        throw new RuntimeException(CoreStrings.lookup("CORE-0194"));
      }

      // 最大値が入っている行 mxidx とうめるべき行 i の入れ替え
      for (int j = 0; j < n + 1; ++j) {
        double tmp = m[i][j];
        m[i][j] = m[mxidx][j];
        m[mxidx][j] = tmp;
      }

      // 行 i を m[i][i] で割って対角成分を 1 にする。
      double tmp = m[i][i];
      // Row i is already zero left of column i, so the work starts at column i.
      for (int k = i; k < n + 1; ++k) {
        m[i][k] /= tmp;
      }

      // 行 i 以外の行から列 i の成分を消去する。
      for (int j = 0; j < n; ++j) {
        if (j == i) continue;
        tmp = m[j][i];
        for (int k = i; k < n + 1; ++k) {
          m[j][k] -= tmp*m[i][k];
        }
      }
    }
  }

  /**
   * 通過点の列を受け取り、それらを順に通る C^1 連続な 3 次ベジェ曲線の制御点列を返す。
   */
  static public Point2[] openCurveControlPoints(Point2[] Knots) {
    // At least two knots are needed; the end rows 2*b[0] + b[1] = 3*(K[1]-K[0]) and its mirror
    // give zero second derivative at both ends.
    int n = Knots.length;
    Point2 FirstControlPoints[];

    double[] D = new double[n];  // 対角にあるデータ
    double[] A = new double[n];  // Di の下にあるデータ
    double[] C = new double[n];  // Di の上にあるデータ
    double[] Dx = new double[n]; // ベクトルの第i要素。Akixi を引く計算 (前進代入) でもとは書き換わる。
    double[] Dy = new double[n];

    // 最初の要素のみ
    D[0] = 2.0;
    C[0] = 1.0;
    Dx[0] = -3.0 * (Knots[0].x - Knots[1].x);
    Dy[0] = -3.0 * (Knots[0].y - Knots[1].y);

    // 間の要素
    for (int i = 1; i < n - 1; i++) {
      A[i] = 1.0;
      D[i] = 4.0;
      C[i] = 1.0;
      Dx[i] = -3.0 * (Knots[i - 1].x - Knots[i + 1].x);
      Dy[i] = -3.0 * (Knots[i - 1].y - Knots[i + 1].y);
    }

    // 最後の要素
    A[n - 1] = 1.0;
    D[n - 1] = 2.0;
    Dx[n - 1] = -3.0 * (Knots[n - 2].x - Knots[n - 1].x);
    Dy[n - 1] = -3.0 * (Knots[n - 2].y - Knots[n - 1].y);

    // Dx and Dy come back holding the tangents; D and C are overwritten.
    solveTridiagonal(D, C, A, Dx, Dy);

    FirstControlPoints = new Point2[(n - 1) * 2];
    for (int i = 0; i < n - 1; i++) {
      // 区間 i の 3 次式 a*t^3 + b*t^2 + c*t + d の係数
      double ax = 2.0*(Knots[i].x - Knots[i + 1].x) + Dx[i] + Dx[i + 1];
      double bx = 3.0*(Knots[i+1].x - Knots[i].x) - 2.0*Dx[i] - Dx[i + 1];
      double cx = Dx[i];
      double dx = Knots[i].x;
      double ay = 2.0*(Knots[i].y - Knots[i + 1].y) + Dy[i] + Dy[i + 1];
      double by = 3.0*(Knots[i+1].y - Knots[i].y) - 2.0*Dy[i] - Dy[i + 1];
      double cy = Dy[i];
      double dy = Knots[i].y;

      // 3 次式の係数からベジェ曲線の 2 つの制御点を求める
      FirstControlPoints[0 + 2*i] = new Point2( (cx + 3*dx)/3, (cy + 3*dy)/3 );
      FirstControlPoints[1 + 2*i] = new Point2( (bx + 2*cx + 3*dx)/3, (by + 2*cy + 3*dy)/3 );
    }
    return FirstControlPoints;
  }

  /**
   * Thomas algorithm: factors the matrix once, then forward- and back-substitutes both right sides
   * in place. It needs at least two rows; for the matrix built above the pivots go 2, 3.5, ... and
   * stay positive, so no pivoting is done.
   */
  static private void solveTridiagonal(double[] diagonal, double[] upper, double[] lower, double[] r1, double[] r2) {
    // solvability of course is also precondition
    int N = diagonal.length;
    // decompose & substitute first row
    upper[0] /= diagonal[0];

    // decompose interior
    for (int i = 1; i < N - 1; i++) {
      diagonal[i] -= upper[i - 1] * lower[i];
      upper[i] /= diagonal[i];
    }
    // decompose last row
    diagonal[N-1] -= upper[N-2] * lower[N-1];

    r1[0] /= diagonal[0];
    for (int i = 1; i < N; i++) {
      r1[i] = (r1[i] - lower[i] * r1[i - 1]) / diagonal[i];
    }

    r2[0] /= diagonal[0];
    for (int i = 1; i < N; i++) {
      r2[i] = (r2[i] - lower[i] * r2[i - 1]) / diagonal[i];
    }

    for (int i = N - 2; i >= 0; i--) {
      r1[i] -= r1[i + 1] * upper[i];
    }
    for (int i = N - 2; i >= 0; i--) {
      r2[i] -= r2[i + 1] * upper[i];
    }
  }
}
