/*
 * Forwards a button press to ExportTargetDialog.removeSelected, which deletes the selected export
 * target unless it is a default one.
 */
package jp.telvifen.cubism.ui.export2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {
   final ExportTargetDialog dialog;
   
   RemoveActionListener(ExportTargetDialog dialog) {
      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.removeSelected();
   }
}
