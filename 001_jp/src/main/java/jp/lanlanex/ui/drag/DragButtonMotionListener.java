/*
 * Turns horizontal mouse drags on a DragButton's button into value changes. The pixels moved since
 * the drag reference are divided by the owner's current step, scaled by dragScale, snapped by
 * snapDelta and sent to listeners. The reference then moves to the possibly wrapped pointer.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragButtonMotionListener implements MouseMotionListener
{
  DragButtonMotionListener(DragButton owner)
  {
    this.owner = owner;
  }

  public void mouseMoved(MouseEvent e)
  {
  }
  
  public void mouseDragged(MouseEvent e) 
  {
    int currentMouseX = e.getX();

    int step = this.owner.currentStep();
    int diff = currentMouseX - this.owner.dragStartX;

    // Calculate number of steps moved.
    int steps = diff / step;

    // Integer division truncates toward zero, so with step 4 a 3-pixel move gives no steps and
    // leaves the reference in place until a whole step is crossed.
    if (steps != 0)
    {
      float delta = steps * this.owner.dragScale;

      float adjustment = this.owner.snapDelta(delta);
            
      this.owner.onDrag(adjustment, true, true);
      
      // Now move the drag reference to the (possibly wrapped) pointer position.
      this.owner.dragStartX = this.owner.wrapPointer(this.owner.button.getLocationOnScreen(), e.getX(), e.getY(), this.owner.pressX);
    }
  }

  final DragButton owner;
}
