/*
 * Passes group combo actions to onGroupSelected, which ignores them while refresh has updating
 * set.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupSelectionListener implements ActionListener
{
    final ColorSettingView view;

    GroupSelectionListener(ColorSettingView view)
    {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        view.owner.onGroupSelected();
    }
}
