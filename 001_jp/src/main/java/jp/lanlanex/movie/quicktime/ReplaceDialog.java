/*
 * Modal Swing dialog that shows a replace question with five buttons. Each button's action writes
 * the matching ReplaceChoice into the owning FileReplacePrompt and hides the dialog. Hiding it
 * ends the blocking setVisible call in FileReplacePrompt.confirm. The caller sets the message text
 * after construction; the dialog itself only builds the layout.
 */
package jp.lanlanex.movie.quicktime;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import a.MovieStrings;
import jp.lanlanex.util.InsetsUtil;

class ReplaceDialog extends JDialog implements ActionListener {
	private
	static final long serialVersionUID = 1L;
	JLabel messageLabel = new JLabel();
	JButton replaceButton = new JButton(MovieStrings.lookup("MOVI-0165"));
	JButton replaceAllButton = new JButton(MovieStrings.lookup("MOVI-0166"));
	JButton skipButton = new JButton(MovieStrings.lookup("MOVI-0167"));
	JButton skipAllButton = new JButton(MovieStrings.lookup("MOVI-0168"));
	JButton cancelButton = new JButton(MovieStrings.lookup("MOVI-0169"));
	JCheckBox checkBox = new JCheckBox(MovieStrings.lookup("MOVI-0170"));
	/**
	 * Receives the user's choice, which the caller reads once the dialog is hidden.
	 */
	final FileReplacePrompt owner;
	
	public
	ReplaceDialog(FileReplacePrompt owner, Dialog dialog) {
		// The true flag makes the dialog modal, which is what lets confirm block until a button is
		// pressed.
		super(dialog, MovieStrings.lookup("MOVI-0049"), true);
		this.owner = owner;
		buildLayout();
	}
	
	public
	ReplaceDialog(FileReplacePrompt owner, Frame frame) {
		super(frame, MovieStrings.lookup("MOVI-0049"), true);
		this.owner = owner;
		buildLayout();
	}
	
	private
	void buildLayout() {
		Container contentPane = getContentPane();

		replaceButton.addActionListener(this);
		replaceAllButton.addActionListener(this);
		skipButton.addActionListener(this);
		skipAllButton.addActionListener(this);
		// This dialog listens to all five buttons, and actionPerformed tells them apart by event
		// source.
		cancelButton.addActionListener(this);
		CompoundBorder border = new CompoundBorder(
				new BevelBorder(BevelBorder.RAISED),
				new EmptyBorder(InsetsUtil.uniformInsets(20)));
		messageLabel.setBorder(border);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
		// Struts set off three groups: the replace buttons, the skip buttons and cancel.
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(replaceButton);
		buttonPanel.add(replaceAllButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(skipButton);
		buttonPanel.add(skipAllButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(10));

		// These strings are constraints for the content pane's default BorderLayout: the message
		// in the middle, the buttons along the bottom.
		contentPane.add(messageLabel, "Center");
		contentPane.add(buttonPanel, "South");
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == replaceButton) {
			owner.result = ReplaceChoice.REPLACE;
		} else if (source == replaceAllButton) {
			owner.result = ReplaceChoice.REPLACE_ALL;
		} else if(source == skipButton) {
			owner.result = ReplaceChoice.SKIP;
		} else if (source == skipAllButton) {
			owner.result = ReplaceChoice.SKIP_ALL;
		} else if (source == cancelButton) {
			owner.result = ReplaceChoice.CANCEL;
		}
		// The dialog is hidden for any source, which releases the modal wait; an unknown source
		// leaves result unchanged.
		setVisible(false);
	}
}
