/*
 * Builds a bevelled 3D mesh from a 2D outline and a profile path. The outline is split into point
 * loops and the profile is flattened into PathPoints. For each loop, buildRing offsets the loop
 * once per profile point and addStrip joins each pair of neighbouring rings with BevelQuad
 * objects, which collect in the shared quads list. createNode then copies every quad into flat
 * position, normal and index arrays and empties the list. Normals are averaged where profile
 * segments meet at less than cornerAngleDeg or outline edges meet at less than joinAngleDeg.
 */
package jp.lanlanex.design.jogl.bevel;

import a.DesignStrings;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.design.jogl.JoglViewer;
import jp.lanlanex.design.jogl.scene.INode3D;
import jp.lanlanex.design.jogl.scene.Object3D;
import jp.lanlanex.framework.Storable;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Point3f;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.geom.Vector3f;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PerfTimer;

/**
 * アウトライン形状をプロファイルに沿って押し出し、ベベル面のメッシュを生成します。
 */
public class BevelNodeMaker implements Storable {

  static boolean enabled = true;
  // 結果を見たければこれを書き換える
  boolean debugLog = false;
  // ------- params ---------------------------------

  boolean flipNormals = false;

  int bevelSteps = 10;
  // プロファイルの x から奥行きを求める倍率
  static float depthScale = 2f;
  float minEdgeLength = 0.01f;
  float minStep = 0.01f;
  boolean flatShading = false;
  // プロファイルの角で、法線間の角度がこれより小さければ法線を平均する
  int cornerAngleDeg = 45;
  // アウトラインの継ぎ目で、法線間の角度がこれより小さければ法線を平均する
  int joinAngleDeg = 45;
  boolean hasCaps = false;
  boolean hasBackFaces = false;
  protected float bevelWidth = 0.1f;
  protected float bevelOffset = -0.5f;
  protected float bevelHeight = 0.4f;
  /**
   * Source shape whose point loops are extruded; set only in the constructor.
   */
  Shape outline;
  /**
   * Profile path; each flattened point's x sets the ring offset and its y sets the ring's depth.
   */
  PathFlattener profile;
  /**
   * Flattening step for both outline and profile, never zero after construction.
   */
  float stepSize;

  //--------- fields ------------------------------
  transient ArrayList quads = new ArrayList();

  public BevelNodeMaker( final Shape a_outline, final PathFlattener a_profile, final float a_stepSize ) {
    super();
    outline = a_outline;
    profile = a_profile;
    float _stepSize = a_stepSize;
    // A zero step becomes 0.0001 so the flattening calls in createNode get a non-zero step; any
    // other value, negative included, is kept as given.
    if ( _stepSize == 0 ) {
      _stepSize = 0.0001f;
    }
    stepSize = _stepSize;
  }

  /**
   * Opens the sample mesh in the viewer; any exception is only printed.
   */
  public static void main( final String[] a_args ) {
    try {
      JoglViewer.openViewer( createSample() );
    } catch ( final Exception _e1 ) {
      _e1.printStackTrace();
    }
  }

  /**
   * 文字列 "Hello World" をベベル付きの立体にしたサンプルを生成します。
   */
  public static INode3D createSample() {
    try {
      final String a_text = "Hello World";
      final double a_frontDrawnDepthMagnia = 0.5;
      final double a_breadthRatio = 0.5;
      final Font _calc = FontUtil.getDefaultFont( 12 );
      // The sample cannot be built without a font, so a missing default font stops it at once.
      if ( _calc == null ) {
        throw new RuntimeException( "Illegal State : " );
      }

      final Shape _shape = createShape( _calc, a_text, a_frontDrawnDepthMagnia, a_breadthRatio );
      final double _size = 0.005;
      // The profile ellipse spans x from -0.005 to 0.005 and y from -0.005 to 0.045, since its
      // width is 2 * size and its height 10 * size.
      final Ellipse2D.Double _pathProile = new Ellipse2D.Double( -_size, -_size, _size * 2, _size * 10 );
      final PathFlattener _pathFlattener = new PathFlattener( _pathProile );
      final BevelNodeMaker _maker = new BevelNodeMaker( _shape, _pathFlattener, 0.0001f );
      PerfTimer.start( "create3Dtext" );
      final Object3D _node = _maker.createNode();
      _node.printInfo();
      PerfTimer.printElapsed( "create3Dtext" );
      return _node;
    } catch ( final Exception _e1 ) {
      _e1.printStackTrace();
      throw new RuntimeException( _e1 );
    }
  }

