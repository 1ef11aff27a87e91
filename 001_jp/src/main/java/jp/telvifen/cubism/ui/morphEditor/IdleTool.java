package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Default tool. Presses and releases do nothing, and any two IdleTool instances count as the same
 * type.
 */
class IdleTool extends Tool
{
	final MorphEditPanel parent;

	public IdleTool( MorphEditPanel parent )
	{
		super( CursorFactory.getDefaultCursor() );
		this.parent = parent;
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
	public void onPressed( DragController controller )
	{
	}

	@Override
	public void onReleased( DragController controller )
	{
	}
}
