/*
 * Marks its own texture as the dialog's selected image, then refreshes the dialog's inner window
 * so the selection is shown.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectImageListener implements ActionListener {

  SelectImageListener(MorphImageSelectDialog mid,TextureImage aimage){
    dialog = mid;
    image=aimage;
  }

  final MorphImageSelectDialog dialog;
  private final TextureImage image;

  public void actionPerformed(ActionEvent e) {
    dialog.selectedImage=image;
    dialog.dialog.refresh();
  }

}
