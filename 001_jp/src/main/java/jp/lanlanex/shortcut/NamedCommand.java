/*
 * Placeholder action that has a name and a description but no icon, no key and no behaviour, and
 * is always disabled.
 */
package jp.lanlanex.shortcut;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.util.DebugUtil;

/**
 * キーアサインの対象となる名前だけ指定して機能実装が登録されていないものです。
 */
public class NamedCommand implements AcceleratorAction {
    String name;
    String description;

    public NamedCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public void attachTo(JMenuItem menuItem) {
        if (DebugUtil.isDeveloperMode())
            throw new RuntimeException("Illegal State : ");
        // Outside developer mode, marks the menu item with this placeholder under the interface's
        // CLIENT_PROPERTY_KEY.
        menuItem.putClientProperty(CLIENT_PROPERTY_KEY, this);
    }

    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }

    public KeyCombination getKey() {
        // Returns a fresh empty combination on each call, so the placeholder never reports an
        // assignment.
        return new KeyCombination();
    }

    public void setKey(int keyCode, int modifiers) {
        // Outside developer mode the new key is silently ignored.
        if (DebugUtil.isDeveloperMode())
            throw new RuntimeException("Illegal State : ");
    }

    public Icon getIcon() {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public void reset() {

    }
}
