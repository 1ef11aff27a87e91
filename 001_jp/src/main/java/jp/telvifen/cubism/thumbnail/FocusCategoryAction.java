/*
 * Swing action that moves keyboard focus from the description area to the category box; the dialog
 * binds it to Tab, and a focus failure is only logged.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Change focus to {@link ThumbnailDialog#categoryBox}.
 */
class FocusCategoryAction extends AbstractAction {

  final ThumbnailDialog dialog;
  
  FocusCategoryAction(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      dialog.categoryBox.requestFocus();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
