package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Popup action for the clicked item. Passing chooseNewFile false selects the reload branch of
 * updateResource.
 */
class ReloadResourceListener implements ActionListener {
    final ResTreePanel panel;
    private final TreePath path;

    ReloadResourceListener(ResTreePanel panel, TreePath path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.updateResource(this.path, false);
    }
}
