/*
 * Refreshes the view of the owning ColorApplyListener whenever the compound color edit it is
 * attached to reports a state change.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class EditCompletionListener implements EditChangeListener {

  EditCompletionListener(ColorApplyListener applylistener) {
    owner = applylistener;
  }

  @Override
  public void stateChanged(EditChangeEvent editchangeevent) {
    owner.view.refreshView();
  }

  final ColorApplyListener owner;
}
