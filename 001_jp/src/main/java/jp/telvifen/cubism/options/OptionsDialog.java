/*
 * Swing dialog that edits a ModelerOptions object owned by the launcher. The constructor builds a
 * single tab holding the backup check box and two right-aligned numeric fields. layoutMessage
 * copies the options into the controls, checkValid decides whether the input can be accepted, and
 * applyValues writes the controls back into the options. The launcher calls them in that order,
 * calling applyValues only after the dialog is confirmed.
 */
package jp.telvifen.cubism.options;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;

class OptionsDialog extends OkCancelDialog
{
	JTabbedPane tabbedPane = new JTabbedPane();
	JCheckBox backupCheckBox = new JCheckBox(Translator.tr2("CUBI-0643"));

	JTextField intervalField = new JTextField();
	JTextField memoryField = new JTextField();

	/**
	 * Supplies the options object, which layoutMessage and applyValues read from the launcher each
	 * time instead of keeping their own copy.
	 */
	final OptionsDialogLauncher launcher;
	public OptionsDialog(OptionsDialogLauncher launcher, Frame parent)
	{
		super(parent, Translator.tr2("CUBI-0364"), true);

		this.launcher = launcher;

		bindButtons();
	}

	private void bindButtons()
	{
		memoryField.setHorizontalAlignment(SwingConstants.RIGHT);
		intervalField.setHorizontalAlignment(SwingConstants.RIGHT);

		// From now on, each user toggle of the box enables or disables both numeric fields through
		// the listener.
		backupCheckBox.addActionListener(new BackupToggleListener(this));

		JPanel jPanelFile = new JPanel();
		FormLayout jPanelFileLayout = new FormLayout(300,0);
		jPanelFile.setLayout(jPanelFileLayout);
		{
			jPanelFileLayout.setColumns("10,[100%],20");
			jPanelFile.add(backupCheckBox);
			jPanelFileLayout.nextRow();

			jPanelFileLayout.setColumns("40,[100],[50],4,[20],20");
			jPanelFile.add(new JLabel(Translator.tr2("CUBI-0644")));
			jPanelFile.add(memoryField);
			jPanelFile.add(new JLabel(Translator.tr2("CUBI-0645")));
			jPanelFileLayout.nextRow();

			jPanelFile.add(new JLabel(Translator.tr2("CUBI-0646")));
			jPanelFile.add(intervalField);
			jPanelFile.add(new JLabel("MB"));
			jPanelFileLayout.nextRow();
		}

		tabbedPane.addTab(Translator.tr2("CUBI-0647"), jPanelFile);

		// The tabbed pane becomes the dialog's content, so the single tab built above is all the
		// dialog shows.
		setContent(tabbedPane);
	}

	/**
	 * setSelected does not fire an ActionEvent, so the numeric fields are enabled or disabled here
	 * to match the loaded flag.
	 */
	public void layoutMessage()
	{
		ModelerOptions opt = launcher.options;
		backupCheckBox.setSelected(opt.isBackupAvailable());
		intervalField.setEnabled(opt.isBackupAvailable());
		memoryField.setEnabled(opt.isBackupAvailable());

		// The integers are turned into text with string concatenation; checkValid and applyValues
		// parse them back.
		intervalField.setText(opt.getMaxMemoryMB() + "");
		memoryField.setText(opt.getIntervalSec() + "");
	}

	public void applyValues()
	{
		// Invalid input returns early and leaves the options object untouched.
		if( !checkValid(false) ) return;

		ModelerOptions opt = launcher.options;
		// The flag is taken from the box's current selection, which can differ from what
		// layoutMessage loaded if the user toggled it.
		opt.setBackupAvailable(backupCheckBox.isSelected());

		opt.setMaxMemoryMB(Integer.parseInt(intervalField.getText()));
		opt.setIntervalSec(Integer.parseInt(memoryField.getText()));
	}

	@Override
	protected boolean checkValid(boolean doShow)
	{
		try
		{
			// The two fields are parsed only while the check box itself is enabled; for example
			// "12" passes, while "12.5" or an empty field fails.
			if(backupCheckBox.isEnabled())
			{
				Integer.parseInt(intervalField.getText());
				Integer.parseInt(memoryField.getText());
			}
		}
		catch(NumberFormatException e)
		{
			// A parse failure returns false at once, so the base class check and its doShow
			// handling are never reached.
			return false;
		}

		return super.checkValid(doShow);
	}
}
