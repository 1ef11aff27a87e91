/*
 * Base for tree nodes that hold children: the constructor stores the wrapped object and
 * immediately calls the subclass's populate. Because this happens before any subclass field
 * initializers run, populate overrides may rely only on the user object.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class ParentNode extends DefaultMutableTreeNode
{
    //======================================================
    // インタフェース


    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    boolean loaded = false;

    public abstract void populate();

    // 作成時に子ノードを追加する。
    public ParentNode(Object obj)
    {
        this.setUserObject(obj);
        populate();
    }
}
