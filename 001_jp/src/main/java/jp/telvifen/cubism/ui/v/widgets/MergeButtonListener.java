package jp.telvifen.cubism.ui.v.widgets;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights a MergeButton in cyan while hovered, restores its original background on exit, and
 * fires "merge" on release.
 */
class MergeButtonListener extends MouseAdapter {
  final MergeButton button;

  private final Color BASE_COLOR;

  MergeButtonListener(MergeButton owner, Color baseColor) {
    this.button = owner;
    this.BASE_COLOR = baseColor;
  }

  @Override
  public void mouseExited(MouseEvent e) {
    button.hovered = false;
    button.setBackground(BASE_COLOR);
    button.repaint();
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    button.hovered = true;
    button.setBackground(Color.cyan);
    button.repaint();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (button.hovered) {
      // The listener is called without a null check, so setListener must have run before the first
      // release over the button.
      button.listener.actionPerformed(new ActionEvent(button, 0, "merge"));
    }
  }
}
