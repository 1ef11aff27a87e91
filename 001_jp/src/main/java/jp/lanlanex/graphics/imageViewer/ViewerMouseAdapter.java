/*
 * Routes mouse button events from the viewer: each press and release goes to the viewer wrapper
 * first, and only those with Alt, Shift or Ctrl also go to the optional handler. Left clicks
 * become logical-coordinate callbacks to the provider when one is set; other clicks cycle the
 * page.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

class ViewerMouseAdapter extends MouseAdapter {
  final ImageViewerPanel owner;

  ViewerMouseAdapter(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    this.owner.viewerWrapper.onRelease(e);

    if (e.isAltDown() || e.isShiftDown() || e.isControlDown()
    ) {
      if (this.owner.handler != null) {
        this.owner.handler.onReleased(e, this.owner.viewerWrapper);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    this.owner.viewerWrapper.onPress(e);

    if (e.isAltDown() || e.isShiftDown() || e.isControlDown()
    ) {
      if (this.owner.handler != null) {
        this.owner.handler.onPressed(e, this.owner.viewerWrapper);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // With no provider, any click, left button included, cycles the page; with a provider, only
    // non-left buttons do.
    if (this.owner.provider != null && e.getButton() == MouseEvent.BUTTON1) {
      // The point goes through the inverse view transform, so mirroring and rotation are taken
      // into account.
      Point2D.Double p = this.owner.viewer.toLogical(e.getPoint());
      this.owner.provider.clickedAt(p.x, p.y);
    }
    else {
      this.owner.cyclePage();
    }
  }
}
