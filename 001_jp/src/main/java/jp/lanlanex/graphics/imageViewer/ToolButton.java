/*
 * Label styled as a flat toolbar button. It is opaque and unfocusable, with a hand cursor and a
 * rounded border, and clicks reach the single ActionListener through ToolButtonMouseHandler.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;

class ToolButton extends JLabel{

  /**
   * Hover and press state, written by ToolButtonMouseHandler and read to choose the background.
   */
  boolean hovered = false;
  boolean pressed = false;
  ActionListener actionListener;

  final ImageViewer viewer;
  public ToolButton(ImageViewer viewer, String title) {
    super(title);
    this.viewer = viewer;
    init();
  }

  private void init(){
    setOpaque(true);
    setVerticalTextPosition(SwingConstants.TOP);
    setVerticalAlignment(SwingConstants.TOP);
    setHorizontalAlignment(SwingConstants.CENTER);
    setFocusable(false);
    setRequestFocusEnabled(false);
    setFont(FontUtil.getDefaultFont(12));
    setCursor(CursorFactory.getPredefinedHandCursor());

    setBorder(new RoundedBorder(ImageViewer.backgroundColor));

    // Read after setOpaque, this color is kept by the handler as the idle color to return to.
    Color baseColor = getBackground();

    addMouseListener(new ToolButtonMouseHandler(this, baseColor));

  }

  public void setActionListener(ActionListener listener){
    this.actionListener = listener;
  }
}
