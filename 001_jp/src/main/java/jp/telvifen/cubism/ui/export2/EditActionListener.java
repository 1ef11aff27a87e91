/*
 * Forwards a button press to ExportTargetDialog.editSelected, so the dialog's edit button reopens
 * the editor on the selected export target.
 */
package jp.telvifen.cubism.ui.export2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {
   final ExportTargetDialog dialog;
   
   EditActionListener(ExportTargetDialog dialog) {
      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.editSelected();
   }
}
