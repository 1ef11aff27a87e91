/*
 * Button listener that passes each click to the dialog's fetchToken, which looks up the signed-in
 * user for the current session.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FetchTokenListener implements ActionListener {

  final ThumbnailDialog dialog;
  
  FetchTokenListener(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.fetchToken();
  }
  
}
