/*
 * Tool that subdivides triangles of the panel's source morph as the user clicks inside them. Press
 * captures the morph's triangle list and points, takes an undo snapshot and clears the selection.
 * Each later release finds the first pending triangle that contains the pointer, splits it once
 * and drops it from the pending list, so one gesture cannot split it twice. With autoCentre on, a
 * point is added at the triangle's centroid; otherwise each edge is split and the three new points
 * are joined in every primary and secondary morph. Edge splits are cached by vertex pair, so
 * neighbouring triangles share a midpoint.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.MorphPoint;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class SplitTriangleTool extends Tool
{
	final MorphEditPanel parent;

	public SplitTriangleTool( MorphEditPanel parent , Point2 point )
	{
		super( CursorFactory.getCursor( 111 ) );
		this.parent = parent;
		origin = point;
	}
	Point2 origin;

	BasicMorph morph;

	/**
	 * Triangle split by the most recent release; a further release still inside it is ignored.
	 */
	int [] lastTriangle = null;
	/**
	 * Triangles still eligible in this gesture, as int[] vertex index triples in a raw list.
	 */
	ArrayList pendingTriangles;
	/**
	 * Point array read at press; the triangle indices and triangleContains index into it.
	 */
	MoPoint [] points;
	/**
	 * Maps an undirected edge key built in getMidpoint to the point made by splitting that edge;
	 * cleared on each press.
	 */
	HashMap pointCache = new HashMap();

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		Point2 otherOrigin = ( (SplitTriangleTool)other ).origin;
		return origin == null ? otherOrigin == null : origin.equals( otherOrigin );
	}

	@Override
	public void paint( Graphics2D g )
	{
		parent.selectedPoints.getPoints();
	}

	MoPoint anchor;
	/**
	 * Chooses centroid insertion over edge-midpoint subdivision in onReleased; true by default and
	 * not changed in this class.
	 */
	boolean autoCentre = true;

	@Override
	public void onPressed( DragController controller )
	{
		morph = parent.morph.getSrcMapping();
		// Each press starts a new gesture, so the pending list, last triangle and edge cache are
		// all reset here.
		pendingTriangles = new ArrayList();
		lastTriangle = null;
		pointCache.clear();

		//morphの三角形を追加
		{
			BasicMorph r = parent.morph.getSrcMapping();
			int [][] tris = r.getTriangles();

			for( int i = 0 ; i < tris.length ; i++ )
			{
				pendingTriangles.add( tris[ i ] );
			}

			points = r.getPoints();
		}

		//アンドゥバッファ
		parent.snapshotForUndo();

		//選択解除w
		parent.selectedPoints.clear();
		parent.selectedPoints.refresh( 0 );
	}

	/**
	 * Only redraws during a drag; splitting happens on release.
	 */
	@Override
	public void onDragged( DragController controller )
	{
		try
		{
			//パネル初期化
			parent.getPanel();

			parent.updateLayerOverlay();
			parent.repaint();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onReleased( DragController controller )
	{
		try
		{
			Point2 point = controller.getCurrentPoint();

			// Releasing again inside the triangle just split does nothing.
			if( lastTriangle != null )
			{
				if( triangleContains( lastTriangle , point ) )
				{
					return;
				}
			}

			// Only the first triangle containing the point is split; the break after it ends the
			// search.
			for( int i = 0 ; i < pendingTriangles.size() ; i++ )
			{
				int [] tri = (int [])pendingTriangles.get( i );

				if( triangleContains( tri , point ) )
				{
					if( autoCentre )
					{
						// Centroid is the mean of the three corners, e.g. corners (0,0), (3,0) and
						// (0,3) give (1,1).
						double x = ( points[ tri[ 0 ] ].x + points[ tri[ 1 ] ].x + points[ tri[ 2 ] ].x ) / 3.0d;
						double y = ( points[ tri[ 0 ] ].y + points[ tri[ 1 ] ].y + points[ tri[ 2 ] ].y ) / 3.0d;

						Point2 p = new Point2( x , y );

						parent.addPointAt( morph , p.x , p.y );

						parent.buildMorph( true , true );
					}
					else
					{
						// getMidpoint's key ignores edge direction, so an edge shared with a later
						// triangle reuses the same point.
						MoPoint a = getMidpoint( tri[ 0 ] , tri[ 1 ] );
						MoPoint b = getMidpoint( tri[ 1 ] , tri[ 2 ] );
						MoPoint c = getMidpoint( tri[ 2 ] , tri[ 0 ] );

						// Joining the midpoints pairwise in every morph forms the inner triangle
						// of a four-way split.
						applyToMorphs( a , b );
						applyToMorphs( b , c );
						applyToMorphs( c , a );
					}

					morph.rebuild();

					if( MorphEditPanel.autoRefresh )
					{
						parent.refreshMorphs();
					}

					// The loop breaks right after removing index i, so the shifted indices are
					// never visited.
					lastTriangle = tri;
					pendingTriangles.remove( i );

					//パネル初期化
					parent.getPanel();

					parent.updateLayerOverlay();
					parent.repaint();

					break;
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Adds the same a-b line to every primary and every secondary morph, passing the same point
	 * objects to each.
	 */
	private void applyToMorphs( MoPoint a , MoPoint b )
	{
		BasicMorph [] list = parent.getPrimaryMorphs();
		BasicMorph [] textureList = parent.getSecondaryMorphs();

		for( int i = 0 ; i < list.length ; i++ )
		{
			list[ i ].addLine( a , b );
		}

		for( int i = 0 ; i < textureList.length ; i++ )
		{
			textureList[ i ].addLine( a , b );
		}
	}

	/**
	 * Builds a float Patch from the three indexed corners of the press-time points and asks it
	 * whether the point lies inside; coordinates are narrowed to float.
	 */
	boolean triangleContains( int [] morphTriangle , Point2 point )
	{
		Patch triangle = new Patch(
				(float)points[ morphTriangle[ 0 ] ].x ,
				(float)points[ morphTriangle[ 0 ] ].y ,

				(float)points[ morphTriangle[ 1 ] ].x ,
				(float)points[ morphTriangle[ 1 ] ].y ,

				(float)points[ morphTriangle[ 2 ] ].x ,
				(float)points[ morphTriangle[ 2 ] ].y );

		return triangle.contains( point );
	}

	MoPoint getMidpoint( int p1 , int p2 )
	{
		//辺の向きに依らない同じキーを作る
		int i0 = Math.max( p1 , p2 );
		int i1 = Math.min( p1 , p2 );

		Long key = Long.valueOf( ( (long)i0 << 32 ) | i1 );
		MoPoint result = (MoPoint)pointCache.get( key );

		// A hit returns the point from an earlier split of this edge in the same gesture, so a
		// shared edge is not split twice.
		if( result != null )
		{
			return result;
		}

		MoLine line = morph.findLine( p1 , p2 );
		// splitLine returns null when findLine finds no line joining the two indices.
		MoPoint mid = splitLine( line );

		pointCache.put( key , mid );

		return mid;
	}

	/**
	 * Inserts a point on a line of the source morph and replaces that line with two halves, doing
	 * the same in each other primary and secondary morph. The position comes from elements 2 and 3
	 * of CircleSolver.solve, called on both end points and their midpoint. When autoRefresh is
	 * set, all morphs are refreshed before and after. Returns the new source point, or null for a
	 * null line.
	 */
	public MoPoint splitLine( MoLine line )
	{
		if( line == null )
		{
			return null;
		}

		if( MorphEditPanel.autoRefresh )
		{
			parent.refreshMorphs();
		}
		{
			// End indices are read before the line is removed from the source below.
			int i1 = line.startIndex;
			int i2 = line.endIndex;

			BasicMorph clone = parent.morph.getSrcMapping();
			MoPoint [] points = clone.getPoints();
			MoPoint p1 = points[ line.startIndex ];
			MoPoint p2 = points [ line.endIndex ];

			//円半径と中心を計算
			double [] ret = CircleSolver.solve(
					p1 ,
					p2 ,
					new Point2(
							( ( p1.x + p2.x ) * 0.5d ) ,
							( ( p1.y + p2.y ) * 0.5d ) ) );

			//分割点を追加
			MoPoint split = clone.addPoint( (float)ret[ 2 ] , (float)ret[ 3 ] );

			// pc carries the split position and both end indices; each other morph passes it to
			// locate to place its matching point.
			MorphPoint pc = new MorphPoint( clone , (float)ret[ 2 ] , (float)ret[ 3 ] , line.startIndex , line.endIndex );
			BasicMorph [] list = parent.getPrimaryMorphs();
			BasicMorph [] textureList = parent.getSecondaryMorphs();

			//他のモーフにも分割点を追加
			for( int i = 0 ; i < list.length ; i++ )
			{
				if( list[ i ] != clone )
				{
					// Primary morphs locate with scale 1 by 1; a null result falls back to the raw
					// split coordinates.
					Point2 vec = list[ i ].locate( pc , 1 , 1 );
					if( vec == null )
					{
						vec = new Point2( pc.x , pc.y );
					}

					replaceLine( line , split , list[ i ] , vec , i1 , i2 , pc );
				}
			}

			TextureImage image = parent.morph.getSrcTexture();

			int w = image.getWidth();
			int h = image.getHeight();

			//テクスチャサイズ基準のモーフにも分割点を追加
			for( int i = 0 ; i < textureList.length ; i++ )
			{
				if( textureList[ i ] != clone )
				{
					// Secondary morphs scale by texture size; e.g. a split at (0.5,0.25) on a 200
					// by 100 texture falls back to (100,25).
					Point2 vec = textureList[ i ].locate( pc , w , h );
					if( vec == null )
					{
						vec = new Point2( pc.x * w , pc.y * h );
					}

					replaceLine( line , split , textureList[ i ] , vec , i1 , i2 , pc );
				}
			}

			//元の線を分割点を通る2本の線に置き換え
			clone.removeLine( line );

			MoPoint [] points0 = clone.getPoints();

			clone.addLine( points0[ i1 ] , split );
			clone.addLine( points0[ i2 ] , split );

			if( MorphEditPanel.autoRefresh )
			{
				parent.refreshMorphs();
			}

			return split;
		}
	}

	/**
	 * Adds vec as a new point in the given morph, removes that morph's counterpart of line, and
	 * joins the new point to the points at i1 and i2.
	 */
	void replaceLine( MoLine line , MoPoint split , BasicMorph morph , Point2 vec , int i1 , int i2 , MorphPoint pc )
	{
		MoPoint newPoint = morph.addPoint( (float)vec.x , (float)vec.y );

		morph.removeLine( morph.resolveLine( line ) );

		morph.addLine( morph.getPoints()[ i1 ] , newPoint );
		morph.addLine( morph.getPoints()[ i2 ] , newPoint );
	}
}
