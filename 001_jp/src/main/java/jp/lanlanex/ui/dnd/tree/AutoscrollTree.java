/*
 * A JTree that scrolls one row at a time during a drag, with autoscroll insets 12 pixels inside
 * its parent's edges; it also unions the clip of every paint call into an Area that others can
 * read.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.geom.Area;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class AutoscrollTree extends JTree implements Autoscroll{
	
	Area clipArea = new Area();

	public AutoscrollTree() {
		super();
	}

	public AutoscrollTree(Object[] value) {
		super(value);
	}

	public AutoscrollTree(TreeModel newModel) {
		super(newModel);
	}

	public void paint(Graphics g) {
		super.paint(g);
		clipArea.add(new Area(g.getClip()));
	}
	
	public Area getClipArea() { return clipArea; }

	public void autoscroll(Point p){
		int row = getClosestRowForLocation(p.x, p.y);
		Rectangle bounds  = getBounds();
		// Near the top it shows the row above, never going below row 0. For example, bounds.y of
		// -100 and p.y of 105 give 5, which is within 12. Otherwise it shows the row below, up to
		// the last row.
		if( 12 >= p.y+bounds.y ) row = (row < 1) ? 0 : row-1;
		else                     row = (row < getRowCount()-1) ? row+1 : row;
		scrollRowToVisible(row);
	}
	
	public Insets getAutoscrollInsets(){
		Rectangle bounds  = this.getBounds();
		Rectangle parent = this.getParent().getBounds();
		// Each inset is the gap between the tree's edge and the matching edge of the parent's
		// bounds, plus 12. For example, a tree at y -100 in a parent at y 0 gets a top inset of
		// 112.
		return new Insets( parent.y - bounds.y + 12,
						   parent.x - bounds.x + 12, 
						   bounds.height - parent.height - (parent.y - bounds.y) + 12,
						   bounds.width - parent.width - (parent.x - bounds.x) + 12);
	}
}
