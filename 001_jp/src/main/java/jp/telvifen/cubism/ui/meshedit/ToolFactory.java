/*
 * Creates the tool for each new stroke from the editor's current mode and holds the brush size,
 * zoom, which eraser tools read and write across strokes.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.KeyEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.util.GuiUtils;

public class ToolFactory {
    PsdLayoutController editorState;
    double zoom = 50;

    public ToolFactory(PsdLayoutController editorState) {
        this.editorState = editorState;
    }

    Tool createTool(DragController stroke) {
        switch (editorState.getMode()) {
            case PREVIEW:
                return createPreviewTool(stroke);
            case ERASER:
                return createEraserTool(stroke);
        }
        // Modes other than preview and eraser produce no tool.
        return null;

    }

    Tool createPreviewTool(DragController stroke) {
        return new PreviewTool(this);
    }

    Tool createEraserTool(DragController stroke) {
        // Holding Space or dragging with the right button gives the preview tool even in eraser
        // mode.
        if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE) || stroke.currentPointer.isRightButton()) {
            return new PreviewTool(this);
        } else {
            return new EraserTool(this, stroke);
        }
    }

}
