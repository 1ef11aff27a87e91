/*
 * Button handler that adds bounds at the model's minimum and maximum values to the range editor,
 * then repaints the control panel.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.range.Bound;

class MinMaxListener implements ActionListener {
	final RangeControlPanel panel;

	MinMaxListener(RangeControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// preset
		this.panel.model.target.addBound(new Bound(this.panel.model.minValue));
		this.panel.model.target.addBound(new Bound(this.panel.model.maxValue));
		this.panel.repaint();
	}
}
