/*
 * Button handler that ignores the event's details and simply asks the dialog to run its
 * importTexture method.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelRefreshListener implements ActionListener {

  ModelRefreshListener(MorphImageSelectDialog mid){
    dialog = mid;
  }

  final MorphImageSelectDialog dialog;

  public void actionPerformed(ActionEvent e) {
    dialog.importTexture();
  }

}
