/*
 * Forwards every action event from the panel's parameter combo box to LipSyncPanel.updatePreview,
 * so the min/max preview images follow the chosen parameter.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboChangeListener implements ActionListener
{
  final LipSyncPanel panel;
  ComboChangeListener(LipSyncPanel lipSyncPanel) {
    panel = lipSyncPanel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    panel.updatePreview();
  }
}
