/*
 * Refreshes the export dialog's entry list to match the chosen export whenever the export list's
 * selection changes.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

  class ExportSelectionListener implements ListSelectionListener
  {
    final TextureExportDialog dialog;
    
    ExportSelectionListener( TextureExportDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      ExportItem eitem = (ExportItem)dialog.exportList.getSelectedValue();
      // Selection is null while loadExports clears the list, so the refresh is skipped then.
      if( eitem == null ) return;
      dialog.showItems( eitem);
    }
  }
