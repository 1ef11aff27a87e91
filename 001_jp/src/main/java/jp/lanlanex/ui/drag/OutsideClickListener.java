/*
 * Watches AWT events and commits the owning DragValueField's edit on any mouse press on a
 * component other than its text field. Other event types are ignored. Any throwable raised while
 * handling is printed and swallowed, so event dispatch carries on.
 */
package jp.lanlanex.ui.drag;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class OutsideClickListener implements AWTEventListener
{
  OutsideClickListener(DragValueField owner) 
  {
    this.owner = owner;
  }
  
  public void eventDispatched(AWTEvent evt) 
  {
    try 
    {
      int evtID = evt.getID();
      // We're interested in mouse pressed events on components other than my text field...
      if (evtID == MouseEvent.MOUSE_PRESSED)
      {
        MouseEvent mEvt = (MouseEvent)evt;
        Component c = mEvt.getComponent();
        if (c != this.owner.textField)
        {
          this.owner.commitEdit(true);
        } 
      }
    } 
    catch (Throwable e) 
    {
      e.printStackTrace();
    }
  }

  final DragValueField owner;
}
