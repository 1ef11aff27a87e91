/*
 * Factory and styling helpers for buttons, text fields, frames and dialogs. Icon buttons are made
 * unfocusable and borderless with a hand cursor, and colour buttons use FlatColorButton or
 * RoundButton. Frames and dialogs get default bounds centred on the screen, and are passed to
 * ComponentSetup.restoreBounds with their title as the key. Saved bounds therefore take precedence
 * over the defaults, and later moves and resizes are stored.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.icon.OffsetIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class SwingUtil {

	public static JTextField createTextField() {
		return TextComponentUtil.createTextField();
	}

	public static JButton createIconButton(Icon image) {
		JButton button = createUnfocusableButton();
		styleButtonWithIcon(button, image);
		return button;
	}

	public static JButton createUnfocusableButton() {
		JButton button = new JButton();
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);
		return button;
	}

	public static JButton createLabelButton(String text) {
		JButton button = new JButton(text);
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);
		return button;
	}

	/**
	 * Removes the border and fill so only the icon shows. A given pressed icon also serves as the
	 * selected icon. Without one, the pressed icon becomes an OffsetIcon of the normal icon with
	 * offsets 1 and 1.
	 */
	public static void styleIconButton(AbstractButton button, Icon normalIcon, Icon pressedIcon, Icon disabledIcon) {
		button.setBorder(null);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setText("");
		if (normalIcon != null) {
			button.setIcon(normalIcon);
		}
		if (pressedIcon != null) {
			button.setPressedIcon(pressedIcon);
			button.setSelectedIcon(pressedIcon);
		} else {
			button.setPressedIcon(new OffsetIcon(normalIcon, 1, 1));
		}
		if (disabledIcon != null) {
			button.setDisabledIcon(disabledIcon);
		}
		button.setCursor(CursorFactory.getPredefinedHandCursor());
	}

	public static void styleButtonWithIcon(AbstractButton button, Icon image) {
		styleIconButton(button, image, null, null);
	}

	public static AbstractButton makeButtonUnfocusable(AbstractButton button) {
		button.setFocusable(false);
		button.setRequestFocusEnabled(false);
		return button;
	}

	public static java.awt.Component setFocusableAll(java.awt.Component component, boolean focusable) {
		return setFocusableExcept(component, focusable, null);
	}

	/**
	 * Sets focusability recursively, children before the component itself. A component found in
	 * excluded is left unchanged, and its descendants are not visited.
	 */
	public static java.awt.Component setFocusableExcept(java.awt.Component parent, boolean focusable, Set excluded) {
		if (parent instanceof java.awt.Container) {
			java.awt.Component[] children = ((java.awt.Container) parent).getComponents();
			for (int i = 0; i < children.length; i++) {
				java.awt.Component child = children[i];
				if (excluded == null || !excluded.contains(parent)) {
					setFocusableExcept(child, focusable, excluded);
				}
			}
		}
		assert ((excluded != null) && excluded.contains(parent)) == ((excluded != null) && excluded.contains(parent));
		if (excluded == null || !excluded.contains(parent)) {
			parent.setFocusable(focusable);
			if (parent instanceof JComponent) {
				((JComponent) parent).setRequestFocusEnabled(focusable);
			}
		}
		return parent;
	}

	public static JComponent makeComponentUnfocusable(JComponent component) {
		component.setFocusable(false);
		component.setRequestFocusEnabled(false);
		return component;
	}

	/**
	 * Sets both the preferred size and the current size, then removes border, fill and margin
	 * through stripButtonBorder.
	 */
	public static void setButtonSize(AbstractButton button, int width, int height) {
		button.setPreferredSize(new Dimension(width, height));
		button.setSize(new Dimension(width, height));
		stripButtonBorder(button);
	}

	public static void styleToolButton(AbstractButton button) {
		button.setMargin(InsetsUtil.uniformInsets(1));
		button.setCursor(CursorFactory.getPredefinedHandCursor());
	}

	public static void stripButtonBorder(AbstractButton button) {
		button.setBorder(null);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setMargin(InsetsUtil.symmetricInsets(0, 0));
		button.setCursor(CursorFactory.getPredefinedHandCursor());
	}

	public static JButton createColorButton(Color color) {
		JButton button = new FlatColorButton();
		button.setBackground(color);
		return button;
	}

	public static JButton createStyledColorButton(Color color, boolean useRoundShape) {
		// useRoundShape picks RoundButton; otherwise a FlatColorButton is used.
		JButton button = (useRoundShape ? (JButton) new RoundButton() : (JButton) new FlatColorButton());
		button.setBackground(color);
		return button;
	}

	public static JFrame createFrame(String configSection, String title, int width, int height,
			boolean exitOnClose) {
		// GuiUtils.initDefaults runs before the frame is built. Without exitOnClose, JFrame's own
		// default close operation stays in place.
		GuiUtils.initDefaults();
		JFrame frame = new JFrame(title);
		if (exitOnClose) {
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The default is centred: a 1920×1080 screen and an 800×600 frame give (560, 240). Frames
		// in one section with the same title share stored bounds.
		ComponentSetup.restoreBounds(configSection, title, frame, (screen.width - width) / 2,
				(screen.height - height) / 2, width, height);
		frame.setIconImage(IconFactory.getAppIcon());
		return frame;
	}

	public static JDialog createDialog(String configSection, String title, int width, int height,
			java.awt.Component parent, boolean modal) {
		GuiUtils.initDefaults();
		// Only Frame or Dialog owners are supported. Any other owner, including null, throws
		// RuntimeException before a dialog is created.
		Window owner = GuiUtils.getWindowOf(parent);
		JDialog dialog;
		if (owner instanceof Frame) {
			dialog = new JDialog((Frame) owner, title, modal);
		} else if (owner instanceof Dialog) {
			dialog = new JDialog((Dialog) owner, title, modal);
		} else {
			throw new RuntimeException("Not supported OwnerWindow :_" + owner);
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The same centred default as createFrame, keyed by title; unlike createFrame, no icon
		// image is set.
		ComponentSetup.restoreBounds(configSection, title, dialog, (screen.width - width) / 2,
				(screen.height - height) / 2, width, height);
		return dialog;
	}
}
