/*
 * Narrow clickable strip that paints a filled bar, light gray when primary and
 * ColorUtils.gray(240) otherwise. The same flag picks its translated tooltip. Entering the strip
 * turns its background cyan, and leaving restores the original colour. Releasing the mouse while
 * hovered sends an ActionEvent with the command "merge" to the listener given through setListener.
 */
package jp.telvifen.cubism.ui.rangeViewer.comp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;

public class MergeLabel extends JLabel {
  boolean primary;
  ActionListener listener;
  boolean hovered = false;

  public MergeLabel(boolean primary) {
    this.primary = primary;

    init();
  }

  private void init() {
    this.setOpaque(true);
    this.setVerticalTextPosition(SwingConstants.TOP);
    this.setVerticalAlignment(SwingConstants.TOP);
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setFocusable(false);
    this.setRequestFocusEnabled(false);
    this.setFont(FontUtil.getDefaultFont(12));

    this.setCursor(CursorFactory.getPredefinedHandCursor());

    this.setToolTipText(this.primary ? Translator.tr2("CUBI-0955") : Translator.tr2(
        "CUBI-0956"));

    // Only the width of 10 is requested, and the preferred height of 0 leaves the height to the
    // layout.
    this.setPreferredSize(new Dimension(10, 0));

    // The background is captured before any hover change, so mouseExited can put back the starting
    // colour.
    final Color bg = this.getBackground();

    this.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseExited(MouseEvent e) {
        hovered = false;
        setBackground(bg);
        repaint();
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        hovered = true;
        setBackground(Color.cyan);
        repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (hovered) {
          // Precondition: setListener must have been called before the user can release the mouse
          // here, because listener is used without a null check.
          listener.actionPerformed(new ActionEvent(MergeLabel.this, 0, "merge"));
        }
      }
    });

  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.setColor(this.primary ? Color.LIGHT_GRAY : ColorUtils.gray(240));

    // The bar is inset 1 px on each side, 2 px from the top and 3 px from the bottom. For a 10 by
    // 30 label, fillRect(1, 2, 8, 25) covers x 1 to 8 and y 2 to 26.
    g.fillRect(1, 2, this.getWidth() - 2, this.getHeight() - 5);
  }

  public void setListener(ActionListener l) {
    this.listener = l;
  }
}
