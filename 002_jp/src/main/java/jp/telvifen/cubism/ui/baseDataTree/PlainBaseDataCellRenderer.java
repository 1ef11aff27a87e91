/*
 * Adds no behavior; BaseDataCellEditor creates its own instance, so the editor's toggle button is
 * separate from the one the tree renders with.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Component;

import javax.swing.JTree;

public class PlainBaseDataCellRenderer extends BaseDataCellRenderer {
	
	public PlainBaseDataCellRenderer() {
	}
	
	public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus)
	{
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
