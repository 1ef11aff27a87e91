/*
 * Turns the window close button into a cancel, but only while the cancel button is enabled.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
  final ProgressDialog progressDialog;
  WindowCloseListener(ProgressDialog progressDialog) {
	this.progressDialog = progressDialog;
  }

  public void windowClosing(WindowEvent e) {
	if (progressDialog.cancelButton.isEnabled()) {
	  progressDialog.onCancel();
	}
  }
}
