/*
 * A popup button that replaces the active document's object selection with the base data its
 * creator gives, then hides the popup.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;

/**
 * Button action of the popup's base-data row: selects the base data that the creator builds and
 * closes the popup.
 */
class CreateBaseDataAction implements ActionListener {
    final ContextPopup owner;
    final IBaseDataCreator creator;
    final JPopupMenu popup;

    CreateBaseDataAction(ContextPopup owner, IBaseDataCreator creator, JPopupMenu popup) {
        this.owner = owner;
        this.creator = creator;
        this.popup = popup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is looked up on each click, so it follows whichever document is active at
        // that moment.
        ObjectSelection selection = (ObjectSelection) CubismApp.documents.getActiveDocument().getModel()
                .getState(ObjectSelection.objectSelector);
        // Cleared first so the creator's base data ends up selected alone.
        selection.clear();
        selection.select(creator.getCreateBaseData());
        selection.refresh(4);
        popup.setVisible(false);
    }
}
