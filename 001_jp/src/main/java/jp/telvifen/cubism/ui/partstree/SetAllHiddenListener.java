/*
 * Hides all parts by calling the panel's changeVisibility with false, plus two further false
 * arguments.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAllHiddenListener
implements ActionListener
{
	final PartsTreePanel panel;

	SetAllHiddenListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility( false, false , false );	
	}

}
