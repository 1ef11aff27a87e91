/*
 * Passes every action event it receives straight to the dialog's removeEntity method; the dialog
 * reference is its only state.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {

    final TextureSettingDialog dialog;

    RemoveButtonListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.removeEntity();
    }
}
