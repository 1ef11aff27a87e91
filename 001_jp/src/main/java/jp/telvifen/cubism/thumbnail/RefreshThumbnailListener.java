/*
 * Button listener that calls the dialog's refreshThumbnail, which rebuilds the thumbnail from the
 * model's preview.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshThumbnailListener implements ActionListener {

  final ThumbnailDialog dialog;
  
  RefreshThumbnailListener(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.refreshThumbnail();
  }
  
}
