package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

/**
 * アンドゥ状態の変化時に選択をリセットするハンドラ
 */
class UndoResetListener2 implements UndoEditListener
{
    final MorphEditor editor;
    
    UndoResetListener2(MorphEditor editor){
        this.editor=editor;
    }
    
    @Override
    public void onStateChanged(UndoStateEvent e){
        // Any undo state change drops the whole selection and resets mode to 0 before refreshing.
        editor.selection.clear();
        editor.selection.setMode(0);

        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
