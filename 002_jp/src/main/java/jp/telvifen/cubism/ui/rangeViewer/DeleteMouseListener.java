/*
 * Fires DEL on the popup's first item when the attached component reports a mouse click.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeleteMouseListener extends MouseAdapter {
    final PopupPanel owner;

    DeleteMouseListener(PopupPanel popupPanel) {
        this.owner = popupPanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        this.owner.fireAction(this.owner.items[0], "DEL");
    }

}
