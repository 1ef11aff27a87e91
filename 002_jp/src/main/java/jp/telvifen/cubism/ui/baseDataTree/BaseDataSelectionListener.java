/*
 * Receives selection changes fired by the base data tree panel.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.util.EventListener;

public interface BaseDataSelectionListener extends EventListener {
	void selectionChanged(BaseDataSelectionEvent e);
}
