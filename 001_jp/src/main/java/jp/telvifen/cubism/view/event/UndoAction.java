/*
 * Swing action that forwards every invocation to the copy method of a ClipManager. The ClipManager
 * is taken at construction from a DrawHandler's undoChecker or a ModelGridHandler's selectionTool.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {

    final DrawHandler owner;
    /** The clipboard handler of the owning DrawHandler or ModelGridHandler. */
    final ClipManager clips;


    UndoAction(DrawHandler owner) {
        this.owner = owner;
        this.clips = owner.undoChecker;
    }

    UndoAction(ModelGridHandler owner) {
        // With a ModelGridHandler the owner field stays null, and only clips is set.
        this.owner = null;
        this.clips = owner.selectionTool;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        clips.copy();
    }
}
