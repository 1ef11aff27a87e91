/*
 * Commits the owning DragValueField's pending edit whenever its text field fires an action event,
 * as on Enter.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommitListener implements ActionListener
{
  ActionCommitListener(DragValueField owner) 
  {
    this.owner = owner;
  }
  
  public void actionPerformed( ActionEvent evt )
  {
    this.owner.commitEdit(true);
  }

  final DragValueField owner;
}
