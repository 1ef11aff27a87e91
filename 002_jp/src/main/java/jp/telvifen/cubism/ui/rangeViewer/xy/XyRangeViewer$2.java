/*
 * Same command routing as for the first model, but it reads the parameter and current value from
 * the outer viewer's second model. ADD and DEL become updateKey calls with true or false, and the
 * four other recognised commands go to handleCommand. Unknown commands are ignored, and exceptions
 * are printed.
 */
package jp.telvifen.cubism.ui.rangeViewer.xy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.ID;

class XyRangeViewer$2 implements ActionListener {
    final XyRangeViewer outer;

  XyRangeViewer$2(XyRangeViewer owner) {
    this.outer = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // The command is interned so the == checks below compare by content. A missing command
      // throws and goes to the catch.
      String c = e.getActionCommand().intern();
      ID param = outer.secondModel.getParam();
      if (c == "ADD") {
        outer.listener.updateKey(param, outer.secondModel.getCurrentValue(),
                    true);
      } else if (c == "DEL") {
        outer.listener.updateKey(param,
                    outer.secondModel.getCurrentValue(),
                    false);
      } else if (c == "ADJUST" || c == "INSERT" ||
                 c == "CHANGE_PARAM" ||
                 c == "SELECT") {
        outer.listener.handleCommand(
            param,
            c);

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
