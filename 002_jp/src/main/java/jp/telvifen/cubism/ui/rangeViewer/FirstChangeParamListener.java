/*
 * Fires CHANGE_PARAM on the popup's first item on an action event. PopupPanel attaches it to the
 * first row's delete button.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstChangeParamListener implements ActionListener {
    final PopupPanel owner;

    FirstChangeParamListener(PopupPanel popupPanel) {
        this.owner = popupPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.fireAction(this.owner.items[0], "CHANGE_PARAM");
    }

}
