/*
 * Handles strength spinner events: an incremental event adds its value to the current strength,
 * and a changed result is clamped into the spinner before a polygon update is scheduled.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class StrengthSpinnerListener implements SlidableListener
{
  StrengthSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    // A current strength of 20 and an incremental value of 3 give 23.
    if (inc)
      value += owner.owner.controls.strengthSpinner.getValue();
    
    if (owner.owner.controls.strengthSpinner.getValue() != value)
    {
      owner.owner.controls.strengthSpinner.setValueClamped(value, true);
      owner.owner.schedulePolygonUpdate();
    }
  }
}
