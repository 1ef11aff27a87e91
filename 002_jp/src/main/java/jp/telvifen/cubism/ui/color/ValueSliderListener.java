/*
 * Passes the main px slider's float value to palette.setPxValue with false as the first argument,
 * the counterpart of FloatSliderListener's true; values are dropped while updating.
 */
package jp.telvifen.cubism.ui.color;

import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class ValueSliderListener implements SlidableListener
{
  final ColorPaletteLayout layout;
  ValueSliderListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void valueChanged(SlidableEvent event, Object value_, boolean inProgress, boolean isUI)
  {
    if(layout.palette.updating) return;
    layout.palette.setPxValue(false,((Float)value_).floatValue(), inProgress, isUI);
  }
}
