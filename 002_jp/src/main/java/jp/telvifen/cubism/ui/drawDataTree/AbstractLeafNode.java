/*
 * Never allows children and always reports a leaf. Its label is the user object's toString, so a
 * null user object makes toString throw.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DefaultMutableTreeNode のサブクラスで、子ノードを持たないノードを表します。
 */
abstract class AbstractLeafNode extends DefaultMutableTreeNode
{
  public boolean getAllowsChildren()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public AbstractLeafNode(Object userObject)
  {
    setUserObject(userObject);
  }

  public String toString()
  {
    return getUserObject().toString();
  }

}
