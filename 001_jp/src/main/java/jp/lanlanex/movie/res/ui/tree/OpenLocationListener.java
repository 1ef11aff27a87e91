/*
 * Popup menu action that keeps the tree path clicked when the menu was built and, when chosen,
 * passes it to the panel's openLocation.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class OpenLocationListener implements ActionListener {
    final ResTreePanel panel;
    private final TreePath path;

    OpenLocationListener(ResTreePanel panel, TreePath path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.openLocation(this.path);
    }
}
