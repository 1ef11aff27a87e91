/*
 * Fires ADJUST on the popup's first item when the attached button's action occurs.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstAdjustListener implements ActionListener {
    final PopupPanel owner;

    FirstAdjustListener(PopupPanel popupPanel) {
        this.owner = popupPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.fireAction(this.owner.items[0], "ADJUST");
    }

}
