/*
 * Toggles a row's lock state on mouse press, ignoring presses that come within 500 ms of the last
 * accepted one. On release it clears the shared lock flag, which ends drag-locking.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleLockedClickListener extends MouseAdapter
{
	long lastClickTime = 0;
	final PartsTreeCellEditor editor;

	ToggleLockedClickListener( PartsTreeCellEditor editor )
	{
		this.editor = editor;
	}

	/**
	 * ツリー左側にある目( Locky )の[×]のボタンを押したときの処理
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// lastClickTime is updated only by an accepted press. Example: presses at 1000, 1300 and
		// 1600 ms toggle at 1000 and 1600 only.
		if( System.currentTimeMillis()-lastClickTime < 500 )
			return;
		lastClickTime = System.currentTimeMillis();

		editor.toggleLocked();
	}
	
	
	/**
	 * 離したときにロックフラグの指定を解除する
	 */
	@Override
	public void mouseReleased( MouseEvent e )
	{
		// Clearing the flag makes PartsTreeDragListener stop applying lock state once the button
		// is released.
		StateFlags.getInstance().undefine( "PartsTreeCell#locked" );
	}
}
