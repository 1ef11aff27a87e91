/*
 * Sends the selected join code to the palette manager, passing -1 and NaN in the cap and
 * miter-limit slots, as CapStyleListener does for slots it does not set.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismPaletteManager;

class JoinStyleListener
  implements ActionListener
{
  final PaletteEditPanel panel;

  JoinStyleListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    CubismPaletteManager.setPartsStyle(-1, this.panel.getJoinStyle(), Float.NaN, false, false);
  }
}
