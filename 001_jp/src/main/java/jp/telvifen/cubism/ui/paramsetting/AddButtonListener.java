/*
 * Add-button handler that calls addParam on the table owned by the panel it was given.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener
{
    final ParamSettingPanel panel;

    AddButtonListener(ParamSettingPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        panel.table.addParam();
    }
}
