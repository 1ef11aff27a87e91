/*
 * An event passed to slidable listeners, carrying only its source component.
 */
package jp.lanlanex.ui.slidable;

import java.awt.AWTEvent;

public class  SlidableEvent
  extends  AWTEvent
{
  public SlidableEvent(Object  source)
  {
    // AWTEvent.RESERVED_ID_MAX より大きい独自のイベントID
    super(source, 2000);
  }
}
