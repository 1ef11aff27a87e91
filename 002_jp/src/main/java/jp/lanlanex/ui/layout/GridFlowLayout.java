/*
 * Lays out a container's visible components as a vertical stack that wraps into a new column to
 * the right whenever the next component would overflow the interior height. gap is both the
 * vertical space between components and the padding above and below; margin is the padding left
 * and right and the space between columns. Preferred and minimum sizes assume a single column.
 * layoutContainer sizes each component first, then layoutColumn positions each finished column
 * using those sizes.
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
public class GridFlowLayout implements LayoutManager, Serializable {
	/**
	 * 0 top, 1 centre, 2 bottom; any other value behaves like top.
	 */
	int verticalAlign;
	int gap;
	int margin;
	/**
	 * 1 centre, 4 right, 5 stretch to the full interior width; any other value, including this
	 * default 3, aligns left.
	 */
	int horizontalAlign = 3;


	public GridFlowLayout() {
		// Goes through the next constructor: vertical align 0, horizontal align 5, gap and margin
		// both 5.
		this(0, 5);
	}


	public GridFlowLayout(int valign, int halign) {
		this(valign, 5, 5);
		setHorizontalAlign(halign);
	}


	public GridFlowLayout(int valign, int halign, int vgap, int hgap) {
		gap = vgap;
		margin = hgap;
		setVerticalAlign(valign);
		setHorizontalAlign(halign);
	}


	public GridFlowLayout(int alignment, int vgap, int hgap) {
		gap = vgap;
		margin = hgap;
		setVerticalAlign(alignment);
	}


	public void setVerticalAlign(int alignment) {
		verticalAlign = alignment;
	}

	public void setGap(int g) {
		gap = g;
	}
	
	public void setMargin(int m) {
		margin = m;
	}


	@Override
	public void addLayoutComponent(String comp, Component c) {
	}


	@Override
	public void removeLayoutComponent(Component c) {
	}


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
			// gap is added twice more for top and bottom padding. Example with zero insets, gap
			// and margin 5, and components of 50x20 and 80x30: height is 20+5+30+10 = 65 and width
			// is 80+10 = 90.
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
			// Interior width; components under align 5 are stretched to exactly this.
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
					//縦方向にこのコンポーネントが入りきらない場合はカラム境界
					if (cy == 0 || cy + gap + pref.height <= h) {
						// Reached when the component fits, or when the column is still empty, so a
						// component taller than h still gets a column of its own. Example with h
						// 100, gap 5 and heights 40, 40, 40: cy becomes 40, then 85, and the third
						// would need 130, so it wraps.
						if (cy > 0)
							cy += gap;
						cy += pref.height;
						maxCx = Math.max(maxCx, pref.width);
					}
					else {
						// Places the finished column from startRow up to, but not including, this
						// component, with h - cy as spare height. This must happen before cy is
						// reset. The next column then starts margin to the right of the widest
						// component in the finished column.
						layoutColumn(target, maxX, insets.top + gap, maxCx, h - cy, startRow, loop, forward);
						cy = pref.height;
						maxX += margin + maxCx;
						maxCx = pref.width;
						startRow = loop;
					}
				}
			}
			// Flushes the last column, which the loop never closes itself.
			layoutColumn(target, maxX, insets.top + gap, maxCx, h - cy, startRow, nmembers, forward);
		}
	}

	private void layoutColumn(Container target, int maxX, int startY, int maxCx, int maxCy, int startRow, int loop, boolean forward) {
		synchronized (target.getTreeLock()) {
			switch (verticalAlign) {
			case 0: // 上寄せ
				startY = startY + (forward ? 0 : maxCy);
				break;
			case 1: // 中央
				// Example: spare height 15 under centre align moves the column down 7.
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
					// comp.getWidth() is the size set in layoutContainer, so that method must size
					// every component before this runs.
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
					// Each component moves the cursor by its own height plus gap, matching how cy
					// was summed.
					startY += comp.getHeight() + gap;
				}
			}
		}
	}


	public void setHorizontalAlign(int alignment) {
		horizontalAlign = alignment;
	}

}
