/*
 * Handles width spinner events: an incremental event adds its value to the current width, and only
 * a changed result is clamped into the spinner and schedules a polygon update.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class WidthSpinnerListener implements SlidableListener
{
  WidthSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.widthSpinner.getValue();
    
    if (owner.owner.controls.widthSpinner.getValue() != value)
    {
      owner.owner.controls.widthSpinner.setValueClamped(value, true);
      owner.owner.schedulePolygonUpdate();
    }
  }
}
