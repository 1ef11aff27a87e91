/*
 * Paints a horizontal row of color swatches, one cell per color given to setColors.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;

class ColorSwatchPanel extends JPanel
{
  LDColor[] colors;
  int cellWidth = 20;
  int cellHeight = 20;
  final ColorGroupEditor owner;

  ColorSwatchPanel(ColorGroupEditor owner) {
    this.owner = owner;
  }

  public void setColors(LDColor[] colors) {
    this.colors = colors;
  }

  /**
   * colors must be set before the first paint. Cell j starts at x = 20j + 1; for example, j = 2
   * gives an 18 by 16 fill at x 41 with a gray outline.
   */
  @Override
  protected void paintComponent(Graphics g) {
    for (int j = 0; j < this.colors.length; j++) {
      g.setColor(this.colors[j]);
      g.fillRect(this.cellWidth * j + 1, 1, this.cellWidth - 2, this.cellHeight - 4);
      g.setColor(Color.GRAY);
      g.drawRect(this.cellWidth * j + 1, 1, this.cellWidth - 2, this.cellHeight - 4);
    }
  }
}
