package jp.lanlanex.graphics.imageViewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A space (also the full-width ideographic space typed through Japanese input) selects the next
 * image of the panel.
 */
class PanelKeyListener extends KeyAdapter {
  final ImageViewerPanel owner;

  PanelKeyListener(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void keyTyped(KeyEvent e) {
    if (e.getKeyChar() == ' ' || e.getKeyChar() == '\u3000') {
      owner.cyclePage();
    }
  }
}
