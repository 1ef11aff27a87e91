package jp.lanlanex.util;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.ui.baseDataTree.TreeState;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.swing.tree.TreeExpansionState;

/**
 * JTree用の操作
 */
public class TreeUtil {

  static private boolean debug = false;

  // デバッグモードの経過確認
  static {
    if (debug) {
      System.out.println(" < DEBUG : jp.lanlanex.util.TreeUtil > ");
    }
  }

  /**
   * 与えられたパスを展開または折りたたみの状態に変更します。
   * @param tree
   * @param path
   * @param expanded true なら展開、false なら折りたたみ
   */
  public static void setExpanded( final JTree tree, final TreePath path, final boolean expanded ){
    // The expand or collapse is handed to UtThread.invokeAndWait instead of running on the
    // calling thread. The parameters are final because the Runnable captures them.
    UtThread.invokeAndWait( new Runnable() {
      public void run() {
        if( expanded ){
          tree.expandPath( path );
        } else {
          tree.collapsePath( path );
        }
      }
    } );
  }

  /**
   * ツリーのルートノードを展開します。
   * @param tree
   */
  public static void expandAll( JTree tree ){
    // Despite its name, this expands only the root path, on the calling thread. A missing model or
    // root does nothing.
    TreeModel model = tree.getModel();
    if( model != null ){
      if( model.getRoot()!= null ){
        tree.expandPath( new TreePath( model.getRoot() ) );
      }
    }
  }

  /**
   * パスの末端ノードのユーザーオブジェクトを返します。
   * @param path
   */
  public static Object getUserObject( TreePath path ){
    if( path == null )
      return null;
    // Any node that is not a DefaultMutableTreeNode throws ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    if( node != null ){
      return node.getUserObject();
    }
    return null;
  }

  /**
   * Only the expansion state is restored, and a null state throws.
   */
  public static void restoreState(JTree tree, TreeState state) {
    TreeExpansionState.restoreExpansion(tree, state.expansion);
  }

  public static TreeState saveState(JTree tree) {
    TreeState state = new TreeState();
    state.expansion = TreeExpansionState.saveExpansion(tree);
    return state;
  }

}
