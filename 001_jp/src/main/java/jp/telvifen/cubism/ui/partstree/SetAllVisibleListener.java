/*
 * Shows all parts by calling the panel's changeVisibility with true, plus two further false
 * arguments.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAllVisibleListener
implements ActionListener
{
	final PartsTreePanel panel;

	SetAllVisibleListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility( true, false , false );	
	}
}
