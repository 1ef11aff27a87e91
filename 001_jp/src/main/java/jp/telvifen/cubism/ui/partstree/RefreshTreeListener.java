/*
 * Rebuilds the parts tree through the panel when the rebuild button fires.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTreeListener
implements ActionListener
{
	final PartsTreePanel panel;

	RefreshTreeListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [ツリー再構築] ボタンを押した
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.refresh();
	}

}
