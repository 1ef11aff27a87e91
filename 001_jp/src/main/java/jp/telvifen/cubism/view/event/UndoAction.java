package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that forwards to the controller's undoChecker; the event itself is not read.
 */
class UndoAction extends AbstractAction {

    final ModelEditController owner;


    UndoAction(ModelEditController owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.undoChecker.undo();
    }
}
