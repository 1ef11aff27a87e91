/*
 * Callback for tab changes fired by PaletteTabbedPane.
 */
package jp.lanlanex.design.framework.palette.tab;

import java.util.EventListener;

/**
 * Tab選択
 */
public interface TabListener extends EventListener {
    public void onTabChanged(TabEvent e);
}
