/*
 * Handles X spinner events: an incremental event adds its value to the current X, and a changed
 * result is clamped into the spinner and schedules a layout update with true as its argument.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class XSpinnerListener implements SlidableListener
{
  XSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.xSpinner.getValue();
    
    if (owner.owner.controls.xSpinner.getValue() != value)
    {
      owner.owner.controls.xSpinner.setValueClamped(value, true);
      owner.owner.scheduleLayoutUpdate(true);
    }
  }
}
