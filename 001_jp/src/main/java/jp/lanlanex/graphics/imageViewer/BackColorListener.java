/*
 * Opens the color picker for the viewer's background and applies the final result, while
 * BackColorCallback applies interim picks as they arrive.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.util.ComponentSetup;

class BackColorListener implements ActionListener {
  final ImageViewer viewer;

  BackColorListener(ImageViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LDColor current = new LDColor(this.viewer.view.getBackground());
    LDColor color = ColorPicker.choose(viewer, current, new BackColorCallback(this));
    // When the picker returns null, the previous color is applied and saved again, so the steps
    // below always run with a non-null color.
    if(color == null) {
      color = current;
    }
    viewer.view.setBackground(color);
    viewer.view.repaint();
    ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color", color);
    viewer.toolbar.setColor(color);

    if (viewer.useBackground) {
      viewer.view.setCanvasColor(color);
    }
  }

}
