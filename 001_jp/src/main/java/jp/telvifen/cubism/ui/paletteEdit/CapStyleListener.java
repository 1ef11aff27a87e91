/*
 * Sends the selected cap code to the palette manager, passing -1 for the join slot and NaN for the
 * miter limit, as a finished, uncommitted edit.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismPaletteManager;

class CapStyleListener
  implements ActionListener
{
  final PaletteEditPanel panel;

  CapStyleListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    CubismPaletteManager.setPartsStyle(this.panel.getCapStyle(), -1, Float.NaN, false, false);
  }
}
