package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that cuts the selection through the owner's undoChecker and ignores the event.
 */
class ZoomInAction extends AbstractAction {
    final DrawHandler owner;
    /** The clipboard handler of the owning DrawHandler or ModelGridHandler. */
    final ClipManager clips;

    ZoomInAction(DrawHandler owner) {
        this.owner = owner;
        this.clips = owner.undoChecker;
    }

    ZoomInAction(ModelGridHandler owner) {
        this.owner = null;
        this.clips = owner.selectionTool;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        clips.cut();
    }
}
