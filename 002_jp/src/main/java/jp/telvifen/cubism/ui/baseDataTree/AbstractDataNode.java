/*
 * Base tree node that always allows children, never reports itself a leaf, and calls the
 * subclass's initialize hook before subclass fields are assigned.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class AbstractDataNode extends DefaultMutableTreeNode
{
	public AbstractDataNode(Object userObject)
	{
		setUserObject(userObject); 
		this.initialize();
	}
	
	public boolean getAllowsChildren()
	{
		return true;
	}
	
	public boolean isLeaf()
	{
		return false;
	}
	
	public abstract void initialize();
}
