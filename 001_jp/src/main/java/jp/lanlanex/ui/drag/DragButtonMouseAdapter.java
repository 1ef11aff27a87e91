/*
 * Records where a drag on a DragButton starts, in screen and button coordinates. On release it
 * sends a zero, non-dragging update so listeners see the drag end.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragButtonMouseAdapter extends MouseAdapter
{
  DragButtonMouseAdapter(DragButton owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent evt) 
  {
    this.owner.dragStartScreen = this.owner.button.getLocationOnScreen();
    this.owner.dragStartX = evt.getX();
    this.owner.pressX = this.owner.dragStartX;
  }
  
  public void mouseReleased(MouseEvent evt) 
  { 
    // Do a final zero delta drag to update the listener's state
    this.owner.onDrag(0f, true, false);
  }
  
  final DragButton owner;
}
