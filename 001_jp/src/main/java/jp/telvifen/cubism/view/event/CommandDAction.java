package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Titled action that moves the selected draw data one step forward when triggered.
 */
class CommandDAction extends AbstractAction {
    final DrawHandler owner;

    CommandDAction(DrawHandler owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reorderer.stepForward();
    }
}
