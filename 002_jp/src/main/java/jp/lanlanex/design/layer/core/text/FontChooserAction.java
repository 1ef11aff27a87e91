/*
 * Opens a font chooser for the menu's text layer and applies fonts through the menu's applyFont.
 * The listener applies each font the dialog reports while it is open, and the font returned by
 * showDialog is applied once more after the dialog closes.
 */
package jp.lanlanex.design.layer.core.text;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.fontchooser.FontChooser;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FontChooserAction implements ActionListener {

  private final Font[] fonts;

  final TextLayerMenu owner;

  FontChooserAction(final TextLayerMenu owner, final Font[] _fonts) {
    this.owner = owner;
    this.fonts = _fonts;
  }

  /**
   * アクション実行
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // レイヤの持つテキストを取得
    String text = this.owner.outer.textLayer.getText();
    // Only the first 10 characters go to the dialog as sample text, so a 14-character text is cut
    // to its first 10.
    if (text.length() > 10) text = text.substring(0, 10);

    // フォント選択ダイアログを表示
    final FontChooser fc = new FontChooser();
    final Font selected = fc.showDialog(UtGui.getLastFrame(), this.owner.outer.textLayer
        .getFont(), this.fonts, text, new ValueListener() {

      @Override
      public void valueChanged(final ValueEvent e) {
        final Font font = (Font) e.getValue();
        FontChooserAction.this.owner.applyFont(font);
      }
    });

    this.owner.applyFont(selected);
  }

}
