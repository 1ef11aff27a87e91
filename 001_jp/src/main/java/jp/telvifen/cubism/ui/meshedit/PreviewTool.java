/*
 * Passive tool that changes nothing on press and, on release, scrolls the canvas so the stroke's
 * position is visible. It uses the default cursor and counts as the same type only as another tool
 * of exactly this class.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PreviewTool extends Tool {
    final ToolFactory owner;

    public PreviewTool(ToolFactory toolFactory) {
        super(CursorFactory.getDefaultCursor());
        this.owner = toolFactory;
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController stroke) {
    }

    @Override
    public void onReleased(DragController stroke) {
        LogicalUnitPanel canvas = owner.editorState.getCanvas();
        ViewportScroller.scrollToVisible(canvas, stroke);
    }
}
