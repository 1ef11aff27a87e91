package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that zooms in through the owner's undoChecker and ignores the event.
 */
class ZoomInAction extends AbstractAction {
    final DrawHandler owner;

    ZoomInAction(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.undoChecker.zoomIn();
    }
}
