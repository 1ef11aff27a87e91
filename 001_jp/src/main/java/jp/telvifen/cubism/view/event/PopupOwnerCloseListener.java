/*
 * Action listener that hides its popup menu on any action. It also holds a DrawHandler, which the
 * action does not use.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PopupOwnerCloseListener implements ActionListener {

    final DrawHandler owner;
    private final JPopupMenu popupMenu;


    PopupOwnerCloseListener(DrawHandler owner, JPopupMenu p) {
        this.owner = owner;
        this.popupMenu = p;
    }


    @Override
    public void actionPerformed(final ActionEvent e) {
        popupMenu.setVisible(false);
    }
}
