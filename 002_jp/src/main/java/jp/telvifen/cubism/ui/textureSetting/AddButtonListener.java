/*
 * Forwards each action event it receives, such as a button press, to the dialog's addEntity method
 * and keeps no other state.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {

    final TextureSettingDialog dialog;

    AddButtonListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.addEntity();
    }
}
