/*
 * Holds one filled outline (a PointShape) with its paint, an optional soft-edge width and a
 * separate stroke colour, draw order and opacity, and draws them into a Graphics2D. Drawing runs
 * draw → drawShape, which skips work on zero alpha or clip misses, narrows to the user clip, sets
 * alpha, then either fills the shape directly or builds stepped gradient shapes through
 * CircleSolver, cached against the shape's update count. The stroke is drawn by a separate
 * LineDrawData that getRelatedData hands out and that reads the owner's fields. Interpolation,
 * copying and transform visiting fill a new instance field by field and then let the superclass
 * handle inherited fields, while XML read and write use a version number with defaults for older
 * data. The point-editing methods wrap the shape's handles in CurvePointData or CurveHandleData.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.color.ColorXsParamRef;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.range.IdCollector;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.grid.paint.ColorPaintXs;
import jp.lanlanex.grid.paint.IPaintXs;
import jp.lanlanex.grid.ptCurve.HintPoint;
import jp.lanlanex.grid.ptCurve.PointHandle;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.Translator;

/**
 * <pre>
 *   外形を塗りつぶす描画データ。
 *   ・１つのShapeに対して１つのPaintを持つ。
 * </pre>
 *
 */
public class DDPointShapeFill extends AbstractDrawData implements IdCollector, ShapeProvider {

	private static final long serialVersionUID = 1L;

  /**
   * Read once at class load; it gates whether interpolateFields, setValue and copyTo carry the
   * shadow fields across, so with it off a copy keeps an empty target array and shadowEnabled
   * false.
   */
  public static final boolean developerMode = DebugUtil.isDeveloperMode();

  /** 描画速度をトレースするかどうか */
  private static boolean traceEnabled = false;
  static {
    // Static blocks run in text order at class load; with traceEnabled initialised false this
    // banner prints only if that initialiser is true and developer mode is on.
    if (traceEnabled && DebugUtil.isDeveloperMode()) {
      System.out.println(" < DEBUG : jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill > ");
    }
  }

  public static boolean showFillDebug = false;
  public static boolean debugFlag = DebugUtil.isDeveloperMode();
  /** 輪郭線をデバッグで表示する */
  public static boolean showOutline = false;
  /** Whether the palette shows the fill opacity slider (the other part's palette always shows it). */
  public static boolean opacityControlEnabled = true;
  /** 曲線をデバッグで表示する */
  public static boolean showCurves = false;

  /** ソフトエッジを考慮しない */
  static boolean noBlurTest = false;
  /**
   * Gates the PerfTimer calls around the soft-edge gradient step in drawShape, separately from
   * traceEnabled.
   */
  static boolean profileGradient = DebugUtil.isDeveloperMode();

  static final Stroke thickStroke;
  static final Stroke thinStroke;
  /**
   * Caps on the number of soft-edge steps: thinBlurLimit applies when the draw mode is at most 1,
   * wideBlurLimit when it is exactly 2; higher modes have no cap.
   */
  public static int thinBlurLimit = 5;
  public static int wideBlurLimit = 10;

  /** Below this opacity only the stroke is hit; 10 of 255, the alpha limit the morph hit test is given. */
  static float hitOpacityThreshold = 10 / 255f;

  /** ソフトエッジ用のグラデーション */
  Shape[] gradientShapes;
  /** まだ値が設定されてないので、確実にupdateするようにする */
  int cachedUpdateCount = -1;

  /**
   * Static, so it counts read calls across every instance, not per object.
   */
  public static int readCount = 0;

  static {

    // thickStroke is used for the outline-mode edge when there is no user clip, thinStroke for the
    // inner pass when there is one; both are applied in screen space, so their widths are device
    // pixels.
    thickStroke = new BasicStroke(0.5f);
    thinStroke = new BasicStroke(0.3f);

    // The banner only shows if noBlurTest is initialised true, which also forces the plain fill
    // path in drawShape.
    if (noBlurTest) {
      System.out.printf("=================================\t\t\t\t\t@@DDPointShapeFill\n");
      System.out.printf(" NO_BLUR_TEST!!\t\t\t\t\t@@DDPointShapeFill\n");
      System.out.printf("=================================\t\t\t\t\t@@DDPointShapeFill\n");
    }
  }

  /**
   * Used only in outline mode with a user clip, drawn before the clip is narrowed so the full edge
   * appears beneath the thinner clipped pass.
   */
  static final Stroke outerStroke = CircleSolver.createStroke(0.3f, 2.0f, 3.0f, 0f);

