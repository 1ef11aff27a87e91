/*
 * Undoable edit that swaps a DrawDataCreator's interpolatable entries between a snapshot taken at
 * construction and a new set. The constructor applies the new values at once by calling redo, so
 * creating the edit is what performs the change. undo and redo each check the allowed direction,
 * set the entries, flip the redoable and undoable flags and fire a state change. If setting the
 * entries throws, the edit calls die, drops its references and can't be used again.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

public class DrawDataEdit extends NamedEdit {

    DrawDataCreator		creator;
    IInterpolatable     originalValues[];
    IInterpolatable     newValues[];

    public DrawDataEdit( String name, DrawDataCreator creator, IInterpolatable[] newValues ) {
        super( name );
        this.creator        = creator;
        // Taken before redo below replaces the entries, so it holds the state undo returns to.
        originalValues      = creator.getInterpolatables();
        this.newValues      = newValues;
        // Marks the edit redoable so the redo call that follows is allowed.
        this.setRedoable( true );
        redo();
    }

    @Override
    public void die() {
        super.die();
        originalValues       = null;
        newValues            = null;
        creator             = null;
    }

    @Override
    public void redo() {
        if ( !canRedo() ) {
            throw new CannotRedoException();
        }

        try {
            creator.setEntries( newValues );
            this.redoable = false;
            this.undoable = true;
            this.fireStateChanged( false );
        } catch ( Exception e ) {
            e.printStackTrace();
            this.die();
            throw new CannotRedoException();
        }
    }

    @Override
    public void undo() {
        if( !canUndo() ) {
            throw new CannotUndoException();
        }
        try {
            creator.setEntries( originalValues );
            this.redoable = true;
            this.undoable = false;
            this.fireStateChanged( true );
        } catch ( Exception e ) {
            e.printStackTrace();
            this.die();
            throw new CannotUndoException();
        }
    }

}
