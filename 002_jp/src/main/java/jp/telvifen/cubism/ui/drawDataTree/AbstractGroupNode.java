/*
 * Reports that children are allowed and that the node is never a leaf, even when empty. The
 * constructor calls populate before any subclass constructor body or field initializer runs, so
 * populate must not rely on subclass fields.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DefaultMutableTreeNode のサブクラスで、子ノードを持つノードを表します。
 * populate() は コンストラクタより実行されます。
 */
abstract class AbstractGroupNode extends DefaultMutableTreeNode 
{

  abstract public void populate();

  public AbstractGroupNode(Object userObject)
  {
    setUserObject(userObject);
    populate();
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

}
