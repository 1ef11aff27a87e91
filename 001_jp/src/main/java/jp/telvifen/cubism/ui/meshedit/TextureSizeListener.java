package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class TextureSizeListener implements ValueListener
{
  TextureSizeListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void valueChanged(ValueSource src, Object v, boolean inc, boolean live)
  {
    // v is a delta on strengthSpinner's value when inc is set, else absolute; an unchanged value
    // schedules nothing.
    int value = ((Integer)v).intValue();
    
    if (inc)
      value += owner.owner.controls.strengthSpinner.getValue();
    
    if (owner.owner.controls.strengthSpinner.getValue() != value)
    {
      owner.owner.controls.strengthSpinner.setValue(value, true);
      owner.owner.schedulePolygonUpdate();
    }
  }
}
