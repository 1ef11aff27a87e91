/*
 * Frame listener that showTab attaches to the current tab's layer selection; each change re-reads
 * the selected layers into the panel's fields through updateFromLayers, printing any exception
 * rather than propagating it.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class LayerChangeListener implements FrameListener {
  final TextureRelocatorPanel panel;

  LayerChangeListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void frameChanged(FrameEvent source) {
    try {
      panel.updateFromLayers();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
