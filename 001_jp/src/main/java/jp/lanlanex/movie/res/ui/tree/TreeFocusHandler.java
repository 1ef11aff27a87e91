/*
 * Mirrors the tree's keyboard focus into the panel's focused flag, which handleMouseAction and
 * TreeKeyHandler check before acting.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TreeFocusHandler implements FocusListener {
    final ResTreePanel panel;

    TreeFocusHandler(ResTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.panel.focused = false;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.panel.focused = true;
    }
}
