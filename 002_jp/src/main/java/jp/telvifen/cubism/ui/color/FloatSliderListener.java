/*
 * Passes the small px slider's float value to palette.setPxValue with true as the first argument;
 * ValueSliderListener passes false for the main px slider. Dropped while updating.
 */
package jp.telvifen.cubism.ui.color;

import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class FloatSliderListener implements SlidableListener
{
  final ColorPaletteLayout layout;
  FloatSliderListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void valueChanged(SlidableEvent event, Object value_, boolean inProgress, boolean isUI)
  {
    if(layout.palette.updating) return;
    layout.palette.setPxValue(true, ((Float)value_).floatValue(), inProgress, isUI);
  }
}
