package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that deletes the selection through the owner's undoChecker and ignores the event.
 */
class ZoomOutAction extends AbstractAction {
    final DrawHandler owner;
    /** The clipboard handler of the owning DrawHandler or ModelGridHandler. */
    final ClipManager clips;

    ZoomOutAction(DrawHandler owner) {
        this.owner = owner;
        this.clips = owner.undoChecker;
    }

    ZoomOutAction(ModelGridHandler owner) {
        this.owner = null;
        this.clips = owner.selectionTool;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        clips.deleteSelection();
    }
}
