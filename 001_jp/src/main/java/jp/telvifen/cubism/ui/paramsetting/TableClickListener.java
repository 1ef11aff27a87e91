/*
 * Opens the edit dialog for the selected table row on a double click; the click count must be
 * exactly 2.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickListener extends MouseAdapter
{
    final ParamSettingPanel panel;

    TableClickListener(ParamSettingPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void mouseClicked(MouseEvent e_)
    {
        if(e_.getClickCount() == 2) {
            panel.table.editParam();
        }
    }
}
