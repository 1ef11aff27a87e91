package jp.lanlanex.graphics.geom;

import java.awt.geom.Point2D;

import jp.telvifen.type_editor.Point2;

/**
 * 幾何にまつわる便利関数です。
 */
public class GeometryUtils {

  /**
   * 点が、線分の左側か右側か
   * @param linePt1
   * @param linePt2
   * @param outerPt
   * @return
   */
  public static boolean isLeft(final Point2 linePt1, final Point2 linePt2 ,final Point2 outerPt) {
    final double param1 = linePt2.x-linePt1.x;
    final double param2 = linePt2.y-linePt1.y;
    final double paramC = (param2*linePt1.x - param1 * linePt1.y);
    // This is the cross product of (linePt2 - linePt1) with (outerPt - linePt1). For the line
    // (0,0)->(1,0) and the point (0,1) the result is 1, so the answer is true.
    final double result = param1 * outerPt.y - param2 * outerPt.x + paramC;
    // A point exactly on the line counts as left.
    if ( result >= 0 ) return true;
    return false;
  }

  /**
   * 直線と直線の交点を求めます。<br>
   * 交点が無い場合はnullを、あった場合は結果を返します。
   * [ 戻り値 ]<br>
   *   - 0 : 直線1のt
   *   - 1 : 直線2のt
   * @param o1 直線1の基準点
   * @param d1 直線1のベクタ
   * @param o2 直線2の基準点
   * @param d2 直線2のベクタ
   * @return 結果
   */
  public static double[] intersect(Point2 o1,Point2 o2,Vector2d d1, Vector2d d2) {
    // Passes a null buffer, so each call allocates a new array.
    return GeometryUtils.intersectInto(o1.x, o1.y, o2, d1, d2, null);
  }

  /**
   * 直線と直線の交点を求めます。<br>
   * 交点が無い場合はnullを、あった場合は結果を返します。
   * [ 戻り値 ]<br>
   *   - 0 : 直線1のt
   *   - 1 : 直線2のt
   * @param p1x 点1X座標
   * @param p1y 点1Y座標
   * @param o2 直線2の基準点
   * @param d2 直線2のベクタ
   * @return 結果
   */
  public static double[] intersect(double p1x, double p1y,Point2 o2,Vector2d d1, Vector2d d2) {
    return GeometryUtils.intersectInto(p1x, p1y, o2, d1, d2, null);
  }
  
  /**
   * 直線と直線の交点を求めます。<br>
   * 平行の場合はnullを、それ以外の場合はバッファに結果を入れて返します。
   * [ 戻り値 ]<br>
   *   - 0 : 直線1のt
   *   - 1 : 直線2のt
   * @param p1x 点1X座標
   * @param p1y 点1Y座標
   * @param p2 直線2の基準点
   * @param d2 直線2のベクタ
   * @param buf 結果を受け取るバッファ(nullの場合は新規生成)
   * @return 結果
   */
  public static double[] intersectInto(double p1x, final double p1y,final Point2 p2,final Vector2d d1, final Vector2d d2,double[] buf) {
    final double denominator = d2.x * d1.y - d2.y * d1.x;
    
    // Zero means the directions are parallel or one of them is zero, so there is no single
    // crossing.
    if( denominator == 0 ) return null;

    //d2の0->1のパラメータt2
    double t2d1 = ( (p1x - p2.x) * d1.y - (p1y - p2.y) * d1.x ) / denominator ;

    double t1;
    // The denominator is non-zero, so d1 is not the zero vector; if d1.x is 0, d1.y can be used as
    // the divisor.
    if ( d1.x != 0 )
      t1 = (p1x -p2.x - t2d1 * d2.x ) / d1.x;
    else
      t1 = (p1y -p2.y - t2d1 * d2.y ) / d1.y;

    if ( buf == null ) {
      return new double[] { t1 , t2d1 };
    } else {
      // The caller's buffer must have at least 2 elements; it is filled and returned, not copied.
      buf[0]=t1;
      buf[1]=t2d1;
      return buf;
    }
  }

  /**
   * 直線と直線の交点を求めます。<br>
   * 交点が無い場合はnullを、あった場合は指定バッファに結果を入れて返します。
   * リアルタイムシステムなどで、新たに配列を生成したくない場合に使用します。
   * [ 戻り値 ]<br>
   *   - 0 : 直線1のt
   *   - 1 : 直線2のt
   * @param p1x 点1X座標
   * @param p1y 点1Y座標
   * @param p2 直線2の基準点
   * @param d2 直線2のベクタ
   * @param buf 結果を受け取るバッファ
   * @return 結果
   */
  public static float[] intersectIntoFloat(double p1x, final double p1y,final Point2 p2,final Vector2d d1, final Vector2d d2, float[] buf) {
    final double denominator = d2.x * d1.y - d2.y * d1.x;
    
    // Zero means the directions are parallel or one of them is zero; buf is then left untouched.
    if( denominator == 0 ) return null;
    
    //d2の0->1のパラメータt2
    double t2d1 = ( (p1x - p2.x) * d1.y - (p1y - p2.y) * d1.x ) / denominator ;
    
    double t1;
    if ( d1.x != 0 )
      t1 = (p1x -p2.x - t2d1 * d2.x ) / d1.x;
    else
      t1 = (p1y -p2.y - t2d1 * d2.y ) / d1.y;
    
    if ( buf == null ) {
      return new float[] { (float)t1 , (float)t2d1 };
    } else {
      // The values are computed in double and narrowed to float only when stored. The buffer must
      // have at least 2 elements.
      buf[0]=(float)t1;
      buf[1]=(float)t2d1;
      return buf;
    }
  }  

  /**
   * 線分が交差しているか。
   * @param p1 
   * @param p2
   * @param p3
   * @param p4
   * @return
   */
  public static boolean crossesSegment(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    // All three vectors start at p1, so each cross sign tells which side of one direction the
    // other point lies on.
    Vector2d a = new Vector2d(p1,p2);
    Vector2d b = new Vector2d(p1,p3);
    Vector2d c = new Vector2d(p1,p4);

    if ( Vector2d.cross(a, b) > 0 ) {
      if ( Vector2d.cross(a, c) > 0 && Vector2d.cross(b, c) < 0 ) {
        return true;
      }
    } else {
      if ( Vector2d.cross(a, c) > 0 || Vector2d.cross(b, c) < 0 ) {
        return true;
      }
    }
    return false;
  }
  
}
