/*
 * Each of the two frame toggles gets one of these listeners, holding that toggle's 1-based frame
 * number, and a click passes the number to setFrame.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameSelectListener implements ActionListener {
	final ParamEditPanel owner;

	FrameSelectListener(ParamEditPanel paramEditPanel, int _frame) {
		this.owner = paramEditPanel;
		this.frame  = _frame;
	}
	
	private final int frame;

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setFrame(frame);
	}
}
