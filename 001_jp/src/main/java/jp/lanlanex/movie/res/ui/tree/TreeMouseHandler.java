/*
 * Turns mouse presses and releases on tree rows into panel actions; clicks outside any row are
 * ignored. Both events check the popup trigger, because platforms differ on which event carries
 * it. A popup first selects the clicked item and then shows the menu at the pointer. A release
 * that is not a popup trigger passes the row, path and click count to handleMouseAction unless
 * owner.clickSeriesExpired() returns true.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class TreeMouseHandler extends NoOpMouseHandler {
    final ResTreePanel panel;

    TreeMouseHandler(ResTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPressed(MouseEvent e, DragController owner) {
        int row = this.panel.tree.getRowForLocation(e.getX(), e.getY());
        TreePath path = this.panel.tree.getPathForLocation(e.getX(), e.getY());
        if (row != -1) {
            if (e.isPopupTrigger()) {
                IDraggableData data = this.panel.getDataAt(path);
                this.panel.selectData(data);
                this.panel.showPopupMenu(e.getX(), e.getY(), path);
            }
        }
    }

    @Override
    public void onReleased(MouseEvent e, DragController owner) {
        int row = this.panel.tree.getRowForLocation(e.getX(), e.getY());
        TreePath path = this.panel.tree.getPathForLocation(e.getX(), e.getY());
        if (row != -1) {
            if (e.isPopupTrigger()) {
                IDraggableData data = this.panel.getDataAt(path);
                this.panel.selectData(data);
                this.panel.showPopupMenu(e.getX(), e.getY(), path);
            } else if (!owner.clickSeriesExpired()) {
                this.panel.handleMouseAction(row, path, e.getClickCount());
            }
        }
    }
}
