/*
 * A BorderLayout panel whose one-pixel empty bottom border is painted over with a LINE-colored
 * rule after the children are drawn.
 */
package jp.telvifen.cubism.ui.v.widgets;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.telvifen.type_editor.LDColor;

public class BottomLinePanel extends JPanel {

  public BottomLinePanel() {
    super(new BorderLayout());

    setBorder(new EmptyBorder(0, 0, 1, 0));
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    int y = getHeight() - 1;

    g.setColor(LDColor.LINE);
    g.drawLine(0, y, getWidth(), y);
  }
}
