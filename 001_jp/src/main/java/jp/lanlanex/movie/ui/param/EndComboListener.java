/*
 * Copies the end combo's selection into ParamPanel through selectEnd and repaints the preview; the
 * updating guard makes the call a no-op when selectEnd itself caused the event.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EndComboListener implements ActionListener {
  final ParamPanel   panel;
  
  /**
   * @param paramPanel
   */
  EndComboListener(ParamPanel paramPanel) {
    this.panel = paramPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.selectEnd((ParamChoice)panel.endCombo.getSelectedItem());
    panel.owner.panel.repaint();
  }
}
