/*
 * Saves the delete-sources checkbox state on each click. initGui reads the same key and name back,
 * so both strings must match exactly.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class DeleteSourcesListener implements ActionListener
{
    final ConverterDialog dialog;

    DeleteSourcesListener(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ComponentSetup.putValue("MtnDataConverterDialog.MyDialog.guiInit().new ActionListener() {...}",
                "check", dialog.deleteSourcesBox.isSelected());
    }
}
