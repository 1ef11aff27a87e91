/*
 * Holds a deformable grid of control points as points[column][row] and maps between grid-wide
 * parameters in [0,1]×[0,1] and field positions by finding the quad cell that contains a position
 * and handing it to GridPtBox. Flag 2 makes the last column reuse the first column's GridPt
 * objects, so the grid wraps in X. Flag 4 makes each of the top and bottom rows a single shared
 * GridPt, which getPolygons, getNeighbor and getPointAt treat as a pole. Every method that moves
 * points calls reset, which stamps lastModified so that isActive can report the change. It also
 * interpolates, copies, transforms, hit-tests for editing, reads and writes XML, and draws the
 * grid through an ITransform.
 */
package jp.lanlanex.grid.pointGrid;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * A single GridPt object can sit in several array slots when flags 2 or 4 are set, so moving one
 * slot moves all of its aliases.
 */
public class PointGrid 
	extends AbstractGrid
	implements XsSerializable, IGrid, ParamIds, IEditableGrid
{
	// 頂点
	protected GridPt[][]	points;
	// フラグ
	protected int 			flags;
	
	// カーソル位置X
	int cursorX = -1;
	// カーソル位置Y
	int cursorY = -1;

	static
	boolean enabled = true;

	// 変更日時
	long lastModified;

	/**
	 * Leaves points null, so getMaxX and most other methods fail until read supplies the array.
	 */
	public
	PointGrid()
	{}

	/**
	 * PointGridを生成します
	 * 
	 * @param x 列数
	 * @param y 行数
	 *
	 */
	public
	PointGrid( int x , int y ,int flags )
	{
		// x and y count cells, so the array holds one more vertex than cells on each axis; for
		// example x=4, y=3 gives a 5×4 array.
		points = new GridPt[x+1][y+1];
		this.flags = flags;
		for ( int j=0; j<y+1; j++ ){
			for ( int i=0; i<x+1; i++ ){
				// 4: 上下端の行をすべて同じ点で共有する
				if ( hasFlag( flags , 4 ) && (j==0||j==y) ){
					if ( i == 0 ){
						points[i][j] = new GridPt(i,j);
					} else {
						// 上下端の行では先頭の点を共有する
						points[i][j] = points[0][j];
					}
				// 2: 右端の列を左端の列と共有する
				} else if ( hasFlag( flags , 2 ) && i ==x ) {
					// Under flag 2, column x reuses column 0's objects rather than copying them,
					// so the right edge always coincides with the left edge.
					points[i][j] = points[0][j];
				} else {
					points[i][j] = new GridPt(i,j);
				}
			}
		}		
		// Fails fast with an exception if any slot was left null.
		validate();
	}

	public
	void setCursor( int X , int Y )
	{
		cursorX = X;
		cursorY = Y;
		
		// Changing the cursor counts as a modification for isActive.
		this.reset();
		
		
	}

	public
	void validate()
	{
		int maxY = getMaxY();
		int maxX = getMaxX();
	
		for ( int j=0; j<maxY+1; j++ ){
			for ( int i=0; i<maxX+1; i++ ){
				// Every slot from 0 to getMaxX and from 0 to getMaxY must hold a point.
				if ( points[i][j] == null )
					throw new RuntimeException( "Illegal state" );
			}
		}
	}

	/**
	 * PointGridを生成します
	 * 
	 * @param r グリッド全体の範囲
	 *
	 */	
	public
	PointGrid( int x , int y , Bounds r )
	{
		// Flags 0 means no slots are shared, so each vertex below is placed independently.
		this( x , y, 0 );
		
		// 頂点を初期化
		for ( int j=0; j<y+1; j++ ){
			for ( int i=0; i<x+1; i++ ){
				// Spreads the vertices evenly across r; for example r.x=0, width=100 and x=4 put
				// column 1 at 25 and column 4 at 100.
				points[i][j].x = (float)(r.x + i*r.width/x );
				points[i][j].y = (float)(r.y + j*r.height/y );
			}
		}
	}

	////////////////////////////////////////////////
	// IGrid
	////////////////////////////////////////////////
	
	@Override
	public
	void applyTransform( ITransform t )
		throws TransformException
	{
		// 共有されている点を二重に変換しないよう記録する
		HashMap map = new HashMap();
		int maxY = getMaxY();
		int maxX = getMaxX();
	
		for ( int j=0; j<maxY+1; j++ ){
			for ( int i=0; i<maxX+1; i++ ){
				GridPt pt = points[i][j];
				// Shared GridPt objects appear in several slots; the map skips points already seen
				// so that a point is not transformed twice, which would double the transform on a
				// wrapped column or a pole.
				if ( map.get(pt) == null ){
					map.put( pt , pt );
					t.transformPoint( pt , pt );
				}
			}
		}

		this.reset();
	}

	
	@Override
	public 
	IInterpolatable interpolate( IInterpolatable c , double rate )
		throws InterpolateException
	{
		if ( !(c instanceof PointGrid) )
			throw new InterpolateException( Translator.tr2("CUBI-1123") + this + " / " + c );

		int maxX = getMaxX();
		int maxY = getMaxY();

		PointGrid grid1, grid2;
		grid1 = this;
		grid2 = (PointGrid) c;

		// Interpolation pairs the vertices slot by slot, so both grids need the same column and
		// row counts.
		if ( grid1.getMaxX() != grid2.getMaxX() || grid1.getMaxY() != grid2.getMaxY() )
			throw new InterpolateException( Translator.tr2("CUBI-1124") );
		
		double t = rate;	

		// The result is built with this grid's flags, so its shared slots repeat this grid's
		// layout.
		PointGrid c0 = new PointGrid( maxX , maxY , this.getFlags() );
		
		// 頂点を補間
		for ( int x=0; x<points.length; x++ ){
			for ( int y=0; y<points[x].length; y++ ){
				// Linear blend; for example x going from 10 to 30 at rate 0.25 gives 10 + 20×0.25
				// = 15.
				c0.points[x][y].x = (float)(grid1.points[x][y].x + (grid2.points[x][y].x - grid1.points[x][y].x )*t);
				c0.points[x][y].y = (float)(grid1.points[x][y].y + (grid2.points[x][y].y - grid1.points[x][y].y )*t);
			}
		}

		return c0;
	}

	@Override
	public
	Object getValue() throws CloneException
	{
		int maxX = getMaxX();
		int maxY = getMaxY();

		// Only coordinates are carried over; the fresh grid rebuilds the sharing layout from the
		// same flags.
		PointGrid c0 = new PointGrid( maxX , maxY , this.getFlags() );
		
		// 頂点をコピー
		for ( int x=0; x<points.length; x++ ){
			for ( int y=0; y<points[x].length; y++ ){
				c0.points[x][y].x = points[x][y].x;
				c0.points[x][y].y = points[x][y].y;
			}
		}

		return c0;
	}

	@Override
	public
	void setValue( Object v )
			throws CloneException
	{
		PointGrid pg = (PointGrid) v;
		int istx = this.getMaxX();
		int isty = this.getMaxY();
		int othx = pg.getMaxX();
		int othy = pg.getMaxY();
		
		// The array is reallocated only when the size differs; otherwise existing slots are
		// overwritten in place.
		if ( istx!=othx || isty!=othy ){
			points  = new GridPt[othx+1][othy+1];
		}
		
		// Each slot takes pg's point through getValue, one slot at a time.
		for ( int y=0; y<othy+1; y++ ){
			for ( int x=0; x<othx+1; x++ ){
				GridPt p = pg.points[x][y].getValue();
				points[x][y] = p;
			}
		}	

		this.reset();
	}
	
	public
	int getMaxX()		
	{
		// Number of cells in X, one less than the number of vertex columns.
		return points.length-1;
	}
	
	public
	int getMaxY()
	{
		// Reads the row count from column 0, so every column is assumed to have the same length.
		return points[0].length-1;
	}
	
	public
	int getFlags() { return flags; }

	@Override
	public
	Bounds getBounds()
	{
		// Infinite start values let the first point set all four extremes.
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		int MX = getMaxX();
		int MY = getMaxY();

		for ( int y=0; y<MY+1; y++ ){
			for ( int x=0; x<MX+1; x++ ){

				GridPt pt = points[x][y];
				if ( pt.x < minX )
					minX = pt.x;
					
				if ( pt.y < minY )
					minY = pt.y;
					
				if ( maxX < pt.x )
					maxX = pt.x;
		
				if ( maxY < pt.y )
					maxY = pt.y;
			}
		
		}		

		// Width and height are the spans; for example points with x from 5 to 20 give x=5 and
		// width=15.
		return new Bounds( minX , minY , maxX-minX , maxY-minY );
	}

	////////////////////////////////////////////////
	// Grid
	////////////////////////////////////////////////
	/**
	 * 格子点の状態を返します。
	 * 
	 * 状態には、Inside,Bound,Outsideの3種類があります。
	 * 0 (Inside): この格子点は、グリッドの内側にあります
	 * 1 (Bound): この格子点は、グリッドの縁に沿っています
	 * 2 (Outside): この格子点は、グリッドの外側にあります
	 */
	public	
	int classifyPoint( GridPt gpt )
	{
		// Counts the counter-clockwise polygons that surround gpt.
		int count = 0;
		GridPolygon[] polygons = getPolygons( gpt );
		
		for ( int i=0; i<polygons.length; i++ ){
			if ( polygons[i].isCounterClockwise() )
				count++;
		}

		// This test runs first, so when getPolygons returns an empty array (0 of 0 counted) the
		// point is classed 0, Inside.
		if ( polygons.length == count )
			return 0;	// Inside

		if ( count == 0 )
			return 2;	// Outside

		return 1;	// Bound
	}

	//////////////////////////////////////////
	// フィールド上の位置に対してグリッド上の変数を算出
	//////////////////////////////////////////

	@Override
	public
	double[] toLocal( double x , double y , double[] s )
	{
		int MX = getMaxX();
		int MY = getMaxY();

		GridPtBox box = new GridPtBox();

		// Scans the cells row by row and returns the first cell whose bounds contain the point
		// within epsilon and whose GridPtBox gives a local result.
		for ( int gy=0; gy<MY; gy++ ){
			for ( int gx=0; gx<MX; gx++ ){
				// ローカル座標を算出
				box.setCorners( points[gx][gy] , points[gx+1][gy] , points[gx][gy+1] , points[gx+1][gy+1] );
				if ( CircleSolver.containsPoint( box.getBounds() , x , y, MathUtil.epsilon ) ){
					double[] d = box.toLocal( x , y , s );
					if ( d != null ){
						// Converts the in-cell fraction to a grid-wide parameter; for example with
						// MX=4, cell gx=2 and in-cell 0.5, the result is (2+0.5)/4 = 0.625.
						d[0] = (gx+d[0])/MX;
						d[1] = (gy+d[1])/MY;
						return d;
					}
				}
			}
		}

		// Null when no cell accepts the point.
		return null;
	}

	@Override
	public
	double[] toGlobal( double x , double y , double[] d )
	{
		if ( points == null )
			return null;

		// xが[0,1]内（線上を含む）でない場合nullを返す
		if ( x<0-MathUtil.epsilon || x>1+MathUtil.epsilon )
			return null;

		// yが[0,1]内（線上を含む）でない場合nullを返す
		if ( y<0-MathUtil.epsilon || y>1+MathUtil.epsilon )
			return null;

		// xが[0,1]内でわずかにあふれる場合0か1に調整する
		if ( x < 0 )
			x = 0;
		else if ( x > 1 )
			x = 1;

		// Values within epsilon outside [0,1] are clamped onto the edge.
		if ( y < 0 )
			y = 0;
		else if ( y > 1 )
			y = 1;

		int maxX = getMaxX();
		int maxY = getMaxY();
		
		
		// Picks the cell index; for example x=0.625 with maxX=4 gives i=2, while x=1 gives i=4,
		// which is pulled back to 3 so that i+1 stays inside the array.
		int i = (int)(x*maxX);
		int j = (int)(y*maxY);
		if ( i == maxX ) 
			i = maxX-1;
		if ( j == maxY )
			j = maxY-1;
		
		int i1, j1;
		i1 = i+1;
		j1 = j+1;

		// 矩形をグリッド点で囲む
		GridPt p0 = points[i][j];
		GridPt p1 = points[i1][j];
		GridPt p2 = points[i][j1];
		GridPt p3 = points[i1][j1];

		// The corner order p0, p1, p2, p3 (i/j, i+1/j, i/j+1, i+1/j+1) is the same order toLocal
		// passes to setCorners.
		GridPtBox box = new GridPtBox( p0 , p1 , p2 , p3 );
		return box.toGlobal( GridUtils.getSegmentFraction( maxX , x) , GridUtils.getSegmentFraction( maxY , y ) , d );
	}
		
	public
	GridPolygon[] getPolygons( GridPt gpt )
	{
		int x = gpt.getColumn();
		int y = gpt.getRow();
		int maxX = getMaxX();
		int maxY = getMaxY();

		// A pole has no single column, so it is surrounded by a fan of maxX+1 triangles that reach
		// to the adjacent row (1 or maxY-1).
		if ( this.isCorner( gpt ) ){
			GridPolygon[] polys = new GridPolygon[maxX+1];
			
			if ( y == 0 ){
				for ( int i=0; i<maxX+1; i++ ){
					GridPt p0 = getPointAt( i+1,1 );
					GridPt p1 = getPointAt( i ,1 );

					GridPt[] pts = new GridPt[3];
					pts[0] = gpt;
					pts[1] = p0;
					pts[2] = p1;
					polys[i] = new GridPolygon( pts );
				}
			} else {
				// The bottom fan lists its two row points in the opposite order to the top fan.
				for ( int i=0; i<maxX+1; i++ ){
					GridPt p0 = getPointAt( i, getMaxY()-1 );
					GridPt p1 = getPointAt( i+1 ,getMaxY()-1 );
					GridPt[] pts = new GridPt[3];
					pts[0] = gpt;
					pts[1] = p0;
					pts[2] = p1;
					polys[i] = new GridPolygon( pts );
				}
			}

			return polys;
		}

		GridPt 	pt1,pt2,pt3,pt4,pt5,pt6,pt7,pt8;
		GridPolygon p1,p2,p3,p4;
		
		// All eight neighbours must exist; at an unwrapped edge one is null and the point gets no
		// polygons.
		pt1 = getNeighbor( gpt , 1, 0 );
		if ( pt1 == null )
			return new GridPolygon[0];

		pt2 = getNeighbor( gpt , -1, 0 );
		if ( pt2 == null )
			return new GridPolygon[0];

		pt3 = getNeighbor( gpt , 0, 1 );
		if ( pt3 == null )
			return new GridPolygon[0];

		pt4 = getNeighbor( gpt , 0, -1 );
		if ( pt4 == null )
			return new GridPolygon[0];

		pt5 = getNeighbor( gpt , 1, 1 );
		if ( pt5 == null )
			return new GridPolygon[0];

		pt6 = getNeighbor( gpt , -1, 1 );
		if ( pt6 == null )
			return new GridPolygon[0];

		pt7 = getNeighbor( gpt , 1, -1 );
		if ( pt7 == null )
			return new GridPolygon[0];

		pt8 = getNeighbor( gpt , -1, -1 );
		if ( pt8 == null )
			return new GridPolygon[0];

		// Each triangle is one quadrant: gpt, two axis neighbours and the diagonal point between
		// them.
		p1 = new GridPolygon( gpt , pt1 , pt5 , pt3 );
		p2 = new GridPolygon( gpt , pt3 , pt6 , pt2 );
		p3 = new GridPolygon( gpt , pt4 , pt7 , pt1 );
		p4 = new GridPolygon( gpt , pt2 , pt8 , pt4 );
		
		return new GridPolygon[]{ p1,p2,p3,p4 };
	}

	public
	GridPt getNeighbor( GridPt gpt , int x , int y )
	{
		// Pole points have no usable column offset, so offsets from them are refused.
		if ( isCorner( gpt ) )
			throw new RuntimeException( Translator.tr2("CUBI-1147") );

		int maxX = getMaxX();
		int maxY = getMaxY();


		// Offsets must be smaller than the vertex count on their axis.
		if ( Math.abs(x) >= maxX+1 || Math.abs(y) >= maxY+1 )
			throw new RuntimeException( Translator.tr2("CUBI-1148") + x + " , " + y );

		return getPointAt( gpt.column+x , gpt.row+y );
	}

	public
	GridPt getPointAt( int i , int j )
	{
		int maxX = getMaxX();
		int maxY = getMaxY();

		// Under flag 4 a row index past a pole reflects back into the grid and shifts the column
		// by half the width, crossing to the opposite side; for example with maxX=8 and maxY=4,
		// (1,-1) becomes (5,1) and row 5 becomes row 3.
		if ( hasFlag( flags,4) ){
			if ( j < 0 )
				{ i += maxX/2; j = -j; }
			else if ( j >= maxY+1 )
				{ i += maxX/2; j = 2*maxY - j; } 
		} else if ( j < 0 || j >= maxY+1 ){
			// -1 marks an out-of-range row and leads to null below.
			j = -1;
		}
		
		if ( j == -1 )
			return null;
		

		// Under flag 2 the column wraps modulo maxX, so with maxX=8, -1 becomes 7 and 9 becomes 1;
		// index maxX itself becomes 0, which holds the same objects. Without the flag, only 0 to
		// maxX is valid.
		if ( hasFlag( flags,2) ){
			while ( i < 0 )
				i += maxX;
			while ( i >= maxX )
				i -= maxX;
		} else if ( i < 0 || i >= maxX+1 ){
			i = -1;
		}
	
		if ( i < 0 )
			return null;
	
		// 上記以外には
		// はみ出しはない
		
		if ( i >= points.length )
			return null;
		else if ( j >= points[i].length )
			return null;
		else
			return points[i][j];
	}

	public
	boolean isCorner( GridPt gp )
	{
		int i = gp.getColumn();
		int j = gp.getRow();
	
		int mx = getMaxX();
		int my = getMaxY();

		// Only the two pole rows under flag 4 count as corners.
		if ( hasFlag( flags , 4 ) && (j==0||j==my) )
			return true;
			
		return false;		
	}
	
	/** 最終変更日時を更新する。
	 */ 
	@Override
	public 
	void reset()
	{
		// Wall-clock milliseconds, compared in isActive.
		lastModified = System.currentTimeMillis();
	}
	
	/** 指定日時より後に変更されたかどうか
	 * @param after 比較する日時
	 */ 
	@Override
	public 
	boolean isActive( long after )
	{
		// Strictly later: a change stamped in the same millisecond as after reports false.
		if ( lastModified > after )
			return true;
		
		return false;
	}

	private
	boolean hasFlag( int s , int f )
	{
		// Bitwise test of a single flag bit, 2 or 4.
		if ( (s&f) != 0 )
			return true;

		return false;
	}

	///////////////////////////////////////////////////////////
	// XsSerializable
	///////////////////////////////////////////////////////////

	@Override
	public
	void read( XsReader r , Element parent )
		throws XmlSerializeException
	{
		flags = r.readInt( parent , "flags" );
		// Replaces the whole array with whatever the reader rebuilds, without calling reset.
		points = (GridPt[][]) r.readObject( parent , "pt" );
	}

	@Override
	public
	void write( XsWriter w , Element parent )
		throws XmlSerializeException
	{
		// Tags the element as version 1 before the fields.
		w.writeVersion( parent , 1 );
		
		w.writeInt( parent , "flags" , flags );
		w.writeObject( parent , "pt" , points );
	}

	@Override
	public
	TransformablePoint hitTest( Point2 p , ITransform t , boolean setValueOnly )
		throws TransformException
	{
		int maxX = getMaxX();
		int maxY = getMaxY();
		
		// Finds the vertex nearest to p in transformed space by squared distance; the strict <
		// keeps the first vertex found on ties.
		double min = Double.MAX_VALUE;
		GridPt pt = null;
		Point2 rpt = null;
		
		for ( int y=0; y<maxY+1; y++ ){
			for ( int x=0; x<maxX+1; x++ ){
				GridPt p1 = points[x][y];
				Point2 temp = new Point2();
				t.transformPoint( p1 , temp );
				
				double sd = CircleSolver.squaredDistance( p , temp );
				if ( sd < min ){
					min = sd;
					pt = p1;
					rpt = temp;
				}
			}
		}	

		// Null only when no distance is below Double.MAX_VALUE.
		if ( pt == null || rpt == null )
			return null;
				
		final Point2 rptFinal = rpt;
		final GridPt gptFinal = pt;	
		// The handle starts at the transformed position, but setLocation writes the given
		// coordinates straight into the GridPt as floats and stamps the grid, so every slot that
		// aliases the point moves together.
		return new TransformablePoint()
		{
			GridPt p;
			
			{ 
				this.x = rptFinal.x;
				this.y = rptFinal.y;
				p = gptFinal; 
			}
			
			@Override
			public void setLocation( double x , double y )
			{
				p.x = (float) x;
				p.y = (float) y;
				PointGrid.this.reset();	// リセット
			}		
		};
	}
	
	@Override
	public
	TransformablePoint[] hitTestAll( ITransform t , boolean setValueOnly )
		throws TransformException
	{
		int maxX = getMaxX();
		int maxY = getMaxY();
		
		ArrayList list = new ArrayList();
			
		for ( int y=0; y<maxY+1; y++ ){
			for ( int x=0; x<maxX+1; x++ ){
				// One handle per array slot, so a shared point gets several handles; for example a
				// pole row under flag 4 yields maxX+1 handles for one GridPt.
				final GridPt pt = points[x][y];
				final Point2 p1 = new Point2();
				t.transformPoint( pt , p1 );

				list.add( new TransformablePoint()
				{
					GridPt p;

					{
						this.x = p1.x;
						this.y = p1.y;
						p = pt;
					}

					@Override
					public void setLocation( double x , double y )
					{
						p.x = (float) x;
						p.y = (float) y;
						PointGrid.this.reset();	// リセット
					}
					
				});
			}
		}	

		TransformablePoint[] editables = new TransformablePoint[list.size()];
		editables = (TransformablePoint[]) list.toArray(editables);
		
		return editables;
	}
	
	@Override
	public
	TransformablePoint transformHandle( TransformablePoint aEditable , ITransform t )
		throws TransformException
	{
		// Always throws.
		throw new RuntimeException( "Not supported" );
	}
	
	/** Graphics#drawLineのUndoablePoint版 */
	public static 
	void drawSegment( Graphics g , Point2 p0 , Point2 p1 )
	{
		// Truncates the coordinates to int pixels.
		g.drawLine( (int)p0.x , (int)p0.y , (int)p1.x , (int)p1.y );
	}
		
	//////////////////////////////////////////////
	// 描画
	////////////////////////////////////////////////

	@Override
	public	
	void draw( Graphics g, ITransform t , Map visibility , LDColor selected )
		throws TransformException
	{
		PointGrid	grid = this;
		GridPt highlightGridPoint = null;
		
		GraphicsState state = GraphicsUtil.saveState(g);
		Graphics2D g2d = (Graphics2D) g;

		Point2 p0 = new Point2();
		Point2 p1 = new Point2();
		Point2 p2 = new Point2();
		
		LDColor originColor = LDColor.LD_RED_ALIAS;
		LDColor gridColor	  = LDColor.LD_GRAY_ALIAS;
		LDColor boundColor = new LDColor( 0xffeeeeee );
		int rectLength = 1;
		
		// 座標原点
		int NaN = -9999;
		int originX = NaN;
		int originY = NaN;

		// X方向のラップアラウンド
		// 原点線をグリッドの中央に引く
		if ( hasFlag( flags , 2 ) )
			originX = grid.getMaxX()/2;
	
		// XY方向のラップロール
		//
		if ( hasFlag( flags , 4 ) )
			originY = grid.getMaxY()/2;
				
		// Draw grid
		boolean isVisible = false;
		
		// The grid is drawn opaque only when visibility maps editLock to Boolean.TRUE; otherwise
		// everything below is drawn at 40% alpha.
		if ( visibility != null && Boolean.TRUE.equals( visibility.get(editLock) ) )
				isVisible = true;
	
		if ( !isVisible ){
			Composite anchorComposite = 
				AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4f);
			g2d.setComposite(anchorComposite);
		}
		
		GraphicsUtil.enableAntialiasing(g2d);

			int maxX = grid.getMaxX();
			int maxY = grid.getMaxY();

			// 外側の横線を描画（classifyPoint: 2 = Outside）
			for ( int y=0; y<maxY+1; y++ ){
				// The first pass draws segments whose start vertex is classed Outside (2) in the
				// pale boundColor, so that they sit under the main lines drawn later.
				for ( int x=0; x<maxX; x++ ){
					GridPt gp0 = grid.points[x][y];
					GridPt gp1 = grid.points[x+1][y];
			
					t.transformPoint( gp0 , p0 );
					t.transformPoint( gp1 , p1 );

					if ( grid.classifyPoint(gp0) == 2 ){
						g2d.setColor( boundColor );
						PointGrid.drawSegment( g2d, p0 , p1 );
					}
				}
			}
			
			// 外側の縦線を描画
			for ( int x=0; x<maxX+1; x++ ){
				if ( x == originX ){
					g2d.setColor( originColor );
				} else {
					g2d.setColor( gridColor );
				}

				for ( int y=0; y<maxY; y++ ){
					GridPt gp0 = grid.points[x][y];
					GridPt gp1 = grid.points[x][y+1];			

					t.transformPoint( gp0 , p0 );
					t.transformPoint( gp1 , p2 );
					
					if ( grid.classifyPoint(gp0) == 2 ){
						g2d.setColor( boundColor );
						PointGrid.drawSegment( g2d, p0 , p2 );
					}
				}
			}

		GraphicsUtil.disableAntialiasing(g2d);

			// 外側の頂点の表示
			for ( int y=0; y<maxY+1; y++ ){
				for ( int x=0; x<maxX+1; x++ ){
					GridPt gp0 = grid.points[x][y];
					
					t.transformPoint( gp0 , p0 );

					int cx0 = (int) p0.x;
					int cy0 = (int) p0.y;					

					if ( grid.classifyPoint(gp0) == 2 ){
						g2d.setColor( boundColor );
						g2d.fillRect( cx0-rectLength, cy0-rectLength, 
							rectLength*2+1, rectLength*2+1 );
					}
				}
			}

		GraphicsUtil.enableAntialiasing(g2d);

			// 横線を描画
			for ( int y=0; y<maxY+1; y++ ){
				// The main pass draws the segments whose start vertex is not Outside; the origin
				// row uses a 1.2 stroke and the others 0.6.
				for ( int x=0; x<maxX; x++ ){
					GridPt gp0 = grid.points[x][y];
					GridPt gp1 = grid.points[x+1][y];
			
					t.transformPoint( gp0 , p0 );
					t.transformPoint( gp1 , p1 );
					
					g2d.setStroke( new BasicStroke( (y==originY)?1.2f:0.6f ) );
											
					if ( highlightGridPoint != null && highlightGridPoint.getRow() == y ){
						g2d.setColor( LDColor.LD_PINK_ALIAS );
						PointGrid.drawSegment( g2d, p0 , p1 );					
					} else if ( grid.classifyPoint(gp0) != 2 ){
						g2d.setColor( (y==originY)?originColor:gridColor );					
						PointGrid.drawSegment( g2d, p0 , p1 );					
					}
				
				}
			}
			
			// 縦線を描画
			for ( int x=0; x<maxX+1; x++ ){
				if ( x == originX ){
					g2d.setColor( originColor );
				} else {
					g2d.setColor( gridColor );
				}

				// Vertical segments follow the same rules, with the origin column taking
				// originColor and the heavier stroke.
				for ( int y=0; y<maxY; y++ ){
					GridPt gp0 = grid.points[x][y];
					GridPt gp1 = grid.points[x][y+1];			

					t.transformPoint( gp0 , p0 );
					t.transformPoint( gp1 , p2 );
					
					g2d.setStroke( new BasicStroke( (x==originX)?1.2f:0.6f ) );
											
					if ( highlightGridPoint != null && highlightGridPoint.getColumn() == x ){
						g2d.setColor( LDColor.LD_GREEN_ALIAS );
						PointGrid.drawSegment( g2d, p0 , p2 );					
					} else if ( grid.classifyPoint(gp0) != 2 ){
						g2d.setColor( (x==originX)?originColor:gridColor );					
						PointGrid.drawSegment( g2d, p0 , p2 );					
					}				
				}
			}

		GraphicsUtil.disableAntialiasing(g2d);
			// 頂点の表示
			for ( int y=0; y<maxY+1; y++ ){
				for ( int x=0; x<maxX+1; x++ ){
					GridPt gp0 = grid.points[x][y];
					
					t.transformPoint( gp0 , p0 );

					int cx0 = (int) p0.x;
					int cy0 = (int) p0.y;					

					if ( highlightGridPoint == gp0 ){
						g2d.setColor( LDColor.LD_RED_ALIAS );
						g2d.fillRect( cx0-rectLength, cy0-rectLength, 
						rectLength*2+1, rectLength*2+1 );
					} else if ( grid.classifyPoint(gp0) != 2 ){
						g2d.setColor( LDColor.LD_BLACK_ALIAS );
						g2d.fillRect( cx0-rectLength, cy0-rectLength, 
									rectLength*2+1, rectLength*2+1 );
					}
				}
			}

		// Restores the saved state, undoing the composite, stroke, color and antialiasing changes
		// made above.
		GraphicsUtil.restoreState( g2d , state );
	}
}
