/*
 * OK/Cancel dialog that hosts the launcher controller's panel. It refuses to validate while the
 * parts list is empty and otherwise defers to the base check.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class PartsSettingDialog extends OkCancelDialog {
	public PartsSettingDialog(PartsSettingDialogLauncher launcher, JFrame f) {
		super(f, Translator.tr2("CUBI-0397"));
		this.launcher = launcher;
		layoutMessage();
	}

	private void layoutMessage() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(launcher.controller.getPanel(), BorderLayout.CENTER);
		setContent(p);
	}

	@Override
	protected boolean checkValid(boolean pushedOk) {
		// An empty list fails validation whichever button was pressed.
		if (launcher.controller.entries.size() < 1) {
			return false;
		}
		return super.checkValid(pushedOk);
	}

	final PartsSettingDialogLauncher launcher;
}
