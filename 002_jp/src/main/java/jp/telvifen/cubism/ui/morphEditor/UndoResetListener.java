/*
 * On any edit change, it clears the selection, sets mode 0, and runs syncState, updateView and
 * repaint in that order. The contents of the event are never read.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

/**
 * アンドゥ状態の変化時に選択をリセットするハンドラ
 */
class UndoResetListener implements EditChangeListener
{
    final MorphEditor editor;
    
    UndoResetListener(MorphEditor editor){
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
