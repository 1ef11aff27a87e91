/*
 * ImageObserver that repaints the canvas on every image update while enabled. Once disabled it
 * returns false, which tells AWT that no further updates are wanted.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Image;
import java.awt.image.ImageObserver;

class RepaintObserver implements ImageObserver {
  final ImageCanvas2 canvas;
  boolean enabled;

  RepaintObserver(ImageCanvas2 canvas) {
    this.canvas = canvas;
    this.enabled = true;
  }

  public void setEnabled(boolean b) {
    this.enabled = b;
  }

  @Override
  public boolean imageUpdate(Image img,
      int infoflags,
      int x, int y,
      int width,
      int height) {
    if (enabled) {
      canvas.repaint();
    }
    return enabled;
  }
}
