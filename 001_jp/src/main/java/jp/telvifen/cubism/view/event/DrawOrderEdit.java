/*
 * Undoable move of one draw data creator to another position in its parts' draw order. Redo and
 * undo both remove the creator's draw data and reinsert the creator at newIndex or oldIndex, swap
 * the undoable and redoable flags, refresh the owner's views and fire a state change (false for
 * redo, true for undo). Any exception is printed, the edit is killed, and the Swing
 * CannotRedoException or CannotUndoException is thrown.
 */
package jp.telvifen.cubism.view.event;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

class DrawOrderEdit extends NamedEdit
{
    public DrawOrderEdit(DrawOrderReorderer draworderreorderer, PartsData partsdata, DrawDataCreator drawdatacreator, int previousIndex, int targetIndex) {
        super(Translator.tr2("CUBI-1046"));
        owner = draworderreorderer;
        parts = partsdata;
        creator = drawdatacreator;
        newIndex = targetIndex;
        oldIndex = previousIndex;
    }

    /**
     * Drops the parts and creator references; the owner is final and stays.
     */
    @Override
    public void die() {
        super.die();
        parts = null;
        creator = null;
    }

    @Override
    public void redo() {
        if(!canRedo()) {
            throw new CannotRedoException();
        }
        try {
            // Removal comes first so the index is applied to the list without the creator in it.
            parts.removeDrawDataCreator(creator.getDrawData());
            parts.insertDrawDataCreator(creator, newIndex);
            redoable = false;
            undoable = true;
            owner.refreshViews();
            fireStateChanged(false);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }

    @Override
    public void undo() {
        if(!canUndo()) {
            throw new CannotUndoException();
        }
        try {
            parts.removeDrawDataCreator(creator.getDrawData());
            parts.insertDrawDataCreator(creator, oldIndex);
            redoable = true;
            undoable = false;
            owner.refreshViews();
            fireStateChanged(true);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }

    final DrawOrderReorderer owner;

    PartsData parts;

    DrawDataCreator creator;

    int newIndex;

    int oldIndex;
}
