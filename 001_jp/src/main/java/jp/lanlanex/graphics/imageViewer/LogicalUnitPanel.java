package jp.lanlanex.graphics.imageViewer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JViewport;

import a.CoreStrings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.TransformUtil;

/**
 * Abstract base for views that use logical units (type_editor units).
 *
 * <p>This panel provides a local coordinate system in logical units
 * ({@link AffineMatrix}) and handles scaling, centering, and transforms
 * between logical and view (viewport) coordinates.</p>
 *
 * <p>Note: this type extends {@link javax.swing.JPanel} and expects a
 * {@link javax.swing.JViewport} as its parent.</p>
 */
public abstract class LogicalUnitPanel extends JPanel implements GraphicsView {
  private final static Color backgroundColor = Color.WHITE;

  private static boolean debugEnabled;
  static {
    debugEnabled = false;
    if (debugEnabled) {
      System.out.println(
        " < DEBUG : jp.lanlanex.graphics.imageViewer.LogicalUnitPanel > ");
    }
  }

  /**
   * Both bounds are exclusive: setScale rejects exactly 1/64 and 65536.
   */
  static final double MIN_ZOOM = Math.pow(2.0, -6.0);
  static final double MAX_ZOOM = Math.pow(2.0, 16.0);

  /**
   * User zoom. Pixels per logical unit are unitScale * scale horizontally, divided by yScale
   * vertically.
   */
  protected double scale = 1.0;
  protected double unitScale = 1.0;
  protected double pixelRatio = 1.0;

  protected double yScale = 1.0;

  /** Vertical axis flag: true flips the vertical axis (bottom-left origin), false = top-left origin (default). */
  protected boolean flipY = false;

  /**
   * Pixels kept around the image once image plus two margins reach the viewport size.
   */
  protected int margin = 1200;

  protected boolean dirty = true;

  protected double logicalWidth = 100;
  protected double logicalHeight = 100;

  protected double viewX = 0;
  protected double viewY = 0;

  protected Color canvasColor = Color.LIGHT_GRAY;
  protected Color borderColor = Color.BLACK;

  /**
   * Makes the first paint fit the content. Set again by requestShowAll and by fitWithMargin while
   * not showing.
   */
  boolean showAllPending = true;
  private transient AffineMatrix viewTransform = new AffineMatrix();
  private transient AffineMatrix inverseTransform = new AffineMatrix();

  protected transient int offsetX;
  protected transient int offsetY;

  /**
   * Makes reentrant updateLayout calls return at once.
   */
  transient boolean layoutBusy = false;
  transient boolean firstResize = true;
  transient boolean ready = true;

  /** Mirror display flag. */
  transient boolean mirrored = false;

  /** Rotation angle (radians). Set from outside via {@link #setRotation(double)}. */
  transient double rotation = 0.0;

  static int instanceCount = 0;

  final static BasicStroke gridStroke = new BasicStroke(0.5f);

  /**
   * Raw list. fireScaleChanged casts each entry to ScaleListener.
   */
  ArrayList scaleListeners = new ArrayList<>(); 

  /**
   * Default constructor.
   */
  public LogicalUnitPanel() {
    super();
    initPanel();
  }

  private void initPanel() {
    setBackground(backgroundColor);
    addHierarchyBoundsListener(new AncestorResizeListener(this));
  }

  // accessors
  /**
   * Set the display scale factor.
   */
  public double setScale(double value) {
    // Only values strictly inside the zoom limits are stored. The returned value and the listener
    // notification use the scale actually in effect.
    double old = scale;
    if (MIN_ZOOM < value && value < MAX_ZOOM) {
      this.dirty = true;
      this.scale = value;
    }
    if (old != scale) {
      fireScaleChanged(scale);
    }
    return scale;
  }

  /**
   * Get the display scale factor.
   */
  public double getScale() {
    return scale;
  }

