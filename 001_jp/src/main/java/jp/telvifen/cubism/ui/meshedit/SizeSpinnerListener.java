/*
 * Handles size spinner events: the value, added to the current one for incremental events, is
 * always clamped into the spinner, and a layout update is scheduled even when it is unchanged.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class SizeSpinnerListener implements SlidableListener
{
  SizeSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.sizeSpinner.getValue();
    
    owner.owner.controls.sizeSpinner.setValueClamped(value, true);

    owner.owner.scheduleLayoutUpdate(false);
  }
}
