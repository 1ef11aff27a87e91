/*
 * Key code and modifier pair for a shortcut, where both values zero means no key. It converts to
 * text through MenuUtil, to a Swing KeyStroke, and to and from an XML attribute named v.
 */
package jp.lanlanex.app.shortcut;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

import jp.lanlanex.util.MenuUtil;
import jp.lanlanex.util.GuiUtils;

import org.jdom.Element;

public class ShortcutKey {
	int keyCode;
	int modifiers;


	public ShortcutKey() {
	}


	public ShortcutKey(int keyCode, int modifiers) {
		set(keyCode, modifiers);
	}

	public void clear() {
		this.keyCode = 0;
		this.modifiers = 0;
	}

	public boolean isEmpty() {
		if (keyCode == 0 && modifiers == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected ShortcutKey clone() {
		return new ShortcutKey(keyCode, modifiers);
	}

	public void readXml(Element celm) {
		try {
			String v = celm.getAttributeValue("v");
			// A missing or empty attribute means no key, which matches writeXml omitting the
			// attribute for an empty key.
			if (v == null || v.length() == 0) {
				this.keyCode = 0;
				this.modifiers = 0;
			} else {

				ShortcutKey k = parseKey(v);
				this.keyCode = k.keyCode;
				this.modifiers = k.modifiers;
			}
		} catch (NumberFormatException e) {
			// On a parse failure the old values stay, because the fields are only assigned after
			// parseKey returns.
			e.printStackTrace();
		}
	}

	public void writeXml(Element celm) {
		if (keyCode == 0 && modifiers == 0) {
			return;
		}
		celm.setAttribute("v", toText());
	}

	public void set(int keyCode, int modifiers) {
		this.keyCode = keyCode;
		this.modifiers = modifiers;
	}


	public String toText() {
		// The text is empty whenever the key code is 0, even if modifiers are set.
		if (this.keyCode == 0) {
			return "";
		} else {
			return MenuUtil.modifierText(this.modifiers) + MenuUtil.keyCodeName(this.keyCode);
		}
	}

	/**
	 * Ignores this object's state and reads both the modifiers and the key code from the same
	 * text.
	 */
	public ShortcutKey parseKey(String text) {
		ShortcutKey key = new ShortcutKey();
		if (text == null || "".equals(text)) {
		} else {
			key.modifiers = MenuUtil.modifierFromText(text);
			key.keyCode = MenuUtil.keyCodeFromName(text);
		}
		return key;
	}

	@Override
	public String toString() {
		return toText();
	}


	public int getModifiers() {
		return modifiers;
	}

	public int getKeyCode() {
		return keyCode;
	}

	@Override
	public boolean equals(Object obj) {
		ShortcutKey k = (ShortcutKey)obj;
		if (this.keyCode == k.keyCode && this.modifiers == k.modifiers) {
			return true;
		}
		return false;
	}

	public boolean matches(int code, int modifiers) {
		if (this.keyCode == code && this.modifiers == modifiers) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only the key code and the modifier bits tested here; since equals compares exactly
		// these two fields, equal keys always hash alike.
		return keyCode
				+ ((modifiers & GuiUtils.shortcutMask) != 0 ? 0xffff : 0)
				+ ((modifiers & GuiUtils.altMask) != 0 ? 0xfffff : 0)
				+ ((modifiers & InputEvent.SHIFT_MASK) != 0 ? 0xffffff : 0);
	}

	public KeyStroke toKeyStroke() {
		if (keyCode == 0 && modifiers == 0) {
			return null;
		}
		return KeyStroke.getKeyStroke(keyCode, modifiers);
	}






}
