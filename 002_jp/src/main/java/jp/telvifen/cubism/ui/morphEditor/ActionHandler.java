/*
 * Forwards every Swing action event to the editor's handleAction and ignores the event object
 * itself.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * アクションのハンドラ
 */
class ActionHandler implements ActionListener
{
    final MorphEditor editor;
    
    ActionHandler(MorphEditor editor){
        this.editor=editor;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        editor.handleAction();
    }
}
