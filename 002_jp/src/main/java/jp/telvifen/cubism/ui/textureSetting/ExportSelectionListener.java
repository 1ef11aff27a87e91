/*
 * On each selection change in the dialog's export list, reads the selected export item and asks
 * the dialog to show its entries; a cleared selection, read as null, is ignored, so the entry list
 * keeps its old contents.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ExportSelectionListener implements ListSelectionListener {

    final TextureSettingDialog dialog;

    ExportSelectionListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void valueChanged( ListSelectionEvent e ){
        ExportItem item = (ExportItem)dialog.exportList.getSelectedValue();
        if( item == null ) return;
        dialog.showEntities( item );
    }
}
