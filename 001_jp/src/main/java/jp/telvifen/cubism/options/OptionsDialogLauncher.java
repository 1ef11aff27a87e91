/*
 * Opens a new OptionsDialog on each call over a shared ModelerOptions, fills it in, and copies the
 * edited values back only when the user confirms.
 */
package jp.telvifen.cubism.options;

import java.awt.Frame;

/**
 * ModelerOptionsダイアログ
 */
public class OptionsDialogLauncher
{
	ModelerOptions options;

	public OptionsDialogLauncher(ModelerOptions options)
	{
		this.options = options;
	}

	public boolean showDialog(Frame parent)
	{
		OptionsDialog optDlg = new OptionsDialog(this, parent);
		// The controls must be filled before the dialog is shown, or it would open with empty
		// fields.
		optDlg.layoutMessage();

		optDlg.setVisible(true);
		// The confirmation flag is read after setVisible returns.
		if(optDlg.isConfirmed())
		{
			// This changes only the in-memory options; nothing here calls save.
			optDlg.applyValues();
			return true;
		}

		return false;
	}
}
