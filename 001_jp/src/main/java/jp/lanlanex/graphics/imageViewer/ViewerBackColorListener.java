/*
 * Handles the background button of ImageViewerPanel. It opens the color picker seeded with the
 * canvas's current background, together with a callback that applies picks as they arrive.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentSetup;

class ViewerBackColorListener implements ActionListener {

  final ImageViewerPanel panel;
  private final ColorButton colorChooser;

  ViewerBackColorListener(ImageViewerPanel panel, ColorButton colorChooser) {
    this.panel = panel;
    this.colorChooser = colorChooser;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LDColor current = new LDColor(this.panel.viewer.getBackground());
    LDColor color2 = ColorPicker.choose(panel, current, new ViewerBackColorCallback(this, colorChooser));

    // A null result changes nothing here, so whatever the callback already applied stays in place
    // and nothing is saved again.
    if (color2 != null) {
      panel.viewer.setBackground(color2);
      panel.viewer.repaint();

      ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color2", color2);
      colorChooser.setColor(color2);
    }
  }

}
