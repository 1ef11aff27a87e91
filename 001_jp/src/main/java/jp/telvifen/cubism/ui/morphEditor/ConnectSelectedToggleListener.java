/*
 * Copies the connect-selected check box into the editor state's fill flag, and saves the same
 * value in ComponentSetup under the node and key that MorphEditorPanel reads back when it builds
 * its layout.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class  ConnectSelectedToggleListener implements ActionListener {

    ConnectSelectedToggleListener(MorphEditorPanel parentWindow) {
        owner = parentWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean select = owner.connectSelectedCheckBox.isSelected();
        owner.owner.morphManager.setFillEnabled(select);
        ComponentSetup.putValue(
            "jp.telvifen.cubism.ui.morphEditor.MorphEditor.MyPanel",
            "checkConnectSeletedPoints",
            Boolean.valueOf(select));
    }
    final MorphEditorPanel owner;
}
