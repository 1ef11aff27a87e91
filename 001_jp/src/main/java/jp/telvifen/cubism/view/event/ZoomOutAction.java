package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that zooms out through the owner's undoChecker and ignores the event.
 */
class ZoomOutAction extends AbstractAction {
    final DrawHandler owner;

    ZoomOutAction(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.undoChecker.zoomOut();
    }
}