  // mutators
  // zooming
  public double zoomAt(Point p, double value) {
    // Logical point and viewport offset are taken before scaling. computeScrollPosition then
    // scrolls so that point lands at the same offset.
    Point2D.Double lPoint0 = toLogical(p);
    Point vPort0 = toViewport(p);
    double result = setScale(value);
    updateLayout();
    Point vPort = computeScrollPosition(vPort0, lPoint0);
    this.repaint();
    return result;
  }

  /**
   * Zoom and center to a logical point.
   */
  public double zoomTo(Point2D.Double lPoint1, double scale) {
    double result = setScale(scale);
    updateLayout();
    centerOn(lPoint1);
    this.repaint();
    return result;
  }

  /**
   * Zoom to the specified logical point keeping its position in the viewport.
   * If p is given, it receives the resulting view-position delta.
   */
  public double zoomToAnchored(Point2D.Double lPoint1, double scale, Point p) {
    // Anchors the point at its current viewport offset. If given, p receives the scroll delta.
    Point vPort0 = toViewport(toView(lPoint1));
    double result = setScale(scale);
    updateLayout();
    Point vPort = computeScrollPosition(vPort0, lPoint1);
    this.repaint();
    if (p != null && vPort != null) {
      p.setLocation(vPort);
    }
    return result;
  }

  /**
   * Set the logical size of the image.
   */
  public void setLogicalSize(double sizeX, double sizeY) {
    // Marks dirty only. The new size takes effect at the next updateLayout.
    this.dirty = true;
    this.logicalWidth = sizeX;
    this.logicalHeight = sizeY;
  }

  /**
   * setup local context.
   */
  public void setViewRect(double x, double y, double w, double h) {
    this.dirty = true;
    this.viewX = x;
    this.viewY = y;
    this.logicalWidth = w;
    this.logicalHeight = h;
  }

  /**
   * Set the view rectangle from bounds.
   */
  public void setView(Bounds bounds) {
    setViewRect(bounds.getX(), bounds.getY(), bounds.getWidth(),
        bounds.getHeight());
  }

  /**
   * Get the local viewport rectangle.
   */
  public Bounds getViewRect() {
    return new Bounds(
      viewX, viewY, logicalWidth, logicalHeight);
  }

  /**
   * Get the logical width of the image.
   */
  public double getLogicalWidth() {
    return logicalWidth;
  }

  /**
   * Get the logical height of the image.
   */
  public double getLogicalHeight() {
    return logicalHeight;
  }

  /**
   * Set the margin size in pixels around the image.
   */
  public void setMargin(int margin) {
    this.dirty = true;
    this.margin = margin;
  }

