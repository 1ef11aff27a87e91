/*
 * On any action event, asks the owner of its PsdLayoutDialog to schedule a layout update, passing
 * false.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridCheckBoxListener implements ActionListener
{
  GridCheckBoxListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  public void actionPerformed(ActionEvent e)
  {
    owner.owner.scheduleLayoutUpdate(false);
  }
}
