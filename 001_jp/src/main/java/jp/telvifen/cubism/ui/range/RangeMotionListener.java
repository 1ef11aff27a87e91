/*
 * Tracks the pointer's x position on the slider while moving or dragging and repaints, so the
 * snapped hover cursor follows the mouse.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class RangeMotionListener implements MouseMotionListener {
	final RangeSliderPanel view;

	RangeMotionListener(RangeSliderPanel view) {
		this.view = view;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		this.view.model.hoverX = e.getX();
		this.view.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		this.view.model.hoverX = e.getX();
		this.view.repaint();
	}
}
