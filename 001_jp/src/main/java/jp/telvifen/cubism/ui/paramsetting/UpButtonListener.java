/*
 * Up-button handler that moves the selected table rows up one row through the panel's table and
 * its moveUp method.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpButtonListener implements ActionListener
{
    final ParamSettingPanel panel;

    UpButtonListener(ParamSettingPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        panel.table.moveUp();
    }
}
