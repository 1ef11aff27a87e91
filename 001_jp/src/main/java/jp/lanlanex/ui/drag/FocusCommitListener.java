/*
 * Commits the owning DragValueField's edit whenever its text field loses focus; gaining focus does
 * nothing.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusCommitListener implements FocusListener
{
  FocusCommitListener(DragValueField owner) 
  {
    this.owner = owner;
  }
  
  public void focusLost(FocusEvent e)
  {   
    this.owner.commitEdit(true);
  }
  
  public void focusGained(FocusEvent e)
  {
  }

  final DragValueField owner;
}
