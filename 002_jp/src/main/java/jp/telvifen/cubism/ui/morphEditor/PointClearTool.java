package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

/**
 * 頂点の選択を解除する {@link CursorTool}
 */
class PointClearTool extends CursorTool
{
    final MorphEditor editor;
    BasicMorph._MoPoint point;
    
    public PointClearTool(MorphEditor editor){
        super(CursorManager.getDefaultCursor());
        this.editor=editor;
    }

    @Override
    public void onPressed(ClickTarget event){
        // A non-null point deselects only that point; a null point clears the whole selection.
        if(point!=null){
            editor.selection.deselect(point);
        }else{
            editor.selection.clear();
        }
        // Mode 4 is set in both branches.
        editor.selection.setMode(4);
        editor.syncState();
        editor.repaint();
    }
}
