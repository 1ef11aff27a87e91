/*
 * Copies the image for the page selected in the page combo box to the clipboard through
 * UtImage.setClipboard.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.graphics.UtImage;

class CopyImageActionListener implements ActionListener {
  final ImageViewerPanel owner;

  CopyImageActionListener(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any exception from fetching or copying is printed and swallowed, so the action never
    // propagates a failure.
    try {
      System.out.println("copy image");
      // getSelectedIndex returns -1 when nothing is selected; that value is passed on unchanged.
      int mode = this.owner.pageCombo.getSelectedIndex();
      UtImage.setClipboard(this.owner.viewer.getImage(mode));
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
