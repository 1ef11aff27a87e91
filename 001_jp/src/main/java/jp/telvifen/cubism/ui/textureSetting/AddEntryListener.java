/*
 * Forwards a button's action event to the export dialog's addEntry, which adds a texture entry to
 * the selected export.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class AddEntryListener implements ActionListener
  {
    final TextureExportDialog dialog;
    
    AddEntryListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      dialog.addEntry();
    }
  }
