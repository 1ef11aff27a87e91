/*
 * Selects the second (inverted-mode) radio button when its preview image is pressed, so the image
 * acts as part of the button.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RadioTwoListener extends MouseAdapter
{
  final LipSyncPanel panel;
  RadioTwoListener(LipSyncPanel lipSyncPanel) {
    super();
    panel = lipSyncPanel;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    panel.secondRadio.setSelected(true);
  }
}
