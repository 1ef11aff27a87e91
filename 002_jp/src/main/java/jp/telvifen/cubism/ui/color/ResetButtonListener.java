/*
 * Calls palette.reset when the reset button is pressed; while the palette's updating flag is set
 * the click is ignored.
 */
package jp.telvifen.cubism.ui.color;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// リセットボタン
class ResetButtonListener implements ActionListener
{
  final ColorPaletteLayout layout;
  ResetButtonListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void actionPerformed(ActionEvent ae)
  {
    if(layout.palette.updating) return;
    layout.palette.reset();
  }
}
