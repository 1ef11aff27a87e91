/*
 * Interface for a named, labelled command whose shortcut key can be set and reset.
 */
package jp.lanlanex.app.shortcut;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * 名前付きのショートカットコマンドを表す。
 */
public interface ShortcutCommand {

	/**
	 * Client property key under which SimpleShortcutCommand stores itself on a menu item.
	 */
	public static Object CLIENT_PROPERTY_KEY = new Object();


	public abstract void install(JMenuItem item);


	public abstract ShortcutKey getKey();

	public abstract void setKey(int keyCode, int modifiers);


	public abstract void reset();


	public abstract String getName();

	public abstract String getLabel();

	public abstract Icon getIcon();


	/**
	 * ユーザがキーを変更できるなら true
	 */
	public abstract boolean isCustomizable();


}
