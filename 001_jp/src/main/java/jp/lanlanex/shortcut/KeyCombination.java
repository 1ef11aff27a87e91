/*
 * Mutable pair of an AWT key code and a modifier mask, where both zero means no key is assigned.
 * It converts to and from a text form through KeyNames, stores that text in the v attribute of a
 * JDOM element, and converts to a Swing KeyStroke.
 */
package jp.lanlanex.shortcut;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.KeyNames;

import org.jdom.Element;

/**
 * キー（と、その修飾の組み合わせ）に関する情報を管理するクラスです。
 */
public class KeyCombination {
    public KeyCombination() {
    }

    public KeyCombination(int keyCode, int modifiers) {
        this.set(keyCode, modifiers);
    }

    int keyCode;
    int modifiers;

    public void clear() {
        keyCode = 0;
        modifiers = 0;
    }

    public boolean isEmpty() {
        if (keyCode == 0 && modifiers == 0)
            return true;
        else
            return false;
    }

    protected KeyCombination copy() {
        KeyCombination key2 = new KeyCombination(keyCode, modifiers);
        return key2;
    }


    /**
     * ElementからKeyCombinationの情報を読み込みます。
     */
    public void load(Element el) {
        try {
            String vs = el.getAttributeValue("v");
            // A missing or empty attribute clears the key. This matches save, which writes nothing
            // for an empty key.
            if (vs != null && vs.length() > 0) {
                KeyCombination key = parse(vs);
                keyCode = key.keyCode;
                modifiers = key.modifiers;
            } else {
                keyCode = 0;
                modifiers = 0;
            }
        } catch (NumberFormatException e) {
            // On a number format error the previous values are kept.
            e.printStackTrace();
        }
    }

    /**
     * Element にKeyCombinationの情報を書き出します。
     */
    public void save(Element el) {
        if (keyCode != 0 || modifiers != 0)
            el.setAttribute("v", format());
    }

    public void set(int keyCode, int modifiers) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
    }

    public String format() {
        // A combination that has modifiers but key code zero also formats as empty text.
        if (keyCode == 0)
            return "";
        else
            return KeyNames.modifierText(modifiers) + KeyNames.keyName(keyCode);
    }

    /**
     * Uses no state of this instance; it builds a new combination from the text, and the result is
     * empty for null or empty input.
     */
    public KeyCombination parse(String vs) {
        KeyCombination key2 = new KeyCombination();
        if (vs != null && !"".equals(vs)) {
            key2.modifiers = KeyNames.modifiersOf(vs);
            key2.keyCode = KeyNames.keyCodeOf(vs);
        }
        return key2;
    }

    public String toString() {
        return format();
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public boolean equals(Object other) {
        // other must be a non-null KeyCombination; any other argument throws from the cast or the
        // field access.
        KeyCombination otherCom = (KeyCombination) other;
        if (keyCode == otherCom.keyCode && modifiers == otherCom.modifiers)
            return true;
        else
            return false;
    }


    public boolean matches(int keyCode, int modifiers) {
        if (this.keyCode == keyCode && this.modifiers == modifiers) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Adds fixed offsets for the shortcut, alt and shift masks to the key code; for example,
        // shift with key code 65 gives 65 + 0xffffff. Equal combinations get the same value
        // because only the compared fields are used.
        return keyCode
                + (((modifiers & GuiUtils.shortcutMask) != 0) ? 0xffff : 0)
                + (((modifiers & GuiUtils.altMask) != 0) ? 0xfffff : 0)
                + (((modifiers & InputEvent.SHIFT_MASK) != 0) ? 0xffffff : 0);
    }

    /**
     * 当メソッドがnullを返す場合は何もキーの組み合わせが
     * 登録されていません。
     */
    public KeyStroke toKeyStroke() {
        if (keyCode == 0 && modifiers == 0)
            return null;
        else
            return KeyStroke.getKeyStroke(keyCode, modifiers);
    }
    
    /**
     * Returns copy rather than calling Object.clone.
     */
    protected Object clone() {
        return copy();
    }
}
