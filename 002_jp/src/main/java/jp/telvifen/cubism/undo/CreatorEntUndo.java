/*
 * Records a change to one base creator entity. It either applies a new state at once (first
 * constructor) or wraps a change the caller has already made (create). The undoState and redoState
 * snapshots are filled lazily: redo copies the target before its first apply if no undoState
 * exists, and undo copies the target before restoring undoState. On the first redo only the grid
 * or origin is taken from source, depending on the target's type. Every later redo restores the
 * full redoState snapshot instead.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.util.DebugUtil;
import jp.telvifen.type_editor.UndoablePoint;

public class CreatorEntUndo extends BasicUndoableEdit
{
    IBaseCreatorEnt target ;
    IBaseCreatorEnt undoState ;
    IBaseCreatorEnt redoState ;
    IBaseCreatorEnt source ;

    public CreatorEntUndo( String presentationName, IBaseCreatorEnt target,
        IBaseCreatorEnt newState )
    {
        super( presentationName ) ;
        this.target = target ;
        this.source = newState ;
        this.setRedoable( true ) ;

        // Applies the new state immediately, taking undoState from the target before the change.
        redo() ;
    }

    /**
     * Fills no fields. create uses it and sets target, undoState and the undoable flag itself.
     */
    public CreatorEntUndo( String presentationName )
    {
        super( presentationName ) ;
    }

    /**
     * For a change already applied to target: undoState must be the caller's copy of the state
     * before it. source stays null, so a later redo relies on the redoState that the first undo
     * captures.
     */
    public static CreatorEntUndo create( String presentationName,
        IBaseCreatorEnt undoState, IBaseCreatorEnt target )
    {
        CreatorEntUndo edit = new CreatorEntUndo( presentationName ) ;
        edit.target = target ;
        edit.undoState = undoState ;
        edit.setUndoable( true ) ;

        return edit ;
    }

    @Override
    public void die()
    {
        super.die() ;

        undoState = null ;
        redoState = null ;
        target = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            // Only the first redo after the first constructor reaches this with undoState null, so
            // the snapshot is the state before the change.
            if( undoState == null ) {
                undoState = (IBaseCreatorEnt) target.copy() ;
            }

            // After any undo, redoState holds a full snapshot, so the partial grid or origin
            // transfer below runs only on the first apply.
            if( redoState != null ) {
                target.copyFrom( redoState ) ;
            } else {
                // Only the grid or the origin is copied from source. Any other entity type is left
                // unchanged unless developer mode is on, in which case it throws.
                if( target instanceof BDTransformCreatorEnt ) {
                    IGrid grid = ( (BDTransformCreatorEnt) source )
                        .getGrid() ;
                    ( (BDTransformCreatorEnt) target ).setGrid( grid ) ;
                } else if( target instanceof BDAffineCreatorEnt ) {
                    UndoablePoint origin = ( (BDAffineCreatorEnt) source )
                        .getOrigin() ;
                    ( (BDAffineCreatorEnt) target ).setOrigin( origin ) ;
                } else if( DebugUtil.getDeveloperMode() ) {
                    throw new RuntimeException( "Not supported _" + target ) ;
                }
            }

            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die() ;
            throw new CannotRedoException() ;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;

        try {
            // Captured once, before the first restore, so it holds the changed state for later
            // redos.
            if( redoState == null ) redoState = (IBaseCreatorEnt) target
                .copy() ;
            // Reached when neither create nor a preceding redo supplied undoState.
            if( undoState == null )
                throw new RuntimeException( "Illegal state :_" ) ;

            target.copyFrom( undoState ) ;

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die() ;
            throw new CannotUndoException() ;
        }
    }

}
