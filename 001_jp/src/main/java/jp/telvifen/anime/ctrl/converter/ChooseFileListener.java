/*
 * Forwards a menu item's action to the owning converter dialog, which asks the user for one file
 * and converts it.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseFileListener implements ActionListener
{
    final ConverterDialog dialog;

    ChooseFileListener(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.chooseFile();
    }
}
