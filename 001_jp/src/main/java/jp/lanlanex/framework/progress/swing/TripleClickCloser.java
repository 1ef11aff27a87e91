/*
 * A triple click disposes the dialog directly, without cancelling the model, which ends its modal
 * display.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TripleClickCloser extends MouseAdapter {
  final ProgressDialog progressDialog;
  TripleClickCloser(ProgressDialog progressDialog) {
	this.progressDialog = progressDialog;
  }

  public void mouseClicked(MouseEvent e) {
	if(e.getClickCount()==3)
		progressDialog.dispose();
  }
}
