/*
 * Selection listener that the export dialog installs on its entry list, keeping a reference to
 * that dialog from construction.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

  class EntrySelectionListener implements ListSelectionListener
  {
    final TextureExportDialog dialog;
    
    EntrySelectionListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
    }
  }
