package jp.lanlanex.framework.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import a.CoreStrings;
import jp.lanlanex.keyhint.KeyHintOverlay;
import jp.lanlanex.util.AppPaths;

/**
 * Starts a KeyHintOverlay on the main frame. When AppPaths.getMainFrame() returns null, a message is
 * only written to stderr.
 */
class OpenFrameAction implements ActionListener {
	final ComponentTreePanel owner;

	OpenFrameAction(ComponentTreePanel owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e) {
		JFrame frm = AppPaths.getMainFrame();
		if (frm == null) {
			System.err.printf(CoreStrings.lookup("CORE-0076")); //$NON-NLS-1$
		} else {
			new KeyHintOverlay(frm).start();
		}
	}
}
