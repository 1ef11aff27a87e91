/*
 * Same flow as the first-color action, but for the second color. It opens a ColorChooser seeded
 * with an UndoableColor copied from the menu's secondColor control. For each reported value it
 * sets the color on the text layer, updates that control and refreshes the menu.
 */
package jp.lanlanex.design.layer.core.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorChooser;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class SecondColorChangeAction implements ActionListener {

  final TextLayerMenu owner;

  SecondColorChangeAction(final TextLayerMenu owner) {
    this.owner = owner;
  }

  /**
   * アクション実行
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // 色変更
    final UndoableColor color = new UndoableColor(this.owner.secondColor.getColor());
    ColorChooser.showDialog(this.owner.secondColor, color, new ValueListener() {

      @Override
      public void valueChanged(final ValueEvent e) {
        final UndoableColor sc = (UndoableColor) e.getValue();
        SecondColorChangeAction.this.owner.outer.textLayer.setSecondColor(sc);
        SecondColorChangeAction.this.owner.secondColor.setColor(sc);
        SecondColorChangeAction.this.owner.refresh();
      }
    });
  }

}
