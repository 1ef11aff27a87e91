/*
 * Saves the format combo's selected index whenever the selection changes. initGui reads the same
 * key and name back, so the strings in both places must stay equal.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class ComboListener implements ActionListener
{
    final ConverterDialog dialog;

    ComboListener(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ComponentSetup.putValue("MtnDataConverterDialog.MyDialog",
                "combo", dialog.formatCombo.getSelectedIndex());
    }
}
