/*
 * Tool with the default cursor whose press and release handlers do nothing, so choosing it leaves
 * the morph as it is. Any two IdleTool instances count as the same type. The class also holds a
 * static lastTransform slot, written through setLastTransform and shared by every instance.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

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
		// The class must match exactly, so a subclass instance is not the same type.
		if( ! getClass().equals( other.getClass() ) )
		{
			return false;
		}

		return true;
	}

	/** 最後に適用された変換 (MorphPointLayer が設定する) */
	static AffineMatrix lastTransform;

	/**
	 * Replaces the static reference that all instances see; the matrix is stored as given.
	 */
	static void setLastTransform( AffineMatrix transform )
	{
		lastTransform = transform;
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
