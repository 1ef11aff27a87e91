/*
 * Button action that recomputes the statistics by calling refresh on the dialog's ModelInfo.
 */
package jp.lanlanex.model3Dp.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
	final ModelInfoDialog dialog;

	RefreshListener(ModelInfoDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.info.refresh();
	}
}
