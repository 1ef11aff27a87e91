/*
 * Converts horizontal drags on a DragValueField's label into value changes, but only while the
 * field is editable and the label is visible. Pixels moved since the drag reference are divided by
 * the owner's scale, cut to whole steps, multiplied by the step size and passed through
 * adjustValue. The result is reported, and the reference then follows the wrapped pointer.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragFieldMotionListener implements MouseMotionListener
{
  DragFieldMotionListener(DragValueField owner)
  {
    this.owner = owner;
  }

  public void mouseMoved(MouseEvent e)
  {
  }
  
  public void mouseDragged(MouseEvent e)
  {
    if (!owner.editable)
    {
      return;
    }
    
    if (!this.owner.label.isVisible())
    {
      return;
    }
    int xPos = e.getX();
    float scale = this.owner.getScale();
    int diff = xPos - this.owner.dragX;
    
    // Calculate number of "steps" moved.
    float fStepCount = (float)diff / scale;
    // The cast truncates toward zero: with scale 2, a 5-pixel move gives 2.5 and so 2 steps, and a
    // move of -3 gives -1.
    int steps = (int)fStepCount;
    
    if (steps != 0)
    {
      float valAdjustment = this.owner.stepSize * steps;
      valAdjustment = this.owner.adjustValue(valAdjustment);
      this.owner.onDrag(valAdjustment, true, true);
      // Now move the drag reference to the (possibly wrapped) pointer position.
      this.owner.dragX = this.owner.wrapPointer(this.owner.label.getLocationOnScreen(), e.getX(), e.getY(), this.owner.pressX);
    }
  }
  
  final DragValueField owner;
}
