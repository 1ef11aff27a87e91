/*
 * Reacts only to double clicks on the target list and sends them to
 * ExportTargetDialog.editSelected, so a double click edits like the edit button.
 */
package jp.telvifen.cubism.ui.export2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickListener extends MouseAdapter {
   final ExportTargetDialog dialog;
   
   ListDoubleClickListener(ExportTargetDialog dialog) {
      this.dialog = dialog;
   }
   
   @Override
   public void mouseClicked(MouseEvent event) {
      if (event.getClickCount() == 2) {
         this.dialog.editSelected();
      }
   }
}
