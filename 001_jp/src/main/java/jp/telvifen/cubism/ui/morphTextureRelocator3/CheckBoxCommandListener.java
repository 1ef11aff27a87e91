/*
 * Forwards a check-box menu item's action to the dialog's handleCommand with the command string
 * fixed at construction; the dialog reads the item's selected state itself, since it is not passed
 * here.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * チェックボックスがついたメニューから起動するコマンドのリスナ クラス.
 *
 */
class CheckBoxCommandListener implements ActionListener {

  final RelocatorDialog dialog;

  /**
   * コンストラクタ.
   *
   * @param _cmd コマンド
   */
  CheckBoxCommandListener(RelocatorDialog dialog, String _cmd) {
    this.cmd = _cmd;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent _e) {
    dialog.handleCommand(cmd);
  }

  /**
   * 発行コマンド.
   */
  private final String cmd;
}
