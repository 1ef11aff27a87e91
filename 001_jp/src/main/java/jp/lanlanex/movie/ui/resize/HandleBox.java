/*
 * Models a four-corner box as untransformed corner points plus an accumulated affine transform,
 * and recomputes the transformed corners and optional pivot whenever the transform or pivot
 * changes. Drawing, hit testing, cursor choice and handle lookup all read the transformed corners.
 * Handles use index 0-3 for corners and 4-7 for the midpoint of the edge from corner i-4 to the
 * next corner. hitTest and getCursor wrap these indices as codes 100 (centre), 200+i (rotate) and
 * 300+i (scale), and an eight-slot angle ring maps each handle to its direction and to its
 * opposite.
 */
package jp.lanlanex.movie.ui.resize;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.TransformUtil;

public class HandleBox {

  /**
   * Sentinel box with no points: hitTest returns 0 and getCursor the default cursor for it, while
   * updatePoints throws, so it must never be transformed or re-centred.
   */
  public static final HandleBox EMPTY = new HandleBox();

  // source
  private Point2[] srcPoints;
  /**
   * Transformed copies of srcPoints, rebuilt by updatePoints; entries i and (i + 1) % 4 are
   * adjacent corners.
   */
  private Point2[] dstPoints;

  // transform
  private AffineMatrix transform = new AffineMatrix();

  /**
   * Optional pivot in untransformed coordinates; it stays null for boxes built from bounds alone,
   * and getCenterPoint then falls back to the corner centroid.
   */
  private Point2 center;
  /**
   * Pivot mapped through transform, refreshed only when center is non-null.
   */
  private Point2 transformedCenter;

  /**
   * Thresholds are squared so they compare directly with squaredDistance without a square root:
   * 12, 5 and 20 units.
   */
  int nearDistance = 12 * 12;
  int edgeDistance = 5 * 5;
  int farDistance = 20 * 20;


  // 100 は中心、200 台は回転、300 台は拡縮ハンドル
  public static int toIndex(int handle) {
    if (isRotateHandle(handle)) {
      return handle - 200;
    } else if (isScaleHandle(handle)) {
      return handle - 300;
    }
    throw new RuntimeException("Not Implemented");
  }

  public static boolean isCenterHandle(int handle) {
    if (handle == 100) {
      return true;
    }
    return false;
  }

  public static boolean isRotateHandle(int handle) {
    if (200 <= handle && handle < 208) {
      return true;
    }
    return false;
  }

  public static boolean isScaleHandle(int handle) {
    if (300 <= handle && handle < 308) {
      return true;
    }
    return false;
  }

  public HandleBox() {
  }

  public HandleBox(Bounds contentBounds) {
    srcPoints = CircleSolver.toCorners(contentBounds);
    updatePoints();
  }

  public HandleBox(Bounds contentBounds, Point2 center) {
    srcPoints = CircleSolver.toCorners(contentBounds);
    this.center = center;
    updatePoints();
  }

  /**
   * @param transform 現在の変形の後に適用する Matrix
   */
  public void applyTransform(AffineMatrix transform) {
    this.transform.preConcatenate(transform);
    updatePoints();
  }

  /**
   * Requires srcPoints from a constructor or copyTransformed, so a box made with the no-argument
   * constructor throws here. The dst array is allocated once, and each call replaces its four
   * entries with fresh points.
   */
  private void updatePoints() {
    if (EMPTY == this) {
      throw new RuntimeException("Illegal State : ");
    }
    if (transform == null) {
      throw new RuntimeException("Illegal State : ");
    }
    if (srcPoints == null) {
      throw new RuntimeException("Illegal State : ");
    }
    if(dstPoints == null){
      dstPoints = new Point2[4];
    }
    for(int i=0; i<4; i++){
      dstPoints[i] = transform.transformPoint(srcPoints[i], null);
    }

    if(center != null){
      transformedCenter = transform.transformPoint(center, null);
    }
  }


  public HandleBox copyTransformed(AffineMatrix transform) {
    // Deep-copies the corners and pivot so the two boxes share no points; the copy starts from
    // this box's transform and then applies the argument, leaving this box unchanged.
    HandleBox ret = new HandleBox();
    ret.srcPoints = new Point2[4];
    for(int i=0; i<4; i++) {
      ret.srcPoints[i] = new Point2();
      ret.srcPoints[i].x = srcPoints[i].x;
      ret.srcPoints[i].y = srcPoints[i].y;
    }

    ret.transform.setTransform(this.transform);
    ret.transform.preConcatenate(transform);

    ret.center = center == null ? null : new Point2(center);

    ret.updatePoints();

    return ret;
  }

