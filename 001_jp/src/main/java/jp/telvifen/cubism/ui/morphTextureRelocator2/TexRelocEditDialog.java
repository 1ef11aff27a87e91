/*
 * Modal dialog that hosts the relocation editor, with the main panel in the center, OK and Cancel
 * at the bottom, and an edit menu holding Redo and Undo. Buttons get ConfirmAction and
 * CancelAction, which call back into this dialog. Menu items pass a command string to
 * executeCommand, which forwards undo or redo to the main panel.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.MenuUtil;

class TexRelocEditDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");
	TexRelocMainPanel mainPanel;

	public TexRelocEditDialog(TexRelocDialog owner, Frame parent)
	{
		// The third argument makes the dialog modal, so making it visible blocks its caller until
		// OK or Cancel hides it.
		super(parent, Translator.tr2("CUBI-0865"), true);
		// Must be set before buildUi, which reads owner.manager to build the main panel.
		this.owner = owner;

		buildUi();
	}

	private void buildUi()
	{
		mainPanel = new TexRelocMainPanel(owner.manager);

		// Restores the dialog's saved bounds under a fixed key that names TexRelocDialog.MyDialog
		// rather than this class.
		ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocDialog.MyDialog", "dialog", this, 1280, 1024);

		okButton.addActionListener(new ConfirmAction(this));
		cancelButton.addActionListener(new CancelAction(this));

		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		optionsPanel.add(okButton);
		optionsPanel.add(cancelButton);

		JMenuBar menuBar = new JMenuBar();
		JMenu editMenu = new JMenu(Translator.tr2("CUBI-0514"));
		menuBar.add(editMenu);

		editMenu.add(createMenuItem("Redo", "CMD_REDO", 0, 0));
		editMenu.add(createMenuItem("Undo", "CMD_UNDO", 0, 0));
		setJMenuBar(menuBar);

		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(mainPanel, BorderLayout.CENTER);
		content.add(optionsPanel, BorderLayout.SOUTH);
	}

	protected JMenuItem createMenuItem(String key, String command, int acc, int accFlags)
	{
		JMenuItem item = MenuUtil.createLabelMenuItem(key, acc, accFlags);
		item.addActionListener(new CommandAction(this, command));
		return item;
	}


	protected void executeCommand(String command)
	{
		// Interning lets the == tests below compare by content, since string literals are
		// interned; "CMD_UNDO" built elsewhere still matches. An unknown command does nothing.
		command = command.intern();

		if (command == "CMD_UNDO")
		{
			mainPanel.undo();
		}
		else if (command == "CMD_REDO")
		{
			mainPanel.redo();
		}
	}

	TexRelocDialog owner;

}