  /**
   * 文字列のアウトラインを上下反転した Area として返します。
   */
  public static Shape createShape( final Font a_calc, final String a_text, final double a_frontDrawnDepthMagnia, final double a_breadthRatio ) {
    final Shape _src = CircleSolver.textToShape( a_calc, a_text, new Bounds( -a_frontDrawnDepthMagnia, -a_breadthRatio, a_frontDrawnDepthMagnia * 2, a_breadthRatio ) );
    // Y を反転し、下端が 0 になるようずらす
    final Rectangle2D _bounds = _src.getBounds2D();
    final AffineTransform _flip = AffineTransform.getScaleInstance( 1, -1 );
    // The scale is applied after the translate, so y maps to (bottom - y); with bounds y = -0.5
    // and height 0.5, y = 0 stays 0 and y = -0.5 maps to 0.5.
    final double dy = -( _bounds.getY() + _bounds.getHeight() );
    _flip.translate( 0, dy );
    _flip.translate( 0, 0 );
    final Shape _result = _flip.createTransformedShape( _src );
    // Wrapping in an Area gives a closed region built from the flipped path.
    return new Area( _result );
  }

  /**
   * 立体造形クラスを返します。
   */
  public Object3D createNode() {
    // One array of points per closed loop of the outline, at the shared step size.
    final Point2[][] _steppedPoints = CircleSolver.toPointLoops( outline, stepSize );
    final PathPoint[] _pointsOfPath = profile.flatten( stepSize );

    // Each loop is extruded on its own, and all its quads are added to the same quads list.
    for ( int i = 0; i < _steppedPoints.length; i++ ) {
      buildRing( _steppedPoints[i], _pointsOfPath, stepSize );
    }

    // loop through all the quads and turn them into the mesh
    final float position[] = new float[ quads.size() * 12 ];
    final float normal[] = new float[ quads.size() * 12 ];
    final int polygonInstruction[] = new int[ quads.size() * 4 ];
    // Counts the quads copied so far; quad k fills slots k*12 to k*12+11 of the position and
    // normal arrays.
    final int[] _indexAccumulator = { 0 };

    for ( final Iterator _i = quads.iterator(); _i.hasNext(); ) {
      final BevelQuad _quad = (BevelQuad) _i.next();
      // For example the third quad (k = 2) writes floats 24 to 35.
      int _quad_begin = _indexAccumulator[0] * 12;
      System.arraycopy( _quad.positions, 0, position, _quad_begin, 12  );
      System.arraycopy( _quad.normals, 0, normal, _quad_begin, 12  );
      _quad_begin = _indexAccumulator[0] * 4;
      // Indices are simply 4k to 4k+3 in the quad's own vertex order, so no vertex is shared
      // between quads.
      polygonInstruction[_quad_begin  ] = _quad_begin;
      polygonInstruction[_quad_begin + 1] = _quad_begin + 1;
      polygonInstruction[_quad_begin + 2] = _quad_begin + 2;
      polygonInstruction[_quad_begin + 3] = _quad_begin + 3;
      _indexAccumulator[0]++;
    }
    final Object3D _result = new Object3D( "hello", true );
    _result.setData( position, /* color */null, normal, polygonInstruction );
    // Clearing the list lets createNode run again without repeating the last quads.
    quads.clear();
    return _result;
  }

