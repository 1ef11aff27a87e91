package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

/**
 * アンドゥ状態の変化時に選択をリセットするハンドラ
 */
class UndoResetListener implements UndoEditListener
{
    final MorphEditor editor;
    
    UndoResetListener(MorphEditor editor){
        this.editor=editor;
    }
    
    @Override
    public void onStateChanged(UndoStateEvent e){
        // The selection is always emptied and set to mode 0, whatever the undo change was.
        editor.selection.clear();
        editor.selection.setMode(0);

        editor.syncState();
        editor.updateView();
        editor.repaint();
    }
}
