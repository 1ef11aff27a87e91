/*
 * Base for tree nodes that never have children: both child queries are fixed, the wrapped object
 * becomes the user object, and the label is its toString, so a null object throws
 * NullPointerException when labelled.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class LeafNode extends DefaultMutableTreeNode
{
    //======================================================
    // インタフェース

    @Override
    public boolean getAllowsChildren()
    {
        return false;
    }

    @Override
    public boolean isLeaf()
    {
        return true;
    }
    
    public LeafNode(Object obj)
    {
        this.setUserObject(obj);
    }
    
    @Override
    public String toString()
    {
        return getUserObject().toString();
    }
}
