/*
 * Records a change to the paint and color of a point shape fill. The constructor copies the
 * current paint and color as the old state and marks the edit undoable; the caller is then
 * expected to change the shape itself. undo copies whatever the shape holds at that moment into
 * newPaint and newColor before restoring the old pair, so the new state comes from the shape and
 * not from the caller. redo snapshots the old pair again before putting the new one back.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.color.IColor;
import jp.lanlanex.grid.paint.IPaintXs;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoStateException;
import i18n.CubismText;

public class PointShapeFillUndo extends BasicUndoableEdit
{
    DDPointShapeFill shape ;
    IPaintXs oldPaint ;
    IPaintXs newPaint ;
    IColor oldColor ;
    IColor newColor ;

    public PointShapeFillUndo( DDPointShapeFill shape )
    {
        super( CubismText.getText("CUBI-0331") ) ;

        try {
            this.shape = shape ;

            oldPaint = (IPaintXs) shape.getPaint().copy() ;
            oldColor = (IColor) shape.getColor().copy() ;

            // The edit starts undoable and is not applied here, unlike the edits that call redo in
            // their constructor.
            setUndoable( true ) ;
        } catch( UndoStateException error ) {
            error.printStackTrace() ;
            die() ;
        }
    }

    @Override
    public void die()
    {
        super.die() ;
        this.shape = null ;
        this.newPaint = null ;
        this.oldPaint = null ;
        this.oldColor = null ;
        this.newColor = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {

        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            // The old pair is copied again from the shape, so a following undo restores whatever
            // the shape held just before this redo.
            oldPaint = (IPaintXs) shape.getPaint().copy() ;
            oldColor = (IColor) shape.getColor().copy() ;

            // newPaint and newColor are the copies taken by the preceding undo.
            shape.setPaint( newPaint ) ;
            shape.setColor( newColor ) ;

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
            // These copies capture the caller's change from the live shape and are what the next
            // redo puts back.
            newPaint = (IPaintXs) shape.getPaint().copy() ;
            newColor = (IColor) shape.getColor().copy() ;

            shape.setPaint( oldPaint ) ;
            shape.setColor( oldColor ) ;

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
