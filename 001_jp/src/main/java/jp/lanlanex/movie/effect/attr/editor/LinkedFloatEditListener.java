/*
 * Listens to the grouped undo edit for the linked sliders and, when it changes state, reports the
 * editor's track as changed to its scene.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class LinkedFloatEditListener implements EditChangeListener {
  final LinkedFloatListener owner;
  LinkedFloatEditListener(LinkedFloatListener owner){
    this.owner = owner;
  }
  public void stateChanged(EditChangeEvent event){
    owner.owner.track.getScene().fireTrackChanged(owner.owner, owner.owner.track, 1, false);
  }
}
