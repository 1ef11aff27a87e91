/*
 * Tree whose tooltip is the key of the item under the pointer. A position outside any row gives no
 * tooltip, and any failure during the lookup shows "--" instead, with the stack trace printed only
 * in developer mode.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.util.DebugUtil;

class TooltipTree extends AutoscrollTree {
    final ResTreePanel panel;

    public TooltipTree(ResTreePanel resTreePanel, Object[] nodes) {
        super(nodes);
        this.panel = resTreePanel;
    }

    @Override
    public String getToolTipText(MouseEvent evt) {

        try {
            if (this.getRowForLocation(evt.getX(), evt.getY()) == -1) {
                return null;
            }
            TreePath curPath = this.getPathForLocation(evt.getX(), evt.getY());
            return this.panel.getDataAt(curPath).getKey();

        } catch(Throwable t) {
            if (DebugUtil.isDeveloperMode()) {
                t.printStackTrace();
            }
            return "--";
        }
    }
}
