/*
 * Reads a ring stored as slot pairs (a first point and an optional second point), with pair
 * indices wrapping round the ring.
 */
package jp.lanlanex.design.jogl.bevel;

import jp.telvifen.type_editor.Point2;

class CircularPoints {
  public CircularPoints( final Point2[] a_pts ) {
    super();
    pts = a_pts;
    half = pts.length;
  }

  /**
   * 2点ずつ並んだ配列から a_i 番目の組を循環して取り出す。
   * a_first が false で2番目の点があれば、そちらを返す。
   */
  public Point2 getPoint( final int a_i, final boolean a_first ) {
    // half is the full array length, so with 10 slots pair 6 maps to index 12 % 10 = 2.
    final int _index = ( a_i * 2 ) % half;
    if ( !a_first && ( pts[_index + 1] != null ) ) {
      return pts[_index + 1];
    }
    return pts[_index];
  }

  public boolean hasPoint( final int a_i ) {
    if ( pts[( a_i * 2 + 1 ) % half] != null ) {
      return true;
    }
    return false;
  }

  Point2[] pts;
  int half;
}
