/*
 * Toggles a row's visibility on mouse press, ignoring presses that come within 500 ms of the last
 * accepted one, and clears the shared visible flag on release. An ignored press still repaints the
 * panels, so the button drawing matches the unchanged state.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.CubismUpdater;

class ToggleVisibleClickListener extends MouseAdapter
{
	long lastClickTime = 0;
	final PartsTreeCellEditor editor;

	ToggleVisibleClickListener( PartsTreeCellEditor editor )
	{
		this.editor = editor;
	}

	/**
	 * ツリー左側にある目の[○]のボタンを押したときの処理
	 * 
	 * （前回から 500ミリ秒以内の押下は無視する）
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
        // Example: presses at 0, 400 and 700 ms toggle at 0 and 700. The press at 400 only logs
        // and repaints.
        if ( System.currentTimeMillis() - lastClickTime < 500 )
        {
            System.out.printf( "visible\t\t\t\t\t@@PartsTreeCell.Editor.Editor().new MouseAdapter() {...}\n" );
            CubismUpdater.repaintPanels();
            return;
        }
        // The time is recorded before the toggle, so a slow toggle still counts from the moment of
        // the press.
        lastClickTime = System.currentTimeMillis();
	
        editor.toggleVisible();
	}
	
	/**
	 * 離したときに表示フラグの指定を解除する
	 */
	@Override
	public void mouseReleased( MouseEvent e )
	{
		// Releasing clears the key, so later drags no longer change visibility until a new press
		// sets it.
		StateFlags.getInstance().undefine( "PartsTreeCell#visible" );
	}
}
