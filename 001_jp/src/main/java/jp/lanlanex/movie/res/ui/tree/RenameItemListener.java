/*
 * Popup menu action that keeps the tree path clicked when the menu was built and, when chosen,
 * passes it to the panel's renameItem.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class RenameItemListener implements ActionListener {
    final ResTreePanel panel;
    private final TreePath path;

    RenameItemListener(ResTreePanel panel, TreePath path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.renameItem(this.path);
    }
}
