package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Titled action that runs commandB on the owner's commands when triggered.
 */
class CommandBAction extends AbstractAction {
    final DrawHandler owner;

    CommandBAction(DrawHandler owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.commands.commandB();
    }
}
