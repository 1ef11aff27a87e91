/*
 * Handles radius spinner events: an incremental event adds its value to the current one, and only
 * a changed result is clamped into the spinner and triggers a polygon update.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class RadiusSpinnerListener implements SlidableListener
{
  RadiusSpinnerListener(PsdLayoutDialog owner)
  {    
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.radiusSpinner.getValue();
    
    if (owner.owner.controls.radiusSpinner.getValue() != value)
    {
      owner.owner.controls.radiusSpinner.setValueClamped(value, true);
      owner.owner.schedulePolygonUpdate();
    }
  }
}
