package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockSiblingsListener implements ActionListener {

	final PartsTreePanel2 panel;

    UnlockSiblingsListener(PartsTreePanel2 panel) {
		this.panel = panel;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        // Unlocks only the selected parts; the other parts keep their current lock state.
        panel.changeLock(false, true, false);
    }
}
