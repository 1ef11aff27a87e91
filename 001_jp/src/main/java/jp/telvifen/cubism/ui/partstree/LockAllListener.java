/*
 * Passes every action event to the shared panel's changeLock with true, false, true and never
 * reads the event itself.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockAllListener implements ActionListener {

	final PartsTreePanel panel;

    LockAllListener(PartsTreePanel panel) {
		this.panel = panel;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        panel.changeLock(true, false, true);
    }
}
