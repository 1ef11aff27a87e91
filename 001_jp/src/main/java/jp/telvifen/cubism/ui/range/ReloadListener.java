/*
 * Rebuilds the editor's parameter list and bound lists from the model when the reload button is
 * pressed, then re-validates the dialog.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;

class ReloadListener implements ActionListener
{
    
  final RangeEditorDialog dialog;
  
  ReloadListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }
  

  public void actionPerformed(ActionEvent e) {
    // Runs only if the main frame allows reloading. Repopulating replaces every bound list, so
    // edits made in this dialog are discarded.
    if (CubismApp.mainFrame.canReload())
    {
      dialog.editor.populateParams(dialog.editor.model, dialog.editor.paramIds);
      dialog.editor.dialog.validate();
    } 
  }
}
