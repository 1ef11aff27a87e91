/*
 * Tool that toggles one point's selection on press, then drags the selection unless that press
 * deselected the point. A modifier press on a selected point removes it. A plain press on an
 * unselected point replaces the selection, while a modifier press adds to it.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.edit.EditablePoint;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 頂点の選択状態をトグルさせる {@link Tool}
 */
class PointToggleTool extends Tool
{
    final MorphEditor editor;
    EditablePoint point;
    /**
     * Once a deselecting press clears this flag, nothing sets it back, so later drags on this
     * instance do nothing.
     */
    boolean active;
    
    public PointToggleTool(MorphEditor editor,EditablePoint point){
        super(CursorFactory.getCursor(1104));
        this.active=true;
        this.editor=editor;
        this.point=point;
    }

    @Override
    public void onPressed(DragController event){
        if(editor.selection.isSelected(point)){
            // A plain press on a point that is already selected leaves both the selection and the
            // active flag unchanged.
            if(event.keyState.isModifierDown()){
                editor.selection.deselect(point);
                editor.selection.setMode(4);
                this.active=false;
            }
        }else{
            if(!event.keyState.isModifierDown()){
                editor.selection.clear();
            }
            editor.selection.select(point);
            editor.selection.setMode(4);
        }
        
        editor.syncState();
        editor.repaint();
        
        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }

    @Override
    public void onDragged(DragController event){
        if(!this.active) return;
        
        editor.dragSelection(event);
        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
