/*
 * Places components left to right in rows, wrapping when one would reach the right edge and
 * starting a new row at each LineBreak. layoutContainer and preferredLayoutSize run the same row
 * walk, and the preferred height is how far that walk descends. Inside a JViewport the width comes
 * from the visible rect, so content wraps to the view and grows only vertically.
 */
package jp.lanlanex.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 *
 * 
 * 流し込み型フローレイアウター
 *
 */
public class WrapFlowLayout implements LayoutManager {
	int hGap = 10, vGap = 10;
	/**
	 * Cleared after the first resize listener is added, so each layout instance registers only
	 * one.
	 */
	boolean needsScrollListener = true;
	
	public WrapFlowLayout() { }
	
	public WrapFlowLayout(int horiz, int vert) {
		hGap = horiz; vGap = vert;
	}
	
	@Override
	public void addLayoutComponent(String comp,Component c) { }
	
	@Override
	public void removeLayoutComponent(Component c) { }
	
	@Override
	public void layoutContainer(Container v) {
		int width = v.getWidth();
		int height = v.getHeight();
		int x = hGap, y = vGap;
		int rowh = 0;
		boolean firstRow = true;
		int n = v.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = v.getComponent(i);
			Dimension d = comp.getPreferredSize();
			int w = d.width, h = d.height;
			// The break starts a new row and sets x to -w, so after x += w + hGap the next
			// component lands at hGap.
			if (comp instanceof LineBreak) {
				x = hGap;
				y += rowh + vGap;
				comp.setLocation(x, y);
				rowh = h;
				x = -w;
			} else if (x + w + hGap >= width && firstRow == false) {
				x = hGap;
				y += rowh + vGap;
				comp.setLocation(x, y);
				rowh = h;
			} else {
				comp.setLocation(x, y);
				firstRow = false;
				if (h > rowh)
					rowh = h;
			}
			comp.setSize(w, h);
			x += w + hGap;
		}
	}
	
	@Override
	public Dimension minimumLayoutSize(Container v) {
		int maxw = 0;
		int maxh = 0;
		int n = v.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = v.getComponent(i);
			Dimension d = comp.getPreferredSize();
			int w = d.width, h = d.height;
			if (w > maxw)
				maxw = w;
			if (h > maxh)
				maxh = h;
		}
		// Widest and tallest single preferred size, plus gaps on both sides.
		return new Dimension(maxw + 2 * hGap, maxh + 2 * vGap);
	}
	
	@Override
	public Dimension preferredLayoutSize(final Container v) {
		int width = 0, height = 0;
		Container p = v.getParent();
		if (p instanceof JViewport) {
			JViewport vp = ( JViewport ) p;
			Rectangle d = vp.getVisibleRect();
			width = d.width;
			height = d.height;
			if (needsScrollListener) {
				/*
				 * Add listener to parent scrollpane to invalidate the
				 * container whenever it is resized.
				 */
				JScrollPane sp = ( JScrollPane ) vp.getParent();
				// Requires the viewport's parent to be a JScrollPane. Resizing the scroll pane
				// invalidates the container, so the rows are recomputed for the new width.
				sp.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentResized(ComponentEvent e) {
						v.invalidate();
					}
				});
				needsScrollListener = false;
			}
		} else {
			width = v.getWidth();
			height = v.getHeight();
		}
		int x = hGap, y = vGap;
		int rowh = 0;
		boolean firstRow = true;
		int n = v.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = v.getComponent(i);
			Dimension d = comp.getPreferredSize();
			int w = d.width, h = d.height;
			if (comp instanceof LineBreak) {
				x = hGap;
				y += rowh + vGap;
				comp.setLocation(x, y);
				rowh = h;
				x = -w;
			} else if (x + w + hGap >= width && firstRow == false) {
				x = hGap;
				y += rowh + vGap;
				comp.setLocation(x, y);
				rowh = h;
			} else {
				comp.setLocation(x, y);
				firstRow = false;
				if (h > rowh)
					rowh = h;
			}
			x += w + hGap;
		}
		// Width is the given width, not the widest row. Height adds the last row and a bottom gap.
		return new Dimension(width, y + rowh + vGap);
	}

}
