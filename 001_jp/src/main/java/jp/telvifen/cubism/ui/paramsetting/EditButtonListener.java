/*
 * Edit-button handler that opens the edit dialog for the selected row by calling editParam on the
 * panel's table.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 編集
class EditButtonListener implements ActionListener
{
    final ParamSettingPanel panel;

    EditButtonListener(ParamSettingPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        panel.table.editParam();
    }
}