  /**
   * Recalculate layout after geometry changes.
   */
  // layout related things
  public void updateLayout() {
    if (layoutBusy) {
      return;
    }
    try {
      // finally clears the flag on every exit after it is set, including the early return below.
      layoutBusy = true;

      // A negative size throws, and the catch below prints it. Zero is accepted.
      if (logicalWidth < 0 || logicalHeight < 0) {
        throw new RuntimeException(
          CoreStrings.lookup("CORE-0156"));
      }

      Container parent = getParent();
      // Needs a JViewport parent. Without one the transforms and size stay as they were.
      if (parent == null || ! (parent instanceof JViewport)) {
        System.err.println(
          LogicalUnitPanel.class.getName() +
          CoreStrings.lookup("CORE-0157")
        );
        return;
      }

      JViewport view = (JViewport) parent;
      int viewWidth = view.getWidth();
      int viewHeight = view.getHeight();

      double scale = this.unitScale * this.scale;

      // Rounded to the nearest pixel: logical 100 at effective scale 1.5 gives 150. A yScale of 2
      // halves the height.
      int imageWidth = (int) (logicalWidth * scale + 0.5);
      int imageHeight = (int) (logicalHeight * scale / yScale + 0.5);

      // Centred when smaller, else margin-offset. With margin 30, image 200 and viewport 800: 260
      // < 800, so the offset is 300 and the panel is 800 wide.
      offsetX = margin * 2 + imageWidth >= viewWidth ? margin : (viewWidth - imageWidth) / 2;
      offsetY = margin * 2 + imageHeight >= viewHeight ? margin : (viewHeight - imageHeight) / 2;

      int width = offsetX * 2 + (int) (logicalWidth * scale + 0.5);
      int height = offsetY * 2 + (int) (logicalHeight * scale / yScale + 0.5);

      // Logical (viewX, viewY) maps to (offsetX, offsetY). With flipY it maps to the bottom edge,
      // offsetY + imageHeight, and y grows upward.
      this.viewTransform = new AffineMatrix();
      this.viewTransform.translate(offsetX, offsetY);
      double sy = scale / yScale;
      if (flipY) {
        sy = -sy;
        this.viewTransform.translate(0, imageHeight);
        this.viewTransform.scale(scale, sy);
      }
      else {
        this.viewTransform.scale(scale, sy);
      }
      this.viewTransform.translate(-viewX, -viewY);
      // Cached for the unmirrored, unrotated case of getInverseTransform.
      this.inverseTransform = viewTransform.createInverseMatrix();

      // getPreferredSize returns getSize, so revalidate makes the scroll pane adopt this size.
      this.setSize(width, height);
      this.revalidate();
      this.dirty = false;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      layoutBusy = false;
    }
  }

  /**
   * Request a show-all at the next paint.
   */
  public void requestShowAll() {
    this.showAllPending = true;
  }

  /**
   * Scale to fit the content with a default margin.
   */
  public void showAll() {
    fitWithMargin(30);
  }

  /**
   * Scale to fit the content with a specified pixel margin.
   */
  public void fitWithMargin(int margin) {
    // A fit is also queued for the next paint, and it still runs now.
    if (! this.isShowing()) {
      this.requestShowAll();
    }

    Dimension size = getViewportSize();
    int vw = size.width;
    int vh = size.height;
    double w = logicalWidth;
    double h = logicalHeight;
    double s = unitScale;

    // The margin is subtracted once, not per side. With viewport 830x630, margin 30 and logical
    // 400x200 at unitScale 1: scaleX 2, scaleY 3, so 2 is used. A zero size gives infinity, which
    // setScale ignores.
    double scaleX = (vw - margin) / (w * s);
    double scaleY = (vh - margin) / (h * s / yScale);

    setScale(scaleX < scaleY ? scaleX : scaleY);
    updateLayout();
    center();
  }

  /**
   *  Zoom the specified rect on the ViewerPanel.
   */
  public void fitRect(Bounds p) {
    Dimension viewportSize = getViewportSize();
    int sizeX = viewportSize.width;
    int sizeY = viewportSize.height;

    System.out.printf("logicalWidth : %s\t\t\t\t\t@LogicalUnitPanel\n", logicalWidth);
    // No margin here. zoomTo centres the rect centre in the viewport.
    double scaleX = sizeX / (p.width * unitScale);
    double scaleY = sizeY / (p.height * unitScale / yScale);
    double scale = scaleX < scaleY ? scaleX : scaleY;
    System.out.printf("scale : %s\t\t\t\t\t@LogicalUnitPanel\n", scale);
    zoomTo(new Point2(p.getCenterX(), p.getCenterY()), scale);

    repaint();
  }

  /**
   * Center the view on the image.
   */
  public void center() {
    // JViewport getParent()
    Dimension size = getViewportSize();
    // Integer halving. Negative results clamp to 0.
    Dimension canvasSize = this.getSize();
    clampViewPosition(
      (canvasSize.width - size.width) / 2,
      (canvasSize.height - size.height) / 2
    );
  }

  /**
   * Return the viewport center in logical coordinates.
   */
  public Point2D.Double getViewCenter() {
    Dimension size = getViewportSize();
    Point vPos0 = getViewport().getViewPosition();
    Point2D.Double result = toLogical(
      new Point(vPos0.x + size.width / 2, vPos0.y + size.height / 2));
    return result;
  }

