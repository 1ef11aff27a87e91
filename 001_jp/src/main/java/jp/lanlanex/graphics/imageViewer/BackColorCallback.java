/*
 * Live callback handed to the color picker. Each non-null color it reports becomes the viewer's
 * background, is saved as the back_color setting and is shown on the toolbar. When useBackground
 * is set, it also becomes the canvas color.
 */
package jp.lanlanex.graphics.imageViewer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

class BackColorCallback implements ValueListener {

  final BackColorListener listener;

  BackColorCallback(BackColorListener listener) {
    this.listener = listener;
  }

  @Override
  public void valueChanged(ValueEvent event) {
    LDColor color = (LDColor) event.getValue();
    // A null value leaves the background, the setting and the toolbar unchanged.
    if (color != null) {
      listener.viewer.view.setBackground(color);
      listener.viewer.view.repaint();
      ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color", color);
      listener.viewer.toolbar.setColor(color);

      if (listener.viewer.useBackground) {
        listener.viewer.view.setCanvasColor(color);
      }
    }
  }

}
