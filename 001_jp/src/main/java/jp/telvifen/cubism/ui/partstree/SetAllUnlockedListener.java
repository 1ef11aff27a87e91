/*
 * Unlocks all parts by calling the panel's changeLock with false, plus two further false
 * arguments.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAllUnlockedListener
implements ActionListener
{
	final PartsTreePanel panel;

	SetAllUnlockedListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeLock( false, false , false );	
	}

}
