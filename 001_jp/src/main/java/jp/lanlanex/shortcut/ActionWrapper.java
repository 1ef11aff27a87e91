/*
 * Snapshot of an action's name, description, icon and key, used to edit key assignments without
 * touching the source action.
 */
package jp.lanlanex.shortcut;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import jp.lanlanex.util.DebugUtil;

/**
 * 実装の複製であって実際のアクションには反映されないアクション。
 * 設定ダイアログの内部実装などのためのクラスです。
 */
public class ActionWrapper implements AcceleratorAction {
    public ActionWrapper(AcceleratorAction src) {
        name = src.getName();
        description = src.getDescription();
        icon = src.getIcon();
        // The key is copied here and again in getKey, so no caller shares the stored instance.
        key = (KeyCombination)src.getKey().copy();
    }

    String name;
    Icon icon;
    String description;
    KeyCombination key;

    public void attachTo(JMenuItem menuItem) {
        // In developer mode attaching throws; otherwise it does nothing.
        if (DebugUtil.isDeveloperMode())
            throw new RuntimeException("Illegal State : ");
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public KeyCombination getKey() {
        return (KeyCombination)key.copy();
    }

    public void setKey(int keyCode, int modifiers) {
        key.set(keyCode, modifiers);
    }

    public boolean isEnabled() {
        return true;
    }

    public void reset() {
        // Reset means no key assigned: both the code and the modifiers become zero.
        key.clear();
    }
}
