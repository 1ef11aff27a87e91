package jp.telvifen.cubism.view.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup listener of ContextPopup: gives the lent control panel back when the popup closes and
 * repaints its placeholder when it opens. openPopup switches an old listener off through enabled,
 * so late events of an earlier popup cannot close the new one.
 */
class PopupRepaintListener implements PopupMenuListener {
    final ContextPopup owner;
    boolean enabled = true;

    PopupRepaintListener(ContextPopup owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (enabled) {
            owner.closePopup();
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (enabled) {
            owner.closePopup();
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (enabled && owner.placeholder != null) {
            owner.placeholder.repaint();
        }
    }
}
