/*
 * Re-evaluates which import mode options are enabled each time the source list selection changes.
 */
package jp.telvifen.cubism.ui.psdSource;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SourceSelectionListener implements ListSelectionListener{
	
	final SourceSelectorDialog dialog;
	
	SourceSelectionListener(SourceSelectorDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
        dialog.updateButtonStates();	
	}

}
