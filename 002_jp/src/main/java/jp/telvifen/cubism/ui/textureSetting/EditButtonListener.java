/*
 * Routes every action event it receives to the dialog's editEntity method, holding only the dialog
 * reference it was built with.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {
    private final TextureSettingDialog dialog;

    EditButtonListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.editEntity();
    }
}
