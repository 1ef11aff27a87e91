/*
 * Stores a line as coefficients a, b, c of a*x + b*y + c = 0, builds one from two points, measures
 * signed distance against it, and hands three-point circle solving to CircleSolver.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;

/**
 * 線の射影幾何的なアレです
 */
public class Line2d {
  double a,b,c;

  public Line2d() {
  }

  public Line2d(final Line2d src) {
    this.a = src.a;
    this.b = src.b;
    this.c = src.c;
  }

  public static Line2d lineThrough(final Point2 p1, final Point2 p2) {
    final Line2d result = new Line2d();
    result.a = p1.x-p2.x;
    result.b = p1.y-p2.y;
    // c is chosen so that p1 satisfies a*x + b*y + c = 0.
    result.c = -result.a * p1.x - result.b * p1.y;
    return result;
  }


  public double distanceTo(final Point2 pt) {
    return Line2d.signedDistance(this.a,this.b,this.c,pt);
  }
  
  public static double signedDistance(double a, double b, double c, final Point2 pt) {
    // The sign tells which side of the line pt is on; a=0, b=2, c=-4 with pt (5,3) gives (6-4)/2 =
    // 1.
    return (a * pt.x + b * pt.y + c)/Math.sqrt(a*a+b*b);
  }


  /**
   * 3点を通る円を解く
   * @param p1
   * @param p2
   * @param p3
   * @see CircleSolver
   */
  public static double[] solveThrough(final Point2 p1, final Point2 p2, final Point2 p3) {
    return CircleSolver.solve(p1,p2,p3);
  }
}
