/*
 * Brings the window that contains the tree panel to the front; stopPicking queues this task with
 * invokeLater.
 */
package jp.lanlanex.framework.debug;

import jp.lanlanex.util.GuiUtils;

class ToFrontTask implements Runnable {
	final ComponentTreePanel owner;

	ToFrontTask(ComponentTreePanel panel) {
		super();
		owner = panel;
	}

	public void run() {
		GuiUtils.getWindowOf(owner).toFront();
	}
}
