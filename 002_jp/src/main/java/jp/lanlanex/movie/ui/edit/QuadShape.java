/*
 * Keeps four base corner points, a transform and an optional handle point, and caches their
 * transformed positions; update recomputes that cache after each change to the transform or the
 * handle. Drawing, hit testing and the outline shape all use the cached transformed points. Hit
 * tests return integer codes: 100 for the center, 200 plus an index for a corner-style hit and 300
 * plus an index for an edge-style hit. Indices 0 to 3 are corners and 4 to 7 are edge midpoints.
 * getCursor maps these codes to cursors turned by the transform's rotation.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoableIntPoint;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.PointRenderer;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.AffineUtil;

/**
 * A quadrilateral given by four original points and a transform, with an optional handle point.
 */
public class QuadShape
{

  //**********************	Public Properties

  public static final QuadShape EMPTY = new QuadShape();

  
  //**********************	Instance Variables
  int hitLimit = 12 * 12;
  /**
   * A squared distance; 25 means within 5 units.
   */
  int cornerTolerance = 5 * 5;
  /**
   * hitTest rejects a point only when its squared distance exceeds both 144 and this 400, so the
   * rejection distance is 20 units.
   */
  int hitLimitSquared = 20 * 20;
  
  /**
   * Original coordinates before transforms.
   */
  private UndoablePoint[] basePoints;

  /**
   * Transformed polygon points.
   */
  private UndoablePoint[] points;

  /**
   * Transformarion from Original position.
   */
  private UndoableTransform transform = new UndoableTransform();

  /**
   * Handle point in original coordinates and its transformed position.
   */
  private UndoablePoint handle;
  /**
   * Stays null until a handle is set.
   */
  private UndoablePoint transformedHandle;

  
    
  //**********************	Constructors

  public QuadShape() {
  }

  /**
   * update runs at once, so the transformed points are ready right after construction.
   */
  public QuadShape( UndoableRectangle basePoints ) {
    this.basePoints = ShapeGeometry.corners( basePoints );
    update();
  }

  public QuadShape( UndoableRectangle basePoints , UndoablePoint handle ) {
    this.basePoints = ShapeGeometry.corners( basePoints );
    this.handle = handle;
    update();
  }

