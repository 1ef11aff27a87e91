/*
 * Helpers for Swing trees: selecting a path through a task run via UtThread.invokeAndWait,
 * expanding the root, reading a node's user object, saving and restoring expansion through a
 * MapHolder, and collapsing rows.
 */
package jp.lanlanex.util;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.swing.tree.TreeExpansionState;

public class TreeUtil {
    /**
     * While false, the static block prints nothing.
     */
    private static boolean DEBUG = false;

    static {
        if (DEBUG) {
            System.out.println(" < DEBUG : jp.lanlanex.util.TreeUtil > ");
        }
    }

    public static void selectPath(JTree tree, TreePath path, boolean isClearSelection) {
        UtThread.invokeAndWait(new TreeExpandTask(isClearSelection, tree, path));
    }

    public static void expandRoot(JTree tree) {
        TreeModel model = tree.getModel();
        // Without a model or root there is nothing to expand, so the call is skipped.
        if (model != null && model.getRoot() != null) {
            tree.expandPath(new TreePath(model.getRoot()));
        }
    }

    public static Object getUserObject(TreePath path) {
        if (path == null) {
            return null;
        }
        // The last path element must be a DefaultMutableTreeNode, or the cast throws.
        DefaultMutableTreeNode aNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        if (aNode != null) {
            return aNode.getUserObject();
        }
        return null;
    }

    public static void restoreState(JTree tree, MapHolder holder) {
        TreeExpansionState.restoreExpansion(tree, holder.entries);
    }

    public static MapHolder saveState(JTree tree) {
        MapHolder result = new MapHolder();
        result.entries = TreeExpansionState.saveExpansion(tree);
        return result;
    }

    public static void collapseAll(JTree tree) {
        try {
            int rowCount = tree.getRowCount();
            // The row count is read once before the loop; any error is printed instead of thrown.
            for (int i = 0; i < rowCount; ++i) {
                tree.collapseRow(i);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
