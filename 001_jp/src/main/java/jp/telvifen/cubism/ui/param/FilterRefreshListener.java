/*
 * Reruns the owner's applyFilter whenever the link checkbox is toggled, so slider rows are shown
 * or hidden to match the current selection.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterRefreshListener implements ActionListener {
	final ParamEditPanel owner;

	FilterRefreshListener(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.applyFilter();
	}
}
