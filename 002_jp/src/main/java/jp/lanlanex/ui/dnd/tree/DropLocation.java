/*
 * Classifies a point over a JTree by the row under it as before (0), after (1), inside (2) or none
 * (3). It keeps that row's path, its node and a two-pixel-high LDRect where an insert marker would
 * go. locate is the only code that fills these fields; the is methods just test type.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.type_editor.LDRect;

/**
 * ツリー上のドロップ位置.
 * 
 * type: 0=前, 1=後, 2=内側, 3=なし
 */
public class DropLocation {
	LDRect 				dropBounds;
	DefaultMutableTreeNode node;
	
	int type;
	TreePath path;
	
	public TreePath getPath() {
		return path;
	}

	public LDRect getDropBounds() {
		return dropBounds;
	}

	public DefaultMutableTreeNode getNode() {
		return node;
	}

	public int getType() {
		return type;
	}

	public boolean isBeforeOrAfter() {
		if (this.type == 0 || this.type == 1) {
			return true;
		}
		
		return false;
	}
	
	public boolean isNone() {
		if (this.type == 3) {
			return true;
		}
		
		return false;
	}
	
	public boolean isInside() {
		if (this.type == 2) {
			return true;
		}
		
		return false;
	}
	
	public boolean isBefore() {
		if (this.type == 0) {
			return true;
		}
		
		return false;
	}
	
	public boolean isAfter() {
		if (this.type == 1) {
			return true;
		}
		
		return false;
	}

	public Object getUserObject() {
		return node != null ? node.getUserObject() : null;
	}
	
	public static DropLocation locate(final JTree tree, final Point point) {
		DropLocation loc = new DropLocation();
		// getPathForLocation gives null when the point is off every row, so the result is type 3
		// with node and dropBounds left null.
		loc.path = tree.getPathForLocation(point.x, point.y);
		
		if (loc.path == null) {
			loc.type = 3; // none
			return loc;
		}
		
		// Tree nodes must be DefaultMutableTreeNode, or this cast throws ClassCastException.
		loc.node = (DefaultMutableTreeNode)loc.path.getLastPathComponent();
		Rectangle bounds = tree.getPathBounds(loc.path);
		
		if (bounds == null) {
			loc.type = 3; // none
			return loc;
		}
		
		int y = 0;
		
		if (loc.node.getAllowsChildren() == true) {
			// An expanded folder with children has no after zone: with bounds.y 40 and height 18,
			// a point with y under 46 is before, and any lower point is inside with the marker at
			// y 49.
			if (tree.isExpanded(loc.path) == true && loc.node.getChildCount() > 0) {
				// folderOpen
				if (point.y < bounds.y + (bounds.height / 3)) {
					loc.type = 0; // before
					y = bounds.y;
				}
				else {
					loc.type = 2; // inside
					y = bounds.y + (bounds.height / 2);
				}
			}
			else {
				// folderClose
				if (point.y < bounds.y + (bounds.height / 3)) {
					loc.type = 0; // before
					y = bounds.y;
				}
				else if (bounds.y + ((bounds.height * 2) / 3) < point.y) {
					loc.type = 1; // after
					y = bounds.y + bounds.height;
				}
				else {
					loc.type = 2; // inside
					y = bounds.y + (bounds.height / 2);
				}
			}
		}
		else {
			// Leaves split at the middle, so on that row y under 49 is before with the marker at
			// 40, and the rest is after with the marker at 58.
			if (point.y < bounds.y + (bounds.height / 2)) { 
				loc.type = 0; // before
				y = bounds.y;
			}
			else {
				loc.type = 1; // after
				y = bounds.y + bounds.height;
			}
		}
		
		loc.dropBounds = new LDRect(bounds.x, y, bounds.width, 2);
		
		return loc;
	}
}
