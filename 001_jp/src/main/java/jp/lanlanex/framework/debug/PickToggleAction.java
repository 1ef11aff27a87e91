/*
 * Turns picking mode on and off as the toggle button changes. Turning it on shows a hint dialog,
 * built once and then reused, and registers the panel's ComponentEventListener for all mouse and
 * key events. Turning it off calls stopPicking, which hides the dialog and removes the listener.
 */
package jp.lanlanex.framework.debug;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import a.CoreStrings;

class PickToggleAction implements ActionListener {
	final ComponentTreePanel owner;

	PickToggleAction(ComponentTreePanel owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e) {
		if (owner.toggleButton.isSelected()) {
			try {
				if (owner.pickDialog == null) {
					owner.pickDialog = new JDialog();
					owner.pickDialog.setTitle(CoreStrings.lookup("CORE-0077")); //$NON-NLS-1$

					JLabel label = new JLabel("<html><body>"
							+ CoreStrings.lookup("CORE-0078")
							+ CoreStrings.lookup("CORE-0079")); //$NON-NLS-1$
					label.setBorder(new EmptyBorder(10, 10, 10, 10));

					Point pt = owner.toggleButton.getLocationOnScreen();
					// The dialog is placed 100 px left of and 20 px below the toggle button's
					// screen position. The position is set only when the dialog is first built.
					owner.pickDialog.setLocation(pt.x - 100, pt.y + 20);

					owner.pickDialog.getContentPane().add(label);
					owner.pickDialog.pack();
				}

				// ダイアログを表示する
				owner.pickDialog.setVisible(true);

				// AWTのイベント監視をするリスナーを登録する
				Toolkit.getDefaultToolkit().addAWTEventListener(owner.eventListener,
						AWTEvent.MOUSE_EVENT_MASK	| AWTEvent.KEY_EVENT_MASK);
			} catch (Throwable e1) {
				// If showing the dialog or registering the listener fails, the error is printed
				// and the button stays selected.
				e1.printStackTrace();
			}
		} else {
			owner.stopPicking();
		}
	}
}
