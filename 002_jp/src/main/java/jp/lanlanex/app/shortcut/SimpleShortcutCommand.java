/*
 * Command with only a name and label. getKey always returns a fresh empty key, setKey and reset
 * change nothing, and the command is never customizable.
 */
package jp.lanlanex.app.shortcut;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.util.DebugUtil;

/**
 * 名前とラベルのみ。キーは常に空。
 */
public class SimpleShortcutCommand implements ShortcutCommand {

	String name;
	String label;

	public SimpleShortcutCommand(String name, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public void install(JMenuItem item) {
		// In developer mode installing is an error; otherwise the menu item gets this command as
		// its client property.
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : ");
		}
		item.putClientProperty(ShortcutCommand.CLIENT_PROPERTY_KEY, this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ShortcutKey getKey() {
		return new ShortcutKey();
	}

	@Override
	public void setKey(int keyCode, int modifiers) {
		// Throws in developer mode; otherwise the key is ignored.
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : ");
		}
		// can not change
	}

	@Override
	public void reset() {
		// do nothing
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public boolean isCustomizable() {
		return false;
	}



}
