/*
 * Undoable edit that swaps a point shape's paint and stroke colour between two states. The
 * constructor stores the current values in paint and color. undo stores the shape's current values
 * in undoPaint and undoColor, then writes back paint and color. redo re-reads the shape into paint
 * and color, then writes back the undo values.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.grid.paint.IPaintXs;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

public class PointShapePaintEdit extends NamedEdit {

    DDPointShapeFill	shape;
    IPaintXs			paint,		undoPaint;
    IColor				color,			undoColor;

    public PointShapePaintEdit( DDPointShapeFill shape ) {

        super( Translator.tr2( "CUBI-0331" ) );

        try {
            this.shape				= shape;
            paint					= (IPaintXs)shape.getPaint().getValue();
            color					= (IColor)shape.getStrokeColor().getValue();
            this.setUndoable( true );
        } catch ( CloneException e ) {
            e.printStackTrace();
            this.die();
        }
    }

    @Override
    public void die() {
        super.die();
        // References are cleared as part of die, which the constructor, undo and redo all call on
        // failure.
        shape				= null;
        undoPaint			= null;
        paint				= null;
        color               = null;
        undoColor           = null;
    }

    @Override
    public void redo() {
        if ( !canRedo() ) {
            throw new CannotRedoException();
        }

        try {
            // The snapshot is refreshed before overwriting, so a later undo restores exactly the
            // state this redo replaces.
            paint = (IPaintXs)shape.getPaint().getValue();
            color = (IColor)shape.getStrokeColor().getValue();
            shape.setPaint( undoPaint );
            shape.setStrokeColor( undoColor );
            this.redoable = false;
            this.undoable = true;
            this.fireStateChanged( false );
        } catch ( Exception e ) {
            e.printStackTrace();
            this.die();
            // The edit is already dead when this exception reaches the caller.
            throw new CannotRedoException();
        }
    }

    @Override
    public void undo() {
        if( !canUndo() ) {
            throw new CannotUndoException();
        }
        try {
            // The current values must be captured before the old ones are restored, or redo would
            // have nothing to return to.
            undoPaint   = (IPaintXs)shape.getPaint().getValue();
            undoColor = (IColor)shape.getStrokeColor().getValue();
            shape.setPaint( paint );
            shape.setStrokeColor( color );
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
