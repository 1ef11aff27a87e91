/*
 * Undoable edit for one color parameter, named from a translated string. Undo and redo each read
 * the parameter's current color from CubismApp.documents into one field and write the other
 * field's color back. They then swap the undoable and redoable flags and fire a state change. Any
 * failure prints the trace, kills the edit and throws the matching Cannot exception.
 */
package jp.telvifen.cubism.backup;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.ui.errors.NamedEdit;

class ColorChangeEdit extends NamedEdit
{
    /**
     * Filled by undo with the color current at that moment; null until the first undo.
     */
    LDColor oldColor;
    /**
     * Set by the constructor, then replaced by the current color on each redo.
     */
    LDColor newColor;
    Param param;

    public ColorChangeEdit(Param id, LDColor newColor_)
    {
        super(Translator.tr2("CUBI-0331"));
        this.param = id;
        this.newColor = newColor_;
        setUndoable(true);
    }
    
    public void die()
    {
        super.die();
    }
    
    public void redo()
    {
        if(!canRedo()) {
            throw new CannotRedoException();
        }
        
        try {
            ParamLookup al = null;
            Object value = CubismApp.documents.getValue(param);
            ColorXsParam cxs = (ColorXsParam)value;
            newColor = cxs.resolve(al);
            super.redoable = false;
            super.undoable = true;
            applyColor(oldColor);
            super.fireStateChanged(false);
        } catch (Exception e) {
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }
    
    public void undo()
    {
        if(!canUndo()) {
            throw new CannotUndoException();
        }

        try {
            ParamLookup al = null;
            Object value = CubismApp.documents.getValue(param);
            ColorXsParam cxs = (ColorXsParam)value;
            oldColor = cxs.resolve(al);
            super.redoable = true;
            super.undoable = false;
            // For example, undo from red with newColor blue stores red and shows blue; redo then
            // stores blue and restores red.
            applyColor(newColor);
            fireStateChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }
    
    private void applyColor(LDColor color)
    {
        // Each write builds a fresh ColorXsParam for the same param and repaints the view.
        ColorXsParam cxs = new ColorXsParam(param, color);

        CubismApp.documents.setValue(param, cxs, false);

        CubismUpdater.repaintView();
    }
}
