/*
 * Copies the snap checkbox state into the model; the slider uses it on its next snap computation.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapToggleListener implements ActionListener {
	final RangeControlPanel toolbar;

	SnapToggleListener(RangeControlPanel context) {
		this.toolbar = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.toolbar.model.snapToSteps = this.toolbar.snapCheck.isSelected();
	}
}
