/*
 * Button listener that hands each click to the dialog's chooseThumbnail, which opens a GIF file
 * chooser and imports the picked file.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseThumbnailListener implements ActionListener {

  final ThumbnailDialog dialog;
  
  ChooseThumbnailListener(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.chooseThumbnail();
  }
  
}
