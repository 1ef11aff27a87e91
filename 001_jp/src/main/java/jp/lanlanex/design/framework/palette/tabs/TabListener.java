package jp.lanlanex.design.framework.palette.tabs;

import java.util.EventListener;

/**
 * Listener for tab selection in a PaletteTabbedPane.
 */
public interface TabListener extends EventListener {
	/**
	 * Called newest listener first, after the tab's card is already shown.
	 */
	public void onTabSelected(TabSelectEvent ev);
}
