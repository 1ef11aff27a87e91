/*
 * Routes action commands from the popup's parameter entries to the host. ADD and DEL set the
 * current value with the flag true or false, four other commands are forwarded by name, and any
 * other command is ignored.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangePanelActionListener implements ActionListener {
  final RangePanel view;

  RangePanelActionListener(RangePanel panel) {
    this.view = panel;
  }

  /** パラメータ値アクション処理 */
  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // intern makes the == comparisons with string literals below valid, since literals are
      // interned.
      String command = event.getActionCommand().intern();

      if (command == "ADD") {
        // キーフォーム追加
        view.owner.host.setParamValue(view.owner.model.getParamId(), view.owner.model.getValue(), true);

      } else if (command == "DEL") {
        // キーフォーム削除
        view.owner.host.setParamValue(view.owner.model.getParamId(), view.owner.model.getValue(), false);

      } else if (command == "ADJUST" || command == "INVERT" || command == "CHANGE_PARAM" || command == "SELECT") {
        // アクション
        view.owner.host.notifyCommand(view.owner.model.getParamId(), command);
      }

    } catch (Exception e) {
      // Failures are printed rather than rethrown, so they never reach the component that fired
      // the event.
      e.printStackTrace();
    }
  }

}
