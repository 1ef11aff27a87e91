/*
 * Opens the editor for the selected entry on a double click in the entry list; single clicks,
 * triple clicks and other counts are ignored.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

  class DoubleClickListener extends MouseAdapter
  {
    final TextureExportDialog dialog;
    
    DoubleClickListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
      if( e.getClickCount() == 2) {
        dialog.replaceSelected();
      }
    }
  }
