/*
 * Moves one draw-data or base-data item, found by ID, from the parts that own it to another parts
 * object, as an undoable edit. The constructor applies the move at once through redo. Redo and
 * undo each record the item's present owner first, then call applyParts to move it to the stored
 * destination. The index applyParts returns from the source becomes the insert position for the
 * move back, so repeated undo and redo return the item to the same slots.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.CubismText;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * パーツ割り当て変更UNDO.
 */
public class PartsAssignUndo extends BasicUndoableEdit
{
    /**
     * Redo moves the item into oldParts and stores the owner it left in newParts; undo moves it
     * back into newParts and refreshes oldParts with the owner it leaves.
     */
    IDa.PartsData    oldParts;
    IDa.PartsData    newParts;
    Model       model;
    /**
     * Its runtime type, draw-data ID or base-data ID, decides which lists applyParts works on.
     */
    ID          id;         //描画データIDまたは基準データID.
    /**
     * -1 means no known slot, so applyParts appends instead of inserting; the first redo therefore
     * adds the item at the end of its new parts.
     */
    int         oldIndex    = -1;
    int         newIndex    = -1;

    /**
     * コンストラクタ.
     * @param model
     * @param id
     * @param oldParts
     */
    public PartsAssignUndo(Model model, ID id, IDa.PartsData oldParts) throws Exception
    {
        super(CubismText.getText("CUBI-1011") );

        try
        {
            this.model      = model;
            this.id         = id;
            this.oldParts   = oldParts;
    
            super.setRedoable(true) ;

            // Applies the move at once. If redo fails, the edit is killed and the exception is
            // passed on to the caller.
            this.redo();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            die();
            
            throw e;
        }
    }

    /** 
     * 終了時に、参照の解除処理 
     */
    @Override
    public void die()
    {
        super.die();

        //参照の解除
        model     = null;
        id        = null;
        oldParts  = null;
        newParts = null;
    }

    /**
     * REDO処理
     */
    @Override
    public void redo() throws CannotRedoException
    {
        // Example: an item sits at index 2 of parts A and the edit is built with B. Redo records
        // A, removes the item from A (returning 2) and appends it to B, so newIndex is 2. Undo
        // records B, removes the item from B (returning, say, 4) and inserts it into A at 2,
        // leaving oldIndex 4 for the next redo.
        if(!canRedo())    throw new CannotRedoException();

        try
        {
            //先に、現在の値を記録する
            newParts = ModelUtil.getOwnerParts(model, id).getPartsId();
            
            //ID指定のパーツを設定し、元のIndex（位置）を得る。
            newIndex = applyParts(model, id, oldParts, this.oldIndex);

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
        // Undo can run only after a redo has filled newParts and newIndex.
        if(!canUndo())    throw new CannotUndoException();
        
        try
        {
            //先に、現在の値を記録する
            oldParts = ModelUtil.getOwnerParts(model, id).getPartsId();
            
            //ID指定のパーツを設定し、元のIndex（位置）を得る。
            this.oldIndex = applyParts(model, id, newParts, newIndex);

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

    /**
     * パーツへの割り当てを実行する.<br>
     * ID指定のデータのcreatorを、ID指定のパーツに移動させます。<br>
     * また、移動前のパーツでのIndex（位置）を返します。
     */
    public static int applyParts(Model model, ID id, IDa.PartsData partsId, int partsDataIndex) throws Exception
    {
        // The item's ID gives the source parts. The item is removed from the source before it goes
        // into the target, and the removal index is returned. A negative partsDataIndex makes the
        // insert an append; otherwise the item goes in at that position.
        PartsData sourceParts = ModelUtil.getOwnerParts(model, id) ;
        PartsData targetParts = model.getPartsData(partsId) ;
        
        if(sourceParts == null)
        {
            // An ID with no owning parts cannot be moved.
            throw new RuntimeException("Illegal state : ");
        }
        //描画データ
        else if( id instanceof IDa.DrawData )
        {
            IDa.DrawData    drawDataId = (IDa.DrawData)id;
            DrawDataCreator drawCreator= sourceParts.getDrawDataCreator(drawDataId);
            // A negative result means the source did not hold the ID. That is reported with a
            // message naming the ID, before anything is added to the target.
            int             index = sourceParts.removeDrawData(drawDataId);
            if(index < 0)   throw new Exception(CubismText.getText("CUBI-1012") + drawDataId);
            
            //対象の描画データを、パーツ間で移動させる
            if(partsDataIndex < 0)  targetParts.addDrawData(drawCreator);
            else                    targetParts.insertDrawData(drawCreator, partsDataIndex);

            return index;
        }
        //基準データ
        else if( id instanceof IDa.BaseData )
        {
            IDa.BaseData    baseDataId = (IDa.BaseData)id;
            IBaseDataCreator baseCreator= sourceParts.getBaseDataCreator(baseDataId);
            // Same sequence as for draw data, applied to the base-data lists.
            int              index      = sourceParts.removeBaseData(baseDataId);
            if(index < 0)   throw new Exception(CubismText.getText("CUBI-1012") + baseDataId);

            //対象の基準データを、パーツ間で移動させる
            if(partsDataIndex < 0)  targetParts.addBaseData(baseCreator);
            else                    targetParts.insertBaseData(baseCreator, partsDataIndex);

            return index;
        }

        //現時点では、これ以外をサポートしていない
        throw new RuntimeException("Not supported");
    }
}
