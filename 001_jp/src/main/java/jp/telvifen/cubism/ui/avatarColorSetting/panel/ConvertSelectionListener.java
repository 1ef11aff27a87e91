/*
 * Forwards each selection event of the convert list to onConvertSelected, which reads the list's
 * current selection itself.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ConvertSelectionListener implements ListSelectionListener
{
    final ColorSettingView view;

    ConvertSelectionListener(ColorSettingView view)
    {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        view.owner.onConvertSelected(e);
    }
}
