/*
 * Sends float values from the external slider straight to EditActions.applyExternalValue rather
 * than to the palette, dropping them while the palette's updating flag is set.
 */
package jp.telvifen.cubism.ui.color;

import jp.telvifen.cubism.EditActions;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class ExternalFloatSliderListener implements SlidableListener
{
  final ColorPaletteLayout layout;
  ExternalFloatSliderListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void valueChanged(SlidableEvent event, Object value_, boolean inProgress, boolean isUI)
  {
    if(layout.palette.updating) return;
    EditActions.applyExternalValue(
        ((Float)value_).floatValue(), inProgress, isUI);
  }
}
