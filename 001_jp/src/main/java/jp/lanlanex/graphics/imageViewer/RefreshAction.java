/*
 * Re-centers the viewer's panel and repaints it when the refresh button fires, without notifying
 * viewer listeners.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener
{
  final ImageViewer viewer;
  RefreshAction(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  /** @see java.awt.event.ActionListener#actionPerformed(ActionEvent) */
  public void actionPerformed(ActionEvent e)
  {
    viewer.view.center();
    viewer.view.repaint();
  }
}
