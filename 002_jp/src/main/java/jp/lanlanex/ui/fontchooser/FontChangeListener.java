/*
 * Callback that FontTableModel notifies each time a row of the font table is selected.
 */
package jp.lanlanex.ui.fontchooser;

import java.util.EventListener;

public interface FontChangeListener extends EventListener {
	public void fontChanged(FontChangeEvent evt);
}
