/*
 * Selects the first (normal-mode) radio button when its preview image is pressed, so the image
 * acts as part of the button.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RadioOneListener extends MouseAdapter
{
  final LipSyncPanel panel;
  RadioOneListener(LipSyncPanel lipSyncPanel) {
    super();
    panel = lipSyncPanel;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    panel.firstRadio.setSelected(true);
  }
}
