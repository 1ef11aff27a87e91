/*
 * Modal dialog that captures one key combination for a shortcut. buildUi registers keyListener
 * through GuiUtils and close removes it, so every way out of the dialog goes through close. A key
 * press that qualifies sets newKey and confirmed. OK confirms an empty key, while Cancel and the
 * window's close box leave confirmed false and newKey null. Callers read isConfirmed and then
 * getKey.
 */
package jp.lanlanex.app.shortcut;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import a.CoreStrings;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.GuiUtils;

public class InputDialog extends JDialog {
	///////////////////////////////////////////////////////////////////////////
	JButton cancelButton = new JButton("Cancel");
	JButton okButton = new JButton(CoreStrings.lookup("CORE-0005"));
	ShortcutKey originalKey;
	ShortcutKey newKey;
	boolean confirmed = false;
	boolean allowModifierless = true;

	public InputDialog(Dialog owner, ShortcutKey key, boolean allowModifierless) {
		super(owner, CoreStrings.lookup("CORE-0006"), true);
		this.allowModifierless = allowModifierless;
		originalKey = key;
		buildUi();
	}

	public ShortcutKey getKey() {
		return newKey;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	private void buildUi() {

		// The buttons are kept unfocusable so focus stays off them while keys are being captured.
		GuiUtils.makeComponentUnfocusable(okButton);
		GuiUtils.makeComponentUnfocusable(cancelButton);
		// OK would set the empty key, so it is disabled when the key is already empty.
		if (originalKey.equals(new ShortcutKey())) {
			okButton.setEnabled(false);
		}
		cancelButton.addActionListener(
				new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							final java.awt.event.ActionEvent e) {
						confirmed = false;
						close();
					}
				}
				);
		okButton.addActionListener(
				new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							final java.awt.event.ActionEvent e) {
						// OK confirms an empty ShortcutKey rather than the original one.
						newKey = new ShortcutKey();
						confirmed = true;
						close();
					}
				}
				);

		// The close box is routed through windowClosing, so it too calls close and removes the key
		// listener.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						confirmed = false;
						System.out.printf("closing : @\n");
						close();
					}
				});


		Container contentPane = getContentPane();

		JLabel label = new JLabel(CoreStrings.lookup("CORE-0007"));
		label.setFont(FontUtil.getDefaultFont(14));
		label.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));

		JPanel area = new JPanel(new BorderLayout());
		area.setBorder(new BevelBorder(BevelBorder.RAISED));
		area.add(label);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(okButton);
		buttons.add(cancelButton);

		area.setBackground(Color.white);

		contentPane.setLayout(new BorderLayout());
		contentPane.add(area, BorderLayout.CENTER);
		contentPane.add(buttons, BorderLayout.SOUTH);



		// This is removed again in close; a listener left registered would keep reacting to keys
		// after the dialog hides.
		GuiUtils.addKeyListener(keyListener);

		pack();
	}

	private void close() {
		GuiUtils.removeKeyListener(keyListener);
		setVisible(false);
	}

	///////////////////////////////////////////////////////////////////////////
	int[] ignoredKeys = new int[] {
		KeyEvent.VK_SHIFT,
		KeyEvent.VK_CONTROL,
		KeyEvent.VK_ALT,
		KeyEvent.VK_META
	};

	/**
	 * Keys accepted without modifiers when allowModifierless is set.
	 */
	int[] modifierlessKeys = new int[] {
		KeyEvent.VK_DELETE,
		KeyEvent.VK_BACK_SPACE,
		KeyEvent.VK_HOME,
		KeyEvent.VK_END,
		KeyEvent.VK_ENTER,
		KeyEvent.VK_PAGE_UP,
		KeyEvent.VK_PAGE_DOWN
	};

	///////////////////////////////////////////////////////////////////////////
	final KeyListener keyListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
			handleKey(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			handleKey(e);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			handleKey(e);
		}

		// Pressed, released and typed events are handled alike. Lone Shift, Ctrl, Alt or Meta are
		// skipped so they can be held before the main key. Typed events carry key code 0 and fail
		// the final check.
		private void handleKey(KeyEvent e) {
			int m = e.getModifiers();
			int c = e.getKeyCode();
			System.out.printf("m : %s\t\t\t\t\t@InputDialog\n", m + "");
			System.out.printf("c : %s\t\t\t\t\t@InputDialog\n", c + "");

			for (int i = 0; i < ignoredKeys.length; i++) {
				if (ignoredKeys[i] == c) {
					return;
				}
			}

			// With allowModifierless set, any key with modifiers passes, and a key without
			// modifiers passes only if it is listed in modifierlessKeys. Without it, only keys
			// pressed with no modifiers pass. For example, with it set Ctrl+S passes, Delete alone
			// passes, and a plain A is ignored.
			boolean go = false;
			if (allowModifierless) {
				if (m == 0) {
					for (int i = 0; i < modifierlessKeys.length; i++) {
						if (modifierlessKeys[i] == c) {
							go = true;
							break;
						}
					}
				} else {
					go = true;
				}
			} else {
				if (m == 0) {
					go = true;
				}
			}

			// The first event that passes both checks becomes the new key and ends the dialog.
			if (c != 0 && go) {
				newKey = new ShortcutKey(c, e.getModifiers());
				confirmed = true;
				close();
			}
		}
	};








}