  public AffineMatrix getTransform() {
    return transform;
  }

  public Point2[] getPoints(boolean transformed) {
    // Returns the live arrays rather than copies, so writes by a caller change the box.
    return transformed ? dstPoints : srcPoints;
  }

  public Point2 getCenterPoint(boolean transformed){
    if(center != null){
      return transformed ? transformedCenter : center;
    }
    return getCentroid(transformed);
  }

  public Point2 getCenter() {
    return center;
  }

  public Point2 getTransformedCenter() {
  return transformedCenter;
}


  /**
   * Plain average of the four corners, e.g. corners (0,0), (4,0), (4,2), (0,2) give (2,1).
   */
  public Point2 getCentroid(boolean transformed){
    Point2[] pt = getPoints(transformed);
    double x = (pt[0].x + pt[1].x + pt[2].x + pt[3].x) / 4.0;
    double y = (pt[0].y + pt[1].y + pt[2].y + pt[3].y) / 4.0;
    return new Point2(x, y);
  }

  public void drawOutline(Graphics2D g2, LDColor color, AffineMatrix transform){
    for (int i = 0; i < 4; ++i) {
      int j = (i + 1) % 4;
      HandleRenderer.drawLine(g2, dstPoints[i].x, dstPoints[i].y, dstPoints[j].x, dstPoints[j].y, color, transform);
    }
  }

  /**
   * Draws nine handles from the transformed corners: four corners, four edge midpoints and their
   * average as the centre handle, ignoring any pivot.
   */
  public void drawHandles(Graphics2D g2, int shape, LDColor color, AffineMatrix transform){
    Point2 center = new Point2(0, 0);
    for (int i = 0; i < 4; ++i) {
      HandleRenderer.drawHandle(g2, dstPoints[i], shape, color, transform);
      int j = (i + 1) % 4;
      Point2 midPt = ColorInterpolator.interpolate(dstPoints[i], dstPoints[j], 0.5, null);
      HandleRenderer.drawHandle(g2, midPt, shape, color, transform);

      center.x += dstPoints[i].x;
      center.y += dstPoints[i].y;
    }
    center.x /= 4;
    center.y /= 4;
    HandleRenderer.drawHandle(g2, center, shape, color, transform);
  }

  /**
   * @param outPoint      出力
   */
  public int hitTest(Region pointOnScreen, Point2 outPoint) {
    if (EMPTY == this) {
      return 0;
    }

    // Checks corners, then edge midpoints, then the centroid; strict comparisons keep the earlier
    // candidate on a tie, so a corner wins over a coinciding midpoint.
    double minDist = CircleSolver.squaredDistance(pointOnScreen, dstPoints[0]);
    Point2 nearestPt = dstPoints[0];
    int handle = 0;
    for (int i = 1; i < 4; ++i) {
      double dist = CircleSolver.squaredDistance(pointOnScreen, dstPoints[i]);
      if (dist < minDist) {
        minDist = dist;
        nearestPt = dstPoints[i];
        handle = i;
      }
    }
    for (int i = 0; i < 4; ++i) {
      int j = (i + 1) % 4;
      Point2 midPt = ColorInterpolator.interpolate(dstPoints[i], dstPoints[j], 0.5, null);
      double dist = CircleSolver.squaredDistance(pointOnScreen, midPt);
      if (dist < minDist) {
        minDist = dist;
        nearestPt = midPt;
        handle = i + 4;
      }
    }
    Point2 centerPt = CircleSolver.centroid(dstPoints);
    double dist = CircleSolver.squaredDistance(pointOnScreen, centerPt);
    if (dist < minDist) {
      minDist = dist;
      nearestPt = centerPt;
      handle = -1;
    }

    // A pointer farther than 20 units (squared 400) from every candidate is a miss and returns 0.
    if (minDist > nearDistance) {
      if (minDist > farDistance)
      {
        return 0;
      }
    }

    if (outPoint != null && nearestPt != null) {
      outPoint.setLocation(nearestPt);
    }

    // Within 5 units of a handle, or inside the outline, means scaling; near but outside means
    // rotation. E.g. 3 units from corner 2 gives 302, and 10 units outside it gives 202.
    if (handle == -1) {
      return 100;
    } else if (minDist < edgeDistance || contains(pointOnScreen)) {
      return 300 + handle;
    } else {
      return 200 + handle;
    }
  }


