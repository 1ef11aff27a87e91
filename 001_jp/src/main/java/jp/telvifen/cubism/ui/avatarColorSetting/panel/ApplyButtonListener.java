/*
 * Forwards clicks on the panel's apply button to the owning ColorSettingPanel's applyColorChange,
 * reaching it through the view.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener
{
    final ColorSettingView view;

    ApplyButtonListener(ColorSettingView view)
    {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        view.owner.applyColorChange();
    }
}
