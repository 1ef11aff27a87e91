/*
 * Snapshot of another command's name, label, icon and key, holding its own key object so key edits
 * stay local.
 */
package jp.lanlanex.app.shortcut;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.util.DebugUtil;

/**
 * コマンドの設定をコピーしたコマンド。キーは元のコマンドから独立して変更できる。
 */
public class CopiedShortcutCommand implements ShortcutCommand {

	String name;
	Icon icon;
	String label;
	ShortcutKey key;

	public CopiedShortcutCommand(ShortcutCommand commad) {
		this.name = commad.getName();
		this.label = commad.getLabel();
		this.icon = commad.getIcon();
		// The key is cloned here and again in getKey, so neither the source command nor callers
		// share this key object.
		this.key = commad.getKey().clone();
	}

	@Override
	public void install(JMenuItem item) {
		// Throws in developer mode; otherwise no menu item is tagged.
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : ");
		}
		// メニュー項目には登録しない
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Icon getIcon() {
		return this.icon;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ShortcutKey getKey() {
		return key.clone();
	}

	@Override
	public void setKey(int keyCode, int modifiers) {
		key.set(keyCode, modifiers);

	}

	@Override
	public boolean isCustomizable() {
		return true;
	}

	@Override
	public void reset() {
		// Clears to the empty key rather than to the key copied at construction.
		key.clear();
	}








}
