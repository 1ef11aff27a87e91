/*
 * Keeps the panel's leadSelectionPath and leadSelectionNode in step with the tree's lead
 * selection, setting both to null when the selection has no lead path, for example after it is
 * cleared.
 */
package jp.lanlanex.movie.res.ui.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeSelectionHandler implements TreeSelectionListener {
    final ResTreePanel panel;

    TreeSelectionHandler(ResTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        this.panel.leadSelectionPath = e.getNewLeadSelectionPath();
        if (this.panel.leadSelectionPath == null) {
            this.panel.leadSelectionNode = null;
        } else {
            this.panel.leadSelectionNode = (DefaultMutableTreeNode) this.panel.leadSelectionPath.getLastPathComponent();
        }
    }
}
