/*
 * Applies a preset when its toggle button is clicked: it reads the ParamGroup stored on the button
 * under panel.dataKey, selects that group's start and end choices, and repaints the preview.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ButtonClickListener implements ActionListener {
  final ParamPanel   panel;
  
  /**
   * @param paramPanel
   */
  ButtonClickListener(ParamPanel paramPanel) {
    this.panel = paramPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ParamGroup   g = (ParamGroup)((AbstractButton)e.getSource()).getClientProperty(panel.dataKey);
    panel.selectStart(g.getStartChoice());
    panel.selectEnd(g.getEndChoice());
    panel.owner.panel.repaint();
  }
}
