/*
 * Copies the start combo's selection into ParamPanel through selectStart and repaints the preview;
 * the updating guard makes the call a no-op when selectStart itself caused the event.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartComboListener implements ActionListener {
  final ParamPanel   panel;
  
  /**
   * @param paramPanel
   */
  StartComboListener(ParamPanel paramPanel) {
    this.panel = paramPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.selectStart((ParamChoice)panel.startCombo.getSelectedItem());
    panel.owner.panel.repaint();
  }
}
