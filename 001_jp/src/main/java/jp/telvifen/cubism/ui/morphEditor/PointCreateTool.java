/*
 * Tool that adds a vertex to the panel's source morph where the user clicks. While active, paint
 * previews the new position with a handle and, when fill is enabled, a grey guide line from each
 * selected point that the panel allows to connect. On press it adds the point at the pointer,
 * makes it the only selection unless Shift is held, rebuilds and repaints. On release it moves the
 * selected points by the drag, unless the context is locked.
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

class PointCreateTool extends Tool
{
	final MorphEditPanel editor;

	public PointCreateTool( MorphEditPanel parent , Point2 position )
	{
		super( CursorFactory.getCursor( 1000 ) );
		this.editor = parent;
		this.position = position;
	}
	/**
	 * Kept in morph coordinates; paint maps it through the panel transform before drawing.
	 */
	Point2 position;
	/**
	 * Set by onPressed to the added point; isSameType calls equals on it, so comparisons need a
	 * press first.
	 */
	MoPoint point;

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		return point.equals( ( (PointCreateTool)other ).point );
	}

	@Override
	public void paint( Graphics2D g )
	{
		//1つ以上頂点がある場合下地を描画
		Locatable [] points = editor.selectedPoints.getPoints();
		editor.morph.getSrcMapping().getPoints();
		// Maps morph coordinates to screen coordinates for both ends of each guide line.
		AffineTransform world = editor.getTransform();

		Point2 p1 = new Point2();
		Point2 p2 = new Point2();

		for( int i = 0 ; i < points.length ; i++ )
		{
			world.transform( (MoPoint)points[ i ] , p1 );
			world.transform( position , p2 );

			if( editor.context.isFillEnabled() )
			{
				if( editor.canConnect( position , (MoPoint)points[ i ] , null ) )
				{
					HandleRenderer.drawLine( g , p1 , p2 , Color.LIGHT_GRAY );
				}
			}

			// The handle is drawn inside the loop, so nothing is drawn when the selection is
			// empty.
			HandleRenderer.drawHandle( g , p2 , 3.0 , Color.DARK_GRAY );
		}
	}

	@Override
	public void onPressed( DragController controller )
	{
		BasicMorph morph = editor.morph.getSrcMapping();

		//頂点追加
		float x = (float)controller.getCurrentX();
		float y = (float)controller.getCurrentY();
		// Pointer coordinates are narrowed to float; the returned point is kept for selection and
		// isSameType.
		point = editor.addPointAt( morph , x , y );

		// With Shift held, the existing selection is left as is and the new point is not added to
		// it.
		if( ! controller.currentPointer.isShiftDown() )
		{
			editor.selectedPoints.clear();
			editor.selectedPoints.select( point );
			editor.selectedPoints.refresh( 0 );
		}

		morph.rebuild();

		//パネル初期化
		editor.getPanel();

		editor.updateLayerOverlay();
		editor.repaint();

		if( MorphEditPanel.autoRefresh )
		{
			editor.refreshMorphs();
		}
	}

	@Override
	public void onReleased( DragController controller )
	{
		// A locked context ignores the release, so selected points keep their positions.
		if( editor.context.isLocked() )
		{
			return;
		}

		editor.moveSelectedPoints( controller );

		//パネル初期化
		editor.getPanel();

		editor.updateLayerOverlay();
		editor.repaint();
	}
}
