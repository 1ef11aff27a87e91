/*
 * Applies the texture relocation, hides the dialog and marks the owner confirmed; if applying
 * throws, the stack trace is printed and the dialog stays open and unconfirmed.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

  final RelocatorDialog dialog;

  OkActionListener(RelocatorDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent _e) {

    try {

      dialog.owner.applyRelocation();

      // ダイアログを閉じる
      dialog.setVisible(false);

      dialog.owner.confirmed = true;

    } catch (Exception ex) {

      ex.printStackTrace();
    }
  }

}
