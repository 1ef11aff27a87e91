/*
 * Tool that, on press, selects its point in the panel or clears the selection when no point is
 * set, then refreshes the selection, reinitialises the panel and repaints. The point field is not
 * assigned in this class.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PointSelectTool extends Tool
{
	final MorphEditPanel parent;
	public PointSelectTool( MorphEditPanel parent )
	{
		super( CursorFactory.getCursor(1100) );
		this.parent = parent;
	}
	MoPoint point;

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		MoPoint otherPoint = ( (PointSelectTool)other ).point;
		// Null-aware comparison: two tools that both have no point count as the same type.
		return point == null ? otherPoint == null : point.equals( otherPoint );
	}

	@Override
	public void onPressed( DragController controller )
	{
		// A null point means a press on empty space, which clears the selection instead of
		// selecting.
		if( point != null )
		{
			parent.selectedPoints.select( point );
		}
		else
		{
			parent.selectedPoints.clear();
		}
		parent.selectedPoints.refresh( 4 );

		parent.getPanel();
		parent.repaint();
	}
}
