package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class RegionIndexListener implements ValueListener
{
  RegionIndexListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(ValueSource src, Object v, boolean inc, boolean live)
  {
    // With inc set, v is a delta on sizeSpinner. The spinner is written and a layout update
    // scheduled even when nothing changed.
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.sizeSpinner.getValue();
    
    owner.owner.controls.sizeSpinner.setValue(value, true);

    owner.owner.scheduleLayoutUpdate(false);
  }
}
