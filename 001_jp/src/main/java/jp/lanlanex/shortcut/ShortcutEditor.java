/*
 * Opens a ShortcutDialog over the given frame for the settings it wraps and reports whether the
 * dialog was confirmed.
 */
package jp.lanlanex.shortcut;

import java.awt.Color;
import java.awt.Frame;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

public class ShortcutEditor {
	static Color background;
    /**
     * Both shared colours are gray level 240.
     */
    static final Color gridColor = ColorUtils.gray(240);

	static {
		background = ColorUtils.gray(240);
	}
	
	ShortcutSettings settings;
	
	public ShortcutEditor(ShortcutSettings settings) {
		this.settings = settings;
	}
	
	/**
	 * ダイアログを表示し、確定されたかをbooleanとして返します。
	 */
	public boolean showDialog(Frame frame) {
		// The result is the dialog's isConfirmed value, read after setVisible(true) returns.
		ShortcutDialog dialog = new ShortcutDialog(this, frame);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			return true;
		}
		else {
			return false;
		}
	}


	
}