  /**
   * アウトラインの1つの閉路を、プロファイルの各点に沿って押し出し、隣り合う輪の間に四角形を生成します。
   */
  private void buildRing( final Point2[] a_steppedPoints, final PathPoint[] pointsOfPath, final double stepSize ) {
    // Two slots per outline point, the paired layout that CircularPoints reads; the two arrays
    // hold the previous and the current ring.
    Point2[] _tempPoints = new Point2[ a_steppedPoints.length * 2 ];
    Point2[] _tempPoints2 = new Point2[ a_steppedPoints.length * 2 ];

    //positions for first shape
    CircleSolver.offsetPoints( a_steppedPoints, _tempPoints, pointsOfPath[0].x, depthScale * pointsOfPath[0].x );
    // The first profile point's y is the depth of the first ring.
    float lastZ = pointsOfPath[0].y;

    final boolean isClosed = profile.isClosed();
    // A closed profile takes one extra step so j equals the length and wraps to point 0, bridging
    // the last segment too; 8 points give 8 strips closed and 7 open.
    final int endLoopTest = ( isClosed ) ? ( pointsOfPath.length + 1 ) : pointsOfPath.length;
    for ( int j = 1; j < endLoopTest; j++ ) {
      final PathPoint _p = pointsOfPath[ j % pointsOfPath.length ];

      // 前・現在・次の区間ベクトル
      final Vector2d _prevSegment = segmentVector( pointsOfPath, j );
      // At the ends of an open profile the current segment stands in for the missing neighbour, so
      // the angle is zero and the averaged normal equals the segment's own normal.
      final Vector2d _prevPoint2 = ( !isClosed && ( j == 1 ) ) ? _prevSegment : segmentVector( pointsOfPath, j - 1 );
      final Vector2d _nextPoint2 = ( !isClosed && ( j == pointsOfPath.length - 1 ) ) ? _prevSegment : segmentVector( pointsOfPath, j + 1 );
      // 各区間の法線
      final Vector2d _normal1 = _prevPoint2.perpendicular().normalize();
      final Vector2d _normal2 = _prevSegment.perpendicular().normalize();
      final Vector2d _normal3 = _nextPoint2.perpendicular().normalize();

      final double _angle1 = AngleUtil.absAngleDiff( _normal1, _normal2 );
      final double _angle2 = AngleUtil.absAngleDiff( _normal2, _normal3 );
      final double cornerAngle = this.cornerAngleDeg * MathUtil.degToRad;
      // compute the normal at joins
      final boolean _smooth1 = ( _angle1 < cornerAngle );
      final Vector2d n1 = ( _smooth1 ) ? _normal1.plus( _normal2 ).normalize() : _normal2;
      final boolean hasNormal2 = ( _angle2 < cornerAngle );
      final Vector2d n2 = ( hasNormal2 ) ? _normal2.plus( _normal3 ).normalize() : _normal2;
      // Each 2D normal becomes an angle, and the +Z unit vector is rotated about Y by its
      // negative: n1 gives the normal for the previous ring and n2 for this ring.
      final double dropShadowMagnia = Math.atan2( -n1.x, -n1.y );
      final double n3 = Math.atan2( -n2.x, -n2.y );
      final Vector3f _angle1X = new Vector3f( 0f, 0f, 1f );
      final Vector3f _rotateY1 = _angle1X.rotateY( -dropShadowMagnia );
      final Vector3f _normalRot1 = _rotateY1;
      final Vector3f _rotateY2 = _angle1X.rotateY( -n3 );
      final Vector3f _normalRot2 = _rotateY2;
      if ( debugLog ) {
        printDebug( j, _normal1, _normal2, _normal3, _angle1, _angle2, cornerAngle, dropShadowMagnia, n3, _normalRot1, _normalRot2 );
      }
      // The profile x sets the offset (and depthScale times x as the second amount), while the
      // profile y becomes this ring's z.
      final float _h = _p.x;
      final float _h2 = _p.y;
      CircleSolver.offsetPoints( a_steppedPoints, _tempPoints2, _h, _h * depthScale );

      // generate quads between the two rings
      addStrip( _tempPoints, _tempPoints2, _normalRot1, _normalRot2, lastZ, _h2 );
      //move to the next position
      final Point2[] _cycle = _tempPoints;
      // Swapping makes this ring the previous one without allocating; the old array is overwritten
      // by the next offsetPoints call.
      _tempPoints = _tempPoints2;
      _tempPoints2 = _cycle;
      lastZ = _h2;
    }
  }

  /**
   * Returns the vector from point j-1 to point j; on a closed profile of 8 points, j = 0 uses
   * points 7 and 0.
   */
  private Vector2d segmentVector( final PathPoint[] pointsOfPath, final int j ) {
    Vector2d piject;
    piject = pointAt( pointsOfPath, j - 1 );
    final Vector2d pointAt2 = pointAt( pointsOfPath, j );
    final Vector2d _b = pointAt2.subtract( (Point2) piject );
    return _b;
  }

