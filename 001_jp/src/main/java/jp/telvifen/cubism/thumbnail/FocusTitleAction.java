/*
 * Swing action that moves keyboard focus back to the title field; the dialog binds it to Shift+Tab
 * in the description area and only logs a failure.
 */
package jp.telvifen.cubism.thumbnail;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Change focus to {@link ThumbnailDialog#titleField}.
 */
class FocusTitleAction extends AbstractAction {
  final ThumbnailDialog dialog;
  
  FocusTitleAction(ThumbnailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      dialog.titleField.requestFocus();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
