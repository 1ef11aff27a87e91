/*
 * Registers the settings dialog frame's action handler as a global key listener when the window
 * opens and removes it when the window closes, so the two calls pair up.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jp.lanlanex.util.GuiUtils;

class DialogWindowListener extends WindowAdapter {
	final SettingsDialog dialog;
	
	DialogWindowListener( SettingsDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		GuiUtils.addKeyListener( this.dialog.frame.actionHandler );
	}

	@Override
	public void windowClosed(WindowEvent e) {
		GuiUtils.removeKeyListener( this.dialog.frame.actionHandler );
	}
	
};