  /**
   * Center the viewport on a logical point.
   */
  public void centerOn(Point2D.Double point) {
    Point vPos = toView(point);
    Dimension size = getViewportSize();
    clampViewPosition(
      vPos.x - size.width / 2, vPos.y - size.height / 2
    );
  }

  /**
   * Set the rotation angle (radians). The value is applied to {@link #getTransform()}.
   */
  public void setRotation(double rad) {
    rotation = rad;
  }

  /**
   * Get the rotation angle (radians).
   */
  public double getRotation() {
    return rotation;
  }

  /**
   * Get the outer panel size via the parent viewport.
   */
  private Dimension getViewportSize() {
    // Assumes a parent is set.
    return getParent().getSize();
  }

  /**
   * Return the parent viewport.
   */
  public JViewport getViewport() {
    return (JViewport)getParent();
  }

  /**
   * Run a pending show-all before painting.
   */
  // Painting
  @Override
  public void paint(Graphics graphics) {
    // the initial showAll() is deferred to the first paint.
    if (this.showAllPending) {
      System.out.printf("initial showAll()\t\t\t\t\t@@LogicalUnitPanel\n");
      // The flag is cleared after the fit, which drops any request fitWithMargin made during it.
      showAll();
      this.showAllPending = false;
    }
    super.paint(graphics);
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    // Subclasses must override. This base version always throws.
    throw new RuntimeException(
      CoreStrings.lookup("CORE-0158") +
      CoreStrings.lookup("CORE-0159")
    );
  }

  public void paintAbove(Graphics graphics) {}

  @Override
  public Dimension getPreferredSize() {
    return getSize();
  }

  public void paintBelow(Graphics graphics) {}

  /**
   *  Paint the grid overlay.
   */
  // Grid
  public void paintGrid(Graphics graphics, double gridSize, int divisions) {
    // The painting area is the current visible image area, limited to the clip rect of the graphics
    double gridPitch = gridSize / divisions;

    Graphics2D g = (Graphics2D)graphics;
    GraphicsState state = GraphicsUtil.saveState(g);

    GraphicsUtil.prepareRendering(g);

    // Only the part visible in both the viewport and the clip is converted to logical units and
    // limited to the view rect.
    Rectangle visibleRect = getVisibleRect();
    Rectangle gRect = g.getClipBounds();
    if (gRect != null) {
      LDRect.intersect(visibleRect, gRect, visibleRect);
    }
    Rectangle2D.Double logicalRect = TransformUtil.transformRect(getInverseTransform(), new Bounds(visibleRect));
    Rectangle.intersect(logicalRect, getViewRect(), logicalRect);

    // opacity
    AlphaComposite acStrong = AlphaComposite.getInstance(
      AlphaComposite.SRC_OVER, 0.5f);
    AlphaComposite acWeak = AlphaComposite.getInstance(
      AlphaComposite.SRC_OVER, 0.25f);

    // Lines strictly after the start up to the end: x 10..110 at pitch 25 gives indices 1..4.
    int index0 = (int)(logicalRect.x / gridPitch) + 1;
    int index1 = (int)((logicalRect.x + logicalRect.width) / gridPitch);

    for (int i = index0; i <= index1; i++) {
      Point2D.Double p0 = new Point2D.Double(gridPitch * i, logicalRect.y);
      Point2D.Double p1 = new Point2D.Double(gridPitch * i, logicalRect.y + logicalRect.height);
      getTransform().transform(p0, p0);
      getTransform().transform(p1, p1);
      // Multiples of divisions use alpha 0.5, the others 0.25.
      g.setComposite(i % divisions == 0 ? acStrong : acWeak);
      g.drawLine((int)p0.x, (int)p0.y + 1, (int)p1.x, (int)p1.y - 1);
    }

    index0 = (int)(logicalRect.y / gridPitch) + 1;
    index1 = (int)((logicalRect.y + logicalRect.height) / gridPitch);

    for (int i = index0; i <= index1; i++) {
      Point2D.Double p0 = new Point2D.Double(logicalRect.x, gridPitch * i);
      Point2D.Double p1 = new Point2D.Double(logicalRect.x + logicalRect.width, gridPitch * i);
      getTransform().transform(p0, p0);
      getTransform().transform(p1, p1);
      g.setComposite(i % divisions == 0 ? acStrong : acWeak);
      g.drawLine((int)p0.x + 1, (int)p0.y, (int)p1.x - 1, (int)p1.y);
    }

    GraphicsUtil.restoreState(g, state);
  }

