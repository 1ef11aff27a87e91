/*
 * Lets the user drag a divider between two adjacent panels of a split container, resizing both
 * panels. A press finds the divider's position in the container's divider list. Each drag takes
 * the controller's delta and clamps it so neither neighbour goes below a size constant of the
 * container. It then grows or shrinks the panel before the divider, shifts and resizes the panel
 * after it by the opposite amount, moves the divider, and passes the negated applied delta to the
 * drag controller.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class SplitDragHandler extends NoOpMouseHandler {
	final SplitDivider owner;
	/**
	 * Position of the owner divider in the container's divider list, set on each press; -1 when
	 * the divider is not in the list.
	 */
	int index;

	SplitDragHandler(SplitDivider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPressed(MouseEvent e, DragController dctx) {
		super.onPressed(e, dctx);
		SplitDivider div = owner;
		// Identity search, since divider i sits between content i and content i+1.
		for (index = 0; index < owner.container.dividers.size(); ++index) {
			if (owner.container.dividers.get(index) == div) {
				break;
			}
		}
		// A divider missing from the list turns every later drag into a no-op.
		if (index == owner.container.dividers.size()) {
			index = -1;
		}
	}

	@Override
	public void onDragged(MouseEvent e, DragController dctx) {
		super.onDragged(e, dctx);
		if (index < 0) {
			return;
		}
		IPMComponent pmThis = (IPMComponent)owner.container.contents.get(index);
		IPMComponent pmNext = (IPMComponent)owner.container.contents.get(index+1);
		JComponent thisUI = pmThis.getPanel();
		JComponent nextUI = pmNext.getPanel();

		SplitDivider div = owner;
		if (owner.container.vertical) {
			int dy = dctx.getDeltaY();
			// If the panel before is 30 pixels above minSize and dy is -50, dy is cut to -30 so
			// that panel ends exactly at minSize.
			if (dy < 0 && thisUI.getHeight() + dy < PMSplitContainer.minSize) {
				dy = PMSplitContainer.minSize - thisUI.getHeight();
			}
			if (dy > 0 && nextUI.getHeight() - dy < PMSplitContainer.minSize) {
				dy = -PMSplitContainer.minSize + nextUI.getHeight();
			}
			thisUI.setSize(thisUI.getWidth(), thisUI.getHeight() + dy);
			nextUI.setBounds(nextUI.getX(), nextUI.getY() + dy,
					nextUI.getWidth(), nextUI.getHeight() - dy);
			div.setLocation(div.getX(), div.getY() + dy);
			dctx.moveBy(0, -dy);
		} else {
			// The horizontal branch clamps against defaultSize where the vertical branch uses
			// minSize.
			int dx = dctx.getDeltaX();
			if (dx < 0 && thisUI.getWidth() + dx < PMSplitContainer.defaultSize) {
				dx = PMSplitContainer.defaultSize - thisUI.getWidth();
			}
			if (dx > 0 && nextUI.getWidth() - dx < PMSplitContainer.defaultSize) {
				dx = -PMSplitContainer.defaultSize + nextUI.getWidth();
			}
			thisUI.setSize(thisUI.getWidth() + dx, thisUI.getHeight());
			nextUI.setBounds(nextUI.getX() + dx, nextUI.getY(),
					nextUI.getWidth() - dx, nextUI.getHeight());
			div.setLocation(div.getX() + dx, div.getY());
			dctx.moveBy(-dx, 0);
		}
		thisUI.revalidate();
		nextUI.revalidate();
	}
}
