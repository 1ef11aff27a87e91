/*
 * Checkbox action that starts or stops ModelInfo's refresh timer, according to the checkbox's
 * selected state at click time.
 */
package jp.lanlanex.model3Dp.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerToggleListener implements ActionListener {
	final ModelInfoDialog dialog;

	TimerToggleListener(ModelInfoDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.info.setTimerEnabled(dialog.timerCheckBox.isSelected());
	}
}
