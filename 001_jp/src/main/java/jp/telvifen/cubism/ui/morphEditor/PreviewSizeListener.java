/*
 * Applies the size chosen in the preview-size combo box. It parses the text as an int, redraws the
 * thumbnails at that size, and stores the chosen text through ComponentSetup under the dialog's
 * name.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class PreviewSizeListener implements ActionListener {

  PreviewSizeListener(MorphImageSelectDialog mid){
    dialog = mid;
  }
  final MorphImageSelectDialog dialog;

  public void actionPerformed(ActionEvent e) {
    try{
      String valueTxt = (String)dialog.previewSizeBox.getSelectedItem();
      // Non-numeric text throws here and is caught below, so neither the thumbnails nor the stored
      // value change.
      dialog.previewSize = Integer.parseInt(valueTxt);
      dialog.refreshThumbnails();
      ComponentSetup.putValue("MorphImageSelectDialog", "previewSize",(Object)valueTxt);
    }catch(Exception ex){ ex.printStackTrace(); }
  }

}
