package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.Tool;

/**
 * Tool that does nothing. It is chosen for Alt over empty space, so no area selection starts.
 */
class EmptyTool extends Tool {

    public EmptyTool() {
    }
}