  /**
   * either wrap (for closed profiles)
   * <br>or clamp for open profiles
   */
  private Vector2d pointAt( final PathPoint[] a_pointsOfPath, final int a_j ) {
    int _j = a_j;
    // Wrapping turns -1 into length-1 and length into 0, so the index checks below apply only to
    // open profiles.
    if ( profile.isClosed() ) {
      _j = ( _j + a_pointsOfPath.length ) % a_pointsOfPath.length;
    }
    // Outside an open profile a fixed unit vector is returned in place of a real point.
    if ( _j < 0 ) {
      return new Vector2d( -1f, 0f );
    }
    if ( _j > a_pointsOfPath.length - 1 ) {
      return new Vector2d( 1f, 0f );
    }
    return new Vector2d( a_pointsOfPath[_j].x, a_pointsOfPath[_j].y );
  }

  /**
   * insert quads between two rings
   */
  private void addStrip( final Point2[] a_prevTraversable, final Point2[] a_nextTraversable,
      final Vector3f a_angle1X, final Vector3f a_n3,
      final float a_depth, final float a_float ) {
    // One quad per outline point, since each point uses two slots.
    final int quadCount = a_prevTraversable.length / 2;

    final CircularPoints prevPoints = new CircularPoints( a_prevTraversable );
    final CircularPoints nextPoints = new CircularPoints( a_nextTraversable );

    // Each quad joins the end point of pair i+1 to the first point of pair i+2 on both rings: the
    // previous ring sits at depth a_depth and the next ring at a_float. The three side normals
    // come from the edges a0-a1, a1-a2 and a2-a3, turned 90 degrees.
    for ( int i = 0; i < quadCount; i++ ) {
      final Point2 a0 = prevPoints.getPoint( i, false );
      final Point2 a1 = prevPoints.getPoint( i + 1, false );
      final Point2 a2 = prevPoints.getPoint( i + 2, true );
      final Point2 a3 = prevPoints.getPoint( i + 3, true );

      final Point2 b1 = nextPoints.getPoint( i + 1, false );
      final Point2 b2 = nextPoints.getPoint( i + 2, true );

      final BevelQuad _quad = addQuad( a_angle1X, a_n3,
          new Point3f( a1.x, a1.y, a_depth ), new Point3f( b1.x, b1.y, a_float ),
          new Point3f( b2.x, b2.y, a_float ), new Point3f( a2.x, a2.y, a_depth ),
          new Vector2d( a0, a1 ).rotate90().normalize(), new Vector2d( a1, a2 ).rotate90().normalize(), new Vector2d( a2, a3 ).rotate90().normalize() );
      quads.add( _quad );

      if ( ( !prevPoints.hasPoint( i ) ) && ( !nextPoints.hasPoint( i ) ) ) {
        // 両方の輪に2番目の点が無い場合は何もしない
      }
    }

    // 2番目の点を持つ位置では、その間を埋める四角形を追加する
    for ( int i = 0; i < quadCount; i++ ) {
      // Where either ring has a second point in pair i+1, an extra quad spans from that pair's
      // first point to its second.
      if ( ( prevPoints.hasPoint( i + 1 ) ) || ( nextPoints.hasPoint( i + 1 ) ) ) {
        final Point2 a0 = prevPoints.getPoint( i, false );
        final Point2 a1 = prevPoints.getPoint( i + 1, true );
        final Point2 a2 = prevPoints.getPoint( i + 1, false );
        final Point2 a3 = prevPoints.getPoint( i + 2, true );

        final Point2 b1 = nextPoints.getPoint( i + 1, true );
        final Point2 b2 = nextPoints.getPoint( i + 1, false );

        final BevelQuad _quad = addQuad( a_angle1X, a_n3,
            new Point3f( a1.x, a1.y, a_depth ), new Point3f( b1.x, b1.y, a_float ),
            new Point3f( b2.x, b2.y, a_float ), new Point3f( a2.x, a2.y, a_depth ),
            new Vector2d( a0, a1 ).rotate90().normalize(), new Vector2d( a1, a2 ).rotate90().normalize(), new Vector2d( a2, a3 ).rotate90().normalize() );
        quads.add( _quad );
      }
    }
  }

