package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import sun.swing.UIAction;

class ScrollAction extends UIAction {
	ScrollAction(String name) {
		super(name);
	}

	/**
	 * Responds to an action by scrolling the source <code>JScrollPane</code>
	 * according to the action name.
	 *
	 * @param e the event whose source is the <code>JScrollPane</code>
	 */
	public void actionPerformed(ActionEvent e) {
		JScrollPane           sp = (JScrollPane)e.getSource();
		boolean leftToRight = sp.getComponentOrientation().isLeftToRight();
		String  name = getName();
		if (name == "scrollUp") {
			scrollByIncrement(sp, SwingConstants.VERTICAL, -1, true);
		} else if (name == "scrollDown") {
			scrollByIncrement(sp, SwingConstants.VERTICAL, 1, true);
		} else if (name == "scrollHome") {
			scrollToHome(sp);
		} else if (name == "scrollEnd") {
			scrollToEnd(sp);
		} else if (name == "unitScrollUp") {
			scrollByIncrement(sp, SwingConstants.VERTICAL, -1, false);
		} else if (name == "unitScrollDown") {
			scrollByIncrement(sp, SwingConstants.VERTICAL, 1, false);
		} else if (name == "scrollLeft") {
			scrollByIncrement(sp, SwingConstants.HORIZONTAL,
					leftToRight ? -1 : 1, true);
		} else if (name == "scrollRight") {
			scrollByIncrement(sp, SwingConstants.HORIZONTAL,
					leftToRight ? 1 : -1, true);
		} else if (name == "unitScrollLeft") {
			scrollByIncrement(sp, SwingConstants.HORIZONTAL,
					leftToRight ? -1 : 1, false);
		} else if (name == "unitScrollRight") {
			scrollByIncrement(sp, SwingConstants.HORIZONTAL,
					leftToRight ? 1 : -1, false);
		}
	}

	/**
	 * Scrolls to the end of the viewport, based on the orientation
	 * of the scrollPane.
	 */
	private void scrollToEnd(JScrollPane sp) {
		JViewport     vp = sp.getViewport();
		Component     comp;

		if (vp != null && ((comp = vp.getView()) != null)) {
			Rectangle visRect = vp.getViewRect();
			Rectangle bounds = comp.getBounds();

			if (sp.getComponentOrientation().isLeftToRight()) {
				vp.setViewPosition(new Point(bounds.width -
						visRect.width,
						bounds.height -
						visRect.height));
			} else {
				vp.setViewPosition(new Point(0,
						bounds.height -
						visRect.height));
			}
		}
	}

	/**
	 * Scrolls to the home position of the JScrollPane, based on the orientation
	 * of the scrollPane. For a left to right orientation the home
	 * position is at (0, 0), otherwise it is at (bounds.width - visible width, 0).
	 */
	private void scrollToHome(JScrollPane sp) {
		JViewport   vp = sp.getViewport();
		Component   comp;

		if (vp != null && ((comp = vp.getView()) != null)) {
			if (sp.getComponentOrientation().isLeftToRight()) {
				vp.setViewPosition(new Point(0, 0));
			} else {
				Rectangle visRect = vp.getViewRect();
				Rectangle bounds = comp.getBounds();

				vp.setViewPosition(new Point(bounds.width -
						visRect.width, 0));
			}
		}
	}

	/**
	 * Scrolls by a unit or block increment in the given orientation and direction.
	 */
	private void scrollByIncrement(JScrollPane sp, int orientation,
			int direction, boolean block) {
		JViewport     vp = sp.getViewport();
		Component     comp;

		if (vp == null || ((comp = vp.getView()) == null)) {
			return;
		}
		Rectangle visRect = vp.getViewRect();
		Dimension vSize = comp.getSize();
		int       blockIncrement;

		if (comp instanceof Scrollable) {
			Scrollable scrollComp = (Scrollable)comp;

			if (block) {
				blockIncrement = scrollComp.getScrollableBlockIncrement(
						visRect, orientation, direction);
			} else {
				blockIncrement = scrollComp.getScrollableUnitIncrement(
						visRect, orientation, direction);
			}
		} else if (block) {
			if (orientation == SwingConstants.VERTICAL) {
				blockIncrement = visRect.height > 100 ? visRect.height - 100 : visRect.height;
			} else {
				blockIncrement = visRect.width > 100 ? visRect.width - 100 : visRect.width;
			}
		} else {
			blockIncrement = 10;
		}

		if (orientation == SwingConstants.VERTICAL) {
			visRect.y += (blockIncrement * direction);
			if (visRect.y + visRect.height > vSize.height) {
				visRect.y = Math.max(0, vSize.height - visRect.height);
			} else if (visRect.y < 0) {
				visRect.y = 0;
			}
		} else if (sp.getComponentOrientation().isLeftToRight()) {
			visRect.x += (blockIncrement * direction);
			if (visRect.x + visRect.width > vSize.width) {
				visRect.x = Math.max(0, vSize.width - visRect.width);
			} else if (visRect.x < 0) {
				visRect.x = 0;
			}
		} else {
			/*
			 * Right to left: scroll in the opposite direction.
			 */
			visRect.x -= blockIncrement * direction;
			if (visRect.width > vSize.width) {
				visRect.x = vSize.width - visRect.width;
			} else {
				visRect.x = Math.max(0, Math.min(vSize.width - visRect.width,
						visRect.x));
			}
		}
		vp.setViewPosition(visRect.getLocation());
	}
}
