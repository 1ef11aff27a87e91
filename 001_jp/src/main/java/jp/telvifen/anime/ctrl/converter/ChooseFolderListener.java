/*
 * Forwards a menu item's action to the owning converter dialog, which asks for a folder and
 * converts the files in it that match the chosen format.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseFolderListener implements ActionListener
{
    final ConverterDialog dialog;

    ChooseFolderListener(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.chooseFolder();
    }
}
