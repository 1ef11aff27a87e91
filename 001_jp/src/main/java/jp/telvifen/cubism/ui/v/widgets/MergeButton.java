package jp.telvifen.cubism.ui.v.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import a.Translator;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;

/**
 * A narrow label-style button whose tooltip and fill color depend on the primary flag.
 * MergeButtonListener handles its cyan hover and sends "merge" to the listener.
 */
public class MergeButton extends JLabel {

  ActionListener listener;
  boolean primary;
  boolean hovered = false;

  public MergeButton(boolean primary) {
    this.primary = primary;
    init();
  }

  private void init() {
    setOpaque(true);
    setVerticalTextPosition(TOP);
    setVerticalAlignment(TOP);
    setHorizontalAlignment(CENTER);
    setFocusable(false);
    setRequestFocusEnabled(false);
    setFont(FontUtil.getDefaultFont(12));
    setCursor(CursorFactory.getPredefinedHandCursor());
    setToolTipText(primary ? Translator.tr2("CUBI-0955") : Translator.tr2("CUBI-0956"));
    // A preferred width of 10 and height of 0 leave the height to the layout.
    setPreferredSize(new Dimension(10, 0));

    final Color BASE_COLOR = getBackground();

    addMouseListener(new MergeButtonListener(this, BASE_COLOR));
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.setColor(primary ? Color.LIGHT_GRAY : ColorUtils.gray(240));
    // The fill is inset 1 pixel left and right, 2 at the top and 3 at the bottom, since it starts
    // at y 2 and is height minus 5 tall.
    g.fillRect(1, 2, getWidth() - 2, getHeight() - 5);
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }
}
