/*
 * Tool that moves every point of the current morph by each drag step. A press does nothing, and a
 * release only adds an optional debug dump.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 全頂点を移動する {@link Tool}
 */
class MoveAllPointsTool extends Tool
{
    final MorphEditor editor;
    boolean enabled;
    
    public MoveAllPointsTool(MorphEditor editor){
        super(CursorFactory.getCursor(100));
        
        this.enabled=true;
        this.editor=editor;
    }

    @Override
    public void onPressed(DragController event){
    }

    @Override
    public void onDragged(DragController event){
        
        BasicMorph._MoPoint[] points=editor.morphHolder.getMorph().getPoints();
        
        for(int i=0;i<points.length;++i){
            // Deltas are applied once per drag event, so the offsets add up over the drag. A step
            // of (3,-2) moves a point at (10,10) to (13,8).
            points[i].setPosition(points[i].getX()+event.getDeltaX(),
                    points[i].getY()+event.getDeltaY());
        }
        
        editor.syncState();
        editor.updateView();
        editor.repaint();
    }

    @Override
    public void onReleased(DragController event){
        // The base release handling runs before the debug dump.
        super.onReleased(event);
        
        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }
}
