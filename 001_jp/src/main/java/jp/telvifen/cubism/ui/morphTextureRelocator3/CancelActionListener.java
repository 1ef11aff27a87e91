/*
 * Hides the relocator dialog when the cancel button fires, leaving the owner's confirmed flag
 * untouched so showDialog reports no change.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * キャンセルボタンのイベントリスナ クラス.
 *
 */
class CancelActionListener implements ActionListener {
  final RelocatorDialog dialog;

  /**
   * コンストラクタ.
   *
   */
  CancelActionListener(RelocatorDialog dialog) {

    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {

    // ダイアログを閉じる
    dialog.setVisible(false);
  }
}
