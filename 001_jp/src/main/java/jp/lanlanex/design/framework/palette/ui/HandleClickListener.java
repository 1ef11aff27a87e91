package jp.lanlanex.design.framework.palette.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HandleClickListener extends MouseAdapter {
	/**
	 * The resize handle whose target window a click brings to the front.
	 */
	final ResizeHandle handle;

	/**
	 * On any click on the handle's panel, passes the handle's target to
	 * WindowDragUtil.bringToFront.
	 */
	HandleClickListener(ResizeHandle handle) {
		super();
		this.handle = handle;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		WindowDragUtil.bringToFront(handle.target);
	}
}
