/*
 * Holds a deformable quad mesh whose vertices are BezierPt records, each an anchor with up to four
 * handles, and whose edges are cubic Bézier curves running from an anchor through its outgoing
 * handle and the next anchor's incoming handle. toLocal, toGlobal and getBounds go through a
 * lazily rebuilt cache: reset() marks it dirty, and rebuildCache() builds one sampled patch per
 * cell, joins them in a CompositeGrid, then samples that at transformCols by transformRows into a
 * SimpleGrid. Editing starts from hitTestAll, which wraps anchors, handles and every edge
 * midpoint, in display coordinates, as HandleHandle or MidPointHandle objects. hitTest picks the
 * nearest one, and its setLocation writes straight into the shared BezierPt objects before calling
 * reset and requestUpdate. interpolate, getValue/setValue and XML read/write copy or persist the
 * same points array.
 */
package jp.lanlanex.grid.bezierGrid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import a.Translator;
import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.compositeGrid.CompositeGrid;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * メッシュデータクラス
 * ベジエ曲線で形どられる四辺形の格子グリッド
 */
public class BezierGrid extends AbstractGrid
    implements IGrid, IEditableGrid
{
// static
  static public int  defaultDivisions = 5;
  /**
   * Sampling resolution that transformCols and transformRows start with, and that read() applies
   * to data written before version 1001.
   */
  static public int  legacyDivisions = 8;
  static public int  defaultOrder = 2;
  static public int maxOrder = 9;
  
  // 格子点の座標
  BezierPt[][] points;
  
  /**
   * One Region per cell, sized to that cell's patch resolution; buildCompositeGrid fills it, and
   * buildSimpleGrid assigns it a new gx by gy array afterwards.
   */
  Region[][] cells;

  /**
   * Resolution of the SimpleGrid that rebuildCache samples; zero or below makes buildSimpleGrid
   * fall back to defaultDivisions. copyTransformed, interpolate, getValue and setValue copy it,
   * and write() persists it.
   */
  int transformCols = legacyDivisions;
  int transformRows = legacyDivisions;

  // キャッシュ & dirty
  transient boolean dirty = true;
  /**
   * Built together with cachedBounds only in rebuildCache, which runs on the first toLocal,
   * toGlobal or getBounds call after dirty was set; both are transient, so Java serialization
   * skips them.
   */
  transient IGrid cachedGrid;
  transient Bounds cachedBounds;

  static int instanceCount = 0;
  /**
   * Time in milliseconds of the last reset(); isActive compares it with the caller's time. It is 0
   * until the first reset.
   */
  long lastModified;

  static double twoPi = 6.283185307179586;

  
  /**
   * Leaves points null; read() assigns it, and methods that call getColumns, setValue among them,
   * need it set first.
   */
  public BezierGrid() {
  }

  /**
   * Allocates a (cols + 1) by (rows + 1) vertex array, indexed [column][row], with every entry
   * null; copyTransformed fills each slot right after calling this.
   */
  public BezierGrid(
      int cols,
      int rows) {

    // A grid needs at least one cell each way; the translated message is followed by the rejected
    // counts.
    if (cols < 1 || rows < 1) {
      throw new RuntimeException(Translator.tr2("CUBI-1122") + cols + " , " + rows);
    }
    
    points = new BezierPt[cols + 1][rows + 1];
  }

  
  /**
   * コンストラクタ。
   * rect: グリッドサイズ
   * cols: 横方向のグリッド数
   * rows: 縦方向のグリッド数
   */
  public BezierGrid(
      Bounds rect,
      int cols,
      int rows) {

    if (cols < 1 || rows < 1) {
      throw new RuntimeException(Translator.tr2("CUBI-1122") + cols + " , " + rows);
    }
    
    points = new BezierPt[cols + 1][rows + 1];

    // With rect.width 300 and cols 3, each cell is 100 wide and horizontal handles sit 100/3 ≈
    // 33.3 from their anchor, so a straight edge's two handles split it into equal thirds.
    double hHandleDist = rect.width / (3 * cols); // controlPointまでの距離。辺の長さの1/3
    double vHandleDist = rect.height / (3 * rows);

    for (int y = 0; y < rows + 1; y++) {
      for (int x = 0; x < cols + 1; x++) {

        BezierPt point = new BezierPt();
        points[x][y] = point;

        // Anchors are spread evenly; for x = cols, px = rect.x + rect.width, so the last column
        // lands exactly on the right edge.
        double px = rect.x + x * rect.width / cols;
        double py = rect.y + y * rect.height / rows;

        point.anchor = new Point2(px, py);

        // Handles that would point outside the grid stay null: column 0 has no left handle, the
        // last column no right handle, row 0 no up handle and the last row no down handle.
        // hitTestAll and the linked anchor drag use these nulls to tell where the border is.
        if (x != 0) {
          point.leftHandle =
              new Point2(
                  px - hHandleDist,
                  py);
        }

        if (x != cols) {
          point.rightHandle =
              new Point2(
                  px + hHandleDist,
                  py);
        }

        if (y != 0) {
          point.upHandle =
              new Point2(
                  px,
                  py - vHandleDist);
        }

        if (y != rows) {
          point.downHandle =
              new Point2(
                  px,
                  py + vHandleDist);
        }
      }
    }

  }
  
  /**
   * Stores the caller's array itself, not a copy, so later changes to it show up in this grid; at
   * least 2 by 2 vertices are required.
   */
  public BezierGrid(BezierPt[][] points) {
    if (points.length < 2 || points[0].length < 2) {
      throw new RuntimeException(Translator.tr2("CUBI-1122") + points.length + " , " + points[0].length);
    }
    
    this.points = points;
  }

  /**
   * Builds a single-cell grid from four existing points placed at the [column][row] corners; the
   * points are used as given, without checking their handles.
   */
  public BezierGrid(
      BezierPt topLeft,
      BezierPt topRight,
      BezierPt bottomLeft,
      BezierPt bottomRight) {

    this.points = new BezierPt[2][2];

    points[0][0] = topLeft;
    points[1][0] = topRight;
    points[0][1] = bottomLeft;
    points[1][1] = bottomRight;
  }

  
  /**
   * Changes the sampling resolution; reset() marks the cache dirty so the next toLocal, toGlobal
   * or getBounds resamples at the new size. No range check is made here.
   */
  public void setTransformSize(int cols, int rows) {
    transformCols = cols;
    transformRows = rows;
    
    reset();
  }
  
  
  /**
   * BezierPtの実体はBezierGridに直接所属していなくても複数のBezierGridに同じ実体が参照される可能性あり。
   */
  @Override
  public void applyTransform(ITransform transform)
      throws TransformException {

    // Points shared between grids, or appearing twice in this array, must move only once; visited
    // holds each point already handled as a HashMap key, and a repeat is skipped.
    Map visited = new HashMap();
    
    int rows = getRows();
    int cols = getColumns();

    for (int y = 0; y < rows + 1; y++) {
      for (int x = 0; x < cols + 1; x++) {

        BezierPt point = points[x][y];
        if(visited.get(point)!=null){
          continue;
        }
        visited.put(point, point);
        
        // Each Point2 is passed as both source and destination, so it is transformed in place and
        // the BezierPt keeps the same objects.
        transform.transformPoint(point.anchor, point.anchor);

        if (point.upHandle != null) {
          transform.transformPoint(point.upHandle, point.upHandle);
        }
        if (point.downHandle != null) {
          transform.transformPoint(point.downHandle, point.downHandle);
        }
        if (point.leftHandle != null) {
          transform.transformPoint(point.leftHandle, point.leftHandle);
        }
        if (point.rightHandle != null) {
          transform.transformPoint(point.rightHandle, point.rightHandle);
        }
      }
    }
    
    // reset() invalidates the cached SimpleGrid and bounds; requestUpdate follows, the same pair
    // that every editing method here ends with.
    reset();
    requestUpdate();
  }

  /**
   * points holds one more vertex than cells on each axis, so a grid of 3 columns by 2 rows has a 4
   * by 3 array.
   */
  public int getColumns() {
    return points.length - 1;
  }

  public int getRows() {
    return points[0].length - 1;
  }

  /**
   * CompositeGridをサンプリングしてSimpleGridを作成する
   */
  public IGrid buildSimpleGrid() {
    
    int cols = getColumns();
    int rows = getRows();

    if (cols < 1 || rows < 1) {
      throw new RuntimeException("Illegal state");
    }
    
    IGrid compositeGrid = buildCompositeGrid();

    // 指定されたgridのレゾリューションで、compositeGridから補間された値をサンプリング。
    double [] buf = new double[2];
    // A transformCols or transformRows of zero or less falls back to defaultDivisions (5).
    int gx = transformCols > 0 ? transformCols : defaultDivisions;
    int gy = transformRows > 0 ? transformRows : defaultDivisions;

    cells = new Region[gx][gy];
  
    // Vertices are stored row by row, x varying fastest, as interleaved x,y pairs, (gx + 1) * (gy
    // + 1) pairs in all; each value is rounded through float before it is stored.
    double[] vertexes = new double[2 * (gx + 1) * (gy + 1)];
    int idx = 0;
    for (int y = 0; y < gy + 1; y++) {
      for (int x = 0; x < gx + 1; x++) {

        // The composite grid is queried in normalized coordinates; with gx = 8 the samples fall at
        // x/8 = 0, 0.125, …, 1, so the outer samples lie on the grid border.
        compositeGrid.toGlobal((double) x / gx, (double) y / gy, buf);
        vertexes[idx++] = (float) buf[0];
        vertexes[idx++] = (float) buf[1];
      }
    }
    
    return new SimpleGrid(gx, gy, vertexes);
  }
  
  /** 
   * 変数 cellsを設定する。
   */
  public IGrid buildCompositeGrid() {
    
    // Builds one sampled patch per cell: BezierBox.fromGrid takes the corner points of cell (x,
    // y), the box size sets the patch resolution, and BezierGridUtils.createGrid samples it.
    int cols = getColumns();
    int rows = getRows();

    if (cols < 1 || rows < 1) {
      throw new RuntimeException("Illegal state");
    }
    
    IGrid [][] grids = new IGrid[cols][rows];
    cells = new Region[cols][rows];
    
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < cols; x++) {
        BezierBox box = BezierBox.fromGrid(this, x, y);
  
        double[] extent = box.getSize();
        // Each axis gets its own resolution from the box extent, so a long, thin cell can get more
        // samples along its long side than across it.
        int rx = computeCellResolution(extent[0]);
        int ry = computeCellResolution(extent[1]);
        
        cells[x][y] = new Region(rx, ry);
        grids[x][y] = BezierGridUtils.createGrid(box, rx, ry);
      }
    }
    
    // 細分化結果
      
    if (cols == 1 && rows == 1) {
      // A single cell needs no composite wrapper, so its patch grid is returned directly.
      return grids[0][0];
    }
    
    return new CompositeGrid(grids);
  }

  // extentに応じた2の累乗の分割数を、8から128の範囲で求める
  private int computeCellResolution(double extent) {
    // Math.log is the natural logarithm. Extent 0.1 gives ln(1) + 5 = 5, so 32 divisions; extent 1
    // gives 7.3, cut to 7, so 128; extent 0.01 gives 2.7, so 4, raised to the minimum 8. Zero or
    // negative extents also end at 8.
    int bits = (int) (Math.log(extent * 10) + 5);
    int res = (int) Math.pow(2, bits);
    if (res < 8)
      res = 8;
    else if (res > 128)
      res = 128;

    return res;
  }
  
  /**
   * Builds a new grid of the same size whose points are transformed copies, leaving this grid as
   * it is; HandleHandle.transform uses it to try a transform without applying it. The copy starts
   * dirty, so its cache is built on first use.
   */
  public BezierGrid copyTransformed(ITransform transform)
      throws TransformException {
    
    int cols = getColumns();
    int rows = getRows();
    
    BezierGrid grid = new BezierGrid(cols, rows);
    grid.transformCols = transformCols;
    grid.transformRows = transformRows;
    
    for (int y = 0; y < rows + 1; y++) {
      for (int x = 0; x < cols + 1; x++) {

        grid.points[x][y] = points[x][y].copyTransformed(transform);
      }
    }

    return grid;
  }

  /** @see IGrid#toLocal(double, double, double[]) */
  @Override
  public double[] toLocal(double x, double y, double[] result) {
    // Rebuilds lazily: the first query after any reset() pays for buildSimpleGrid, and later
    // queries reuse cachedGrid.
    if (dirty) {
      rebuildCache();
    }
    
    return cachedGrid.toLocal(x, y, result);
  }

  /** @see IGrid#toGlobal(double, double, double[]) */
  @Override
  public double[] toGlobal(double x, double y, double[] result) {
    if (dirty) {
      rebuildCache();
    }
    return cachedGrid.toGlobal(x, y, result);
  }

  private void rebuildCache() {

    cachedGrid = buildSimpleGrid();
    // Bounds come from the Bézier points through CircleSolver, not from the sampled grid.
    cachedBounds =  CircleSolver.boundsOfGrid(points);
    // dirty is cleared only after both caches are assigned, so an exception in either build leaves
    // the grid dirty and the next query tries again.
    dirty = false;
  }

  /**
   * @see IGrid#getTransform()
   */
  @Override
  public Bounds getBounds() {
    if (dirty) {
      rebuildCache();
    }
    return cachedBounds;
  }

  public BezierPt[][] getPoints() {
    return points;
  }

  /** @see IGrid#reset() */
  @Override
  public void reset() {
      
    dirty = true;
    lastModified = System.currentTimeMillis();
  }

  /**
   * True only when reset() ran strictly after the given time, both in System.currentTimeMillis
   * units. A grid not reset since construction has lastModified 0 and is inactive for any positive
   * time.
   */
  @Override
  public boolean isActive(long elapsed) {

    // 指定時刻より後に更新されていればtrue
    if (lastModified > elapsed) {

      return true;
    }

    return false;
  }

  @Override
  public IInterpolatable interpolate(
      IInterpolatable master,
      double position)
      throws InterpolateException {

    // Only another BezierGrid with the same column and row counts can be blended; anything else
    // raises InterpolateException.
    if (!(master instanceof BezierGrid)) {
      throw new InterpolateException(Translator.tr2("CUBI-1123") + this + " / " + master);
    }

    BezierGrid g0 = this;
    BezierGrid g1 = (BezierGrid) master;

    if (g0.getColumns() != g1.getColumns() ||
        g0.getRows() != g1.getRows()) {
      throw new InterpolateException(Translator.tr2("CUBI-1124"));
    }

    int cols = g0.getColumns();
    int rows = g0.getRows();

    // Each of the five points of every vertex is blended on its own with
    // ColorInterpolator.interpolatePoint, passing null as the result holder, into new BezierPt
    // objects in a fresh array.
    BezierPt[][] points = new BezierPt[cols + 1][rows + 1];

    for (int y = 0; y < rows + 1; y++) {
      for (int x = 0; x < cols + 1; x++) {

        points[x][y] =
            new BezierPt(
                ColorInterpolator.interpolatePoint(
                    g0.points[x][y].anchor,
                    g1.points[x][y].anchor,
                    position,
                    null),
                ColorInterpolator.interpolatePoint(
                    g0.points[x][y].upHandle,
                    g1.points[x][y].upHandle,
                    position,
                    null),
                ColorInterpolator.interpolatePoint(
                    g0.points[x][y].downHandle,
                    g1.points[x][y].downHandle,
                    position,
                    null),
                ColorInterpolator.interpolatePoint(
                    g0.points[x][y].leftHandle,
                    g1.points[x][y].leftHandle,
                    position,
                    null),
                ColorInterpolator.interpolatePoint(
                    g0.points[x][y].rightHandle,
                    g1.points[x][y].rightHandle,
                    position,
                    null));
      }
    }

    // The result takes its sampling size from this grid (g0), not from master.
    BezierGrid grid =
        new BezierGrid(points);
    grid.transformCols = transformCols; 
    grid.transformRows = transformRows;
    
    return grid;
  }

  @Override
  public Object getValue() throws CloneException {

    int cols = getColumns();
    int rows = getRows();

    // Every BezierPt is replaced by what its own getValue returns, so unlike the array constructor
    // the copy has its own point objects.
    BezierPt[][] points = new BezierPt[cols + 1][rows + 1];

    for (int y = 0; y < rows + 1; y++) {
      for (int x = 0; x < cols + 1; x++) {

        points[x][y] = (BezierPt) this.points[x][y].getValue();
      }
    }

    BezierGrid grid = new BezierGrid(points);
    // updater and the sampling size are carried over as well.
    grid.updater = updater;
    grid.transformCols = transformCols;
    grid.transformRows = transformRows;
    
    return grid;
  }

  @Override
  public void setValue(Object source) throws CloneException {
    
    // サイズが異なっていた場合のことを考慮し、BezierPointの配列も更新

    BezierGrid src = (BezierGrid) source;

    // source must be a BezierGrid, or the cast throws ClassCastException. The array is reallocated
    // only when the sizes differ; otherwise the existing array is reused and every slot
    // overwritten.
    int cols = getColumns();
    int rows = getRows();
    int cols2 = src.getColumns();
    int rows2 = src.getRows();
    
    if(cols != cols2 || rows != rows2){
      points = new BezierPt[cols2 + 1][rows2 + 1];
    }

    for (int y = 0; y < rows2 + 1; y++) {
      for (int x = 0; x < cols2 + 1; x++) {

        points[x][y] = (BezierPt) src.points[x][y].getValue();
      }
    }

    updater = src.updater;
    transformCols = src.transformCols;
    transformRows = src.transformRows;
    
    // The points changed, so the cache is invalidated and lastModified stamped.
    this.reset();
    this.requestUpdate();
  }

  @Override
  public void read(XsReader r, Element e) throws XmlSerializeException {
    
    int version = r.readVersion(e);

    // points comes back whole from the reader under the key pt; dirty is set so the caches are
    // rebuilt from it on the next query.
    points = (BezierPt[][]) r.readObject(e, "pt");
    
    dirty = true;
    
    // Data written before version 1001 has no transformCol or transformRow entries and gets
    // legacyDivisions (8) on both axes.
    if(version < 1001){
      transformCols = legacyDivisions; 
      transformRows = legacyDivisions; 
    }else{
      transformCols = r.readInt(e, "transformCol"); 
      transformRows = r.readInt(e, "transformRow"); 
    }
  }

  @Override
  public void write(XsWriter w, Element e)
      throws XmlSerializeException {

    w.writeObject(e, "pt", points);
    // Version 1001 tells read() that the sampling-size entries are present.
    w.writeVersion(e, 1001);

    w.writeInt(e, "transformCol", transformCols);
    w.writeInt(e, "transformRow", transformRows);
  }

  @Override
  public void draw(
      Graphics g,
      ITransform transform,
      Map status,
      LDColor meshColor)
      throws TransformException {

    try {

      Graphics2D g2 = (Graphics2D)g;
      GraphicsState gs = GraphicsUtil.saveState(g2);

      // status holds drawing flags under editLock, stateLock and drawLock. A null status means not
      // editing, fully opaque and drawing mode 0; a non-null one must hold a Float under stateLock
      // and an Integer under drawLock, or the unboxing throws and the catch below prints the
      // error.
      boolean isEditMode = (status != null && Boolean.TRUE.equals(status.get(editLock)));
      float alpha = (status == null ? 1.0f : ((Float)status.get(stateLock)).floatValue());
      int drawing = (status == null ? 0 : ((Integer)status.get(IEditableGrid.drawLock)).intValue());

      // Everything drawn afterwards is blended with that alpha over what is already there.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
      
      // Gridの描画
      BezierGridUtils.drawGridPoints(g2, this, transform, meshColor, meshColor, 
          new LDColor(ColorInterpolator.interpolateAwtColor(meshColor, Color.white, 0.5)), isEditMode, drawing);
  
      // Edge-midpoint handles are drawn only in edit mode, in white and blue.
      if (isEditMode) {
        // 交点、ハンドル等を描画。
        BezierGridUtils.drawMidpoints(g2, this, transform,
            new LDColor(LDColor.LD_WHITE_ALIAS),
            new LDColor(LDColor.LD_BLUE_ALIAS));
      }

      GraphicsUtil.restoreState(g2, gs);
    }catch(TransformException te){
      // TransformException is passed on to the caller; every other exception is printed and goes
      // no further.
      throw te;
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * @param transform gridを描画画面に表示するときのtransform。
   */
  @Override
  public TransformablePoint hitTest(Point2 p, ITransform transform, boolean quick)
      throws TransformException {
    // Picks the candidate nearest to p in display coordinates, with no distance limit. On a tie
    // the earlier one wins, so an anchor beats its own handles and any midpoint at the same spot.
    TransformablePoint result = null;
    TransformablePoint[] hitTestAll = hitTestAll(transform, quick);
    double mind = Double.MAX_VALUE;
    for (int i = 0; i < hitTestAll.length; i++) {
      double d1 = p.distance(hitTestAll[i].getX(), hitTestAll[i].getY());
      if (d1 < mind) {
        result = hitTestAll[i];
        mind = d1;
      }
    }
    // Flags only the returned handle: a linked anchor drags nearby handles along, and a movable
    // midpoint can be dragged at all; other candidates keep false.
    if (result instanceof BezierGrid.HandleHandle) {
      ((BezierGrid.HandleHandle) result).linked = true;
    }else if (result instanceof BezierGrid.MidPointHandle) {
      ((BezierGrid.MidPointHandle) result).movable = true;
    }
    return result;
  }

  @Override
  public TransformablePoint transformHandle(TransformablePoint editable, ITransform transform)
      throws TransformException {
    // Makes a fresh handle at the current position of the point it refers to, mapped by transform
    // when one is given; a new Point2 built from the stored one is what gets transformed.
    Point2 point;
    BezierPt bezierPoint;
    if (editable instanceof BezierGrid.HandleHandle) {
      BezierGrid.HandleHandle hh = (BezierGrid.HandleHandle) editable;
      bezierPoint = points[hh.column][hh.row];
      switch (hh.handleType) {
        case HandleHandle.ANCHOR_POINT:
          point = bezierPoint.anchor;
          break;
        case HandleHandle.UP_HANDLE:
          point = bezierPoint.upHandle;
          break;
        case HandleHandle.DOWN_HANDLE:
          point = bezierPoint.downHandle;
          break;
        case HandleHandle.LEFT_HANDLE:
          point = bezierPoint.leftHandle;
          break;
        case HandleHandle.RIGHT_HANDLE:
          point = bezierPoint.rightHandle;
          break;
        default:
          throw new RuntimeException("Illegal state :_");
      }
      Point2 undoablePoint = new Point2(point);
      if (transform != null) {
        transform.transformPoint(undoablePoint, undoablePoint);
      }
      return new BezierGrid.HandleHandle(undoablePoint, bezierPoint, hh.column,
          hh.row, hh.handleType, hh.linked);
    } else if (editable instanceof BezierGrid.MidPointHandle) {
      BezierGrid.MidPointHandle mh = (BezierGrid.MidPointHandle) editable;
      BezierPt startPoint = points[mh.column][mh.row];
      BezierPt endPoint;
      BezierCurve curve;
      // A horizontal edge runs from (column, row) to (column + 1, row) through the start's right
      // and the end's left handle; a vertical one runs to (column, row + 1) through the down and
      // up handles.
      if (mh.horizontal) {
        endPoint = points[mh.column + 1][mh.row];
        curve = new BezierCurve(startPoint.anchor, startPoint.rightHandle,
            endPoint.leftHandle, endPoint.anchor);
      } else {
        endPoint = points[mh.column][mh.row + 1];
        curve = new BezierCurve(startPoint.anchor, startPoint.downHandle,
            endPoint.upHandle, endPoint.anchor);
      }
      Point2 midPoiont = curve.pointAt(0.5, null);
      Point2 undoableMidPoint = new Point2(midPoiont);
      if (transform != null) {
        transform.transformPoint(undoableMidPoint, undoableMidPoint);
      }
      return new BezierGrid.MidPointHandle(undoableMidPoint, startPoint,
          endPoint, mh.column, mh.row, mh.horizontal, mh.movable);
    }
    // Handles of any other class give null.
    return null;
  }

  // 編集対象のhandlerを持ってくる。handlerにはメッシュと頂点の情報が含まれる
  @Override
  public TransformablePoint[] hitTestAll(ITransform transform, boolean lowResolution) throws TransformException {
    int cols = getColumns();
    int rows = getRows();

    ArrayList editables = new ArrayList();
    
    // With lowResolution true every vertex is visited (step 1); with false the step is the full
    // width and height, so only the four corners, x in {0, cols} and y in {0, rows}, get anchor
    // and handle candidates. With cols = 3 that is x = 0 and 3.
    int stepY = lowResolution ? 1 : rows;
    int stepX = lowResolution ? 1 : cols;

    // 頂点とcontrolPointのhandlerを追加。
    for (int y = 0; y < rows + 1; y += stepY) {
      for (int x = 0; x < cols + 1; x += stepX) {
        BezierPt rawPoint = points[x][y];
        Point2 raw = rawPoint.anchor;
        Point2 handle = new Point2();
        // Candidates hold display positions after transform but keep a reference to the raw
        // BezierPt and its indices, so a hit maps back to the mesh.
        transform.transformPoint(raw, handle);
        editables.add(new BezierGrid.HandleHandle(handle, rawPoint, x, y,
            HandleHandle.ANCHOR_POINT, false));

        raw = rawPoint.upHandle;
        if (raw != null) {
          handle = new Point2();
          transform.transformPoint(raw, handle);
          editables.add(new BezierGrid.HandleHandle(handle, rawPoint, x, y,
              HandleHandle.UP_HANDLE, false));
        }

        raw = rawPoint.downHandle;
        if (raw != null) {
          handle = new Point2();
          transform.transformPoint(raw, handle);
          editables.add(new BezierGrid.HandleHandle(handle, rawPoint, x, y,
              HandleHandle.DOWN_HANDLE, false));
        }

        raw = rawPoint.leftHandle;
        if (raw != null) {
          handle = new Point2();
          transform.transformPoint(raw, handle);
          editables.add(new BezierGrid.HandleHandle(handle, rawPoint, x, y,
              HandleHandle.LEFT_HANDLE, false));
        }

        raw = rawPoint.rightHandle;
        if (raw != null) {
          handle = new Point2();
          transform.transformPoint(raw, handle);
          editables.add(new BezierGrid.HandleHandle(handle, rawPoint, x, y,
              HandleHandle.RIGHT_HANDLE, false));
        }
      }
    }

    // 辺の中間位置をhandlerに追加。
    // 横
    for (int y = 0; y < rows + 1; ++y) {
      // Every edge gets a midpoint candidate, whatever lowResolution is: cols * (rows + 1)
      // horizontal ones here and (cols + 1) * rows vertical ones below, so a 2 by 2 grid gives 6 +
      // 6.
      for (int x = 0; x < cols; ++x) {
        BezierPt rawPoint = points[x][y];
        BezierPt rawPoint2 = points[x + 1][y];
        BezierCurve curve = new BezierCurve(rawPoint.anchor,
            rawPoint.rightHandle, rawPoint2.leftHandle, rawPoint2.anchor);
        // The point at t = 0.5 on the edge curve, the same point MidPointHandle later moves.
        Point2 midPoint = curve.pointAt(0.5, null);

        Point2 point = new Point2();
        transform.transformPoint(midPoint, point);
        editables.add(new BezierGrid.MidPointHandle(point, rawPoint, rawPoint2, x, y,
            true, false));
      }
    }

    // 縦
    for (int y = 0; y < rows; ++y) {
      for (int x = 0; x < cols + 1; ++x) {
        BezierPt rawPoint = points[x][y];
        BezierPt rawPoint2 = points[x][y + 1];
        BezierCurve curve = new BezierCurve(rawPoint.anchor,
            rawPoint.downHandle, rawPoint2.upHandle, rawPoint2.anchor);
        Point2 midPoint = curve.pointAt(0.5, null);

        Point2 point = new Point2();
        transform.transformPoint(midPoint, point);
        editables.add(new BezierGrid.MidPointHandle(point, rawPoint, rawPoint2, x, y,
            false, false));
      }
    }
    return (TransformablePoint[])editables.toArray(new TransformablePoint[editables.size()]);
  }
  
  
  
  /**
   * メッシュの各頂点を示すHandler
   */
  public class HandleHandle extends TransformablePoint {

    /**
     * Handle types are fixed negative codes; transformHandle and setLocation switch on them and
     * throw on anything else.
     */
    static public final int ANCHOR_POINT = -100;
    static public final int UP_HANDLE = -101;
    static public final int LEFT_HANDLE = -102;
    static public final int RIGHT_HANDLE = -103;
    static public final int DOWN_HANDLE = -104;

    /**
     * The BezierPt is the live mesh point, so setLocation edits the grid directly; column and row
     * locate it in points for neighbour lookups.
     */
    BezierPt point;
    int column;
    int row;

    int handleType;
    /**
     * Set by hitTest on the handle it returns; when true, dragging an anchor also reshapes or
     * moves the handles around it.
     */
    boolean linked;
    
    public HandleHandle(
        Point2 point,
        BezierPt bezierPoint,
        int column,
        int row,
        int handleType,
        boolean linked) {

      this.x = point.x;
      this.y = point.y;
      this.column = column;
      this.row = row;

      this.point = bezierPoint;

      this.handleType = handleType;
      this.linked = linked;
    }

    // グリッドのコピーを変形し、変形できるかを確かめる
    @Override
    public void transform(ITransform transform) throws TransformException {
      // Transforms a throwaway copy of the whole grid only to see whether the transform succeeds;
      // any failure is rethrown as TransformException, and nothing in this grid changes.
      try {
        BezierGrid.this.copyTransformed(transform);
      } catch (Exception e) {
        throw new TransformException(e);
      }
    }

    @Override
    public void setLocation(double x, double y) {

      // The new position is written straight into the referenced point, cast to float.
      switch (handleType) {
        case HandleHandle.ANCHOR_POINT :

          // 頂点ハンドルの操作

          float offsetX = (float) (x - point.anchor.x);
          // The offset is taken before the anchor moves, since the anchor is written only at the
          // end of this case. An unlinked anchor moves alone, leaving all four of its handles
          // where they were.
          float offsetY = (float) (y - point.anchor.y);

          // linkedのときは、隣接する頂点との辺に沿うようにcontrolPointも動かす
          if (linked) {

            // For each existing handle the neighbour in that direction is fetched; a non-null up
            // handle is taken to mean row > 0, a left one column > 0, and so on, as in the layout
            // the Bounds constructor builds.
            BezierPt point0 = point; // current, 0

            if (point.upHandle != null) {

              BezierPt point1 = BezierGrid.this.points[column][row - 1];
              // norm10 runs from the new anchor position to the neighbour, while norm01 below runs
              // from the old, not yet moved anchor. The two weights GeometryUtils.intersect
              // returns against the old anchor and edge are reused along norm10 and along the
              // average of the two perpendiculars.
              Vector2d norm10 = new Vector2d(point1.anchor.x - x, point1.anchor.y - y);
              Vector2d norm10p = norm10.perpendicular();

              Vector2d norm01 = new Vector2d(point0.anchor, point1.anchor);
              Vector2d norm01p = norm01.perpendicular();

              // これから動かしたいhandleの直線
              double[] parameter0 = GeometryUtils.intersect(
                  point0.upHandle,
                  point0.anchor,
                  norm01,
                  norm01p);

              // 隣接点側のhandleの直線
              double[] parameter1 = GeometryUtils.intersect(
                  point1.downHandle,
                  point0.anchor,
                  norm01,
                  norm01p);

              // The neighbour's down handle is rebuilt only when the neighbour has no up handle,
              // that is when it sits on the top row, and its first weight is raised to at least 0.
              if (parameter1 != null && point1.upHandle == null) {

                if (parameter1[0] < 0) {
                  parameter1[0] = 0.0;
                }

                // New handle = new anchor + p0 * norm10 + p1 * (norm01p + norm10p) / 2. With p0 =
                // 0.5 and p1 = 0 the handle lands halfway between the new anchor and the
                // neighbour.
                point1.downHandle.x = x + parameter1[0] * norm10.x + parameter1[1] * (norm01p.x + norm10p.x) * 0.5;
                point1.downHandle.y = y + parameter1[0] * norm10.y + parameter1[1] * (norm01p.y + norm10p.y) * 0.5;
              }

              // This point's up handle is rebuilt only when it has no down handle (bottom row),
              // with its first weight capped at 1 so it goes no further than the neighbour along
              // the edge; otherwise it just moves by the anchor's offset.
              if (parameter0 != null && point0.downHandle == null) {

                if (parameter0[0] > 1.0) {
                  parameter0[0] = 1.0;
                }

                point0.upHandle.x = x + parameter0[0] * norm10.x + parameter0[1] * (norm01p.x + norm10p.x) * 0.5;
                point0.upHandle.y = y + parameter0[0] * norm10.y + parameter0[1] * (norm01p.y + norm10p.y) * 0.5;
              } else {

                // それ以外は頂点と同じだけ平行移動する
                point0.upHandle.x += offsetX;
                point0.upHandle.y += offsetY;
              }
            }

            // The same scheme, mirrored: the lower neighbour is rebuilt only when it has no down
            // handle, and this point's down handle only when it has no up handle.
            if (point.downHandle != null) {

              BezierPt point1 = BezierGrid.this.points[column][row + 1];
              Vector2d norm10 = new Vector2d(
                  point1.anchor.x - x,
                  point1.anchor.y - y);
              Vector2d norm10p = norm10.perpendicular();

              Vector2d norm01 = new Vector2d(point0.anchor, point1.anchor);
              Vector2d norm01p = norm01.perpendicular();

              // これから動かしたいhandleの直線
              double[] parameter0 = GeometryUtils.intersect(
                  point0.downHandle,
                  point0.anchor,
                  norm01,
                  norm01p);
              // 隣接点側のhandleの直線
              double[] parameter1 = GeometryUtils.intersect(
                  point1.upHandle,
                  point0.anchor,
                  norm01,
                  norm01p);

              if (parameter1 != null && point1.downHandle == null) {

                if (parameter1[0] < 0) {
                  parameter1[0] = 0.0;
                }

                point1.upHandle.x =
                    x + parameter1[0] * norm10.x + parameter1[1] * (norm01p.x + norm10p.x) * 0.5;
                point1.upHandle.y =
                    y + parameter1[0] * norm10.y + parameter1[1] * (norm01p.y + norm10p.y) * 0.5;
              }

              if (parameter0 != null && point0.upHandle == null) {

                if (parameter0[0] > 1.0) {
                  parameter0[0] = 1.0;
                }

                point0.downHandle.x =
                    x + parameter0[0] * norm10.x + parameter0[1] * (norm01p.x + norm10p.x) * 0.5;
                point0.downHandle.y =
                    y + parameter0[0] * norm10.y + parameter0[1] * (norm01p.y + norm10p.y) * 0.5;
              } else {

                // それ以外は頂点と同じだけ平行移動する
                point0.downHandle.x += offsetX;
                point0.downHandle.y += offsetY;
              }
            }

            // Left neighbour at column - 1; the rebuild conditions use the left and right handles
            // the way the up and down cases use theirs.
            if (point.leftHandle != null) {

              BezierPt point1 = BezierGrid.this.points[column - 1][row];
              Vector2d norm10 = new Vector2d(
                  point1.anchor.x - x,
                  point1.anchor.y - y);
              Vector2d norm10p = norm10.perpendicular();

              Vector2d norm01 = new Vector2d(point0.anchor, point1.anchor);
              Vector2d norm01p = norm01.perpendicular();

              // これから動かしたいhandleの直線
              double[] parameter0 = GeometryUtils.intersect(
                  point0.leftHandle,
                  point0.anchor,
                  norm01,
                  norm01p);
              // 隣接点側のhandleの直線
              double[] parameter1 = GeometryUtils.intersect(
                  point1.rightHandle,
                  point0.anchor,
                  norm01,
                  norm01p);

              if (parameter1 != null && point1.leftHandle == null) {

                if (parameter1[0] < 0) {
                  parameter1[0] = 0.0;
                }

                point1.rightHandle.x =
                    x + parameter1[0] * norm10.x + parameter1[1] * (norm01p.x + norm10p.x) * 0.5;
                point1.rightHandle.y =
                    y + parameter1[0] * norm10.y + parameter1[1] * (norm01p.y + norm10p.y) * 0.5;
              }

              if (parameter0 != null && point0.rightHandle == null) {

                if (parameter0[0] > 1.0) {
                  parameter0[0] = 1.0;
                }

                point0.leftHandle.x = x + parameter0[0] * norm10.x + parameter0[1] * (norm01p.x + norm10p.x) * 0.5;
                point0.leftHandle.y = y + parameter0[0] * norm10.y + parameter0[1] * (norm01p.y + norm10p.y) * 0.5;
              } else {

                // それ以外は頂点と同じだけ平行移動する
                point0.leftHandle.x += offsetX;
                point0.leftHandle.y += offsetY;
              }
            }

            // Right neighbour at column + 1, mirroring the left case.
            if (point.rightHandle != null) {

              BezierPt point1 = BezierGrid.this.points[column + 1][row];
              Vector2d norm10 = new Vector2d(
                  point1.anchor.x - x,
                  point1.anchor.y - y);
              Vector2d norm10p = norm10.perpendicular();

              Vector2d norm01 = new Vector2d(point0.anchor, point1.anchor);
              Vector2d norm01p = norm01.perpendicular();

              // これから動かしたいhandleの直線
              double[] parameter0 = GeometryUtils.intersect(
                  point0.rightHandle,
                  point0.anchor,
                  norm01,
                  norm01p);
              // 隣接点側のhandleの直線
              double[] parameter1 = GeometryUtils.intersect(
                  point1.leftHandle,
                  point0.anchor,
                  norm01,
                  norm01p);

              if (parameter1 != null && point1.rightHandle == null) {

                if (parameter1[0] < 0) {
                  parameter1[0] = 0.0;
                }

                point1.leftHandle.x =
                    x + parameter1[0] * norm10.x + parameter1[1] * (norm01p.x + norm10p.x) * 0.5;
                point1.leftHandle.y =
                    y + parameter1[0] * norm10.y + parameter1[1] * (norm01p.y + norm10p.y) * 0.5;
              }

              if (parameter0 != null && point0.leftHandle == null) {

                if (parameter0[0] > 1.0) {
                  parameter0[0] = 1.0;
                }

                point0.rightHandle.x =
                    x + parameter0[0] * norm10.x + parameter0[1] * (norm01p.x + norm10p.x) * 0.5;
                point0.rightHandle.y =
                    y + parameter0[0] * norm10.y + parameter0[1] * (norm01p.y + norm10p.y) * 0.5;
              } else {

                // それ以外は頂点と同じだけ平行移動する
                point0.rightHandle.x += offsetX;
                point0.rightHandle.y += offsetY;
              }
            }
          }

          // The anchor moves last, so every norm01 above was measured from the old position.
          point.anchor.x = (float) x;
          point.anchor.y = (float) y;

          break;

        // A handle drag sets only that one control point; the anchor, the other handles and the
        // neighbours stay put.
        case UP_HANDLE :
          point.upHandle.x = (float) x;
          point.upHandle.y = (float) y;
          break;

        case DOWN_HANDLE :
          point.downHandle.x = (float) x;
          point.downHandle.y = (float) y;
          break;

        case LEFT_HANDLE :
          point.leftHandle.x = (float) x;
          point.leftHandle.y = (float) y;
          break;

        case RIGHT_HANDLE :
          point.rightHandle.x = (float) x;
          point.rightHandle.y = (float) y;
          break;

        default :
          throw new RuntimeException("Illegal state");
        }

      BezierGrid.this.reset();
      BezierGrid.this.requestUpdate();
    }

  }

  /**
   * 辺の中間に存在するHandler。メッシュ交点間を結ぶ線を構成する座標情報を持つ
   */
  public class MidPointHandle extends TransformablePoint {

    /**
     * The two live BezierPt objects at the ends of the edge.
     */
    BezierPt startPoint;
    BezierPt endPoint;

    /**
     * Copies taken in setLocation before the handles move, which transform uses to roll back; they
     * stay null until the first movable drag.
     */
    BezierPt savedStartPoint;
    BezierPt savedEndPoint;

    int column;
    int row;
    boolean horizontal;
    /**
     * Set by hitTest on the chosen handle; setLocation does nothing while it is false.
     */
    boolean movable;

    public MidPointHandle(
        Point2 point,
        BezierPt startPoint,
        BezierPt endPoint,
        int column,
        int row,
        boolean horizontal,
        boolean movable) {

      this.x = point.x;
      this.y = point.y;

      this.startPoint = startPoint;
      this.endPoint = endPoint;

      this.column = column;
      this.row = row;
      this.horizontal = horizontal;
      this.movable = movable;
    }

    // 辺の中点を動かし、両端のcontrolPointを平行移動する
    @Override
    public void setLocation(double x, double y) {
      if (movable) {

        // 変形に失敗したときに戻すため、移動前の状態を保存
        try {
          // A failed copy is only printed, and the drag still goes ahead.
          savedStartPoint = (BezierPt) startPoint.getValue();
          this.savedEndPoint = (BezierPt) endPoint.getValue();
        } catch (CloneException e) {
          e.printStackTrace();
        }

        // 中心点の移動量だけ、辺の両端のcontrolPointを平行移動する
        BezierCurve curve;
        if (horizontal) {
          curve = new BezierCurve(
              startPoint.anchor,
              startPoint.rightHandle,
              endPoint.leftHandle,
              endPoint.anchor);
        } else {
          curve = new BezierCurve(
              startPoint.anchor,
              startPoint.downHandle,
              endPoint.upHandle,
              endPoint.anchor);
        }
        // Current midpoint of the edge, before any handle moves.
        Point2 point = curve.pointAt(0.5, null);

        // Dragging the midpoint 3 units right gives vx = 4; both inner handles move 4, and the t =
        // 0.5 point moves 0.75 * 4 = 3, reaching the target.
        double vx = (x - point.x) * 4.0 / 3.0;
        double vy = (y - point.y) * 4.0 / 3.0;

        // The ends are looked up by the stored column and row; only the two inner handles change,
        // and the anchors stay put.
        BezierPt point0 = BezierGrid.this.points[column][row];

        if (horizontal) {

          BezierPt point1 = BezierGrid.this.points[column + 1][row];

          // For a cubic Bézier, moving both inner control points by v moves the t = 0.5 point by
          // 6/8 of v, so the offset is scaled by 8/6 and the curve midpoint reaches the target
          // recorded in this.x and this.y.
          point0.rightHandle.x += vx;
          point0.rightHandle.y += vy;
          point1.leftHandle.x += vx;
          point1.leftHandle.y += vy;

        } else {

          BezierPt point1 = BezierGrid.this.points[column][row + 1];

          point0.downHandle.x += vx;
          point0.downHandle.y += vy;
          point1.upHandle.x += vx;
          point1.upHandle.y += vy;
        }

        this.x = x;
        this.y = y;

        BezierGrid.this.reset();
        BezierGrid.this.requestUpdate();
      }
    }

    @Override
    public void transform(ITransform transform)
        throws TransformException {

      // Each inner handle of the edge is passed to transformPoint with a null destination. If
      // either call throws TransformException, both end points are restored from the copies the
      // last setLocation saved, the cache is reset, and the exception is rethrown.
      try {
        if (horizontal) {
          transform.transformPoint(startPoint.rightHandle, null);
          transform.transformPoint(endPoint.leftHandle, null);
        } else {
          transform.transformPoint(startPoint.downHandle, null);
          transform.transformPoint(endPoint.upHandle, null);
        }
      
      }catch (TransformException e){

        try {
          if (savedStartPoint != null) {
            startPoint.setValue(savedStartPoint);
          }
          if (savedEndPoint != null) {
            endPoint.setValue(savedEndPoint);
          }
        } catch (CloneException e1) {
          e1.printStackTrace();
        }
        
        BezierGrid.this.reset();
        
        throw e;
      }
    }
  }
}