  /**
   * 4頂点と、継ぎ目で平均した法線から四角形を生成します。
   */
  private BevelQuad addQuad( final Vector3f a_angle1X, final Vector3f a_n3, final Point3f a_point202, final Point3f a_point3, final Point3f a_point4, final Point3f a_point201,
      final Vector2d a_a, final Vector2d a_normal2, final Vector2d a_n1 ) {
    // Same smoothing as for the profile, but across outline edges and with joinAngleDeg as the
    // limit.
    final float _flatAngle = (float) ( joinAngleDeg * MathUtil.degToRad );
    // compute the normal at joins
    final Vector2d n1;
    if ( AngleUtil.absAngleDiff( a_a, a_normal2 ) < _flatAngle ) {
      n1 = a_a.addBy( a_normal2 ).normalize();
    } else {
      n1 = a_normal2;
    }
    final Vector2d n3;
    n3 = ( ( AngleUtil.absAngleDiff( a_normal2, a_n1 ) < _flatAngle ) ? a_normal2.addBy( a_n1 ).normalize() : a_normal2 );
    // Each averaged 2D normal becomes a rotation about Z; n31 is used at the quad's start edge and
    // n32 at its end edge.
    final double n31 = Math.atan2( -n1.y, -n1.x );
    final double n32 = Math.atan2( -n3.y, -n3.x );

    final double angle20 =  n31;
    final double angle3 = n32;
    final double angle21 =  n31;
    final double angle201 = n32;
    // Previous-ring normals rotate the previous ring's profile normal (a_angle1X), and next-ring
    // normals rotate a_n3.
    final Vector3f normal202 = a_angle1X.rotateZ(  angle20  );
    final Vector3f normal3 = a_angle1X.rotateZ(  angle3  );
    final Vector3f normal201 = a_n3.rotateZ(  angle21  );
    final Vector3f normal4 = a_n3.rotateZ(  angle201  );
    final BevelQuad _quad = new BevelQuad( this );
    // Vertices go round as previous-ring start, previous-ring end, next-ring end, next-ring start,
    // and the normals below follow the same order.
    _quad.setPositions( a_point202.x, a_point202.y, a_point202.z, a_point201.x, a_point201.y, a_point201.z, a_point4.x, a_point4.y, a_point4.z, a_point3.x, a_point3.y, a_point3.z );
    _quad.setNormals( normal202.x, normal202.y, normal202.z, normal3.x, normal3.y, normal3.z, normal4.x, normal4.y, normal4.z, normal201.x, normal201.y, normal201.z );
    return _quad;
  }

  /**
   * デバッグ出力
   */
  private void printDebug( final int j, final Vector2d p, final Vector2d a_normal2, final Vector2d a_n1, final double a_angle1, final double a_angle2, final double a_cornerAngle, final double a_angle1X,
      final double n3, final Vector3f a_angle1X2, final Vector3f a_n32 ) {
    // Called only when debugLog is set; the label texts are looked up by key.
    System.out.println( "-------------------" );
    System.out.println( "j : " + j );
    System.out.println( DesignStrings.lookup( "DESI-0015" ) + p );
    System.out.println( DesignStrings.lookup( "DESI-0016" ) + a_normal2 );
    System.out.println( DesignStrings.lookup( "DESI-0017" ) + a_n1 );
    System.out.printf( DesignStrings.lookup( "DESI-0018" ), a_angle1 * MathUtil.radToDeg );
    System.out.printf( DesignStrings.lookup( "DESI-0019" ), ( a_angle1 < a_cornerAngle ) );
    System.out.printf( DesignStrings.lookup( "DESI-0020" ), a_angle2 * MathUtil.radToDeg );
    System.out.printf( DesignStrings.lookup( "DESI-0021" ), ( a_angle2 < a_cornerAngle ) );
    System.out.printf( DesignStrings.lookup( "DESI-0022" ), a_angle1X * MathUtil.radToDeg );
    System.out.printf( DesignStrings.lookup( "DESI-0023" ), n3 * MathUtil.radToDeg );
    System.out.println( DesignStrings.lookup( "DESI-0024" ) + a_angle1X2 );
    System.out.println( DesignStrings.lookup( "DESI-0025" ) + a_n32 );
  }
}
