/*
 * Forwards a click on the edit button to the editor, which edits the selected table row in a bound
 * dialog.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRangeListener implements ActionListener
{
  final RangeEditorDialog dialog;
  
  EditRangeListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.editor.editRange();
  }
}
