/*
 * Forwards a button's action event to the export dialog's replaceSelected, which opens the editor
 * for the selected entry.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class EditEntryListener implements ActionListener
  {
    final TextureExportDialog dialog;
    
    EditEntryListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      dialog.replaceSelected();
    }
  }