  /**
     * Return the view -> logical coordinate transform (inverse of {@link #getTransform()}).
     *
     * @return the inverse transform
   */
  @Override
  public AffineMatrix getInverseTransform() {
    // Fast path returns the cached inverse. Otherwise it is rebuilt, falling back to a copy of the
    // untransformed inverse if that fails.
    if (! mirrored && rotation == 0) {
      return inverseTransform;
    }
    else {
      AffineMatrix t = null;
      try {
        t = getTransform().createInverseMatrix();
      } catch (NoninvertibleTransformException e) {
        e.printStackTrace();
        t = new AffineMatrix(inverseTransform);
      }
      return t;
    }
  }

  /**
   * Return the view transform (logical -> view coordinates).
   */
  public AffineMatrix getTransform() {
    // apply rotation and mirror display
    if (! mirrored && rotation == 0) {
      // Returns the field itself, so callers must not modify it.
      return viewTransform;
    }
    else {
      AffineMatrix t = new AffineMatrix();
      t.concatenate(viewTransform);
      // first - mirror
      if (mirrored) {
        // Mirrors about x = viewX + logicalWidth / 2. The rotation turns about the logical centre.
        t.translate(viewX + logicalWidth* 0.5, 0.0);
        t.scale(-1.0, 1.0);
        t.translate(-(viewX + logicalWidth* 0.5), 0.0);
      }
      // second - rotate
      t.rotate(rotation, viewX + logicalWidth*0.5, viewY + logicalHeight*0.5);
      return t;
    }
  }

  /**
   *  Fill the margins around the canvas.
   */
  // Frame
  protected void paintMargins(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    int cx = getWidth();
    int cy = getHeight();
    int mx = offsetX;
    int my = offsetY;

    // Four strips around the image area, each offsetX or offsetY thick.
    g.fillRect(0, 0, mx, cy);
    g.fillRect(mx, 0, cx - mx * 2 + 1, my);
    g.fillRect(mx, cy - my + 1, cx - mx * 2 + 1, my - 1);
    g.fillRect(cx - mx + 1, 0, cx - 1, cy);
  }

  protected void paintFrameBorder(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    int cw = getWidth();
    int ch = getHeight();
    int mw = offsetX;
    int mh = offsetY;

    g.setStroke(gridStroke);
    g.drawRect(mw, mh, cw - mw * 2, ch - mh * 2);
  }

  // coordinate conversion
  /**
     * Convert a view-coordinate point to logical coordinates.
     *
     * @param p view point
     * @return logical coordinate point
     */
  public Point2D.Double toLogical(Point2D p) {
    Point2D.Double result = new Point2D.Double();
    getInverseTransform().transform(p, result);
    return result;
  }

  /**
   * Convert a logical point to view coordinates.
   */
  public Point toView(Point2D p) {
    Point result = new Point();
    getTransform().transform(p, result);
    return result;
  }

  /**
   * Convert a view point to viewport coordinates.
   */
  public Point toViewport(Point p) {
    Point vpos = getViewport().getViewPosition();
    return new Point(p.x - vpos.x, p.y - vpos.y);
  }

