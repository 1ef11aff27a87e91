/*
 * A drag tool that ignores presses and, on release, scrolls the shared ToolController's view so
 * that the drag position stays visible.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;

/**
 * マウスイベント転送する
 */
class EventForwardTool extends Tool {
	final ToolController context;

	public EventForwardTool(ToolController context) {
		super();
		this.context = context;
	}

	@Override
	public boolean isSameType(Tool cmd) {
		// Type match is by exact runtime class, so an instance of a subclass never counts as the
		// same type.
		if (!getClass().equals(cmd.getClass()))
			return false;
		return true;
	}

	@Override
	public void onPressed(DragController drag) {
	}

	@Override
	public void onReleased(DragController drag) {
		ViewportScroller.scrollToVisible(context.view, drag);
	}
}
