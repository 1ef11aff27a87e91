/*
 * Button handler that removes every bound from the range editor and repaints the control panel.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
	final RangeControlPanel toolbar;

	ClearListener(RangeControlPanel panel) {
		this.toolbar = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// clear
		this.toolbar.model.target.clearBounds();
		this.toolbar.repaint();
	}
}
