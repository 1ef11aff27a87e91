/*
 * Fires CHANGE_PARAM on items[1], so the popup must have been given at least two items.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondChangeParamListener implements ActionListener {
    final PopupPanel owner;

    SecondChangeParamListener(PopupPanel popupPanel) {
        this.owner = popupPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.fireAction(this.owner.items[1], "CHANGE_PARAM");
    }

}
