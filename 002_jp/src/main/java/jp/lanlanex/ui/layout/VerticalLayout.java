/*
 * Stacks visible components top to bottom with gap pixels between them, and starts a new column to
 * the right when the next component would pass the available height. layoutContainer sizes each
 * component and groups the components into columns. layoutColumn then positions each finished
 * column, applying vertical alignment to its leftover height and horizontal alignment within the
 * column's widest member. margin pads the left and right sides, and gap also pads the top and
 * bottom.
 */
package jp.lanlanex.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 *
 *
 * 縦並びコンポーネント
 *
 *
 **/
@SuppressWarnings("serial")
public class VerticalLayout implements LayoutManager, Serializable {
	int verticalAlign;
	int gap;
	int margin;
	/**
	 * Horizontal codes: 1 centers, 4 right-aligns and 5 stretches to the full inner width; any
	 * other value, including this default of 3, left-aligns.
	 */
	int horizontalAlign = 3;


	/**
	 * Top-aligned and stretched, with a 5px gap and margin.
	 */
	public VerticalLayout() {
		this(0, 5);
	}


	public VerticalLayout(int valign, int halign) {
		this(valign, 5, 5);
		setHorizontalAlign(halign);
	}


	/**
	 * Leaves horizontalAlign at 3, so components are left-aligned unless setHorizontalAlign is
	 * called.
	 */
	public VerticalLayout(int alignment, int vgap, int hgap) {
		gap = vgap;
		margin = hgap;
		setVerticalAlign(alignment);
	}


	public void setVerticalAlign(int alignment) {
		verticalAlign = alignment;
	}




	@Override
	public void addLayoutComponent(String comp, Component c) {
	}


	@Override
	public void removeLayoutComponent(Component c) {
	}


	/**
	 * Height sums the visible preferred heights with one gap between each pair plus one gap at the
	 * top and one at the bottom. For example, heights 20 and 30 with gap 5 give 20+5+30+10 = 65
	 * plus insets. Width is the widest member plus insets and two margins.
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			boolean firstVisibleComponent = true;
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension pref = m.getPreferredSize();
					dim.width = Math.max(dim.width, pref.width);
					if (firstVisibleComponent) {
						firstVisibleComponent = false;
					}
					else
						dim.height += gap;
					dim.height += pref.height;
				}
			}
			Insets insets = target.getInsets();
			dim.height += insets.top + insets.bottom + gap * 2;
			dim.width += insets.left + insets.right + margin * 2;
			return dim;
		}
	}


	@Override
	public Dimension minimumLayoutSize(Container target) {

		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			boolean firstVisibleComponent = true;

			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getMinimumSize();
					dim.width = Math.max(dim.width, d.width);
					if (!firstVisibleComponent)
						dim.height += gap;
					firstVisibleComponent = false;
					dim.height += d.height;
				}
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + margin * 2;
			dim.height += insets.top + insets.bottom + gap * 2;
			return dim;
		}

	}

	@Override
	public void layoutContainer(Container target) {

		synchronized (target.getTreeLock()) {

			Insets insets = target.getInsets();
			int hspacewithoutGap = target.getWidth() - (insets.left + insets.right + margin * 2);
			int h = target.getHeight() - (insets.top + insets.bottom + gap * 2);
			int nmembers = target.getComponentCount();

			int cy = 0;
			int maxX = insets.left + margin;
			int maxCx = 0;
			int startRow = 0;
			boolean forward = true;

			for (int loop = 0; loop < nmembers; loop++) {
				Component comp = target.getComponent(loop);
				if (comp.isVisible()) {
					Dimension pref = comp.getPreferredSize();
					// 5: 横幅いっぱいに伸ばす
					if (horizontalAlign == 5) {
						pref.width = hspacewithoutGap;
						comp.setSize(pref.width, pref.height);
					}
					else {
						comp.setSize(pref.width, pref.height);
					}
					// The first member of a column is always accepted, even if it is taller than
					// h. Otherwise the finished column is laid out with its slack h - cy, and the
					// next column starts margin plus the finished column's width to the right.
					if (cy == 0 || cy + gap + pref.height <= h) {
						if (cy > 0)
							cy += gap;
						cy += pref.height;
						maxCx = Math.max(maxCx, pref.width);
					}
					else {
						layoutColumn(target, maxX, insets.top + gap, maxCx, h - cy, startRow, loop, forward);
						cy = pref.height;
						maxX += margin + maxCx;
						maxCx = pref.width;
						startRow = loop;
					}
				}
			}
			// Places the last column, from startRow to the last component.
			layoutColumn(target, maxX, insets.top + gap, maxCx, h - cy, startRow, nmembers, forward);
		}
	}

	private void layoutColumn(Container target, int maxX, int startY, int maxCx, int maxCy, int startRow, int loop, boolean forward) {
		synchronized (target.getTreeLock()) {
			// The vertical offset uses the column's slack maxCy: 0 tops the column, 2 bottoms it
			// and 1 adds half. For example, h 100 with a 60px column gives an offset of 20 when
			// centering.
			switch (verticalAlign) {
			case 0: // 上寄せ
				startY = startY + (forward ? 0 : maxCy);
				break;
			case 1: // 中央
				startY = startY + (maxCy / 2);
				break;
			case 2: // 下寄せ
				startY = startY + (forward ? maxCy : 0);
				break;
			default:
				break;
			}

			for (int i = startRow; i < loop; i++) {
				Component comp = target.getComponent(i);
				if (comp.isVisible()) {
					Insets insets = target.getInsets();
					int cx = 0;
					// Relies on the size set in layoutContainer, so components must be sized
					// before this runs.
					if (horizontalAlign == 4) {
						// 右寄せ
						cx = maxX + maxCx - comp.getWidth();
					}
					else if (horizontalAlign == 1) {
						// 中央
						cx = maxX + (maxCx - comp.getWidth()) / 2;
					}
					else if (horizontalAlign == 5) {
						cx = maxX;
					}
					else {
						cx = maxX;
					}
					if (forward) {
						comp.setLocation(cx, startY);
					}
					else {
						comp.setLocation(cx, target.getHeight() - startY - comp.getHeight());
					}
					startY += comp.getHeight() + gap;
				}
			}
		}
	}


	public void setHorizontalAlign(int alignment) {
		horizontalAlign = alignment;
	}

}
