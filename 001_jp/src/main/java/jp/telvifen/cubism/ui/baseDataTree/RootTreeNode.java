/*
 * Marker type for the tree root; the drop handler maps drops on it to BASE_DATA.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import javax.swing.tree.DefaultMutableTreeNode;

class RootTreeNode extends DefaultMutableTreeNode
{
	public RootTreeNode(String label)
	{
		super(label);
	}
}
