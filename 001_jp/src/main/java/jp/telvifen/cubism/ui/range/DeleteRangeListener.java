/*
 * Forwards a click on the delete button to the editor, which removes every selected table row.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRangeListener implements ActionListener
{
  final RangeEditorDialog dialog;
  
  DeleteRangeListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.editor.deleteRanges();
  }
}
