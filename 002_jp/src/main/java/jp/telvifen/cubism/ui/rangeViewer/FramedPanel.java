/*
 * JPanel built with a caller-given layout manager that draws dark gray corner marks over itself
 * after its normal painting.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import jp.lanlanex.util.GraphicsUtils;

class FramedPanel extends JPanel {
    final RangeViewer$2 owner;

  FramedPanel(RangeViewer$2 owner, LayoutManager mgr) {
    super(mgr);
    this.owner = owner;
  }

  @Override
  public void paint(Graphics g) {
    // Children and borders are painted first, so the corner marks end up on top of them.
    super.paint(g);
    GraphicsUtils.drawCornerMarks(this, g, Color.darkGray);
  }
}
