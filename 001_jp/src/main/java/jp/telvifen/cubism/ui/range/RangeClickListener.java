/*
 * Mouse handler for the range slider: releasing the button toggles a bound at the snapped value
 * under the pointer, and leaving the panel hides the hover cursor.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import jp.lanlanex.framework.range.Bound;

class RangeClickListener extends MouseAdapter {
	final RangeSliderPanel view;

	RangeClickListener(RangeSliderPanel view) {
		this.view = view;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// -1 marks no hover; paint draws the cursor only for a non-negative hoverX.
		this.view.model.hoverX = -1;
		this.view.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.view.model.hoverX = e.getX();
		double value = this.view.toValue(this.view.model.hoverX);
		double valueSnap = this.view.snap(value);
		if (containsBound(valueSnap)) {
			this.view.model.target.removeBound(new Bound(valueSnap));
		} else {
			this.view.model.target.addBound(new Bound(valueSnap));
		}
		this.view.repaint();
	}

	private boolean containsBound(double valueSnap) {
		// Linear scan of the model's bounds, compared by exact double equality.
		for (Iterator i = this.view.model.bounds.iterator(); i.hasNext();) {
			Bound bound = (Bound) i.next();
			if (bound.getDoubleValue() == valueSnap)
				return true;
		}
		return false;
	}

}
