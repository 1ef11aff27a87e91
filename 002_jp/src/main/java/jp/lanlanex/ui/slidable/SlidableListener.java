package jp.lanlanex.ui.slidable;

import java.util.EventListener;

public interface  SlidableListener
  extends  EventListener
{
  /**
   * value carries the delta, boxed as Float, or as Integer from IntSlider.
   */
  void  valueChanged(SlidableEvent  evt, Object  value,
                     boolean  relative, boolean  adjusting);
}
