/*
 * Passes every action event to the panel's changeLock with true, true, false, differing from
 * LockAllListener in the last two flags.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockSiblingsListener implements ActionListener {

	final PartsTreePanel panel;

    LockSiblingsListener(PartsTreePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        panel.changeLock(true, true, false);
    }
}
