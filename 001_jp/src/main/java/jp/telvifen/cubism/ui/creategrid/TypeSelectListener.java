/*
 * Each click on a grid-type toggle makes the dialog save the now-selected type and refresh its
 * fields and prefix.
 */
package jp.telvifen.cubism.ui.creategrid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypeSelectListener implements ActionListener {
  final CreateGridDialog dialog;
  TypeSelectListener(CreateGridDialog pDialog) {
    dialog = pDialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.saveType();
  }
}
