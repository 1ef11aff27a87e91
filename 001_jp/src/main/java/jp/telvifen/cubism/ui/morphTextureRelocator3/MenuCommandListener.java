/*
 * Routes a menu item's action to the dialog's handleCommand with the command string given at
 * construction; createMenuItem creates one instance per item.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * メニューから起動するコマンドのリスナ。
 *
 */
class MenuCommandListener implements ActionListener {
  final RelocatorDialog dialog;

  /**
   * コンストラクタ。
   *
   */
  MenuCommandListener(RelocatorDialog dialog, String _cmd) {
    this.cmd = _cmd;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent _e) {
    dialog.handleCommand(cmd);
  }

  private final String cmd;
}
