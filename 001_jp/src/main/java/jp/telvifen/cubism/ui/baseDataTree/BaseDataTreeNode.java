/*
 * Tree node that sets its user object, then runs the subclass's initNode, and always counts as a
 * non-leaf that allows children.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class BaseDataTreeNode extends DefaultMutableTreeNode
{
   public BaseDataTreeNode(Object userObject)
   {
      setUserObject(userObject);
      // initNode runs before subclass field initialisers, so subclass fields still hold their
      // defaults inside it.
      initNode();
   }
   
   public boolean getAllowsChildren()
   {
      return true;
   }
   
   public boolean isLeaf()
   {
      return false;
   }
   
   public abstract void initNode();
}
