/*
 * Tool that works on a single press. It applies a chosen line to the sample morph and to the
 * matching line of every other morph, then clears the selection and refreshes the editor.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 線に適用する {@link Tool}
 */
class LineApplyTool extends Tool
{
    final MorphEditor editor;
    BasicMorph._MoLine line;
    
    public LineApplyTool(MorphEditor editor,BasicMorph._MoLine line){
        super(CursorFactory.getCursor(1002));
        this.editor=editor;
        this.line=line;
    }

    @Override
    public void onPressed(DragController event){
        BasicMorph morph=editor.morphHolder.getMorph();

        // サンプル以外の全変形に適用する
        BasicMorph[] morphs=editor.getMorphs();
        for(int i=0;i<morphs.length;++i){
            if(morphs[i]==morph) continue;
            
            BasicMorph m=morphs[i];
            // Each other morph looks up its own counterpart with findLine, so the shared line
            // object itself is applied only to the sample morph.
            m.applyLine(m.findLine(line));
        }

        // 適用
        morph.applyLine(line);
        
        // すべて非選択
        editor.selection.clear();
        editor.selection.setMode(4);
        
        // Unlike the point apply tool, no updateView follows here. Only syncState and repaint run
        // after the invalidate.
        morph.invalidate();
        
        // refresh
        editor.syncState();
        // 線のときは描画のみに
        editor.repaint();

        // ログ
        if(MorphEditor.DEBUG){
            editor.debugDump();
        }
    }
}
