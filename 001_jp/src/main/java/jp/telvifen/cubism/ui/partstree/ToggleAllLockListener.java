/*
 * Hands the action for the button that locks or unlocks everything to the panel's toggleAllLock.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAllLockListener
implements ActionListener
{
	final PartsTreePanel panel;

	ToggleAllLockListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [全て編集可/編集禁止] ボタンを押した
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.toggleAllLock();
	}
}
