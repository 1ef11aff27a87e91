/*
 * Lays the tab buttons out in one row, left to right from the left and top insets, with owner.gap
 * pixels between neighbours. While the row fits, every button gets its preferred size. When the
 * summed preferred width is wider than the container and a tab is selected, the selected tab keeps
 * its preferred width and the others are scaled down by one shared ratio. The add and remove
 * callbacks keep no state, because each pass reads the container's children again.
 */
package jp.lanlanex.design.framework.palette.tabs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import jp.lanlanex.ui.button.SimpleTabButton;
import jp.lanlanex.util.DebugUtil;

/**
 * Lays the tab buttons out in one row.
 */
class TabButtonLayout implements LayoutManager2 {

	/**
	 * Read on every pass, so a change to owner.gap takes effect at the next layout.
	 */
	final PaletteTabbedPane owner;

	TabButtonLayout(PaletteTabbedPane parent) {
		this.owner = parent;
	}
	
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return null;
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		if( DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Not Implemented " );
		}
	}

	@Override
	public void layoutContainer(Container target) {
		Component[] components = target.getComponents();

		int preferredSumWidth = 0; // preferred width of all tabs
		int selectedIndex = -1; // index of the selected tab

		for (int i = 0; i < components.length; i++) {
			// Every child is cast to SimpleTabButton, so only tab buttons may be added to the tab
			// bar.
			SimpleTabButton c = (SimpleTabButton) components[i];
			preferredSumWidth += c.getPreferredSize().width;
			if (c.isSelected())
				selectedIndex = i;
		}
		preferredSumWidth += owner.gap * (components.length - 1);

		int width = target.getWidth();

		Insets insets = target.getInsets();

		int x = insets.left;
		int y = insets.top;

		// With no tab selected, an overflowing row takes the else branch and the tabs run past the
		// right edge.
		if (preferredSumWidth > width && selectedIndex >= 0) {
			// the selected tab keeps its preferred width, the others shrink proportionally

			int selectedBoundsWidth = components[selectedIndex]
					.getPreferredSize().width;
			// Example: width 200, gap 0, three tabs of preferred width 100 with the middle one
			// selected gives 100 here and 200 below, so each other tab gets 100 * 100 / 200 = 50.
			int sumRestBoundsWidth = width - selectedBoundsWidth - owner.gap * (components.length - 1); // room left for the other tabs
			int restPreferredWidth = preferredSumWidth
					- selectedBoundsWidth - owner.gap * (components.length - 1); // preferred width of the other tabs

			for (int i = 0; i < components.length; i++) {
				SimpleTabButton c = (SimpleTabButton) components[i];

				Dimension preferredSize = c.getPreferredSize();
				int w = preferredSize.width;
				int h = preferredSize.height;

				if (selectedIndex != i) {
					// Integer division truncates, so the row can end a few pixels short of the
					// width. With one tab the divisor is zero, but this line is never reached
					// because that tab is the selected one.
					w = w * sumRestBoundsWidth / restPreferredWidth;
				}

				c.setBounds(x, y, w, h);
				x += w + owner.gap;
			}

		} else {
			// all tabs at their preferred size
			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				Dimension preferredSize = c.getPreferredSize();

				int w = preferredSize.width;
				c.setBounds(x, y, w, preferredSize.height);
				x += w + owner.gap;
			}
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return null;
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		Component[] components = target.getComponents();
		int sumWidth = 0;
		// Starting at 10 keeps an empty or very low bar at least 10 pixels tall before the insets
		// are added.
		int maxHeight = 10;

		for (int i = 0; i < components.length; i++) {
			Dimension preferredSize = components[i]
					.getPreferredSize();
			sumWidth += preferredSize.width;
			if (maxHeight < preferredSize.height) {
				maxHeight = preferredSize.height;
			}
		}

		// gaps between the tabs
		sumWidth += owner.gap * Math.max(0, components.length - 1);

		Insets insets = target.getInsets();
		sumWidth += insets.left + insets.right;
		maxHeight += insets.top + insets.bottom;

		return new Dimension(sumWidth, maxHeight);
	}

}
