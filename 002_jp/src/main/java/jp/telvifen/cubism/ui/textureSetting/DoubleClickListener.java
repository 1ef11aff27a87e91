/*
 * Watches mouse clicks and calls the dialog's editEntity only when the event reports a click count
 * of exactly two, so single clicks do nothing.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

    final TextureSettingDialog dialog;

    DoubleClickListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked( MouseEvent e ){
        if( e.getClickCount() == 2 ) dialog.editEntity();
    }
}
