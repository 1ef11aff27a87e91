/*
 * Tool that, on press, deselects one point, or clears the whole selection when no point is set. It
 * then sets mode 4 and refreshes.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 頂点の選択を解除する {@link Tool}
 */
class PointClearTool extends Tool
{
    final MorphEditor editor;
    /**
     * The constructor does not set this point. It stays null unless something assigns it, and
     * while null a press clears the whole selection.
     */
    BasicMorph._MoPoint point;
    
    public PointClearTool(MorphEditor editor){
        super(CursorFactory.getDefaultCursor());
        this.editor=editor;
    }

    @Override
    public void onPressed(DragController event){
        if(point!=null){
            editor.selection.deselect(point);
        }else{
            editor.selection.clear();
        }
        editor.selection.setMode(4);
        editor.syncState();
        editor.repaint();
    }
}
