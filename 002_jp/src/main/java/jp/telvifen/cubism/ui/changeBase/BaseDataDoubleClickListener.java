/*
 * Confirms the dialog on a double click, but only while the chooser holds a selected base, the
 * same condition checkValid uses.
 */
package jp.telvifen.cubism.ui.changeBase;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BaseDataDoubleClickListener extends MouseAdapter
{
  final BaseDataDialog dialog;
  BaseDataDoubleClickListener(BaseDataDialog dialog_)
  {
    dialog = dialog_;
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
    if(event.getClickCount() == 2 && dialog.chooser.selectedBase != null) {
      dialog.confirm();
    }
  }

}
