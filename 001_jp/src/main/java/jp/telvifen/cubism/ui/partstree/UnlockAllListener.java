/*
 * Passes every action event to the panel's changeLock with false, false, true, the LockAllListener
 * call with its first flag flipped.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockAllListener implements ActionListener {

	final PartsTreePanel panel;

    UnlockAllListener(PartsTreePanel panel) {
		this.panel = panel;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        panel.changeLock(false, false, true);
    }
}
