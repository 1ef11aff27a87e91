/*
 * On every edit change event, it resets the selection to empty with mode 0, then calls syncState,
 * updateView and repaint in turn. The event argument itself is not used.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

/**
 * アンドゥ状態の変化時に選択をリセットするハンドラ
 */
class UndoResetListener2 implements EditChangeListener
{
    final MorphEditor editor;
    
    UndoResetListener2(MorphEditor editor){
        this.editor=editor;
    }
    
    @Override
    public void stateChanged(EditChangeEvent e){
        editor.selection.clear();
        editor.selection.setMode(0);

        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
