/*
 * Button handler that adds three bounds, at the model's minimum, midpoint and maximum, to the
 * range editor and repaints.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.range.Bound;

class PresetListener implements ActionListener {
	final RangeControlPanel parent;

	PresetListener(RangeControlPanel panel) {
		this.parent = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// preset
		this.parent.model.target.addBound(new Bound(this.parent.model.minValue));
		// Midpoint of the range, e.g. min -30 and max 30 give 0.
		this.parent.model.target.addBound(new Bound(
				(this.parent.model.minValue + this.parent.model.maxValue) * 0.5));
		this.parent.model.target.addBound(new Bound(this.parent.model.maxValue));
		this.parent.repaint();
	}
}
