/*
 * Hands the action for the button that shows or hides everything to the panel's
 * toggleAllVisibility.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAllVisibilityListener
implements ActionListener
{
	final PartsTreePanel panel;

	ToggleAllVisibilityListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [全て表示/隠す] ボタンを押した
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.toggleAllVisibility();
	}

}
