/*
 * Passes the image for the selected page to UtImage's save dialog; unlike the copy action,
 * exceptions are not caught here.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.graphics.UtImage;

class SaveImageActionListener implements ActionListener {
  final ImageViewerPanel owner;

  SaveImageActionListener(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    System.out.println("save image");
    // getSelectedIndex gives -1 when no page is selected.
    int mode = this.owner.pageCombo.getSelectedIndex();
    UtImage.saveImageWithDialog(this.owner.viewer.getImage(mode));
  }
}
