/*
 * Popup menu listener that clears the DrawHandler's hover selection when the popup is hidden or
 * cancelled. Showing the popup changes nothing.
 */
package jp.telvifen.cubism.view.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupVisibilityListener implements PopupMenuListener {

    final DrawHandler owner;


    PopupVisibilityListener(DrawHandler owner) {
        this.owner = owner;
    }


    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        owner.hoverSelection.clear();
    }


    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        owner.hoverSelection.clear();
    }
}
