/*
 * Builds an LDPath through a PointCurve's points using spline control points from SplineUtil, one
 * cubic segment per point pair, and closes the path when the curve is not open.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.SplineUtil;

/**
 * スプラインの制御点からパスを作る
 *
 */
class SplinePathBuilder {


  public static LDPath buildSplinePath(PointCurve pcurve){
    CurvePt[] cPoints = pcurve.points;
    boolean open = pcurve.open;

    int cptNum = cPoints.length;

    LDPath path = new LDPath();

    // Fewer than three points need no spline: the result is an empty path, a lone moveTo, or a
    // straight line.
    if(cptNum<1) return path;

    if(cptNum == 1)
      {
        path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);
        return path;
      }
    if(cptNum == 2)
      {
        path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);
        path.lineTo((float)cPoints[1].x, (float)cPoints[1].y);
        return path;
      }


    // segPt holds two control points per segment; segment i ends at point (i+1) % cptNum, so on a
    // closed curve the last segment returns to point 0.
    Point2[] segPt = open ? SplineUtil.openSegments(cPoints) : SplineUtil.closedSegments(cPoints);

    path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);
    for(int i=0;i<segPt.length/2;i++){
      path.curveTo((float)segPt[2*i+0].x,(float) segPt[2*i+0].y,
          (float)segPt[2*i+1].x,(float) segPt[2*i+1].y,
          (float)cPoints[(i+1)%cptNum].x, (float)cPoints[(i+1)%cptNum].y
          );
    }

    if(! open) path.closePath();

    return path;

  }
}
