/*
 * Turns any state change of the compound edit built in DragEdit.commit into a final (false)
 * fireTrackChanged for the edited track, with the drag's owner as source.
 */
package jp.lanlanex.movie.ui.param;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * 編集状態の変化時に画面へ反映する
 */
class EditEndListener implements EditChangeListener {
  final DragEdit  edit;
  
  /**
   * @param pathEdit
   */
  EditEndListener(DragEdit pathEdit) {
    this.edit = pathEdit;
  }

  @Override
  public void stateChanged(EditChangeEvent e) {
    edit.track.getScene().fireTrackChanged(this.edit.owner, edit.track, 1, false);
  }

}
