/*
 * Passes key presses and releases to the editor's current key handler, then gives that same
 * handler back to refreshKeyHandler. Typed keys are ignored.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * キーイベントリスナー
 */
class KeyHandlerListener implements KeyListener
{
    final MorphEditor editor;
    
    KeyHandlerListener(MorphEditor editor){
        this.editor=editor;
    }

    @Override
    public void keyTyped(KeyEvent ev){
    }
    
    @Override
    public void keyReleased(KeyEvent ev){
        // With no key handler installed, the event is dropped without any effect.
        if(editor.keyHandler!=null){
            editor.keyHandler.handleKeyEvent(ev);
            editor.refreshKeyHandler(editor.keyHandler);
        }
    }

    @Override
    public void keyPressed(KeyEvent ev){
        if(editor.keyHandler!=null){
            editor.keyHandler.handleKeyEvent(ev);
            editor.refreshKeyHandler(editor.keyHandler);
        }
    }

}
