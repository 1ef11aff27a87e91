/*
 * Opens the color picker next to the editor's color button, starting from the button's current
 * background. It captures that background now, so every later picker update reports it as the old
 * value.
 */
package jp.lanlanex.framework.property;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class ColorButtonActionListener implements ActionListener {
  final ColorEditor owner;
  ColorButtonActionListener(ColorEditor owner) {
    super();
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    Color tmp = owner.colorButton.getBackground();
    ColorPicker.showPicker(owner.colorButton, new LDColor(owner.colorButton.getBackground()), new ColorChangeListener(this, tmp));
  }
}
