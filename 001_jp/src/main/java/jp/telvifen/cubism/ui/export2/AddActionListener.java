/*
 * Forwards a button press to ExportTargetDialog.addTarget, so the dialog's add button starts
 * editing a new export target.
 */
package jp.telvifen.cubism.ui.export2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {
   final ExportTargetDialog dialog;
   
   AddActionListener(ExportTargetDialog dialog) {
      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.addTarget();
   }
}
