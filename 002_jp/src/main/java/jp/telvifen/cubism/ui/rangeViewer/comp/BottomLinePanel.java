/*
 * BorderLayout panel that draws a one-pixel line in UndoableColor.LD_WHITE_ALIAS along its bottom
 * edge after its children have painted.
 */
package jp.telvifen.cubism.ui.rangeViewer.comp;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.telvifen.type_editor.UndoableColor;

public class BottomLinePanel extends JPanel {

  public BottomLinePanel() {
    super(new BorderLayout());
    // The one-pixel empty bottom inset keeps children off the last row, where paint draws the
    // line.
    this.setBorder(new EmptyBorder(0, 0, 1, 0));
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // For a panel 20 pixels high, the line runs at y = 19.
    int rowH = this.getHeight() - 1;

    g.setColor(UndoableColor.LD_WHITE_ALIAS);
    g.drawLine(0, rowH, this.getWidth(), rowH);
  }
}