  /**
   * Compute the scroll position for a logical point and return a delta point.
   */
  public Point computeScrollPosition(Point vPoint, Point2D.Double lPoint) {
    // The result is a view position of dPoint0 - vPoint: a point now at view x 900 wanted at
    // viewport offset 200 gives 700 before clamping.
    Point dPoint0 = toView(lPoint);
    Point vPort0 = getViewport().getViewPosition();
    int targetX = vPort0.x + vPoint.x - dPoint0.x;
    int targetY = vPort0.y + vPoint.y - dPoint0.y;
    Point targetPos = clampViewPosition(vPort0.x - targetX, vPort0.y - targetY);
    Point vPort1 = targetPos;
    // viewport delta data
    Point result = vPort1;
    // Converted to the delta from the old view position.
    result.x -= vPort0.x;
    result.y -= vPort0.y;
    return result;
  }

  /**
   * Keeps the viewport inside the canvas and returns the position actually set.
   */
  Point clampViewPosition(int targetX, int targetY) {
    JViewport vPort = getViewport();
      Dimension dimension1 = vPort.getSize();
      int x = targetX;
      int y = targetY;
      if (x < 0) {
        x = 0;
      }
      else if (x + dimension1.width > this.getWidth()) {
        x = this.getWidth() - dimension1.width;;
      }
      if (y < 0) {
        y = 0;
      }
      else if (y + dimension1.height > this.getHeight()) {
        y = this.getHeight() - dimension1.height;;
      }
      Point vPort1 = new Point(x, y);
      vPort.setViewPosition(vPort1);
      return vPort1;
  }

  /**
   * Paint the outer frame.
   */
  public void paintFrame(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    g.setColor(getBackground());
    int cx = getWidth();
    int cy = getHeight();
    g.fillRect(0, 0, cx, cy);

    g.setColor(canvasColor);
    paintMargins(g);
    // A fully transparent border is not drawn.
    if (borderColor.getAlpha() > 0) {
      g.setColor(borderColor);
      paintFrameBorder(g);
    }
  }


  /**
     * Return the background color of the canvas.
   */
  public Color getCanvasColor() {
    return this.canvasColor;
  }

  /**
     * Set the background color of the canvas.
   */
  public void setCanvasColor(Color color) {
    this.canvasColor = color;
  }

  /**
     * Set the border color.
   */
  public void setBorderColor(Color color) {
    this.borderColor = color;
  }

  /**
     * Set the vertical scaling factor.
     */
  public void setYScale(double yScale) {
    this.dirty = true;
    this.yScale = yScale;
  }

  public void addScaleListener(ScaleListener listener) {
    this.scaleListeners.add(listener);
  }

  private void fireScaleChanged(double value) {
    Iterator iter = this.scaleListeners.iterator();
    while (iter.hasNext()) {
      // Each listener is isolated, so one throwing does not stop the rest.
      try {
        ScaleListener listener = (ScaleListener) iter.next();
        listener.onScaleChanged(value);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public double getPixelRatio() {
    return this.pixelRatio;
  }

  public void setPixelRatio(double ratio) {
    this.pixelRatio = ratio;
  }

  //---- 呼び出し側の別名 ----

  public AffineMatrix getViewTransform() {
    return getTransform();
  }

  public AffineMatrix getViewMatrix() {
    return getTransform();
  }

  public void centerView() {
    center();
  }

  /**
   * Fits the whole logical area into the view, as requestShowAll does.
   */
  public void fitToView() {
    requestShowAll();
  }

  public double getImageWidth() {
    return getLogicalWidth();
  }

  public double getImageHeight() {
    return getLogicalHeight();
  }


  /** Horizontal pixels per logical unit of the user zoom. */
  public double getScaleX() {
    return getScale();
  }

  /** Vertical pixels per logical unit of the user zoom (divided by yScale, as in updateLayout). */
  public double getScaleY() {
    return getScale() / yScale;
  }
}
