/*
 * Delete-button handler: each action removes the currently selected rows through the panel's table
 * and its removeSelected method.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 削除
class DeleteButtonListener implements ActionListener
{
    final ParamSettingPanel panel;
    DeleteButtonListener(ParamSettingPanel panel_) {
        panel = panel_;
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        panel.table.removeSelected();
    }
}
