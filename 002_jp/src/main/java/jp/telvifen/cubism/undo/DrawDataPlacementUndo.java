/*
 * Records adding or removing one draw-data creator in a parts object's draw-data list so the
 * change can be undone. Instances come only from the static factories, which fill the fields and
 * call redo at once, so each edit is already applied when it is returned. The add flag picks the
 * direction: redo performs the recorded operation and undo the reverse. Whichever step removes the
 * creator first stores its position, so the matching insert puts it back in the same slot.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.CubismText;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * 描画データの配置順UNDO
 */
@SuppressWarnings("serial")
public class DrawDataPlacementUndo extends BasicUndoableEdit
{
    PartsData       partsData;
    DrawDataCreator drawDataCreator;
    /**
     * Insert position. For removals redo fills it in each time it removes the creator; for adds
     * undo refreshes it before removing.
     */
    int             index;
    /**
     * True when redo inserts and undo removes; false for the opposite.
     */
    boolean         add;
    
    /**
     * Private, so edits are built only through the factories below, each of which applies its
     * change.
     */
    private DrawDataPlacementUndo(String undoText)
    {
        super(undoText);
    }


    public static DrawDataPlacementUndo createAdd(PartsData partsData, DrawDataCreator dataCreator)
    {
        DrawDataPlacementUndo undo = new DrawDataPlacementUndo(CubismText.getText("CUBI-1013"));
        undo.partsData        = partsData;
        undo.drawDataCreator  = dataCreator;
        // Using the current count appends at the end: with three draw data present, index 3 puts
        // the new creator after them.
        undo.index            = partsData.getDrawDataCount();
        undo.add              = true;
        
        // Allows the redo call below, which performs the insertion before the edit is returned.
        undo.setRedoable(true);
        undo.redo();

        return undo;
    }

    public static DrawDataPlacementUndo createAddAt(PartsData partsData, DrawDataCreator dataCreator, int index)
    {
        DrawDataPlacementUndo undo = new DrawDataPlacementUndo(CubismText.getText("CUBI-1013"));
        undo.partsData        = partsData;
        undo.drawDataCreator  = dataCreator;
        // The caller's position is used as given; this factory does not check it against the list
        // size.
        undo.index            = index;
        undo.add              = true;
        
        undo.setRedoable(true);
        undo.redo();

        return undo;
    }


    public static DrawDataPlacementUndo createRemove(PartsData partsData, DrawDataCreator dataCreator)
    {
        DrawDataPlacementUndo undo = new DrawDataPlacementUndo(CubismText.getText("CUBI-1014"));
        undo.partsData        = partsData;
        undo.drawDataCreator  = dataCreator;
        // No index is set here; redo reads it from the list just before removing.
        undo.add              = false;
        
        undo.setRedoable(true);
        undo.redo();

        return undo;
    }

    public static DrawDataPlacementUndo createRemoveFor(Model model, IDa.DrawData drawDataId)
    {
        // Finds the owning parts from the draw-data ID. With no owner the edit is not built and an
        // exception is thrown.
        PartsData parts = ModelUtil.getOwnerParts(model, drawDataId);
        if(parts != null)
        {
            DrawDataCreator dataCreator = ModelUtil.getDrawDataCreator(model, drawDataId);
            return createRemove(parts, dataCreator);
        }
        
        throw new RuntimeException("Illegal state :_");
    }

    /** 
     * 終了時に、参照の解除処理 
     */
    @Override
    public void die()
    {
        super.die();

        //参照の解除
        partsData       = null;
        drawDataCreator = null;
    }

    /**
     * REDO処理
     */
    @Override
    public void redo() throws CannotRedoException
    {
        if(!canRedo())    throw new CannotRedoException();

        try
        {
            if(add)
            {
                partsData.insertDrawData(drawDataCreator, index);
            }
            else
            {
                // The position is read before removal so undo can reinsert in the same slot. For
                // example, removing b from [a, b, c] stores 1, and undo inserts it back between a
                // and c.
                index = partsData.indexOf(drawDataCreator.getId());
                partsData.removeDrawData(drawDataCreator.getId());
            }
            
            super.redoable = false;
            super.undoable = true;
            super.fireStateChanged(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure kills the edit, so it cannot be retried from the history.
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
            if(add)
            {
                // Recording the position at undo time means the next redo reinserts the creator
                // where it stood just before this removal.
                index = partsData.indexOf( drawDataCreator.getId() );
                partsData.removeDrawData(drawDataCreator.getId());
            }
            else
            {
                // Uses the index stored by the last redo, so the removed creator returns to its
                // former slot.
                partsData.insertDrawData(drawDataCreator, index);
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
