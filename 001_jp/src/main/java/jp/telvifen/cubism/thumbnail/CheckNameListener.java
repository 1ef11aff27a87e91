/*
 * Forwards each button click to the dialog's user name check, so the dialog needs no listener code
 * of its own.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckNameListener implements ActionListener {

  final ThumbnailDialog dialog;
  
  CheckNameListener(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.checkName();
  }
  
}
