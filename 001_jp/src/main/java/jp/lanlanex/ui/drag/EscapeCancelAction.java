/*
 * Bound to Escape in the text field's keymap, it ends the edit by calling commitEdit with false.
 */
package jp.lanlanex.ui.drag;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeCancelAction extends AbstractAction
{
  EscapeCancelAction(DragValueField owner) 
  {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.owner.commitEdit(false);
  }

  final DragValueField owner;
}
