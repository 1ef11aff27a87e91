/*
 * Subtracts pi/6 (30 degrees) from the view's current rotation when the button fires, then
 * notifies the viewer's listeners of the change.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotateLeftAction implements ActionListener
{
  final ImageViewer viewer;
  RotateLeftAction(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  public void actionPerformed(ActionEvent e)
  {
    viewer.view.setRotation(viewer.view.getRotation() - Math.PI / 6);
    viewer.notifyListeners();
  }
}
