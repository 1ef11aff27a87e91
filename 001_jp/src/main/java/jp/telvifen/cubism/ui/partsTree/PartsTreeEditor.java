/*
 * Tree cell editor that wires the parts tree's renderer and cell editor into Swing's editing
 * machinery, while refusing to start edits from events.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * ツリーエディタ。
 */
public class PartsTreeEditor extends DefaultTreeCellEditor {
	public PartsTreeEditor(JTree tree, PartsTreeCellRenderer renderer, PartsTreeCellEditor editor){
		super(tree, renderer, editor);
	}

	/**
	 * Only picks editingIcon by node state; the inherited offset field is left as it is. With
	 * PartsTreeCellRenderer's constructor, the chosen icon is null.
	 */
	@Override
	protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row){
		if(renderer != null){
			if(leaf)
				editingIcon = renderer.getLeafIcon();
			else if(expanded)
				editingIcon = renderer.getOpenIcon();
			else
				editingIcon = renderer.getClosedIcon();
		} else {
			editingIcon = null;
		}
	}

	@Override
	protected boolean canEditImmediately(java.util.EventObject event){
		boolean editable = false;

		if(event instanceof MouseEvent){
			editable = canEditAt((MouseEvent) event);
		}
		return editable;
	}

	/**
	 * Returns false whether or not a path lies under the pointer, so canEditImmediately is false
	 * for every event.
	 */
	public boolean canEditAt(MouseEvent event){
		TreePath path0 = tree.getPathForLocation(event.getX(), event.getY());
		if(path0 == null){ return false; }
		DefaultMutableTreeNode node0 = (DefaultMutableTreeNode) path0.getLastPathComponent();

		return false;

	}
}
