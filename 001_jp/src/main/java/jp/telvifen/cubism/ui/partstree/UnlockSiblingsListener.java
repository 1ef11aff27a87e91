/*
 * Passes every action event to the panel's changeLock with false, true, false, matching
 * LockSiblingsListener except that its first flag is flipped.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockSiblingsListener implements ActionListener {

	final PartsTreePanel panel;

    UnlockSiblingsListener(PartsTreePanel panel) {
		this.panel = panel;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        panel.changeLock(false, true, false);
    }
}
