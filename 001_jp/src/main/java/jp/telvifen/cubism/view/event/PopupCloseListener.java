/*
 * Action listener that hides the given popup menu whenever any action reaches it.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PopupCloseListener implements ActionListener {

    private final JPopupMenu popupMenu;


    PopupCloseListener(JPopupMenu p) {
        this.popupMenu = p;
    }


    public void actionPerformed(final ActionEvent e) {
        popupMenu.setVisible(false);
    }
}
