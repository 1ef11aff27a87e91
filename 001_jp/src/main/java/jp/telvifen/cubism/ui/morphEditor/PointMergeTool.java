/*
 * Tool that joins the currently selected points to one target point with new lines, mirroring each
 * join in every other morph the panel lists. paint previews the joins as red lines from each
 * selected point that canConnect allows. Press decides which joins are allowed before adding any
 * line, then adds them to the source and to the other morphs. Unless Shift is held it makes the
 * target the only selection, then rebuilds and repaints. Release moves the selected points by the
 * drag unless the context is locked.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PointMergeTool extends Tool
{
	final MorphEditPanel parent;
	public PointMergeTool( MorphEditPanel parent , MoPoint point )
	{
		super( CursorFactory.getCursor( 1004 ) );
		this.parent = parent;
		this.point = point;
	}
	MoPoint point;

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		// Same type only when both tools target equal points; point must be non-null.
		return point.equals( ( (PointMergeTool)other ).point );
	}

	@Override
	public void paint( Graphics2D g )
	{
		Locatable [] points = parent.selectedPoints.getPoints();
		AffineTransform world = parent.getTransform();

		Point2 p1 = new Point2();
		Point2 p2 = new Point2();

		for( int i = 0 ; i < points.length ; i++ )
		{
			world.transform( (MoPoint)points[ i ] , p1 );
			world.transform( point , p2 );

			if( parent.canConnect( (MoPoint)points[ i ] , point , null ) )
			{
				HandleRenderer.drawLine( g , p1 , p2 , Color.RED );
			}

			HandleRenderer.drawHandle( g , p2 , 7.0 , Color.DARK_GRAY );
		}
	}

	@Override
	public void onPressed( DragController controller )
	{
		BasicMorph morph = parent.morph.getSrcMapping();

		Locatable [] points = parent.selectedPoints.getPoints();
		// Flags are computed before any line is added and reused for every other morph, so all
		// morphs get the same set of joins even if the new lines would change canConnect's answer.
		boolean [] canConnect = new boolean [ points.length ];

		for( int i = 0 ; i < points.length ; i++ )
		{
			canConnect[ i ] = parent.canConnect( this.point , (MoPoint)points[ i ] , null );
		}

		//選択頂点とこの頂点を接合
		for( int i = 0 ; i < points.length ; i++ )
		{
			if( canConnect[ i ] == false )
			{
				continue;
			}

			// Lines run from each allowed selected point to the target in the source morph.
			morph.addLine( (MoPoint)points[ i ] , this.point );
		}

		//他のモーフにも同じ接合を反映
		BasicMorph [] list = parent.getAllMorphs();

		for( int i = 0 ; i < list.length ; i++ )
		{
			// Identity check skips the source morph, which was already joined above.
			if( list[ i ] == morph )
			{
				continue;
			}

			// The target's counterpart in morph i is looked up once per morph and reused for every
			// join.
			MoPoint target = list[ i ].findPoint( this.point );

			for( int j = 0 ; j < points.length ; j++ )
			{
				if( canConnect[ j ] == false )
				{
					continue;
				}

				//参照モーフの対応する頂点から、移動した頂点への接合
				MoPoint pt = list[ i ].findPoint( points[ j ] );
				list[ i ].addLine( pt , target );
			}
		}

		// Without Shift, the selection becomes just the target point.
		if( ! controller.currentPointer.isShiftDown() )
		{
			parent.selectedPoints.clear();

			parent.selectedPoints.select( this.point );
			parent.selectedPoints.refresh( 4 );
		}

		//参照モーフの接合・再構築
		morph.rebuild();

		parent.getPanel();
		parent.repaint();

		if( MorphEditPanel.autoRefresh )
		{
			parent.refreshMorphs();
		}
	}

	@Override
	public void onReleased( DragController controller )
	{
		// A locked context ignores the release, so nothing moves.
		if( parent.context.isLocked() )
		{
			return;
		}

		parent.moveSelectedPoints( controller );

		//パネル初期化
		parent.getPanel();

		parent.updateLayerOverlay();
		parent.repaint();
	}
}
