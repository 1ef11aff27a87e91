/*
 * Lets the user recolor the text layer's first color. actionPerformed opens a ColorChooser seeded
 * with an UndoableColor built from the menu's current firstColor value. Each value the chooser
 * reports is set on the text layer, mirrored into the menu's firstColor control, and followed by a
 * menu refresh.
 */
package jp.lanlanex.design.layer.core.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorChooser;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorChangeAction implements ActionListener {

  final TextLayerMenu owner;

  ColorChangeAction(final TextLayerMenu owner) {
    this.owner = owner;
  }

  /**
   * アクション実行
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // 色変更
    final UndoableColor color = new UndoableColor(this.owner.firstColor
        .getColor());
    ColorChooser.showDialog(this.owner.firstColor, color, new ValueListener() {

      @Override
      public void valueChanged(final ValueEvent e) {
        final UndoableColor sc = (UndoableColor) e.getValue();
        ColorChangeAction.this.owner.outer.textLayer.setFirstColor(sc);
        ColorChangeAction.this.owner.firstColor.setColor(sc);
        ColorChangeAction.this.owner.refresh();
      }
    });
  }

}
