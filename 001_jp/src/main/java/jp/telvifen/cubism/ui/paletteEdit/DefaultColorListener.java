/*
 * Resets the color edit panel's slider to 0 when its button is pressed.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultColorListener implements ActionListener
{
  final ColorEditPanel panel;

  DefaultColorListener(ColorEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    this.panel.setSliderValue(0);
  }
}
