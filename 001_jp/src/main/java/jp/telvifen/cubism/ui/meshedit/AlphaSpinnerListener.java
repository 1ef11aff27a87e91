/*
 * Handles alpha spinner events by turning the event value into a new spinner value, then
 * committing all layers and scheduling a polygon update, but only when that value actually
 * changes.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class AlphaSpinnerListener implements SlidableListener
{
  AlphaSpinnerListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(SlidableEvent src, Object v, boolean inc, boolean live)
  {
    int value = ((Integer)v).intValue();
    
    // An incremental event carries a delta: a current value of 40 and an event value of 5 give 45.
    if (inc)
      value += owner.owner.controls.alphaSpinner.getValue();
    
    if (owner.owner.controls.alphaSpinner.getValue() != value)
    {
      owner.owner.controls.alphaSpinner.setValueClamped(value, true);
      owner.owner.commitAllLayers();
      owner.owner.schedulePolygonUpdate();
    }
  }
}
