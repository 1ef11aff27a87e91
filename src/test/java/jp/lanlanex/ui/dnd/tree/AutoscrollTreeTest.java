/*
 * Checks that AutoscrollTree.autoscroll scrolls the view down when the drag point lies near the
 * lower edge. A 40-row tree in a 200x100 pane is packed into a frame so it has real bounds, and
 * row 20 is scrolled into view. After the call the visible rectangle's y must be larger; the frame
 * is disposed in finally.
 */
package jp.lanlanex.ui.dnd.tree;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.Test;

/** The parts and resource trees scroll while an item is dragged near their edge. Needs a display (xvfb). */
public class AutoscrollTreeTest {
	@Test
	public void dragInTheLowerBandBesideTheLabelsScrollsDown() {
		Object[] items = new Object[40];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item" + i;
		}
		AutoscrollTree tree = new AutoscrollTree(items);
		JScrollPane pane = new JScrollPane(tree);
		pane.setPreferredSize(new Dimension(200, 100));
		JFrame frame = new JFrame();
		try {
			frame.add(pane);
			frame.pack();
			tree.scrollRowToVisible(20);
			Rectangle view = tree.getVisibleRect();
			// The point is 2 px inside the right edge, beside the row labels, and 5 px above the
			// bottom.
			tree.autoscroll(new Point(view.x + view.width - 2, view.y + view.height - 5));
			assertTrue(tree.getVisibleRect().y > view.y);
		} finally {
			frame.dispose();
		}
	}
}
