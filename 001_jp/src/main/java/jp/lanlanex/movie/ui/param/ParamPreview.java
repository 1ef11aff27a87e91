/*
 * Drag area below the combos. It paints a rounded frame, an arrow chosen by which combos hold a
 * set parameter, and a centred message. DragHandler, installed through MouseDispatcher, sets
 * editor and dragging, which this panel reads when it paints.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.util.FontUtil;

public class ParamPreview extends JPanel {
  /**
   * Measured at first paint and reused afterwards for centring the message.
   */
  Rectangle2D messageBounds;
  Rectangle2D hintBounds;
  
  DragEdit editor;
  
  final TrackSelector   owner;
  
  /**
   * True from press to release; while set, the arrow is lighter and filled and the selection
   * message is hidden.
   */
  boolean dragging = false;
  

  /**
   * コンストラクタ
   */
  public ParamPreview(TrackSelector owner) {
    super();
    this.owner = owner;
    installMouseHandler();
  }
  
  private void installMouseHandler() {
    new MouseDispatcher(this, 
        new DragHandler(this));
  }

  @Override
  protected void paintComponent(Graphics graphic) {
    try {
      Graphics2D g2 = (Graphics2D)graphic;
      super.paintComponent(g2);
      
      // 枠
      int b = 10;
      g2.setColor(Color.DARK_GRAY);
      g2.drawRoundRect(
          b, b, getWidth() - b*2, getHeight() - b*2, 
          b, b);
      
      ParamChoice start = (ParamChoice)owner.panel.startCombo.getSelectedItem();
      ParamChoice end = (ParamChoice)owner.panel.endCombo.getSelectedItem();
      g2.setColor(dragging ? Color.LIGHT_GRAY : Color.GRAY);
      // The rectangle leaves out the bottom 10 pixels, so the arrow's centre sits 5 pixels above
      // the panel's centre: for a height of 200 it is at y 95.
      ArrowIcons.drawArrow(g2, 
          new Rectangle(0, 0, getWidth(), getHeight() - b), 
          isSelected(start), isSelected(end), dragging);
      g2.setColor(Color.BLACK);
      g2.setFont(FontUtil.getDefaultFont(12));
      if (isSelected(start) || isSelected(end)) {
        String message = Translator.tr2("CUBI-1390");
        if (messageBounds == null) {
          messageBounds = g2.getFontMetrics().getStringBounds(message, g2);
        }
        Rectangle2D bounds = messageBounds;
        if (!dragging) {
          // x centres the measured width; the baseline is 20 pixels above the bottom edge.
          g2.drawString(message, (int)(getWidth() / 2 - bounds.getWidth() / 2.0), getHeight() - b*2);
        }
      } else {
        String message = Translator.tr2("CUBI-1391");
        if (hintBounds == null) {
          hintBounds = g2.getFontMetrics().getStringBounds(message, g2);
        }
        Rectangle2D bounds = hintBounds;
        g2.drawString(message, (int)(getWidth() / 2 - bounds.getWidth() / 2.0), getHeight() - b*2);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private boolean isSelected(ParamChoice ch) {
    // null and any choice whose param equals NONE's param both count as not selected.
    return ch == null || !ch.isSet() ? false : true;
  }
}
