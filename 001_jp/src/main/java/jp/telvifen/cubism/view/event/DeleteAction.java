package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that deletes the selected base data of the owner; the event is not read.
 */
class DeleteAction extends AbstractAction {
    final ModelGridHandler owner;

    DeleteAction(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.deleteSelected();
    }
}
