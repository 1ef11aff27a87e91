/*
 * Receives selection changes from a list and ignores them: valueChanged has an empty body, so
 * registering it adds no reaction.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EmptySelectionListener implements ListSelectionListener {

    final TextureSettingDialog dialog;

    EmptySelectionListener( TextureSettingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void valueChanged( ListSelectionEvent e ){
    }
}
