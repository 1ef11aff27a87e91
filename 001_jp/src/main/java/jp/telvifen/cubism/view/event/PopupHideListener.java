/*
 * Hides its popup menu when fired; PopupHoverAdapter hands one to the owner as the listener for
 * the morph popup it fills.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PopupHideListener implements ActionListener {
    final PopupHoverAdapter parent;
    private final JPopupMenu popup;

    PopupHideListener(PopupHoverAdapter parent, JPopupMenu popup) {
        this.parent = parent;
        this.popup = popup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.popup.setVisible(false);
    }
}
