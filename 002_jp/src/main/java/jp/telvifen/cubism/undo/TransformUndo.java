/*
 * Applies a transform to all draw data and base creator entities held by a PartsHolder, descending
 * into nested Ranges, and keeps whole-holder copies for undo and redo. On the first redo,
 * redoParts receives a copy of the holder before the transform is applied, so it holds the
 * pre-transform state that undo restores. Before restoring it, undo copies the current holder into
 * undoParts, which later redos restore instead of transforming again.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.parts.PartsHolder;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.util.DebugUtil;

public class TransformUndo extends BasicUndoableEdit
{
    PartsHolder parts ;
    PartsHolder redoParts ;
    PartsHolder undoParts ;
    ITransform transform ;

    public TransformUndo( String presentationName, PartsHolder parts,
        ITransform xForm )
    {
        super( presentationName ) ;
        this.parts = parts ;
        this.transform = xForm ;
        this.setRedoable( true ) ;

        redo() ;
    }

    @Override
    public void die()
    {
        super.die() ;

        parts = null ;
        redoParts = null ;
        undoParts = null ;
        transform = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            // Taken only once, before the first change, so redoParts keeps the state from before
            // the transform.
            if( redoParts == null ) redoParts = (PartsHolder) parts.copy() ;

            // After an undo, undoParts holds the exact transformed result, and restoring it
            // reproduces that result without applying the transform a second time.
            if( undoParts != null ) parts.copyFrom( undoParts ) ;
            else applyTransform( transform, parts.getInterpolatables() ) ;

            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( Exception e ) {
            die() ;

            final Exception cause = e ;

            // When printed, the thrown exception prints the original failure's stack trace before
            // its own.
            throw new CannotRedoException() {
                @Override
                public void printStackTrace()
                {
                    cause.printStackTrace() ;
                    super.printStackTrace() ;
                }
            } ;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;

        try {
            // Captured once, from the transformed holder, for use by the next redo.
            if( undoParts == null ) undoParts = (PartsHolder) parts.copy() ;
            if( redoParts == null )
                throw new RuntimeException( "Illegal state :_" ) ;

            parts.copyFrom( redoParts ) ;

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die() ;
            throw new CannotUndoException() ;
        }
    }

    /**
     * Draw data are transformed and base creator entities are rotation-aligned to the transform.
     * Any other type throws in developer mode and is otherwise skipped.
     */
    private void applyTransform( ITransform transform,
        IInterpolatable[] interpolatables ) throws TransformException
    {
        // 再帰で中にRangeあるからね
        for( int i = 0 ; i < interpolatables.length ; ++i ) {
            if( interpolatables[i] instanceof Range ) applyTransform(
                transform, ( (Range) interpolatables[i] ).getPivots() ) ;
            else if( interpolatables[i] instanceof IDrawData )
                ( (IDrawData) interpolatables[i] ).transform( transform ) ;
            else if( interpolatables[i] instanceof IBaseCreatorEnt )
                ( (IBaseCreatorEnt) interpolatables[i] )
                    .alignRotation( transform ) ;
            else if( DebugUtil.getDeveloperMode() )
                throw new RuntimeException( "Not supported _"
                    + interpolatables[i] ) ;
        }

    }

}
