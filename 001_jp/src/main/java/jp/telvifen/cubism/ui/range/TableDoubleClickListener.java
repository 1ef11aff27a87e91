/*
 * Opens the edit dialog for the selected bound when a table row is double-clicked.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickListener extends MouseAdapter
{
  final RangeEditorDialog dialog;
  
  TableDoubleClickListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }

  public void mouseClicked(MouseEvent e) {
    // Only a click count of exactly 2 triggers the edit, so single and triple clicks do nothing.
    if(e.getClickCount()==2)
    {
      dialog.editor.editRange();
    }
  }
}
