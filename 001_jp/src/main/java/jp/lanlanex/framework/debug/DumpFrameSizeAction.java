package jp.lanlanex.framework.debug;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.swing.WindowLayouts;
import jp.lanlanex.util.GuiUtils;

/**
 * Applies WindowLayouts to every visible window. An exception on one window is printed, and the
 * loop continues with the rest.
 */
class DumpFrameSizeAction implements ActionListener {
	final ComponentTreePanel owner;

	DumpFrameSizeAction(ComponentTreePanel owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e) {
		Window[] wins = GuiUtils.getVisibleWindows();
		for (int i = 0; i < wins.length; i++) {
			try {
				WindowLayouts.printLayout(wins[i]);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}
}
