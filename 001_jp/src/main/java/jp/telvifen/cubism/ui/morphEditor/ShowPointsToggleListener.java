/*
 * Copies the show-points check box into the state's grid visibility on every click; unlike the
 * connect option, the value is not saved to ComponentSetup.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class  ShowPointsToggleListener implements ActionListener {

    ShowPointsToggleListener(MorphEditorPanel parentWindow) {
        owner = parentWindow;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.owner.morphManager.setGridVisible(
                owner.showPointsCheckBox.isSelected());
    }
    final MorphEditorPanel owner;
}
