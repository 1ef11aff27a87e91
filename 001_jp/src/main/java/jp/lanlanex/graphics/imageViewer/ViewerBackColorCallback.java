/*
 * Live callback for the panel's background picker. Each non-null color it receives is set on the
 * canvas, repainted, stored under back_color2 and shown on the color button.
 */
package jp.lanlanex.graphics.imageViewer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentSetup;

class ViewerBackColorCallback implements ValueListener {
  final ViewerBackColorListener listener;
  private final ColorButton colorChooser;

  ViewerBackColorCallback(ViewerBackColorListener listener, ColorButton colorChooser) {
    this.listener = listener;
    this.colorChooser = colorChooser;
  }

  @Override
  public void valueChanged(ValueEvent ev) {
    LDColor color2 = (LDColor) ev.getValue();
    // Null values are ignored, leaving the current color and the stored setting as they are.
    if (color2 != null) {
      listener.panel.viewer.setBackground(color2);
      listener.panel.viewer.repaint();

      ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color2", color2);
      colorChooser.setColor(color2);
    }
  }

}
