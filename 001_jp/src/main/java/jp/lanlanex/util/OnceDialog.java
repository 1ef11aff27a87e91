/*
 * Shows a message dialog at most once per name, using a Boolean flag in ComponentSetup under
 * section "UtDialog" that defaults to true and is cleared before the dialog opens.
 */
package jp.lanlanex.util;

import javax.swing.JOptionPane;

/**
 * 一回だけ表示されるダイアログ
 *
 */
public class OnceDialog {
	/**
	 * まだ表示していなければダイアログを表示して true を返す
	 */
	static public boolean showOnce(String name, String title, String msg) {
		if (ComponentSetup.getBoolean("UtDialog", name, true)) {
			ComponentSetup.putValue("UtDialog", name, Boolean.valueOf(false));
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), msg,
				title, JOptionPane.PLAIN_MESSAGE);
			return true;
		}
		return false;
	}
}
