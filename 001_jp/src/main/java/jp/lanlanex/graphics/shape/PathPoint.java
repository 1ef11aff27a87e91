/*
 * Finds the point on a path nearest to a given point and returns it as a PathPoint that keeps the
 * path and the index of the segment hit. findClosest transforms the path, rejects points far from
 * its bounds, then walks each line, quadratic and cubic segment. It projects the point onto each
 * one and keeps the nearest hit within the distance. Through solution it can also return the
 * parameter, the distance and a direction vector.
 */
package jp.lanlanex.graphics.shape;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.geom.Line2d;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * パスクラス。
 * 
 * 
 */
public class PathPoint extends TransformablePoint {
  /** 　対象となっているパス */
  public Shape shape;

  /** 　セグメントNo */
  public int segmentIndex;

  /**
   * Coordinates are assigned directly, bypassing setLocation, which ignores changes.
   */
  public PathPoint(Shape shape, double x, double y, int segmentIndex) {
    this.x = x;
    this.y = y;
    this.shape = shape;
    this.segmentIndex = segmentIndex;
  }

  /**
   * Ignores the request, so a PathPoint keeps the coordinates it was built with.
   */
  @Override
  public void setLocation(double x, double y) {
  }

  /**
   * 一番近いパスの点を見つける。
   * 
   * @param distance
   *          検出する距離。範囲外の場合は return null
   * @param transform
   *          変換行列
   * @param solution
   *          法線を取得する場合はnull以外。２つ取れる。
   */
  static public PathPoint findClosest(Shape path, Point2 p, double distance,
      AffineMatrix transform, double solution[]) {
    // The path is transformed once; the quick reject and the segment walk both use this copy.
    Path2D.Double transformed = new Path2D.Double(path, transform);
    // Quick reject: if p lies outside the transformed bounds grown by CircleSolver.expand with 1.2
    // times distance, no segment is examined and null is returned.
    if (!CircleSolver.expand(new Bounds(transformed.getBounds2D()), distance * 1.2)
        .contains(p))
      return null;
    // d0 holds the best distance so far. Only a strictly smaller one that is also under distance
    // replaces it, so on a tie the earlier segment wins.
    double d0 = java.lang.Double.MAX_VALUE;
    int segIndex = -1;
    // p0 is the current pen position, and start is the first point of the current subpath, used
    // for the closing edge.
    Point2 p0 = new Point2();
    Point2 p2 = new Point2();
    Point2 start = new Point2();
    PathIterator i = transformed.getPathIterator(null);
    double r = 0.0;
    double xx = 0.0;
    double yy = 0.0;
    // The direction output is computed only when solution has room for six values.
    boolean calcNormal = solution != null && solution.length >= 6;
    int segIdx = 0;
    Vector2d normal = calcNormal ? new Vector2d() : null;
    // Six slots hold the up to three coordinate pairs that a cubic segment reports.
    double[] rs = new double[6];
    while (!i.isDone()) {
      switch (i.currentSegment(rs)) {
      case PathIterator.SEG_MOVETO:
        p0.x = rs[0];
        p0.y = rs[1];
        start.x = rs[0];
        start.y = rs[1];
        break;
      case PathIterator.SEG_CLOSE:
        // the closing edge is tested as a line back to the start of the subpath
        rs[0] = start.x;
        rs[1] = start.y;
      case PathIterator.SEG_LINETO:
        p2.x = rs[0];
        p2.y = rs[1];
        // The result is used as parameter, distance and nearest x and y. A parameter outside 0 to
        // 1 means the nearest point lies beyond the segment's ends, so that segment is skipped.
        double[] t = Line2d.solveThrough(p0, p2, p);
        if (t != null) {
          if (t[1] < d0 && t[1] < distance && 0.0 <= t[0] && t[0] <= 1.0) {
            r = t[0];
            d0 = t[1];
            xx = t[2];
            yy = t[3];
            segIndex = segIdx;
            // For a line, the stored vector is the segment direction p2 - p0.
            if (calcNormal)
              normal.setLocation(p2.x - p0.x, p2.y - p0.y);
          }
        }
        // After a close, this moves the pen back to the subpath start.
        p0.x = rs[0];
        p0.y = rs[1];
        break;
      case PathIterator.SEG_QUADTO:
        // 二次ベジエクエリでのポイント位置の計算を行う
        double[] t2 = ProjectionMath.projectQuad(p, p0.x, p0.y, rs[0], rs[1],
            rs[2], rs[3], distance);
        // Curve projections receive distance and are not range-checked here, unlike lines.
        if (t2 != null) {
          if (t2[1] < d0 && t2[1] < distance) {
            r = t2[0];
            d0 = t2[1];
            xx = t2[2];
            yy = t2[3];
            segIndex = segIdx;
            // 法線を取得
            if (calcNormal) {
              // The direction is a finite difference to a point 0.05 further along the curve; from
              // 0.9 on it samples 0.05 back instead, so the vector still points forward. At r =
              // 0.95 the sample is at 0.9, and the vector is the hit point minus that sample.
              if (r < 0.9) {
                Point2 ppp = ProjectionMath.quadPointAt(p0.x, p0.y, rs[0],
                    rs[1], rs[2], rs[3], r + 0.05, null);
                normal.setLocation(ppp.x - xx, ppp.y - yy);
              } else {
                Point2 ppp = ProjectionMath.quadPointAt(p0.x, p0.y, rs[0],
                    rs[1], rs[2], rs[3], r - 0.05, null);
                normal.setLocation(xx - ppp.x, yy - ppp.y);
              }
            }

          }
        }
        p0.x = rs[2];
        p0.y = rs[3];
        break;
      case PathIterator.SEG_CUBICTO:
        // The cubic case uses the same projection and direction rule as the quadratic case, with
        // both control points.
        double[] t3 = ProjectionMath.projectCubic(p, p0.x, p0.y, rs[0], rs[1],
            rs[2], rs[3], rs[4], rs[5], distance);
        if (t3 != null) {
          if (t3[1] < d0 && t3[1] < distance) {
            r = t3[0];
            d0 = t3[1];
            xx = t3[2];
            yy = t3[3];
            segIndex = segIdx;
            if (calcNormal) {
              if (r < 0.9) {
                Point2 ppp = ProjectionMath.cubicPointAt(p0.x, p0.y, rs[0],
                    rs[1], rs[2], rs[3], rs[4], rs[5], r + 0.05, null);
                normal.setLocation(ppp.x - xx, ppp.y - yy);
              } else {
                Point2 ppp = ProjectionMath.cubicPointAt(p0.x, p0.y, rs[0],
                    rs[1], rs[2], rs[3], rs[4], rs[5], r - 0.05, null);
                normal.setLocation(xx - ppp.x, yy - ppp.y);
              }
            }
          }
        }
        p0.x = rs[4];
        p0.y = rs[5];
        break;
      default:
        break;
      }
      i.next();
      // segIdx counts every segment, MOVETO included.
      segIdx++;
    }
    if (segIndex < 0)
      return null;
    // The stored index is one less than the iterator position, so for moveTo, lineTo, lineTo a hit
    // on the second line gives segmentIndex 1. The point keeps the original path but holds
    // transformed coordinates.
    PathPoint ret = new PathPoint(path, xx, yy, segIndex - 1);
    // solution[0] to solution[3] get the parameter, distance and point, so a non-null array needs
    // at least four slots; slots 4 and 5 get the direction only when calcNormal is set.
    if (solution != null) {
      solution[0] = r;
      solution[1] = d0;
      solution[2] = xx;
      solution[3] = yy;
      if (calcNormal) {
        solution[4] = normal.x;
        solution[5] = normal.y;
      }
    }
    return ret;
  }

  /**
   * @return segmentIndex
   */
  public int getSegmentIndex() {
    return segmentIndex;
  }

}
