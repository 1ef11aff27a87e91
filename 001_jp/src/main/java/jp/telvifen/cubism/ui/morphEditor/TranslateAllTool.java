/*
 * Tool that shifts every point of the panel's source morph by the drag distance. Press does
 * nothing. Drags run the base Tool handling and, when autoRefresh is set, refresh all morphs.
 * Release adds the controller's scaled deltas to each point, then reinitialises the panel, updates
 * the layer overlay and repaints. Any two instances count as the same type.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class TranslateAllTool extends Tool
{
	final MorphEditPanel parent;

	public TranslateAllTool( MorphEditPanel parent )
	{
		super( CursorFactory.getCursor( 100 ) );
		this.parent = parent;
	}

	boolean active = true;

	@Override
	public void onPressed( DragController controller )
	{
	}

	@Override
	public boolean isSameType( Tool other )
	{
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public void onReleased( DragController controller )
	{
		BasicMorph morph = parent.morph.getSrcMapping();

		//すべての頂点を移動
		MoPoint [] morphPoints = morph.getPoints();

		for( int i = 0 ; i < morphPoints.length ; i++ )
		{
			// Every point gets the same offset, e.g. scaled deltas (4,-2) move a point at (10,10)
			// to (14,8).
			morphPoints[ i ].setLocation(
					morphPoints[ i ].getX() + controller.getScaledDeltaX() ,
					morphPoints[ i ].getY() + controller.getScaledDeltaY() );
		}

		//パネル初期化
		parent.getPanel();

		parent.updateLayerOverlay();
		parent.repaint();
	}

	@Override
	public void onDragged( DragController controller )
	{
		// Keeps the base drag handling before the optional refresh.
		super.onDragged( controller );

		if( MorphEditPanel.autoRefresh )
		{
			parent.refreshMorphs();
		}
	}
}
