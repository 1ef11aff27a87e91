package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Popup action for the clicked item. Passing doSave false selects the load branch of
 * handleResource.
 */
class LoadResourceListener implements ActionListener {
    final ResTreePanel panel;
    private final TreePath path;

    LoadResourceListener(ResTreePanel panel, TreePath path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.handleResource(this.path, false);
    }
}
