/*
 * Forwards an action event to handleCommand on the dialog's owner with the fixed key given at
 * construction, so one class can serve many buttons.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NamedActionListener implements ActionListener
{
  private final String key;
  
  NamedActionListener(PsdLayoutDialog owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }
  
  PsdLayoutDialog owner;
  
  public void actionPerformed(ActionEvent ev)
  {
    owner.owner.handleCommand(key);
  }
}
