/*
 * Replaces the model's part settings with a new list of items and restores the settings that were
 * in place when the edit was built. The private constructor, reached only through create, first
 * snapshots the current parts into oldList, then calls redo. redo applies newList and undo applies
 * oldList, both through PartsSettingItem.applyItems. Both lists are raw ArrayLists supplied or
 * built here.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.partsSetting.PartsSettingItem;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import i18n.CubismText;

public class PartsSettingUndo extends BasicUndoableEdit
{
    Model model ;
    ArrayList newList ;
    ArrayList oldList ;

    private PartsSettingUndo( Model model, ArrayList newList )
    {
        super( CubismText.getText("CUBI-1010") ) ;

        this.model = model ;
        // The snapshot must be taken before the redo at the end of the constructor. Taken
        // afterwards, it would already hold the new settings and undo would change nothing.
        this.oldList = PartsSettingItem.fromParts( model.getPartsArray() ) ;
        this.newList = newList ;
        redoable = true ;

        redo() ;
    }

    /**
     * Building the edit also applies newList to the model, so callers get an edit that is already
     * done.
     */
    public static PartsSettingUndo create( Model model, ArrayList newList )
    {
        return new PartsSettingUndo( model, newList ) ;
    }

    @Override
    public void die()
    {
        super.die() ;

        model = null ;
        newList = null ;
        oldList = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            PartsSettingItem.applyItems( model, newList ) ;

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
            PartsSettingItem.applyItems( model, oldList ) ;

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception error ) {
            error.printStackTrace() ;
            die() ;
            throw new CannotRedoException() ;
        }
    }
}
