/*
 * Records a pivot change on one creator so it can be undone and redone. The constructor applies
 * the new interpolation values at once, and undo and redo then switch between the old and new
 * arrays. The creator goes into at most one of two fields, chosen by its runtime type, and undo
 * and redo act on whichever field is non-null. Any failure while applying prints the stack trace,
 * kills the edit through die, and reaches the caller as the Swing cannot-undo or cannot-redo
 * exception.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.PartsHolder;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * 線形補間のUNDO
 */
@SuppressWarnings("serial")
public class CreatorInterpolateUndo extends BasicUndoableEdit
{
    /**
     * Undo passes oldValues to setPivots, while the constructor and redo pass newValues; both
     * arrays are the references given to the constructor.
     */
    IInterpolatable[]   oldValues;
    IInterpolatable[]   newValues;
    /**
     * The constructor sets at most one of these two. If the creator is of neither type outside
     * developer mode, both stay null, so every later undo or redo fails in its catch block and
     * kills the edit.
     */
    DrawDataCreator     drawCreator = null;     //描画データ
    IBaseDataCreator    baseCreator = null;     //親データ
    
    public CreatorInterpolateUndo(PartsHolder creator, IInterpolatable[] oldValues, IInterpolatable[] newValues)
    {
        // The edit's display name is whatever edit the application's edit manager reports as
        // current when the edit is built.
        super(CubismApp.instance.editManager.getCurrentEditName());
        this.oldValues = oldValues;
        this.newValues = newValues;

        //対象creatorチェック
        if(creator instanceof DrawDataCreator)
        {
            drawCreator = (DrawDataCreator)creator;
            // The new values are applied here instead of through redo, so the edit starts in the
            // done state.
            drawCreator.setPivots(newValues) ;
        }
        else if(creator instanceof IBaseDataCreator )
        {
            baseCreator = (IBaseDataCreator)creator;
            baseCreator.setPivots(newValues);
        }
        else if(DebugUtil.getDeveloperMode() )
        {
            // An unknown creator type is rejected at once only in developer mode; otherwise
            // construction succeeds with no target.
            throw new RuntimeException("Illegal state : " + creator);
        }

        // Marks the change applied above as undoable without calling redo.
        super.undoable = true;
    }
    
    /** 
     * 終了時に、UNDO配列のクリア処理 
     */
    @Override
    public void die()
    {
        // Clearing the references after the base class marks the edit dead lets the value arrays
        // and the creator be collected once the edit leaves the history.
        super.die();
        
        //参照の解除
        oldValues   = null;
        newValues   = null;
        drawCreator = null;
        baseCreator = null;
    }

    /**
     * REDO処理
     */
    @Override
    public void redo() throws CannotRedoException
    {
        if(!canRedo())        throw new CannotRedoException();

        try
        {
            if(drawCreator != null)
            {
                drawCreator.setPivots(newValues) ;
            }
            else if(baseCreator != null)
            {
                baseCreator.setPivots(newValues) ;
            }
            else
            {
                // Reached only when construction stored no creator; the catch below turns it into
                // CannotRedoException.
                throw new RuntimeException("Illegal state");
            }
            
            // The flags flip so that only undo is allowed next; false tells listeners this was a
            // redo, and undo passes true.
            super.redoable = false;
            super.undoable = true;
            super.fireStateChanged(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed apply kills the edit, and the caller sees CannotRedoException instead of
            // the underlying exception.
            die();
            throw new CannotRedoException();
        }
    }

    /**
     * UNDO処理
     */
    @Override
    public void undo() throws CannotUndoException
    {
        if(!canUndo())    throw new CannotUndoException();
        
        try
        {
            if(drawCreator != null)
            {
                // Restores the pivots that were current before the constructor applied newValues.
                drawCreator.setPivots(oldValues) ;
            }
            else if(baseCreator != null)
            {
                baseCreator.setPivots(oldValues) ;
            }
            else
            {
                throw new RuntimeException("Illegal state");
            }

            super.redoable = true;
            super.undoable = false;
            super.fireStateChanged(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }

}
