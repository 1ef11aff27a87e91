/*
 * Cancel button action: asks the dialog to cancel its model, then disables the button so it cannot
 * be pressed again.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener{
	final ProgressDialog progressDialog;
	
	CancelButtonListener(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

  public void actionPerformed(ActionEvent e) {
	progressDialog.onCancel();
	progressDialog.cancelButton.setEnabled(false);
  }
}
