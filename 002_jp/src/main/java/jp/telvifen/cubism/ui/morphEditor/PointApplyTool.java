/*
 * Tool that, on press, applies a chosen point to the sample morph and to the matching point of
 * each other morph. It then clears the selection and refreshes state, view and display.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.edit.EditablePoint;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 頂点に適用する {@link Tool}
 */
class PointApplyTool extends Tool
{
    final MorphEditor editor;
    BasicMorph._MoPoint point;
    
    public PointApplyTool(MorphEditor editor,BasicMorph._MoPoint point){
        super(CursorFactory.getCursor(1002));
        this.editor=editor;
        this.point=point;
    }

    @Override
    public void onPressed(DragController event){
        BasicMorph morph=editor.morphHolder.getMorph();

        // サンプル以外の全変形に適用する
        BasicMorph[] morphs=editor.getMorphs();
        for(int i=0;i<morphs.length;++i){
            if(morphs[i]==morph) continue;
            
            BasicMorph m=morphs[i];
            // findPoint takes the point as an EditablePoint, so each other morph resolves and
            // applies its own matching point instead of the sample's.
            m.applyPoint(m.findPoint((EditablePoint)point));
        }

        // 適用
        morph.applyPoint(point);
        
        // すべて非選択
        editor.selection.clear();
        // Mode 4 is the same mode that the line apply, drag and clear tools set.
        editor.selection.setMode(4);
        
        morph.invalidate();
        
        // refresh
        editor.syncState();
        editor.updateView();
        editor.repaint();

        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }
}
