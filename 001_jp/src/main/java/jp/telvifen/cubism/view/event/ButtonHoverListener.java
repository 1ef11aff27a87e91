package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import jp.lanlanex.ui.swing.border.RoundedBorder;

/**
 * Shows the border of a popup button while the mouse is over it: the hover colour on enter, the
 * idle colour on exit.
 */
class ButtonHoverListener extends MouseAdapter {
    final ContextPopup owner;
    final RoundedBorder border;
    final Color idleColor;
    final JButton button;
    final Color hoverColor;

    ButtonHoverListener(ContextPopup owner, RoundedBorder border, Color idleColor, JButton button, Color hoverColor) {
        this.owner = owner;
        this.border = border;
        this.idleColor = idleColor;
        this.button = button;
        this.hoverColor = hoverColor;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        border.setHighlightColor(hoverColor);
        button.repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        border.setHighlightColor(idleColor);
        button.repaint();
    }
}
