/*
 * Handles the editor component being shown or hidden by passing editor.window to GuiUtils. It
 * calls registerWindow when the component is shown and fitWindowToScreen when it is hidden. Other
 * component events keep the empty defaults of ComponentAdapter.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jp.lanlanex.util.GuiUtils;

/**
 * ウィンドウ表示・非表示のハンドラ
 */
class WindowVisibilityListener extends ComponentAdapter
{
    final MorphEditor editor;
    
    WindowVisibilityListener(MorphEditor editor){
        this.editor=editor;
    }
    
    @Override
    public void componentShown(ComponentEvent e){
        GuiUtils.registerWindow(editor.window);
    }
    @Override
    public void componentHidden(ComponentEvent e){
        GuiUtils.fitWindowToScreen(editor.window);
    }
}
