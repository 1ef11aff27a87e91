/*
 * Routes actions for the first model of its outer viewer to the outer listener, using that model's
 * parameter. ADD and DEL call updateKey with the model's current value and true or false. ADJUST,
 * INSERT, CHANGE_PARAM and SELECT are passed on to handleCommand, and other commands are dropped.
 * Any exception is printed and not rethrown.
 */
package jp.telvifen.cubism.ui.rangeViewer.xy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.ID;

class XyRangeViewer$1 implements ActionListener {
    final XyRangeViewer outer;

  XyRangeViewer$1(XyRangeViewer owner) {
    this.outer = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Interning lets the == comparisons below match the string literals by content. A null
      // command throws here and lands in the catch, so nothing is sent.
      String t = e.getActionCommand().intern();
      ID param = outer.firstModel.getParam();

      if (t == "ADD") {
        outer.listener.updateKey(param,
                    outer.firstModel.getCurrentValue(), true);
      } else if (t == "DEL") {
        outer.listener.updateKey(param,
                    outer.firstModel.getCurrentValue(),
                    false);
      } else if (t == "ADJUST" || t == "INSERT" ||
                 t == "CHANGE_PARAM" ||
                 t == "SELECT") {
        outer.listener.handleCommand(
            param,
            t);

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