  /**
   * Corner codes 200 to 207 and edge codes 300 to 307 map to 0 to 7, e.g. 203 gives 3 and 305
   * gives 5; 100 and every other code throw.
   */
  public static int decodeIndex( int code ){
    if( isCornerCode( code ) ){
      return code - 200; 
    } else if( isEdgeCode( code ) ){
      return code - 300;
    } else {
      throw new RuntimeException( "Not Implemented" );
    }
  }
  
  
  public static boolean isCenterCode( int code ){
    if( code == 100 ){
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isCornerCode( int code )
  {
    if( 200 <= code && code < 200 + 8 ){
      return true;
    } else {
      return false;
    }
  }

  public static boolean isEdgeCode( int code )
  {
    if( 300 <= code && code < 300 + 8 ){
      return true;
    } else {
      return false;
    }
  }

  //**********************	Public Delegation Methods


  public void transformBy( UndoableTransform at ) {
    // Changes the transform in place, then recomputes the cached points and handle.
    transform.preConcatenate( at );
    update();
  }


	/**
	 * Must run after every change to basePoints, handle or transform. The points array is
	 * allocated once and then refilled, so an array returned earlier by getPoints(true) sees the
	 * new values.
	 */
	private void update() {
		if( EMPTY == this ){
      throw new RuntimeException( "Illegal State : " );
		} else if( this.transform == null ){
      throw new RuntimeException( "Illegal State : " );
		} else if( this.basePoints == null ){
      throw new RuntimeException( "Illegal State : " );
		}
		if( this.points == null ){
			this.points = new UndoablePoint[ 4 ] ;
		}
		for( int i = 0 ; i < 4 ; i ++ ){
			this.points[ i ] =
					 transform.transformPoint( this.basePoints[ i ] , null );
		}
		if( this.handle != null ){
			this.transformedHandle = transform.transformPoint( this.handle , null );
		}
	}

	/** Returns a copy whose transform is this transform followed by newTransform. */
	public QuadShape copyTransformed( UndoableTransform newTransform )
	{
		// Base points are copied by value, so transforming the copy leaves this shape untouched.
		QuadShape theCopy = new QuadShape();
		theCopy.basePoints = new UndoablePoint[ 4 ];
		for ( int i = 0 ; i < 4 ; i ++ ){
			theCopy.basePoints[ i ] = new UndoablePoint();
			theCopy.basePoints[ i ].x = this.basePoints[ i ].x ;
			theCopy.basePoints[ i ].y = this.basePoints[ i ].y ;
		}
		// The copy starts from this transform, and newTransform is then added with preConcatenate.
		theCopy.transform.setTransform( transform );
		theCopy.transform.preConcatenate( newTransform );

		theCopy.handle = ( handle == null ) ? null : new UndoablePoint( handle ); 
		theCopy.update();
		
		return theCopy;
	}

	public UndoableTransform getTransform()
	{
		return transform;
	}

  // ********************************* handle 用

  public UndoablePoint[] getPoints( boolean transformed ){
		// Returns the internal arrays, not copies; changing their elements changes this shape.
		if( transformed ){
			return points;
		} else {
			return basePoints;
		}
	}

  /** 
   * Returns the handle point, or the center when no handle is set.
   */
  public UndoablePoint getHandlePoint( boolean transformed )
  {
    if( handle != null ){
      if( transformed ){
        return transformedHandle;
      } else {
        return handle;
      }
    }
    // Without a handle, the center of the four points is computed anew on each call.
    return getCenter( transformed );
  }

  /**
   * Asign a center handle point. Pass it as original.
   * 
   * @param handle
   */
  public void setHandle( UndoablePoint handle )
  {
    // The handle is stored, not copied, and its transformed position is recomputed at once.
    this.handle = handle;
    update();
  }

  /** Return handle point. it's not copied .*/  
  public UndoablePoint getHandle()
  {
    return handle;
  }

  /** Return transformed handle point. it's not copied .*/  
  public UndoablePoint getTransformedHandle()
  {
    return transformedHandle;
  }

  /** 指定された点を返す。点は複製され、this の状態に依存しない。 */
  public UndoablePoint getPointAt( int dir, boolean transformed )
  {
    UndoablePoint[] pts = getPoints( transformed );
    // 0 to 3 are corners; 4 to 7 are midpoints of the edge from point dir-4 to the next point. For
    // example, 6 gives the midpoint of points 2 and 3, and 7 the midpoint of points 3 and 0.
    if( dir < 4 ){
      return new UndoablePoint( pts[ dir ].x , pts[ dir ].y );
    } else {
      dir -= 4; // 
      int nextDir = (dir + 1) % 4; 
      return Interpolator.interpolatePoint( pts[ dir ] , pts[ nextDir ] , 0.5D , null );
    }
  }

  /** Returns a copy of the point opposite to the given index. */
  public UndoablePoint getPointAtAngle( int dir, boolean transformed )
  {
    UndoablePoint[] pts = getPoints( transformed );

    // Slots order the eight points around the quad, with corners on even slots and midpoints on
    // odd ones, so adding 4 slots reaches the opposite point. Index 0 goes to slot 0, then slot 4,
    // then index 2; index 5 goes to slot 3, then slot 7, then index 7.
    int index = slotToIndex( (indexToSlot( dir ) + 4) % 8 );
    
    if( index < 4 ){
      return new UndoablePoint( pts[ index ].x , pts[ index ].y );
    } else {
      index -= 4; // 
      int nextDir = (index + 1) % 4; 
      return Interpolator.interpolatePoint( pts[ index ] , pts[ nextDir ] , 0.5D , null );
    }
  }

  /** 代表点を求めて戻す。つまり４点の中央の点を計算する。 */
  public UndoablePoint getCenter( boolean transformed ){
    UndoablePoint[] pts = getPoints( transformed );
    // A plain average of the four points.
    double x = ( pts[0].x + pts[1].x + pts[2].x + pts[3].x ) / 4.0D;
    double y = ( pts[0].y + pts[1].y + pts[2].y + pts[3].y ) / 4.0D;
    return new UndoablePoint( x , y );
  }
  
  /** 線分をかく */
  public void draw( Graphics2D g2d, UndoableColor color , UndoableTransform at  )
	{
		// The modulo closes the outline with the edge from point 3 back to point 0.
		for ( int i = 0 ; i < 4 ; i ++ ){
			int nextDir = (i + 1) % 4; 
			PointRenderer.drawLine( g2d, points[ i ].x , points[ i ].y ,
					points[nextDir].x, points[nextDir].y, color , at );
		}
	}

  /** 
   * ９つのハンドルをかく。（端点４つ＋中間点４つ＋中心点１つ）
   */
  public void drawHandles( Graphics2D g2d, int  pointIconId , UndoableColor color , UndoableTransform at  )
	{
    // Draws the four corners and four midpoints from the transformed points, summing the corners
    // so their average can be drawn as the ninth point.
    UndoablePoint center = new UndoablePoint( 0 ,0 );
		for ( int i = 0 ; i < 4 ; i ++ ){
      PointRenderer.drawPoint( g2d, points[ i ] , pointIconId , color , at );
      int nextDir = (i + 1) % 4; 
      PointRenderer.drawPoint( g2d, Interpolator.interpolatePoint( points[ i ]
              , points[ nextDir ] , 0.5D , null ) , pointIconId , color , at  );
      center.x += points[ i ].x;
      center.y += points[ i ].y;
		}
    center.x /= 4D;
    center.y /= 4D;
    PointRenderer.drawPoint( g2d, center , pointIconId , color , at  );
  }

	//********************* Hit 判定
	
	/** 
	 * Returns the code of the nearest handle (100 for the center, 200 + index or 300 + index otherwise),
	 * or 0 when none is near. fixedPt receives the position of that handle.
	 */
	public int hitTest( UndoableIntPoint testPt , UndoablePoint fixedPt )
  {
    // The empty shape has no points, so it never hits.
    if( EMPTY == this ){
      return 0;
    }

    // Starts with corner 0; a later candidate replaces the best only when strictly nearer, so on a
    // tie a corner beats a midpoint and both beat the center.
    double bestDist = ShapeGeometry.squaredDistance( testPt  , points[ 0 ] );
    int bestDir = 0 ;
    UndoablePoint nearestPoint = points[ 0 ];
    // 角指定
    for( int i = 1 ; i < 4 ; i ++ ){
      double dist = ShapeGeometry.squaredDistance( testPt , points[ i ] );
      if( dist < bestDist ){
        bestDist = dist;
        bestDir = i ;
        nearestPoint = points[ i ];
      }
    }
    // 辺指定
    for( int i = 0 ; i < 4 ; i ++ ){
      int nextDir = (i + 1) % 4;
      // Midpoints get indices 4 to 7.
      UndoablePoint mid = Interpolator.interpolatePoint( points[ i ] , points[ nextDir ] , 0.5D , null );
      double dist = ShapeGeometry.squaredDistance( testPt , mid );
      if( dist < bestDist ){
        bestDist = dist;
        bestDir = i + 4; // 4 〜 7
        nearestPoint = mid;
      }
    }
    // 中心指定
    UndoablePoint center = ShapeGeometry.centroid( points );
    double dist = ShapeGeometry.squaredDistance( testPt , center );
    if( dist < bestDist ){
      bestDist = dist;
      bestDir = -1; // CENTER
      nearestPoint = center;
    }
  
    if( bestDist > hitLimit && bestDist > hitLimitSquared  ){
      return 0;
    }
    
    // fixedPt is set only on a hit, and only when it is not null.
    if( fixedPt != null && nearestPoint != null ){
      fixedPt.setLocation( nearestPoint );
    }
    
    // A non-center hit gets a 200 code when it is at least 5 units away (squared 25) and outside
    // the quad, and a 300 code otherwise. For example, corner 2 at squared distance 100 outside
    // the quad gives 202, the same point inside gives 302, and midpoint 5 at squared distance 9
    // gives 305.
    if( bestDir == -1 ){
      return 100; // center 
    } else if( !( bestDist < cornerTolerance ) &&
               ( !containsPoint( testPt ) ) ){
      return 200 + bestDir; // 0 〜 7
    } else { // 近い、またはうちがわ
      return 300 + bestDir; // 0 〜 7
    }
  }

  /**
   * The empty shape always gets the default cursor.
   */
  public Cursor getCursor( int code )
  {
    if( this == EMPTY ){
      return CursorManager.getDefaultCursor();
    } else {
      // The rotation counted in eighths of a turn, rounded by adding a sixteenth of a turn before
      // truncating: a rotation of PI/2 gives (PI/2 + PI/8) / (PI/4) = 2.5, so 2.
      int sub = (int)((AffineUtil.getRotation( transform ) + Math.PI / 8.0D)
                        / (Math.PI / 4.0D));
      // Corner and edge codes are moved by sub slots around the quad; for example, code 200 with
      // sub 2 gives slot 2, index 1 and cursor 201. Any other code, such as 100, is passed
      // through.
      if( 200 <= code && code <= 207 ){
        int index = slotToIndex( sub + indexToSlot( (code - 200) ) );
        return  CursorManager.getCursor( 200 + index );
      } else if( 300 <= code && code <= 307 ){
        int index = slotToIndex( sub + indexToSlot( (code - 300) ) );
        return  CursorManager.getCursor( 300 + index );
      } else {
        return  CursorManager.getCursor( code );
      }
    }
  }

  // point コードを slot に変換
  private static int indexToSlot( int index )
  {
    // Folds the index into 0 to 7 (a negative value is raised by 8 once); corners 0 to 3 then go
    // to slots 0, 2, 4 and 6, and midpoints 4 to 7 to slots 1, 3, 5 and 7.
    if( index < 0 ){
      index += 8;
    } else if( index >= 8 ){
      index = index % 8;
    }
    if( index < 4 ){
      return index * 2;
    } else {
      return (index - 4) * 2 + 1;
    }
  }

  // slot を point コードに変換
  private static int slotToIndex( int slot )
  {
    // Reverses indexToSlot after folding into 0 to 7; slot 9 folds to 1 and gives index 4.
    if( slot < 0 ){
      slot += 8;
    } else if( slot >= 8 ){
      slot = slot % 8;
    }
    if( slot % 2 == 0 ){
      return slot / 2;
    } else {
      return 4 + slot / 2 ;
    }
  }

  //********************** 		Query Methods

  /** 変換を反映した内容に対して、矩形に含まれているかどうかを判定する。 */
  public boolean containsPoint( UndoableIntPoint pt ){
    // Tests against the transformed outline, which getShape builds anew.
    return getShape().contains( pt );
  }

  /**
   * A new closed path through the four transformed points in the order 0, 1, 2, 3, built on each
   * call.
   */
  public Shape getShape() {
	GeneralPath path = new GeneralPath();
	path.moveTo( (float)this.points[0].x, (float)this.points[0].y );
	path.lineTo( (float)this.points[1].x, (float)this.points[1].y );
	path.lineTo( (float)this.points[2].x, (float)this.points[2].y );
	path.lineTo( (float)this.points[3].x, (float)this.points[3].y );
	path.closePath();
    return path;
  }

}
