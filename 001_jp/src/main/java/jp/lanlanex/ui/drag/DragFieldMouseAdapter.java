/*
 * Passes mouse events on a DragValueField's label to its owner, and only while the field is
 * editable. A press sets both drag references, a click calls onClick, and a release sends a zero,
 * non-dragging onDrag.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragFieldMouseAdapter extends MouseAdapter
{
  DragFieldMouseAdapter(DragValueField owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent evt)
  {
    if (!this.owner.editable)
    {
      return;
    }
    
    this.owner.dragX = evt.getX();
    this.owner.pressX = this.owner.dragX;
  }

  public void mouseClicked(MouseEvent evt)
  {
    if (!this.owner.editable)
    {
      return;
    }
    
    this.owner.onClick();
  }

  public void mouseReleased(MouseEvent evt)
  {
    if (!this.owner.editable)
    {
      return;
    }
    
    this.owner.onDrag(0, true, false);
  }

  final DragValueField owner;
}
