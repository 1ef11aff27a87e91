/*
 * Centered label with a rounded light-gray border that acts as a button once setListener has
 * supplied a listener. Entering the label turns its background pink, and leaving restores the
 * original colour. Releasing the mouse while hovered sends an ActionEvent with the command
 * "action" to the listener. Until a listener is set, hover gives no feedback and releases do
 * nothing.
 */
package jp.telvifen.cubism.ui.rangeViewer.comp;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.FontUtil;

public class ActionLabel extends JLabel {
    ActionListener listener;
  boolean hovered = false;

  public ActionLabel(String text) {
    super(text);
    init();
  }

  private void init() {
    this.setOpaque(true);
    this.setVerticalTextPosition(SwingConstants.CENTER);
    this.setVerticalAlignment(SwingConstants.CENTER);
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setFocusable(false);
    this.setRequestFocusEnabled(false);
    this.setFont(FontUtil.getDefaultFont(12));
    this.setCursor(CursorManager.getTextCursor());
    this.setBorder(new RoundedBorder(Color.LIGHT_GRAY));

    // The background is captured after setOpaque, so mouseExited can restore exactly this colour
    // in place of the pink hover shade.
    final Color bg = this.getBackground();

    this.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseExited(MouseEvent e) {
        // Without a listener the label stays inert, and hovered is never set.
        if (listener == null) {
          return;
        }
        hovered = false;
        setBackground(bg);
        repaint();
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        if (listener == null) {
          return;
        }
        hovered = true;
        setBackground(Color.pink);
        repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // A press that starts here but is released after the pointer has left finds hovered false,
        // so it does not fire.
        if (hovered && listener != null) {
          listener.actionPerformed(new ActionEvent(ActionLabel.this, 0, "action"));
        }
      }
    });

  }

  public void setListener(ActionListener l) {
    this.listener = l;
  }
}
