/*
 * Forwards integer values from the point-shape slider to palette.setPointShapeValue, dropping them
 * while the palette's updating flag is set so changes made during an update are not sent back.
 */
package jp.telvifen.cubism.ui.color;

import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class AltIntSliderListener implements SlidableListener
{
  final ColorPaletteLayout layout;
  AltIntSliderListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void valueChanged(SlidableEvent event, Object value_, boolean inProgress, boolean isUI)
  {
    if(layout.palette.updating) return;
    layout.palette.setPointShapeValue(((Integer)value_).intValue(), inProgress, isUI);
  }
}
