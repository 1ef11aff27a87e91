/*
 * Lets a drag edit one float attribute and undo the change. On press it copies the attribute as a
 * fixed snapshot. On each drag it builds a compound undo edit that swaps the live attribute with
 * that snapshot, and tells the scene the attribute's track changed. The edit is read through
 * getEdit, and a RedoListener on it sends the same track notification again whenever the edit
 * changes state.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.Cursor;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

public class AttrEditAction extends Tool {

    /**
     * Null until the first drag; each drag replaces it with a fresh compound edit instead of
     * adding to the previous one.
     */
    protected UndoableEdit edit = null;
    MvAttrF attr;
    MvAttrF originalAttr;
    final CurveToolSelector owner;

    public AttrEditAction( CurveToolSelector owner, Cursor cursor, MvAttrF attr) {
        super( cursor );
        this.owner = owner;
        this.attr = attr;
    }

    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }
        // Two tools count as the same only when they are the same class and target equal
        // attributes.
        return this.attr.equals( ((AttrEditAction) other).attr );
    }

    public UndoableEdit getEdit() {
        return this.edit;
    }

    @Override
    public void onPressed( DragController drag ) {
        super.onPressed(drag);

        try{
            if( this.attr != null ) {
                // The copy is taken once per press and kept for the whole drag, so every edit
                // built in onDragged swaps back to the state before the press.
                this.originalAttr = (MvAttrF)this.attr.copy();
            }
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDragged( DragController drag ) {
        try{
            super.onDragged(drag);

            if( this.attr != null ) {
                CompoundEdit compndedit = new CompoundEdit( "" );
                compndedit.addEdit( new AttrSwapEdit( this.attr, this.originalAttr ) );
                compndedit.addListener( new RedoListener( this ) );
                this.edit = compndedit;
                // The notification is sent on every drag step, not only on release.
                this.attr.getTrack().getScene().fireTrackChanged( this, this.attr.getTrack(), 1, false );
            }
        }
        catch( CloneException ex ) {
            ex.printStackTrace();
        }
    }
}
