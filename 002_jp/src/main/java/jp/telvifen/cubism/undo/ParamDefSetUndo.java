/*
 * Replaces a model's parameter-definition set with a new one as an undoable edit. The constructor
 * reads the model's current set as the old value, then installs the new one through redo. After
 * that, undo and redo each hand the model one of the two stored sets.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.CubismText;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * パラメータ定義セット変更のUNDO
 */
@SuppressWarnings("serial")
public class ParamDefSetUndo extends BasicUndoableEdit
{
    Model    model;
    /**
     * Read from the model before redo runs, so undo can put back the set the model held when the
     * edit was created.
     */
    ParamDefSet oldParamDefs;
    ParamDefSet newParamDefs ;
    
   
    public ParamDefSetUndo( Model model, ParamDefSet newParamDefs)
    {
        super(CubismText.getText("CUBI-1009"));
        this.model = model;
        this.oldParamDefs = model.getParamDefSet();
        this.newParamDefs = newParamDefs;
 
        // Must be true before the redo call below, which checks canRedo and installs the new set.
        super.redoable = true;
        
        this.redo();
    }

    /** 
     * 終了時に、参照の解除処理 
     */
    @Override
    public void die()
    {
        // Dropping the model and both sets lets them be collected once the edit is discarded.
        super.die();

        this.model      = null;
        this.oldParamDefs = null;
        this.newParamDefs = null;
    }

    /**
     * REDO処理
     */
    @Override
    public void redo() throws CannotRedoException
    {
        if(!canRedo())  throw new CannotRedoException();

        try
        {
            this.model.setParamDefSet(this.newParamDefs);
            
            super.redoable = false;
            super.undoable = true;
            super.fireStateChanged(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the edit is killed, so it cannot be retried from the history.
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
            // Puts back the set that was current when the edit was created.
            this.model.setParamDefSet(this.oldParamDefs);

            super.redoable = true;
            super.undoable = false;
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
