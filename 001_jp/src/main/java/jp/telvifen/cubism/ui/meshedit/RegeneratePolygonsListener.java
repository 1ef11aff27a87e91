/*
 * Any action event schedules a polygon update on the dialog's owner, without reading the event.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegeneratePolygonsListener implements ActionListener
{
  
  RegeneratePolygonsListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  PsdLayoutDialog owner;
  
  public void actionPerformed(ActionEvent e)
  {
    owner.owner.schedulePolygonUpdate();
  }
}
