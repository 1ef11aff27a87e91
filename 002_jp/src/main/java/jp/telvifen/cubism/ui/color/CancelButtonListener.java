/*
 * Calls palette.unset when the unset button is pressed, doing nothing while the palette's updating
 * flag is set.
 */
package jp.telvifen.cubism.ui.color;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 未指定ボタン
class CancelButtonListener implements ActionListener
{
  final ColorPaletteLayout layout;
  CancelButtonListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void actionPerformed(ActionEvent ae)
  {
     if(layout.palette.updating)return;
     layout.palette.unset();
  }
}
