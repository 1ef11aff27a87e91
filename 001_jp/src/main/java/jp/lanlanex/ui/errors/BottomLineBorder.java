/*
 * Draws a one-pixel line along the bottom row of each history cell in the dimmed colour. The
 * padding is read from the viewer's inset fields on every call, so changes to them apply at the
 * next layout.
 */
package jp.lanlanex.ui.errors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

import jp.telvifen.type_editor.LDColor;

class BottomLineBorder
  implements Border
{
  final UndoHistoryViewer viewer;

  public BottomLineBorder(UndoHistoryViewer viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public boolean isBorderOpaque() {
    return false;
  }
  @Override
  public Insets getBorderInsets(Component c) { return new Insets(this.viewer.verticalInset, this.viewer.horizontalInset, this.viewer.verticalInset, this.viewer.horizontalInset);
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
  {
    g.setColor(LDColor.DIM_FOREGROUND);
    g.drawLine(x, y + h - 1, x + w, y + h - 1);
  }
}
