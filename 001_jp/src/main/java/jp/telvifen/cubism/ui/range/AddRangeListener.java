/*
 * Forwards a click on the add button to the editor, which asks for a new bound and inserts it into
 * the table.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRangeListener implements ActionListener
{
  final RangeEditorDialog dialog;
  
  AddRangeListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.editor.addRange();
  }
}
