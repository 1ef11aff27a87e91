/*
 * Forwards a button's action event to the export dialog's removeEntry, which deletes the selected
 * entry from the chosen export.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class RemoveEntryListener implements ActionListener
  {
    final TextureExportDialog dialog;
    
    RemoveEntryListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      dialog.removeEntry();
    }
  }
