/*
 * Handles mouse motion over the viewer: unmodified moves update the info display and unmodified
 * drags pan the scroll viewport, while Alt, Shift or Ctrl motion goes to the optional handler
 * instead. The wrapper sees every move and drag first, and its delta sets how far the pan goes.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JViewport;

class ViewerMouseMotionAdapter extends MouseMotionAdapter {
  final ImageViewerPanel owner;

  ViewerMouseMotionAdapter(ImageViewerPanel owner) {
    this.owner = owner;
  }

  // implements interface MouseMotionListener here
  @Override
  public void mouseMoved(MouseEvent e) {
    this.owner.viewerWrapper.onMove(e);

    if (
      !e.isAltDown() && !e.isShiftDown() && !e.isControlDown()
    ) {
      this.owner.updateInfo(e);
    }
    else if (this.owner.handler != null) {
      this.owner.handler.onMoved(e, this.owner.viewerWrapper);
    }
  }

  // implements interface MouseMotionListener here
  @Override
  public void mouseDragged(MouseEvent e) {
    this.owner.viewerWrapper.onDrag(e);

    if (
      !e.isAltDown() &&
      !e.isShiftDown() &&
      !e.isControlDown()
    ) {
      JViewport viewport = this.owner.pane.getViewport();
      Dimension panelSize = viewport.getSize();
      Point viewPosition = viewport.getViewPosition();
      // The wrapper's delta is subtracted from the view position; with x at 50 and a delta of 10,
      // the target x is 40 before clamping.
      int x = viewPosition.x - this.owner.viewerWrapper.getDeltaX();
      int y = viewPosition.y - this.owner.viewerWrapper.getDeltaY();
      // out of range check.
      if (x < 0) {
        x = 0;
      }
      else if (x + panelSize.width > this.owner.viewer.getWidth()) {
        x = this.owner.viewer.getWidth() - panelSize.width;
      }
      if (y < 0) {
        y = 0;
      }
      else if (y + panelSize.height > this.owner.viewer.getHeight()) {
        y = this.owner.viewer.getHeight() - panelSize.height;
      }
      viewport.setViewPosition(new Point(x, y));
      // The wrapper is shifted by the scroll actually applied after clamping: going from x 50 to
      // 40 gives moveBy(-10, ...), and a clamped drag shifts it by less than the delta.
      this.owner.viewerWrapper.moveBy(
        -(viewPosition.x - x), -(viewPosition.y - y));
       this.owner.repaint();
    }
    else if (this.owner.handler != null) {
      this.owner.handler.onDragged(e, this.owner.viewerWrapper);
    }
  }
}
