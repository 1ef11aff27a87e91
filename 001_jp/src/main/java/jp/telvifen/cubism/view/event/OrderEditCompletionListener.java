/*
 * Calls onEditCanceled on the reorderer's view whenever the compound draw-order edit it is
 * attached to reports a state change.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class OrderEditCompletionListener implements EditChangeListener
{
    @Override
    public void stateChanged(EditChangeEvent editchangeevent) {
        owner.view.onEditCanceled();
    }

    OrderEditCompletionListener(DrawOrderReorderer draworderreorderer) {
        owner = draworderreorderer;
    }

    final DrawOrderReorderer owner;
}