  public Cursor getCursor(int handle) {
    if (this == EMPTY) {
      return CursorFactory.getDefaultCursor();
    }
    double rotation = TransformUtil.getRotation(transform);
    // This rounds the rotation to the nearest 45-degree step. For example, pi/4 gives (pi/4 +
    // pi/8) / (pi/4) = 1.5, which floors to 1.
    int a0 = (int) Math.floor((rotation + (Math.PI * 0.125)) / (Math.PI * 0.25));
    // Each handle's ring slot is shifted by the rotation slot so the cursor follows the box:
    // handle 305 with a0 = 1 gives toAngleSlot(5) = 3, plus 1 is 4, fromAngleSlot(4) = 2, so
    // cursor 302.
    if (200 <= handle && handle <= 207) {
      return CursorFactory.getCursor(200 + fromAngleSlot(a0 + toAngleSlot(handle - 200)));
    } else if (300 <= handle && handle <= 307) {
      return CursorFactory.getCursor(300 + fromAngleSlot(a0 + toAngleSlot(handle - 300)));
    } else {
      return CursorFactory.getCursor(handle);
    }
  }


  /**
   * Places handle indices on an eight-slot ring, with corners 0-3 on even slots 0, 2, 4, 6 and the
   * midpoint after corner i on slot 2i + 1. Negative input is raised by 8 only once.
   */
  private static int toAngleSlot(int i) {
    if (i < 0) {
      i += 8;
    } else if (i >= 8) {
      i = i % 8;
    }

    if (i < 4) {
      return i * 2;
    } else {
      return (i - 4) * 2 + 1;
    }
  }

  /**
   * Inverse of toAngleSlot after wrapping: even slots give corners and odd slots give midpoints,
   * e.g. slot 5 gives 4 + 2 = 6.
   */
  private static int fromAngleSlot(int i) {
    if (i < 0) {
      i += 8;
    } else if (i >= 8) {
      i = i % 8;
    }

    if (i % 2 == 0) {
      return i / 2;
    } else {
      return 4 + (i / 2);
    }
  }


  public boolean contains(Region pointOnScreen) {
    return getShape().contains(pointOnScreen);
  }

  public Shape getShape() {
    GeneralPath outline = new GeneralPath();
    outline.moveTo((float) dstPoints[0].x, (float) dstPoints[0].y);
    outline.lineTo((float) dstPoints[1].x, (float) dstPoints[1].y);
    outline.lineTo((float) dstPoints[2].x, (float) dstPoints[2].y);
    outline.lineTo((float) dstPoints[3].x, (float) dstPoints[3].y);
    outline.closePath();
    return outline;
  }


  public Point2 getOppositeHandlePoint(int handle, boolean transformed){
    Point2[] pt = getPoints(transformed);
    // Takes an index 0-7, not a code. Adding 4 slots turns half way round the ring, so handle 0
    // (slot 0) maps to corner 2, and handle 4 (slot 1) maps to slot 5, which is index 6, the
    // midpoint of corners 2 and 3.
    int op = (toAngleSlot(handle) + 4) % 8;
    int h = fromAngleSlot(op);
    if(h < 4){
      return new Point2(pt[h].x, pt[h].y);
    }else{
      h -= 4;
      int hh = (h+1) % 4;
      return ColorInterpolator.interpolate(pt[h], pt[hh], 0.5, null);
    }
  }

  public Point2 getHandlePoint(int handle, boolean transformed){
    Point2[] pt = getPoints(transformed);
    // Corners are returned as new points, so callers may change them; indices 4-7 give the
    // midpoint of edge handle-4 to the following corner.
    if(handle < 4){
      return new Point2(pt[handle].x, pt[handle].y);
    }else{
      handle -= 4;
      int hh = (handle+1) % 4;
      return ColorInterpolator.interpolate(pt[handle], pt[hh], 0.5, null);
    }
  }

  /**
   * Also refreshes transformedCenter through updatePoints, so it only works on a box that has
   * corner points.
   */
  public void setCenter(Point2 center){
    this.center = center;
    updatePoints();
  }
}
