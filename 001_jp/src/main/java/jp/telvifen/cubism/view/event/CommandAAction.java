package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Titled action that moves the selected draw data to the back of their parts when triggered.
 */
class CommandAAction extends AbstractAction {
    final DrawHandler owner;

    CommandAAction(final DrawHandler owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reorderer.normalizeOrder();
    }
}
