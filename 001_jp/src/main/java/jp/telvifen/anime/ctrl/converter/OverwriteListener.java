/*
 * Saves the overwrite checkbox state on each click so that initGui can restore it the next time
 * the dialog is built. ConvertTask reads the checkbox itself, not this stored value.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class OverwriteListener implements ActionListener
{
    final ConverterDialog dialog;

    OverwriteListener(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ComponentSetup.putValue("MtnDataConverterDialog.MyDialog",
                "checkOverwrite", dialog.overwriteBox.isSelected());
    }
}
