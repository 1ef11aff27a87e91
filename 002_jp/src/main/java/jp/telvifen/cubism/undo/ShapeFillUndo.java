/*
 * Undoable edit for a fill toggle on a point-shape fill. The constructor records the target's
 * current state and runs redo at once. Redo resolves the target through the shape fill and sets
 * its state to false. Undo resolves the target again and writes back the recorded state.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.FillToggleTarget;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * 塗りつぶし設定のUNDO
 */
@SuppressWarnings("serial")
public class ShapeFillUndo extends NamedEdit
{
    FillToggleTarget        target;
    /**
     * Read from the target at construction, before redo changes it; undo writes this value back.
     */
    boolean                 previousState ;
    /**
     * Used only to resolve the stored target each time the edit is applied.
     */
    DDPointShapeFill  shapeFill ;

    /**
     * コンストラクタ
     * @param name
     * @param shapeFill  
     * @param target
     */
    public ShapeFillUndo(String name, DDPointShapeFill shapeFill, FillToggleTarget target)
    {
        super(name);
        this.previousState = target.getState();
        this.target = target;
        this.shapeFill = shapeFill;
 
        // Allows the redo call that follows, which applies the change at once.
        super.setRedoable(true) ;
        
        this.redo();
    }

    /** 
     * 終了時に、参照の解除処理 
     */
    @Override
    public void die()
    {
        super.die();

        // Only the target reference is cleared; shapeFill stays referenced after die.
        this.target = null;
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
            // The stored target passes through resolveTarget on every call and the result is cast.
            // The state is therefore set on whatever object the shape fill returns, which need not
            // be the stored one.
            FillToggleTarget target = (FillToggleTarget)this.shapeFill.resolveTarget(this.target);
            target.setState(false) ;
            
            super.redoable = false;
            super.undoable = true;
            super.fireStateChanged(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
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
            FillToggleTarget target = (FillToggleTarget)this.shapeFill.resolveTarget(this.target);
            target.setState(this.previousState) ;

            super.redoable = true;
            super.undoable = false;
            // true tells listeners this was an undo; redo passes false.
            super.fireStateChanged(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }
}
