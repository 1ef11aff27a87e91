/*
 * Locks all parts by calling the panel's changeLock with true, plus two further false arguments.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAllLockedListener
implements ActionListener
{
	final PartsTreePanel panel;

	SetAllLockedListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeLock( true, false , false );	
	}

}
