/*
 * Any action event calls reset on the dialog's owner; the event itself is ignored.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener
{
  ResetListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  PsdLayoutDialog owner;
  public void actionPerformed(ActionEvent e)
  {
    owner.owner.reset();
  }
}
