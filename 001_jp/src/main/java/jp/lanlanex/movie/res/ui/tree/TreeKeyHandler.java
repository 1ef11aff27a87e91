/*
 * Gives keyboard versions of the mouse actions, only while the panel is focused: Enter acts on the
 * first selected row, and the context-menu key opens the popup over the selected path.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class TreeKeyHandler extends KeyAdapter {
    final ResTreePanel panel;

    TreeKeyHandler(ResTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (!this.panel.focused) {
            return;
        }

        int code = e.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            int[] rows = this.panel.tree.getSelectionRows();
            if (rows != null && rows.length > 0) {
                int row = rows[0];
                TreePath path = this.panel.tree.getSelectionPath();
                // A click count of 2 sends even a folder to ResTreeActions.openData instead of
                // toggling it.
                this.panel.handleMouseAction(row, path, 2);
            }
        } else if (code == KeyEvent.VK_CONTEXT_MENU) {
            TreePath path = this.panel.tree.getSelectionPath();
            if (path != null) {
                Rectangle bounds = this.panel.tree.getPathBounds(path);
                // The menu opens at the centre of the row, e.g. bounds at (10, 40) sized 100 by 18
                // give (60, 49).
                this.panel.showPopupMenu((bounds.x + bounds.width / 2),
                        (bounds.y + bounds.height / 2), path);
            }
        }
    }
}
