/*
 * Draws a horizontal axis between the owner's margins and maps each bound's value linearly onto an
 * x position between them. The listeners share the hovered and dragging fields with the panel.
 * They call nearbyBounds to find existing bounds near the pointer, or boundAt through dragTo to
 * turn a pointer x into a value. The chosen bound is written into both the model and the
 * ParamSelection, then a repaint reads everything back from owner.model.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JPanel;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEntry;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.graphics.GraphicsUtil;

public class RangePanel extends JPanel {
  final RangeViewer owner;
  /**
   * Set by mouseMoved to the nearest bound within nearbyDistance and cleared by mouseExited; paint
   * draws it in hoverColor.
   */
  Bound hovered = null;
  ActionListener actionListener;
  /**
   * True only while the last press used button 1; mouseDragged ignores motion otherwise.
   */
  boolean dragging;

  public RangePanel(RangeViewer owner) {
    this.owner = owner;
    // A single listener instance is shared by every ParamEntry that createItems builds.
    this.actionListener = new RangePanelActionListener(this);

    init();
  }

  private void init() {
    setToolTipText(RangeViewer.tooltip);
    addMouseMotionListener(new RangePanelMouseMotionListener(this));
    addMouseListener(new RangePanelMouseListener(this));
  }

  /**
   * Builds the one-entry array shown in the popup value dialog, passing the selected bound's value
   * as a float and the host's read-only flag.
   */
  public ParamEntry[] createItems() {
    double range = owner.model.getMax() - owner.model.getMin();

    double val = owner.model.getBound().getDoubleValue();

    boolean readOnly = owner.host.isReadOnly();
    ParamEntry entry =
        new ParamEntry(owner.model.getParamId(), owner.model.getLabel(), (float)val, owner.model, actionListener,
            readOnly);

    return new ParamEntry[] { entry };
  }

  /**
   * Updates the model and the selection together, so the painted selection and the parameter value
   * agree.
   */
  void applyBound(Bound bound, ParamSelection model) {
    owner.model.setBound(bound);
    model.setValue(owner.model.getParamId(), bound.getDoubleValue());
  }

  /**
   * Snaps the point to a value, stores it as the model's bound and in the selection, and reports
   * whether a bound was found.
   */
  final boolean dragTo(Point point, boolean endDrag, ParamSelection model) {
    Bound bound = boundAt(point);
    if (bound == null) {
      return false;
    }

    Bound oldBound = owner.model.getBound();
    owner.model.setBound(bound);
    model.setValue(owner.model.getParamId(), bound.getDoubleValue());

    return true;
  }

  private Bound boundAt(Point point) {
    int w = getWidth();
    int h = getHeight();
    int leftX = owner.margin.left;
    int rightX = w - owner.margin.right;

    // This is the inverse of the paint mapping. For example, with leftX 8, rightX 108, min 0 and
    // max 10, a point x of 58 gives 0 + 50 * 10 / 100 = 5.0.
    double value = owner.model.getMin() + ((point.x - leftX) * (owner.model.getMax() - owner.model.getMin())) / (rightX - leftX);

    //整数(小数)に丸め
    value = owner.model.roundToStep(value);

    //最小値以下、最大値以上に補正
    if (value < owner.model.getMin()) {
      value = owner.model.getMin();
    } else if (value > owner.model.getMax()) {
      value = owner.model.getMax();
    }

    return new Bound(value);
  }

  /**
   * Returns at most 10 bounds, nearest first, measured only by horizontal pixel distance from pos.
   */
  Bound[] nearbyBounds(Point pos, int maxDistance) {
    int w = getWidth();
    int h = getHeight();
    int topY = owner.margin.top;
    int leftX = owner.margin.left;
    int rightX = w - owner.margin.right;

    ArrayList bounds = owner.model.getBounds();
    TreeSet t = new TreeSet();

    int count = 0;
    for (Iterator i = bounds.iterator(); i.hasNext();) {
      Bound b = (Bound)i.next();
      // Uses the same mapping as the drawing code, so hit-testing matches the painted markers; the
      // int cast truncates the x position.
      int x = (int)(leftX + ((rightX - leftX) * (b.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));
      int dx = pos.x - x;
      int dist = Math.abs(dx);

      //距離が出力範囲内のものを列挙
      if (dx >= 2 && dx <= -2 || dist >= maxDistance) {
        continue;
      }

      // A bound at the same pixel distance as one already in the set compares equal and is not
      // added.
      t.add(new RangeDistanceItem(this, b, dist));
      count++;
    }

    //近い順に列挙
    final int MAX_COUNT = 10;
    int resultCount = Math.min(t.size(), MAX_COUNT);
    // The TreeSet yields ascending distance, so result[0] is the nearest bound, which both mouse
    // listeners use.
    RangeDistanceItem[] sorted = (RangeDistanceItem[])t.toArray(new RangeDistanceItem[t.size()]);
    Bound[] result = new Bound[resultCount];
    for (int i = 0; i < result.length; i++) {
      result[i] = sorted[i].bound;
    }

    return result;
  }

  @Override
  public void paint(Graphics g) {
    // Layers are drawn in this order: axis, ticks, normal markers, hover dot, selection, then the
    // range images on top.
    super.paint(g);

    Graphics2D g2 = (Graphics2D)g;
    GraphicsUtil.beginLines(g2);

    int w = getWidth();
    int h = getHeight();
    int topY = owner.margin.top;
    int leftX = owner.margin.left;
    int rightX = w - owner.margin.right;

    //基準線
    g2.setColor(owner.axisColor);
    // The axis lies at the top margin, with short vertical end ticks tickHalfHeight pixels above
    // and below it.
    g2.drawLine(leftX, topY, rightX, topY);
    g2.drawLine(leftX, topY - owner.tickHalfHeight, leftX, topY + owner.tickHalfHeight);
    g2.drawLine(rightX, topY - owner.tickHalfHeight, rightX, topY + owner.tickHalfHeight);

    GraphicsUtil.endLines(g2);

    //対応値指定点
    ArrayList bounds = owner.model.getBounds();
    g2.setColor(LDColor.LINE);
    for (Iterator i = bounds.iterator(); i.hasNext();) {
      drawTick(g2, topY, leftX, rightX, (Bound)i.next());
    }

    //値の範囲
    boolean isInitialized = false;
    for (Iterator i = bounds.iterator(); i.hasNext();) {
      if (!isInitialized) {
        isInitialized = true;
        g2.setColor(owner.rangeColor);
      }

      Bound bound = (Bound)i.next();
      drawImageAt(g2, topY, leftX, rightX, bound, owner.markerRadius, RangeViewer.normalImage);
    }

    //候補値
    g2.setColor(owner.hoverColor);
    if (hovered != null) {
      drawDot(g2, topY, leftX, rightX, hovered);
    }

    //選択点
    final Bound BOUND = owner.model.getBound();
    if (BOUND != null) {
      if (isInitialized) {
        g2.setColor(owner.selectedColor);
        drawSelected(g2, topY, leftX, rightX, BOUND);
      } else {
        g2.setColor(owner.markerColor);
        drawSmallDot(g2, topY, leftX, rightX, BOUND);
      }
    }

    BoundWrapper[] ranges = owner.model.getRanges();

    if (ranges != null) {
      for (int i = 0; i < ranges.length; i++) {
        Image img;

        // Enabled wrappers are drawn with the green image and the others with the yellow image.
        if (ranges[i].isEnabled()) {
          img = RangeViewer.greenImage;
        } else {
          img = RangeViewer.yellowImage;
        }
        drawImageAt(g2, topY, leftX, rightX, ranges[i].getBound(), owner.markerRadius, img);
      }
    }
  }

  /**
   * Places the image's top-left corner padding pixels left of and above the mapped point.
   */
  private void drawImageAt(Graphics2D g2, int topY, int leftX, int rightX, Bound bound, int padding, Image img) {

    // For example, with min 0, max 10, leftX 8 and rightX 108, a value of 2.5 maps to 8 + 100 *
    // 2.5 / 10 = 33.
    int x = (int)(leftX + ((rightX - leftX) * (bound.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));

    g2.drawImage(img, x - padding, topY - padding, null);
  }

  /**
   * Draws a line tickHeight pixels up from the axis, then a filled circle of markerRadius; LINE
   * stays as the current color afterwards.
   */
  private void drawTick(Graphics2D g2, int topY, int leftX, int rightX, Bound bound) {
    int x = (int)(leftX + ((rightX - leftX) * (bound.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));
    g2.setColor(LDColor.AXIS);
    g2.drawLine(x, topY, x, topY - owner.tickHeight);

    g2.setColor(LDColor.LINE);
    g2.fillOval(x - owner.markerRadius, topY - owner.markerRadius, owner.markerRadius * 2, owner.markerRadius * 2);
  }

  private void drawSelected(Graphics2D g2, int topY, int leftX, int rightX, Bound bound) {
    int x = (int)(leftX + ((rightX - leftX) * (bound.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));
    g2.drawImage(RangeViewer.selectedImage, x - owner.markerRadius, topY - owner.markerRadius, null);
  }

  private void drawDot(Graphics2D g2, int topY, int leftX, int rightX, Bound bound) {
    int x = (int)(leftX + ((rightX - leftX) * (bound.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));
    g2.fillOval(x - owner.markerRadius, topY - owner.markerRadius, owner.markerRadius * 2, owner.markerRadius * 2);
  }

  private void drawSmallDot(Graphics2D g2, int topY, int leftX, int rightX, Bound bound) {
    int x = (int)(leftX + ((rightX - leftX) * (bound.getDoubleValue() - owner.model.getMin())) / (owner.model.getMax() - owner.model.getMin()));
    int r = 2;
    // A fixed radius of 2 gives a 5-pixel dot, 2 * 2 + 1, independent of markerRadius.
    g2.fillOval(x - r, topY - r, 2 * r + 1, 2 * r + 1);
  }
}
