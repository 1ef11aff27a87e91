/*
 * Tool that deletes one point from the panel's source morph and its counterpart from every other
 * morph the panel lists. On press it removes the counterparts first, then the source point, clears
 * the selection and rebuilds the source morph. It then reinitialises the panel, updates the layer
 * overlay and repaints, and refreshes all morphs when autoRefresh is set.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PointDeleteTool extends Tool
{
	final MorphEditPanel parent;
	public PointDeleteTool( MorphEditPanel parent , MoPoint point )
	{
		super( CursorFactory.getCursor( 1002 ) );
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
		return point.equals( ( (PointDeleteTool)other ).point );
	}

	@Override
	public void onPressed( DragController controller )
	{
		BasicMorph morph = parent.morph.getSrcMapping();

		BasicMorph [] list = parent.getAllMorphs();

		for( int i = 0 ; i < list.length ; i++ )
		{
			// Identity check skips the source morph; its point is removed after the loop.
			if( list[ i ] == morph )
			{
				continue;
			}

			BasicMorph clone = list[ i ];

			// findPoint maps the source point to this morph's counterpart before removal.
			MoPoint clonePoint = clone.findPoint( this.point );
			clone.removePoint( clonePoint );
		}
		morph.removePoint( this.point );

		parent.selectedPoints.clear();
		parent.selectedPoints.refresh( 4 );

		morph.rebuild();

		//パネル初期化
		parent.getPanel();

		parent.updateLayerOverlay();
		parent.repaint();

		if( MorphEditPanel.autoRefresh )
		{
			parent.refreshMorphs();
		}
	}
}
