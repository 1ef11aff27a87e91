package jp.lanlanex.ui.dnd.tree;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.geom.Area;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * 自動スクロール対応ツリー.
 * 
 *
 */
public class AutoscrollTree extends JTree implements Autoscroll {
  
	Area clipArea = new Area();
	  
	/**
	 * コンストラクタ.
	 */
	public AutoscrollTree() {
		super();
	}
	
	/**
	 * コンストラクタ.
	 * 
	 * @param value
	 */
	public AutoscrollTree(Object[] value) {
		super(value);
	}
	
	/**
	 * コンストラクタ.
	 * 
	 * @param newModel
	 */
	public AutoscrollTree(TreeModel newModel) {
		super(newModel);
	}
	
	/**
	 * 描画処理.
	 * 
	 * (非 Javadoc)
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
			
		// The clip of every paint is added to this area, so it only grows. getClipArea returns
		// this same live object.
		clipArea.add(new Area(g.getClip()));
	}
	
	/**
	 * 描画されたクリップ領域の累積を返す.
	 * 
	 * @return
	 */
	public Area getClipArea() {
		return clipArea;
	}
	/**
	 * 自動スクロール処理.
	 * 
	 * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
	 */
	public void autoscroll(Point point) {
		// The closest row is taken, so a point beside the row labels still counts as on its row.
		int row = getClosestRowForLocation(point.x, point.y);
		Rectangle bounds = getBounds();
		// bounds.y is negative when the tree is scrolled, so this tests whether the point is
		// within 12 pixels of the visible top. Anywhere else scrolls down one row.
		if ((point.y + bounds.y) <= 12) { // up
			if (row < 1) { row = 0; }
			else { row = row - 1; }
		}
		else {
			if(row < (getRowCount() - 1)) { row = row + 1; }
		}
		scrollRowToVisible(row);
	}
	
	/**
	 * (非 Javadoc)
	 * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
	 */
	public Insets getAutoscrollInsets() {
		Rectangle bounds = getBounds();
		Rectangle parentBounds = getParent().getBounds(); 

		// This gives a 12-pixel band inside the parent's visible area. For example, bounds.y=-100
		// and parentBounds.y=0 give a top inset of 112.
		return new Insets(parentBounds.y - bounds.y + 12, parentBounds.x - bounds.x + 12, 
		bounds.height - parentBounds.height - (parentBounds.y) + (bounds.y) + 12,   
		bounds.width - parentBounds.width - (parentBounds.x) + (bounds.x) + 12);
	}
}
