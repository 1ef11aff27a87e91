package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.GuiUtils;

/**
 * On each timer tick, if the active window reports itself inactive, calls hideAll on the shared
 * registry.
 */
class IdleHideListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent event) {
		Window activeWindow = GuiUtils.getActiveWindow();

		if (!activeWindow.isActive()) {
			PMPaletteFrame.getWindowManager().hideAll();
		}
	}

}
