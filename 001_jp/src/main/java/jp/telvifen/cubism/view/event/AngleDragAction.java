package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.Tool;

/**
 * Tool of a Ctrl drag that starts on nothing pickable; it leaves the model and the selection
 * as they are.
 */
class AngleDragAction extends Tool {

    AngleDragAction() {
    }
}
