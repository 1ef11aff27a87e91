/*
 * Handles scale spinner events with float values: an incremental event adds to the current scale,
 * and a changed result is stored through setValue, without clamping, before a polygon update is
 * scheduled.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class ScaleSpinnerListener implements SlidableListener
{
  ScaleSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    float value = ((Float)v).floatValue();
    
    if (inc)
      value += owner.owner.controls.scaleSpinner.getValue();
    
    if (owner.owner.controls.scaleSpinner.getValue() != value)
    {
      owner.owner.controls.scaleSpinner.setValue(value);
      owner.owner.schedulePolygonUpdate();
    }
  }
}
