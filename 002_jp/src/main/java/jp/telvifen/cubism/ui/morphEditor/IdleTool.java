/*
 * Cursor tool that holds the editor and shows the hand cursor. Its press and drag handlers are
 * empty, so clicks and drags here change nothing.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class IdleTool extends CursorTool
{
    final MorphEditor editor;
    
    public IdleTool(MorphEditor editor){
        super(CursorManager.getHandCursor());
        this.editor=editor;
    }

    @Override
    public void onPressed(ClickTarget event){
    }

    @Override
    public void onDragged(ClickTarget event){
    }
}
