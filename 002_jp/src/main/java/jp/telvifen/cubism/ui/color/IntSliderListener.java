/*
 * Passes the percent slider's integer value, with its in-progress and UI flags, to
 * palette.setPercent, dropping it while the palette's updating flag is set.
 */
package jp.telvifen.cubism.ui.color;

import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class IntSliderListener implements SlidableListener
{
  final ColorPaletteLayout layout;
  IntSliderListener(ColorPaletteLayout layout_)
  {
    layout = layout_;  
  }
  @Override
  public void valueChanged(SlidableEvent event, Object value_, boolean inProgress, boolean isUI)
  {
    if(layout.palette.updating) return;
    layout.palette.setPercent(((Integer)value_).intValue(), inProgress, isUI);
  }
}
