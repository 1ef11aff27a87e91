/*
 * Moves keys from one parameter to another across an array of interpolatables using
 * UtModel.replaceParam. redo replaces fromParam with toParam and undo replaces toParam with
 * fromParam, so the edit keeps no snapshot and relies on the two calls reversing each other. The
 * constructor applies the move at once; on failure it prints the error, kills the edit and
 * rethrows.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.ui.errors.NamedEdit;
import a.Translator;

public class KeyMoveUndo extends NamedEdit
{

    IInterpolatable[] keys ;
    ID.Param fromParam ;
    ID.Param toParam ;

    public KeyMoveUndo( IInterpolatable[] keys, ID.Param fromParam,
        ID.Param toParam ) throws Exception
    {
        super( Translator.tr2("CUBI-0715") ) ; //$NON-NLS-1$

        try {
            this.keys = keys ;
            this.fromParam = fromParam ;
            this.toParam = toParam ;

            this.setRedoable( true ) ;

            // Performing the move in the constructor means that creating the edit is the action
            // itself.
            redo() ;
        } catch( Exception error ) {
            error.printStackTrace() ;
            die() ;
            throw error ;
        }
    }

    @Override
    public void die()
    {
        super.die() ;

        keys = null ;
        fromParam = null ;
        toParam = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            UtModel.replaceParam( keys, fromParam, toParam ) ;

            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( Exception error ) {
            error.printStackTrace() ;
            die() ;
            throw new CannotRedoException() ;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;

        try {
            // Swapping the argument order is the whole undo, and it needs the keys still to carry
            // toParam at this point.
            UtModel.replaceParam( keys, toParam, fromParam ) ;

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception error ) {
            error.printStackTrace() ;
            die() ;
            throw new CannotUndoException() ;
        }
    }
}