  static {
    if (DebugUtil.isDeveloperMode()) {
      // In developer mode, three check boxes are registered bound to the current flag values with
      // their listeners, and the editor is refreshed once after all have been added.
      PropertyEditor editor = PropertyEditor.getInstance();
      editor.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1263"), showOutline,
          new ShowOutlineListener()));
      editor.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1264"), showCurves,
          new ShowCurvesListener()));

      editor.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1265"), showFillDebug,
          new ShowFillDebugListener()));
      editor.refresh();
    }
  }

  /** ソフトエッジをキャッシュするかどうか(デバッグ用) */
  static boolean cacheGradient = DebugUtil.isDeveloperMode();

  static {
    if (DebugUtil.isDeveloperMode()) {
      // Registered separately because cacheGradient is declared after the first block; its static
      // initialiser must run first so the check box gets the right starting value.
      PropertyEditor.getInstance().addProperty(
          new CheckBoxEditor(Translator.tr2("CUBI-1270"), cacheGradient, new CacheGradientListener()));
    }
  }

  static BufferedImage[] thumbnails = new BufferedImage[11];

  /**
   * One of the conditions that enable the soft-edge path in drawShape (the alternative is a draw
   * mode above 0); setValue and copyTo copy it and interpolation takes the OR of both ends.
   */
  boolean premultiplied = false;
  boolean editing = false;
  boolean dragging = false;
  boolean previewing = false;
  boolean highlighted = false;

  /*                                       *
   * メンバ変数(永続的なもの)                    *
   *                                       */

  /** 色 */
  private ColorXs defaultColor = new ColorXs(LDColor.DEFAULT_STROKE);

  /**
   * Starts as the shared instance from ColorPaintXs.getInstance(); setPaintColor replaces it with
   * a new ColorPaintXs instead of changing the shared one.
   */
  protected IPaintXs paint = ColorPaintXs.getInstance();

  /** Outline */
  protected PointShape shape;

  /** ソフトエッジの幅 */
  protected float blurWidth = 0;

  /** デフォルトのDrawOrder */
  private int defaultDrawOrder = 500;

  /** 輪郭線 */
  protected IColor strokeColor = defaultColor;
  /** 輪郭線のDrawOrder */
  protected int strokeDrawOrder = defaultDrawOrder;

  /** 輪郭線の透明度 */
  protected float strokeOpacity = 1;

  /** 影表現対象 */
  protected IDa.DrawData shadowTargets[] = new IDa.DrawData[0];
  /** 影表現かどうか */
  protected boolean shadowEnabled = false;

  // その他はSuperクラスを参照

  /*                          *
   * Constructor              *
   *                          */

  public DDPointShapeFill() {
  }

  /**
   * Interpolation, getValue and visit all build their result through this constructor so the new
   * object carries the same drawData and baseData ids.
   */
  public DDPointShapeFill(IDa.DrawData id, IDa.BaseData base) {
    super(id, base);
  }

  /*                                          *
   * 状態リセット                                        *
   *                                          */
  @Override
  public void dispose() {
    // 何もしない
  }

  /**
   * Only a ColorXsParam or ColorXsParamRef paint adds an id, one id per call; any other paint
   * leaves the list unchanged.
   */
  @Override
  public void collectIds(ArrayList paramIds) {
    if (paint instanceof ColorXsParam) {
      ColorXsParam param = (ColorXsParam) paint;
      paramIds.add(param.getParamId());
    }
    else if (paint instanceof ColorXsParamRef) {
      // In developer mode the parameter-reference case also prints a one-time message before its
      // id is added.
      if (DebugUtil.isDeveloperMode())
        DebugUtil.printErrOnce(Translator.tr2("CUBI-1266"));
      ColorXsParamRef paramRef = (ColorXsParamRef) paint;
      paramIds.add(paramRef.getId());
    }
  }

  /*                                                                          *
   * 色
   *                                                                          */
  public IPaintXs getPaint() {
    return paint;
  }

  /**
   * Each setter calls notifyChanged after the assignment, so listeners see the new value.
   */
  public void setPaint(IPaintXs paint) {
    this.paint = paint;
    notifyChanged();
  }

  /**
   * IColor設定
   */
  public void setPaintColor(IColor color) {
    paint = new ColorPaintXs(color);
    notifyChanged();
  }

  public IColor getPaintColor() {
    // Works only while the paint is a plain ColorPaintXs; any other paint type throws a
    // RuntimeException carrying the paint in its message.
    if (paint instanceof ColorPaintXs)
      return ((ColorPaintXs) paint).getColor();
    else
      throw new RuntimeException(Translator.tr2("CUBI-1267") + paint);
  }

  /*                                                                          *
   * PointShape ACCESSOR
   *                                                                          */

  public PointShape getPointShape() {
    return shape;
  }

  public void setPointShape(PointShape shape) {
    this.shape = shape;
    notifyChanged();
  }

  /** ShapeProviderの実装 */

  @Override
  public Shape getShape() {
    return getPointShape();
  }

  @Override
  public Bounds getBounds() {
    // Bounds come from CircleSolver applied to the shape, so any change to the shape affects hit
    // testing and intersection.
    return CircleSolver.getBounds(shape);
  }

  @Override
  public boolean contains(Point2 p) {
    // Effective alpha is opacity times extraScale; at or above the threshold (10/255, about 0.039)
    // the filled area counts, below it only the stroke path does. Example: opacity 0.5 and
    // extraScale 0.05 give 0.025, so clicking inside the fill does not hit it.
    if (opacity * extraScale < hitOpacityThreshold) {
      return getPointShape().hitsStrokePath(p);
    }
    else {
      return getPointShape().containsPoint(p);
    }
  }

  public boolean hitsStroke(Point2 p) {
    return getPointShape().hitsStrokePath(p);
  }

  public boolean hitsBase(Point2 p) {
    return getPointShape().hitsBasePath(p);
  }

  @Override
  public boolean intersects(Bounds target) {
    // A zero width or height is patched to 0.001 on the returned bounds so a flat or point-like
    // shape can still match by its box; that case returns the box result and skips the path tests.
    Bounds bounds = getBounds(); // 自前のバウンド取得
    // 幅や高さがゼロの場合は、十分小さい値を持たせてバウンドで判定する
    if (bounds.width == 0 || bounds.height == 0) {
      if (bounds.height == 0)
        bounds.height = 0.001;
      if (bounds.width == 0)
        bounds.width = 0.001;
      return bounds.intersects(target);
    }
    // A cheap box test comes first, then the fill path, then the stroke path, so either part
    // overlapping the target counts as a hit.
    if (!bounds.intersects(target)) {
      return false; // バウンドが当たってないので無理。
    }

    // バウンドがあたっているなら形状で判定
    if (getPointShape().intersectsPath(target))
      return true;
    if (getPointShape().getStrokePath().intersects(target))
      return true;
    return false;
  }

  /*                                                                          *
   * 輪郭線
   *                                                                          */

  public IColor getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeColor(IColor color) {
    strokeColor = color;
    notifyChanged();
  }

  public int getStrokeDrawOrder() {
    return strokeDrawOrder;
  }

  public void setStrokeDrawOrder(int order) {
    strokeDrawOrder = order;
    notifyChanged();
  }

  /*                                                                          *
   * 補間
   *                                                                          */
  @Override
  public IInterpolatable interpolate(IInterpolatable targ, double t)
      throws InterpolateException {
    // Both ends must share the same drawData id, otherwise a RuntimeException is thrown; the
    // result is a new object and neither end is changed.
    if (targ instanceof DDPointShapeFill) {
      DDPointShapeFill ss = (DDPointShapeFill) targ;
      if (!drawData.equals(ss.drawData)) {
        throw new RuntimeException(Translator.tr2("CUBI-1249"));
      }
      DDPointShapeFill result = new DDPointShapeFill(drawData, baseData);
      interpolateFields(t, ss, result);
      if (DebugUtil.isDeveloperMode())
        result.checkState();
      return result;
    }
    // Reached for any target that is not a DDPointShapeFill.
    throw new RuntimeException(Translator.tr2("CUBI-1138") + targ);
  }

  /**
   * Copies every interpolated field into dest; a failing paint or stroke colour is reported to
   * ErrorReporter, and a failing shape is reported and then replaced by a copy of this end's
   * shape.
   */
  protected void interpolateFields(double t, DDPointShapeFill ss, DDPointShapeFill dest)
      throws InterpolateException {
    try {
      dest.shape = (PointShape) shape.interpolate(ss.shape, t);
    } catch (InterpolateException e) {
      ErrorReporter.addDrawDataMessage(drawData, drawData + " : " + e.getLocalizedMessage());
      try {
        // If that fallback copy also fails, the original InterpolateException is rethrown rather
        // than the CloneException.
        dest.shape = (PointShape) shape.getValue();
      } catch (CloneException ce) {
        ce.printStackTrace();
        throw e;
      }
    }

    // paint合成
    try {
      // On failure dest.paint keeps the value from its field initialiser, the shared ColorPaintXs
      // instance.
      dest.paint = (IPaintXs) paint.interpolate(ss.paint, t);
    } catch (InterpolateException e) {
      ErrorReporter.addDrawDataMessage(drawData,
          String.format(Translator.tr2("CUBI-1268"), drawData));
    }
    // Linear blend: blurWidth 2 toward 6 at t 0.25 gives 2 + 4 × 0.25 = 3.0.
    dest.blurWidth = (float) (blurWidth + (ss.blurWidth - blurWidth) * t);

    // Stroke Color & Order
    try {
      dest.strokeColor = (IColor) strokeColor.interpolate(ss.strokeColor, t);
    } catch (InterpolateException e) {
      ErrorReporter.addDrawDataMessage(drawData,
          String.format(Translator.tr2("CUBI-1269"), drawData));
      dest.strokeColor = (IColor) strokeColor.interpolate(ss.strokeColor, t);
    }

    // The cast truncates: order 500 toward 510 at t 0.55 gives 505.5, stored as 505.
    dest.strokeDrawOrder = (int) (strokeDrawOrder + (ss.strokeDrawOrder - strokeDrawOrder) * t);

    // True if either end is premultiplied, so the soft-edge path stays available for the whole
    // blend.
    dest.premultiplied = premultiplied || ss.premultiplied;

    // Stroke opacity
    dest.strokeOpacity = (float) (strokeOpacity + (ss.strokeOpacity - strokeOpacity) * t);

    // shadow
    if (DDPointShapeFill.developerMode) {
        // Shadow targets and the flag come from this end only, not blended; the array is new but
        // its elements are shared with this object.
        dest.shadowTargets = new IDa.DrawData[this.shadowTargets.length];
        for (int i = 0; i < this.shadowTargets.length; i++) {
          dest.shadowTargets[i] = this.shadowTargets[i];
        }
        dest.shadowEnabled = this.shadowEnabled;
    }
    
    // Must come last so the inherited fields are blended into the same dest object.
    interpolateInto(dest, this, ss, t); // super classのフィールドも補間
  }

  /*                                                                          *
   * 複製、コピー
   *                                                                          */

  @Override
  public Object getValue() throws CloneException {
    // Copy through setValue, so shape, paint and stroke colour are duplicated with their own
    // getValue.
    DDPointShapeFill dup = new DDPointShapeFill(drawData, baseData);
    dup.setValue(this);
    return dup;
  }

  @Override
  public void setValue(Object src) throws CloneException // 値（フィールド）のコピー
  {
    // src must be a DDPointShapeFill or the cast throws; inherited fields are copied first through
    // super.setValue.
    DDPointShapeFill src1 = (DDPointShapeFill) src;
    super.setValue(src);

    shape = (PointShape) src1.shape.getValue();
    paint = (IPaintXs) src1.paint.getValue();
    blurWidth = src1.blurWidth;

    strokeColor = (IColor) src1.strokeColor.getValue();

    strokeDrawOrder = src1.strokeDrawOrder;
    strokeOpacity = src1.strokeOpacity;
    // shadow
    if (DDPointShapeFill.developerMode) {
        // A fresh array is built, but the DrawData elements are the same references as in src.
        shadowTargets = new IDa.DrawData[src1.shadowTargets.length];
        for (int i = 0; i < src1.shadowTargets.length; i++) {
          shadowTargets[i] = src1.shadowTargets[i];
        }
        shadowEnabled = src1.shadowEnabled;
    }
    
    premultiplied = src1.premultiplied;
    // The listener is shared by reference rather than copied, and notifyChanged runs only after
    // every field is set.
    listener = src1.listener;
    notifyChanged();
  }

  // ステートが同じか？(既存のcheckStateとは全く別物)
  @Override
  public boolean isSameAs(IDrawData post) {

    // Only the shape state and the identity of the listener decide the result; paint, stroke and
    // blur are not compared.
    if (!(post instanceof DDPointShapeFill))
      return false;
    DDPointShapeFill p = (DDPointShapeFill) post;

    if (!shape.isSameAs(p.shape))
      return false;

    if (listener != p.listener)
      return false;

    return true;
  }

  /*                                                                          *
   * 変形用のvisitメソッド群
   *                                                                          */

  @Override
  public TransformVisitor visit(ITransform trans) throws TransformException {
    // Builds a transformed copy and leaves this object unchanged; a CloneException from copying is
    // wrapped in a TransformException.
    try {
      DDPointShapeFill dup = new DDPointShapeFill(drawData, baseData);
      if (ReleaseNotes.isSdk20()) {
        // When ReleaseNotes.isSdk20() is true the transform's opacity goes into extraScale, which
        // later multiplies opacity in contains and drawShape.
        dup.setExtraScale(trans.getOpacity());
      }
      copyTo(dup, trans);
      return dup;
    } catch (CloneException ce) {
      ce.printStackTrace();
      throw new TransformException(ce);
    }
  }

  protected void copyTo(DDPointShapeFill dest, ITransform trans)
      throws TransformException, CloneException {
    // Shape and paint go through the transform, while the stroke colour is only duplicated and the
    // scalar fields are copied as they are; super.copyTo runs last for the inherited fields.
    dest.shape = (PointShape) shape.visit(trans);
    dest.paint = (IPaintXs) paint.visit(trans);
    dest.blurWidth = blurWidth;

    dest.strokeColor = (IColor) strokeColor.getValue();
    dest.strokeDrawOrder = strokeDrawOrder;
    dest.strokeOpacity = strokeOpacity;
    dest.premultiplied = premultiplied;

    // shadow
    if (DDPointShapeFill.developerMode) {
        dest.shadowTargets = new IDa.DrawData[this.shadowTargets.length];
        for (int i = 0; i < this.shadowTargets.length; i++) {
          dest.shadowTargets[i] = this.shadowTargets[i];
        }
        dest.shadowEnabled = this.shadowEnabled;
    }
    super.copyTo(dest, trans);
  }

  @Override
  public void apply(ITransform trans) throws TransformException {
    // Changes this object in place: shape, then paint, then inherited fields, and notifies once at
    // the end.
    shape.apply(trans);
    paint.apply(trans);

    super.apply(trans);
    notifyChanged();
  }

  // 拡大/縮小
  @Override
  public void advance(double scale) {
    // Curves and soft edge scale by the same factor: scale 2 turns a blurWidth of 1.5 into 3.0.
    shape.scaleCurves(scale);

    // ソフトエッジ用
    blurWidth = (float) (blurWidth * scale);
  }

  /** Read Method */

  @Override
  public void read(XsReader reader, Element e) throws XmlSerializeException {
    // The superclass reads its own child element first, matching write's addSuper, so drawOrder is
    // already set when the stroke default below uses it.
    super.read(reader, reader.getSuperElement(e));

    readCount++;

    // Version thresholds: under 1000 no blurWidth; 1001 to 1003 store an LDColor under
    // "strokeColor" wrapped into a ColorXs; from 1004 an IColor under "strokeIColor"; from 1006
    // strokeOpacity; from 1007 shadow data.
    int ver = reader.readVersion(e);

    /*
     * 属性読み込み
     */
    paint = (IPaintXs) reader.readObject(e, "paint");

    shape = (PointShape) reader.readObject(e, "pShape");

    // バージョンごとの処理
    if (ver >= 1000) {
      blurWidth = reader.readFloat(e, "blurWidth");
    }
    else {
      // バージョンアップ処理
      blurWidth = 0;
    }

    // strokeの読み込み
    if (ver >= 1004) {
      strokeColor = (IColor) reader.readObject(e, "strokeIColor");
      strokeDrawOrder = reader.readInt(e, "strokeDrawOrder");
    }
    else if (ver >= 1003) {
      strokeColor = new ColorXs((LDColor) reader.readObject(e, "strokeColor"));
      strokeDrawOrder = reader.readInt(e, "strokeDrawOrder");
    }
    else if (ver >= 1001) {
      strokeColor = new ColorXs((LDColor) reader.readObject(e, "strokeColor"));
      strokeDrawOrder = reader.readInt(e, "strokeDrawOrder");
    }
    else {
      // バージョンアップ処理
      strokeColor = defaultColor;
      // Places the stroke just above the fill: a drawOrder of 500 gives a stroke order of 501.
      strokeDrawOrder = drawOrder + 1;
    }

    // stroke透明度
    if (ver >= 1006) {
      strokeOpacity = reader.readFloat(e, "strokeOpacity");
    }
    else {
      // バージョンアップ処理
      strokeOpacity = 1;
    }

    // 影表現の読み込み
    if (ver >= 1007) {
      shadowTargets = (IDa.DrawData[])reader.readObject(e, "shadowID");
      shadowEnabled = reader.readBoolean(e, "isShadow");
    }
    else {
      // バージョンアップ処理
      shadowTargets = new IDa.DrawData[0];
      shadowEnabled = false;
    }
  }

  /** Write Method */
  @Override
  public void write(XsWriter writer, Element e) {
    super.write(writer, writer.addSuper(e));

    // Matches the highest version branch in read; adding a field means raising both together so
    // older files still get their defaults.
    writer.writeVersion(e, 1007/* VERSION */);

    writer.writeObject(e, "paint", paint);

    writer.writeObject(e, "pShape", shape);

    writer.writeFloat(e, "blurWidth", blurWidth);

    // strokeの書き込み
    writer.writeObject(e, "strokeIColor", strokeColor);
    writer.writeInt(e, "strokeDrawOrder", strokeDrawOrder);

    writer.writeFloat(e, "strokeOpacity", strokeOpacity);

    // 影表現の書き込み
    writer.writeObject(e, "shadowID", shadowTargets);
    writer.writeBoolean(e, "isShadow", shadowEnabled);
  }

  /*                                                                      *
   * 描画
   *                                                                      */

  @Override
  public void draw(DrawParam param, ModelDrawContext context) {
    // Any exception from drawing is printed and swallowed so it does not reach the caller.
    try { // 例外処理を導入
      if (traceEnabled)
        PerfTimer.start("DDPointShapeFill#draw");
      drawShape(param, context);
      if (traceEnabled)
        PerfTimer.stop("DDPointShapeFill#draw");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void drawShape(DrawParam param, ModelDrawContext context) {
    // 影表現の場合
    if (shadowEnabled && !context.isChanged()) {
      return;
    }

    if (traceEnabled)
      PerfTimer.start("draw setup shape");
    // Brought up to date before bounds and fill are taken, so the shape's paths reflect the latest
    // edits.
    shape.ensureUpdated();
    if (traceEnabled)
      PerfTimer.stop("draw setup shape");

    if (traceEnabled)
      PerfTimer.start("draw pre");
    // Mode -1 is outline mode: the fill is replaced by black screen-space strokes, the alpha and
    // user clip are skipped, and zero alpha still draws.
    boolean outlineMode = (param.getMode() == -1);

    Graphics2D g = param.getGraphics();
    float alpha = opacity * extraScale;

    // 不可視設定または全透明の場合、描画処理を行わない
    if (alpha == 0.0f && !outlineMode) {
      return;
    }

    // getClipBounds is in user space, like the shape bounds; a null result means no clip, so
    // nothing is culled.
    Rectangle clip = g.getClipBounds();
    Rectangle2D shapeBounds = shape.getBounds2D();
    if (clip != null) {
      // Graphicsの矩形とpart.bodyの矩形が合致しない場合、描画処理を行わない。
      if (!shapeBounds.intersects(clip)) {
        return;
      }
    }

    // Saved before any clip narrowing so the end of the method can put it back.
    Shape origClip = g.getClip();
    Shape userClip = createShape(context); // ユーザークリップ取得
    if (userClip != null && !outlineMode) {
      g.clip(userClip);
    }

    // Without a paint, or in outline mode, the colour is black.
    if (paint != null && !outlineMode) {
      g.setPaint(paint.paintFor(context));
    }
    else {
      g.setColor(Color.BLACK); // 輪郭表示モードなどは黒
    }

    // alpha処理
    Composite orig_c = null;
    if ((alpha < 1.0f) && !outlineMode) {
      // The returned composite is kept and set back at the end; it is only taken when alpha is
      // below 1.
      orig_c = GraphicsUtil.createAlphaComposite(g, alpha);
    }
    int mode = param.getMode();

    if (traceEnabled)
      PerfTimer.stop("draw pre");

    if (traceEnabled)
      PerfTimer.start("draw fill");
    /*
     * 描画処理
     */
    boolean seolit = outlineMode || !(blurWidth > 0) || !(premultiplied || mode > 0)
        || !param.isSmooth();
    if (noBlurTest)
      seolit = true;
    if (seolit) {
      if (!outlineMode) {
        g.fill(shape);
      }
      else {
        // 輪郭線を画面座標系で描画する
        AffineTransform reverse = g.getTransform();
        // Identity transform so stroke widths are device pixels; the shape is mapped through the
        // saved transform by hand, and the stroke and transform are restored afterward.
        g.setTransform(new AffineTransform());
        Shape rshape = reverse.createTransformedShape(shape);
        Stroke stroke = g.getStroke();

        if (userClip != null) {
          g.setStroke(outerStroke);
          g.draw(rshape);

          // The clip is narrowed only after the outer pass, so the thin pass appears only inside
          // the user clip; it is restored at the end with origClip.
          g.clip(reverse.createTransformedShape(userClip));
          g.setStroke(thinStroke);
          g.draw(rshape);
        }
        else {
          g.setStroke(thickStroke);
          g.draw(rshape);
        }
        g.setStroke(stroke);

        g.setTransform(reverse);
      }
    }
    else { // ソフトエッジ描画
      // Step count: mode 2 or more scales by the mean zoom divided by 3, never below 1. Zoom 6
      // gives scale 2, so blurWidth 3 yields (int)(6 + 0.5) = 6 steps, under the mode-2 cap of 10;
      // in mode 1 a blurWidth of 7.6 rounds to 8 and is capped to 5.
      double scale = 1;
      if (mode >= 2) {
        // ズーム率からソフトエッジ段数を算出
        double sx = g.getTransform().getScaleX();
        double sy = g.getTransform().getScaleY();
        scale = (sx + sy) * 0.5 / 3; // 3倍で1段増
        if (scale < 1)
          scale = 1;
      }

      int loop = (int) (blurWidth * scale + 0.5); // ソフトエッジ段数
      if (loop < 1)
        loop = 1;

      if (mode <= 1) {
        if (loop > thinBlurLimit)
          loop = thinBlurLimit;
      }
      else if (mode <= 2) {
        if (loop > wideBlurLimit)
          loop = wideBlurLimit;
      }

      if (profileGradient) {
        PerfTimer.start("draw gradient");
      }
      // The cache is reused only if caching is on, the shape's update count has not moved and the
      // array holds loop + 1 shapes; otherwise the shapes are rebuilt and the update count
      // recorded.
      if (cacheGradient && gradientShapes != null && cachedUpdateCount == shape.getUpdateCount()
          && (gradientShapes.length == loop + 1)) {
        // 前に作成したgradientShapesのキャッシュを使う
        CircleSolver.applyGradient(g, gradientShapes, loop, blurWidth);
      }
      else {
        // グラデーション適用
        gradientShapes = CircleSolver.createGradientShapes(g, shape, loop, blurWidth);
        cachedUpdateCount = shape.getUpdateCount();
      }
      if (profileGradient)
        PerfTimer.stop("draw gradient");
    }

    if (traceEnabled)
      PerfTimer.stop("draw fill");

    if (traceEnabled)
      PerfTimer.start("draw post");
    if (showOutline) {
      drawOutline(g, shape);
    }

    // Puts back the composite and the clip; the transform was already restored inside the outline
    // branch.
    if (orig_c != null || userClip != null || outlineMode) {
      if (orig_c != null) { // alpha parameterを戻す
        g.setComposite(orig_c);
      }

      if (userClip != null) {
        g.setClip(origClip); // narrow化前のクリップを復帰
      }
    }

    if (traceEnabled)
      PerfTimer.stop("draw post");
  }

  /**
   * DDPointShapeFillに対する輪郭線の描画を行う
   */
  public void drawOutline(Graphics2D g, Shape s) {
    // Graphics2Dのtransformをいったん待避
    AffineTransform trans = g.getTransform();
    // Draws in device space with the saved transform passed to ProjectionMath, then restores it so
    // later drawing is unaffected.
    g.setTransform(new AffineMatrix());
    ProjectionMath.drawProjected(g, s, trans, LDColor.OUTLINE_MAIN, LDColor.OUTLINE_SUB,
        LDColor.OUTLINE_EDGE);
    g.setTransform(trans); // transformをもどす
  }

  @Override
  public String toString() {
    // debugNames and debugName come from the superclass.
    if (debugNames) {
      return "DdPointShapeFill : " + getDrawData() + " (" + debugName + ")";
    }
    else {
      return "DdPointShapeFill : " + getDrawData();
    }
  }

  /*                                          *
   * 点操作のための関連機能
   *                                          */

  @Override
  public AbstractPointData findPoint(Point2 p) {
    // Each point lookup returns a new CurvePointData wrapping the shape's handle, or null when the
    // shape finds none.
    PointHandle pp = shape.nearestPoint(p);
    if (pp == null) {
      return null;
    }
    return new CurvePointData(this, pp);
  }

  public TransformablePoint hitTestPoint(Point2 p, double tolerance, double[] dist) {
    PointHandle pp = shape.hitTestPoint(p, tolerance, dist);
    if (pp == null) {
      return null;
    }
    return new CurvePointData(this, pp);
  }

  @Override
  public AbstractPointData[] getPoints() {
    // One wrapper per handle, in the order the shape returns them.
    PointHandle[] ps = shape.getAllPoints();
    CurvePointData[] cps = new CurvePointData[ps.length];
    for (int i = 0; i < ps.length; i++) {
      cps[i] = new CurvePointData(this, ps[i]);
    }
    return cps;
  }

  @Override
  public AbstractPointData findPointOf(TransformablePoint p) {
    // p must be a CurvePointData or the cast throws; its handle is looked up in this object's
    // shape, so the result wraps this shape's handle rather than p's.
    CurvePointData cp = (CurvePointData) p;
    PointHandle pc = shape.getPoint(cp.curve);
    if (pc == null) {
      return null;
    }
    return new CurvePointData(this, pc);
  }

  public CurveHandleData findNearestHint(Point2 p) {
    HintPoint h = shape.nearestHint(p);
    if (h == null) {
      return null;
    }
    return new CurveHandleData(this, h);
  }

  public CurveHandleData findHintFor(CurveHandleData p) {
    HintPoint hp = shape.getHintPosition(p.curve);
    if (hp == null) {
      return null;
    }
    return new CurveHandleData(this, hp);
  }

  // 外形の端に点を追加し、PointDataを戻す。
  // atStart : 開始方向ならtrue
  public CurvePointData addEndPoint(Point2 org, boolean atStart, boolean copyPrevCurve,
      boolean copyPrevPoint) {
    PointHandle cc = shape.addEndPoint(org, atStart, copyPrevCurve, copyPrevPoint);
    if (cc == null) {
      return null;
    }
    return new CurvePointData(this, cc);
  }

  // 開始または終了曲線を返す
  public CurvePointData getEndPoint(boolean atStart) {
    PointHandle cc = shape.getEndPoint(atStart);
    if (cc == null) {
      return null;
    }
    return new CurvePointData(this, cc);
  }

  // 端の点を切り取る
  public void trimPoints(int remainEnd, boolean atStart) {
    shape.trimPoints(0, remainEnd, atStart);
  }

  // baseの次の位置に新しいポイントを挿入する
  // base : 基点になる点
  public CurvePointData insertPointAfter(Point2 point, float width, boolean copyPrevCurve,
      boolean copyPrevPoint, CurvePointData base) {
    // base must not be null, since its handle is read directly.
    PointHandle cc = shape.insertPointAfter(point, width, copyPrevCurve, copyPrevPoint, base.curve);
    if (cc == null) {
      return null;
    }
    return new CurvePointData(this, cc);
  }

  public void updateCurves(int start) {
    shape.updateCurves(start);
  }

  public Point2 getPointAlongCurve(CurvePointData p, double len) {
    return shape.getPoint(p.curve, len);
  }

  /**
   * Samples the curve at len and at len ± 0.01, maps the samples through trans when one is given,
   * and builds a unit direction from them.
   */
  public Vector2d getTangent(CurvePointData p, double len, ITransform trans)
      throws TransformException {
    double delta = 0.01;
    Point2 pp = getPointAlongCurve(p, len);
    Point2 pp1 = getPointAlongCurve(p, len - delta);
    Point2 pp2 = getPointAlongCurve(p, len + delta);
    Point2 p1 = new Point2();
    Point2 p2 = new Point2();
    Point2 p3 = new Point2();
    if (trans == null) {
      p1.setLocation(pp);
      if (pp1 != null)
        p2.setLocation(pp1);
      if (pp2 != null)
        p3.setLocation(pp2);
    }
    else {
      trans.transformPoint(pp, p1);
      if (pp1 != null)
        trans.transformPoint(pp1, p2);
      if (pp2 != null)
        trans.transformPoint(pp2, p3);
    }
    // A missing neighbour (null) gives a one-sided difference; with both missing there is no
    // direction and a RuntimeException is thrown.
    if (pp1 == null && pp2 == null) {
      throw new RuntimeException("Illegal state :_");
    }
    Vector2d ret;
    if (pp1 == null) {
      ret = new Vector2d(p1, p3);
    }
    else if (pp2 == null) {
      ret = new Vector2d(p2, p1);
    }
    else {
      // With both neighbours the two normalized differences are blended halfway, so two unit
      // vectors at right angles give a shorter vector, which is normalized below.
      ret = (Vector2d) (new Vector2d(p2, p1)).normalize().interpolate(
          (new Vector2d(p1, p3)).normalize(), 0.5);
    }
    if (ret.isZero())
      System.out.println("zero vector : ");
    ret.normalize();
    return ret;
  }

  // 指定点を削除する
  public boolean removePoints(CurvePointData[] points) {
    // Unwraps each CurvePointData to its handle so the shape can remove them in one call.
    PointHandle[] pps = new PointHandle[points.length];
    for (int i = 0; i < points.length; i++) {
      pps[i] = (points[i]).curve;
    }
    return shape.removePoints(pps);
  }

  /*                                                                          *
   * 線描画用のDrawDataを返す
   *                                                                          */
  @Override
  public IDrawData[] getRelatedData(ModelDrawContext context) {
    // 輪郭線が透明なら不要
    if (strokeOpacity == 0)
      return null;
    // 線幅が０ならFillできない（し、必要ない）
    float width = shape.getMaxCurveWidth();
    if (width == 0)
      return null;

    LineDrawData result = new LineDrawData(this, width);
    return new IDrawData[] {
      result
    };
  }

  /**
   * Draws the stroke of its owner as a separate item: its id is the owner id plus "~", and it
   * reads the owner's shape, colour, opacity and clip when drawing.
   */
  public static class LineDrawData extends AbstractDrawData {
    private static final long serialVersionUID = 1L;

    float width;
    final DDPointShapeFill owner;

    public LineDrawData(DDPointShapeFill owner, float width) {
      // Draw order is copied from owner.strokeDrawOrder when this object is built, so a later
      // setStrokeDrawOrder takes effect on the next getRelatedData call.
      super(new IDa.DrawData(owner.drawData.toString() + "~"), owner.baseData);
      this.owner = owner;
      this.width = width;
      drawOrder = owner.strokeDrawOrder; // follow owner stroke draw order
    }

    /*                                          *
     * 状態リセット
     *                                          */
    @Override
    public void dispose() {
      // 何もしない
    }

    // ステートが同じか？(既存のcheckStateとは全く別物)
    @Override
    public boolean isSameAs(IDrawData post) {
      // Any LineDrawData counts as the same, whatever its owner.
      if (!(post instanceof LineDrawData)) {
        return false;
      }
      return true;
    }

    public DDPointShapeFill getOwner() {
      return owner;
    }

    @Override
    public void draw(DrawParam param, ModelDrawContext context) {
      // 影表現の場合
      if (owner.shadowEnabled && !context.isChanged()) {
        return;
      }

      boolean outlineMode = (param.getMode() == -1);
      // Outline mode draws nothing for the stroke; the owner already drew its edge.
      if (outlineMode)
        return;

      Graphics2D g = param.getGraphics();

      // 輪郭線のパスを取得
      LDPath lp = owner.shape.getStrokePath();
      // The negated comparison also skips a NaN opacity.
      if (lp == null || !(owner.strokeOpacity > 0f))
        return;
      GeneralPath gp = lp.toGeneralPath();

      Rectangle clip = g.getClipBounds();
      if (clip != null) {
        // strokeの矩形とpart.strokePathの矩形が合致しない場合、描画処理を行わない。
        if (!gp.getBounds().intersects(clip)) {
          return;
        }
      }

      Shape origClip = g.getClip();
      // Uses the same user clip as the owner, taken from the owner's createShape.
      Shape userClip = owner.createShape(context);
      if(userClip != null ){
        g.clip(userClip); // クリップ設定
      }

      // The stroke colour is resolved against the context each time it is drawn.
      g.setColor(owner.strokeColor.resolve(context));

      // オペシティを追加
      float alpha = owner.strokeOpacity;
      // Unlike the fill, the alpha composite is set even at opacity 1, and is restored right after
      // the fill.
      Composite orig_c = GraphicsUtil.createAlphaComposite(g, alpha);
      g.fill(gp);
      if (orig_c != null) { // alpha parameterを戻す
        g.setComposite(orig_c);
      }

      // With showCurves on, the stroke path is also drawn in the debug outline style.
      if (showCurves) {
        owner.drawOutline(g, gp);
      }

      if (userClip != null) {
        g.setClip(origClip); // narrow化前のクリップを復帰
      }
    }

    @Override
    public boolean contains(Point2 p) {
      // Hit testing goes through the owner's stroke path.
      return owner.hitsStroke(p);
    }

    @Override
    public TransformVisitor visit(ITransform trans) {
      // Every operation from here down is unsupported and throws a RuntimeException.
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public Bounds getBounds() {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public AbstractPointData findPointOf(TransformablePoint p) {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public AbstractPointData findPoint(Point2 p) {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public Object getValue() {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public IInterpolatable interpolate(IInterpolatable targ, double t) {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public AbstractPointData[] getPoints() {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }

    @Override
    public boolean intersects(Bounds target) {
      throw new RuntimeException(Translator.tr2("CUBI-1275"));
    }
  }

  /*                                                                          *
   * 頂点のグループ移動用
   *                                                                          */
  public void translatePoints(float dx, float dy) {
    shape.translatePoints(dx, dy);
  }

  public void smoothCurves() {
    shape.smoothCurves();
  }

  // 各PointHandleに対するWeightの範囲を取得
  public float[] getWeightRange() {
    // Weights 2, 5 and 3 give {2, 5}. max starts at 0, so the reported maximum is never below 0,
    // and a shape with no points gives {Float.MAX_VALUE, 0}.
    PointHandle[] pps = shape.getAllPoints();
    if (pps == null || pps.length < 0)
      return null;
    float min, max;
    min = Float.MAX_VALUE;
    max = 0;

    for (int i = 0; i < pps.length; i++) {
      float sz = pps[i].getWeight();
      if (sz > max)
        max = sz;
      if (sz < min)
        min = sz;
    }
    return new float[] {
        min, max
    };
  }

  public float getStrokeOpacity() {
    return strokeOpacity;
  }

  public void setStrokeOpacity(float strokeOpacity) {
    this.strokeOpacity = strokeOpacity;
    notifyChanged();
  }

  public float getBlurWidth() {
    return blurWidth;
  }

  public void setBlurWidth(float blurWidth) {
    this.blurWidth = blurWidth;
    notifyChanged();
  }

  // 曲線長を一時保存するテーブルを生成
  public ShapeLengthTable createLengthTable(PointSelection psel) {
    // Built from the current shape and selection; applyLengths reads it by point index later.
    return new ShapeLengthTable(this, psel);
  }

  // テーブルの値を基に各点のWeightを設定し、最大値を返す
  public float applyLengths(ShapeLengthTable table, float val, boolean relative, boolean rate) {
    // table.lengths is indexed in getAllPoints order, so the table must come from this shape with
    // the same points; a negative entry leaves that point unchanged.
    float max = Float.NEGATIVE_INFINITY;
    PointHandle[] pps = shape.getAllPoints(); // 全てを得る
    for (int i = 0; i < pps.length; i++) {
      if (table.lengths[i] < 0) {
        continue; // この点は変更しない
      }

      // Absolute mode uses val; relative rate multiplies: length 4 with val 0.5 gives 2; relative
      // additive adds: length 4 with val -6 gives -2, clamped to 0.
      float nval;
      // 絶対値指定時
      if (!relative) {
        nval = val;
      }
      else {
        if (rate) {
          nval = table.lengths[i] * val;
        }
        else {
          // 加算
          nval = table.lengths[i] + val;
        }
      }
      if (nval < 0) {
        nval = 0;
      }
      pps[i].setWeight(nval);
      if (nval > max)
        max = nval;
    }
    notifyChanged();
    // Largest weight written; if every point was skipped it stays at negative infinity.
    return max;
  }

  /*                                                                          *
   * 新しく描いた形状の設定 (CurveDrawEvent が描画中と描画後に与える)
   *                                                                          */
  /** Mesh division of the drawn shape; while a stroke is drawn CurveDrawEvent holds 999 x 1000. */
  int gridRows = 500;
  int gridColumns = 500;
  float scaleY = 1;
  float transScale = 1;
  float offsetX = 0;

  public void setGridRows(int rows) {
    gridRows = rows;
  }

  public void setGridColumns(int columns) {
    gridColumns = columns;
  }

  public void setScaleY(float scaleY) {
    this.scaleY = scaleY;
  }

  public void setTransScale(float transScale) {
    this.transScale = transScale;
  }

  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }

  /** Ends the settings: the shape rebuilds its paths on next use and listeners are told. */
  public void applySettings() {
    // The shape is marked dirty first, so listeners reacting to the change see paths that rebuild
    // on next use.
    shape.markDirty();
    notifyChanged();
  }

  /**
   * Scales the stroke widths drawn with the pen so that the widest becomes size (model units).
   * A stroke no wider than one unit (one screen pixel in model units) keeps its widths.
   */
  public void setSize(float size, float unit) {
    // Example: widest curve 8, size 4, unit 1 scale every curve by 0.5. When the widest is at most
    // unit, nothing changes and no division takes place.
    float max = shape.getMaxCurveWidth();
    if (max > unit) {
      shape.scaleCurves(size / max);
      notifyChanged();
    }
  }

}
