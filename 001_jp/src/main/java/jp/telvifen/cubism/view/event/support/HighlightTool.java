package jp.telvifen.cubism.view.event.support;

import jp.lanlanex.framework.input.Tool;

/**
 * Marker for tools that highlight their target while hovered; DrawHandler tests for it.
 */
public class HighlightTool extends Tool {

    public HighlightTool() {
    }
}
