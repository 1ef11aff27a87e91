package jp.lanlanex.graphics.imageViewer;

import java.awt.event.KeyAdapter;

/**
 * The viewer's key listener; the viewer reacts to no key itself.
 */
class ViewKeyListener extends KeyAdapter {
  final ImageViewer owner;

  ViewKeyListener(ImageViewer owner) {
    this.owner = owner;
  }
}
