/*
 * Swing panel that paints the movie document's scene onto a logical canvas, 320 by 240 until
 * updateFromCanvas copies the document canvas size. setDoc swaps documents by detaching the
 * selection listener from the old document's SelectionManager before attaching to the new one.
 * paintComponent either clears the panel while the UI is busy or runs drawContent. drawContent
 * draws the base layers, then the root group's visible tracks through a SceneCanvas under the view
 * transform, then the frame, the translucent border, the optional guide and the overlay's top
 * layer. While the mouse is held, painting uses display mode 0 and a delayed repaint is keyed so
 * the full redraw follows later.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

import i18n.MovieText;
import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.app.AppComponent;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.framework.property.SliderIntProperty;
import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.GraphicsWrapper;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.play.PlaybackState;
import jp.lanlanex.movie.scene.SceneCanvas;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.ConsoleRedirect;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.util.logViewer.LogViewer;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * ムービーのトラックを表示するためのパネル
 */
@SuppressWarnings("serial")
public class MvViewPanel extends LogicalUnitPanel implements AppWindow
{
  /** テスト時用 フラグ */
  private static boolean debug = false;
  static {
    // Prints only when the debug flag and developer mode are both on; debug starts false.
    if(debug && DebugUtil.getDeveloperMode())
      System.out.println(" < DEBUG : jp.lanlanex.movie.ui.view.MvViewPanel > ");
  }

  /** static 初期化状態 */
  private static boolean initialized = true;

  /** ドキュメント */
  MvDoc doc;
  
  /** 外部ユーザーがオーバーレイを描画したい場合ここに登録 */
  private AppComponent overlay;
  
  /**
   * Click events manager.
   */
  ClickTarget eventDispatcher = new ClickTarget(this);

  /** 画像を枠内でクリップ表示する場合 true */
  protected boolean clipToCanvas = false;
  
  /** 画面表示モード */
  static int displayMode = 0;
  
  /** 直前のフレーム */
  int lastFrame = 0;
  
  /**
   * Supplies the player and the PID_SHOW_GUIDE and PID_SHOW_MODE properties read on each paint.
   */
  MovieApp movieContext;
  
  /**
   * コンストラクタ。
   *
   * @param movieContext
   */
  public MvViewPanel(MovieApp movieContext)
  {
    super();
    
    this.movieContext = movieContext;
    
    // The logical size starts at 320 by 240 until updateFromCanvas replaces it with the document
    // canvas size.
    initSize();
    
    // Debugger
    if(DebugUtil.getDeveloperMode()){
      // In developer mode a 0 to 1000 slider writes the static displayMode, shared by every panel,
      // and repaints this one.
      PropertyFrame pf = PropertyFrame.getInstance();
      pf.addProperty(new SliderIntProperty(MovieText.getText("MOVI-0152"), 0, 0, 1000,
          new ValueListener() {
            @Override
            public void valueChanged(ValueEvent e) {
              displayMode = (Integer) e.getValue();
              repaint();
            }
          }));
    }
  }
  
  private void initSize()
  {
    setLogicalSize(320.0, 240.0);
  }
  
  /** 
   * selectionListener が利用できる状態にする。
   * ドキュメントが設定されている必要がある。
   */
  public void installHierarchyListener() {
    // Requires doc to be set; a null doc throws NullPointerException here.
    SelectionManager selector = (SelectionManager) doc.getSelector().getProperty(SelectionManager.KEY);
    selector.addSelectionListener(selectionListener);
  }


  /**
   * セレクションリスナを切断します。
   */
  public void detachListeners() {
    // Returning on a null doc lets the first setDoc run before any document exists.
    if (doc == null)
      return;
  
    // セレクションリスナ切断
    SelectionManager selector = (SelectionManager) doc.getSelector().getProperty(SelectionManager.KEY);
    if (selector != null) 
      selector.removeSelectionListener(selectionListener);
  }
  
  public void setDoc(MvDoc doc_) {
    // Detaching must come first, while doc still points at the old document; doc_ must be non-null
    // because installHierarchyListener dereferences it.
    detachListeners();
    doc = doc_;
    installHierarchyListener();
  }
  
  public void setOverlay(AppComponent component) {
    // setOverlay and setComponent both write the same field, so whichever is called last wins.
    this.overlay = component;
  }

  @Override
  public AppContext getContext() {
    // The document is the context; this is null before setDoc.
    return doc;
  }

  @Override
  public JPanel getPanel() {
    return this;
  }
  
  @Override
  public void setComponent(AppComponent comp) {
    overlay = comp;
  }
  
  /**
   * キャンバスからサイズを更新します
   *
   */
  public void updateFromCanvas()
  {
    // Copies the canvas size and background, re-lays out and centers. Any exception, including a
    // null doc, is printed and may leave the size updated but the layout not.
    try {
      ImageCanvas canvas = doc.getImageDocument().getCanvas();
      setLogicalSize(canvas.getWidthAsDouble(), canvas.getHeightAsDouble());
      setBackground(canvas.getBackground());
      SelectionManager selector = (SelectionManager) doc.getSelector().getProperty(SelectionManager.KEY);
      updateLayout();
      centerContent();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    GraphicsWrapper wg = GraphicsWrapper.wrap(g);
    // While the UI is busy, the whole panel is just cleared, and no document drawing happens.
    if (UtGui.isBusy())
      wg.clearRect(0, 0, getWidth(), getHeight());
    else
      drawContent(wg);
  }
  
  SelectionListener selectionListener = new SelectionListener() {
    @Override
    public void onSelectionChanged(SelectionEvent event) {
      ((EditSelector)doc.getSelector().getProperty(EditSelector.KEY)).setMode(0);
      // Bit 0x10 of the event flags selects a synchronous paintImmediately; otherwise the repaint
      // is queued. Either way the EditSelector mode is reset to 0 first.
      if ((event.getFlags() & 0x10) != 0) 
        paintImmediately(0, 0, getWidth(), getHeight());
      else 
        repaint();
    }
  };
  
  /**
   * 強制的に描画されるのを防ぐ
   *
   */
  Runnable repaintLater = new Runnable() {
    @Override
    public void run() {
      // While the mouse is still pressed, the task reschedules itself under the same key that
      // drawContent uses, so the full repaint waits until release.
      if (UtGui.isMousePressed()) {
        ThreadUtil.scheduleKeyedOrReplace(300,"MvViewPanel#repaintLater",true,repaintLater);
      } else {
        repaint();
      }
    }
  };
 
  /**
   * キャンバス内容を描画します。
   * 
   * @param g
   */
  private void drawContent(Graphics g)
  {   
    final Graphics2D g2 = (Graphics2D)g;

    // background fill
    super.paintUnderlay(g2);
    
    GraphicsUtil.setDefaultHints(g2);
    
    if(doc != null) {
      // The background is refreshed from the image document on every paint, before paintContents
      // uses it.
      setBackground(doc.getImageDocument().getBackground());
    }
    
    super.paintContents(g2);
    
    // オーバーレイの準備
    super.paintOverlay(g2);
    
    // Without a document only the base underlay, contents and overlay layers are drawn.
    if(doc == null) 
      return;
    
    LogViewer.log("MvViewPanel", "MvViewPanel # draw start ------------------------------");
    
    PlaybackState player = movieContext.getPlayer();

    // The property must hold a non-null Boolean, or unboxing fails.
    boolean showGuide = (Boolean) movieContext.getProperty("PID_SHOW_GUIDE");

    boolean drawPlaying = player.isLooping();
    
    UndoableRectangle bounds = getLogicalBounds();
    int playerFrame;
    
    // Picks the value later passed to setDisplayMode. Looping uses the player's frame. A pressed
    // mouse uses 0 and schedules a delayed repaint. Show mode 3 uses 0. Anything else uses 2.
    if (drawPlaying)
      playerFrame = player.getFrame();
    else if (UtGui.isMousePressed()) {
      playerFrame = 0;
      // レス向上のために遅延描画
      ThreadUtil.scheduleKeyedOrReplace(300,"MvViewPanel#repaintLater",true,repaintLater);
    } else if(((Integer) movieContext.getProperty("PID_SHOW_MODE")).intValue() == 3)
      playerFrame = 0;
    else
      playerFrame = 2;
    
    MvTrack_Group root = getTrackGroup();
    
    // save state
    GraphicsState state = GraphicsUtil.saveState(g2);

    Rectangle oldClip = null;
    if (drawPlaying) {
      oldClip = g2.getClipBounds();
      // The clip is inset by offsetX and offsetY on each side; for example, width 800 with offsetX
      // 40 gives a clip 720 wide starting at 40.
      g2.clipRect(offsetX, offsetY, getWidth() - offsetX * 2, getHeight() - offsetY * 2);
    }

    // オーバーレイを描画
    if (overlay != null)
      overlay.paint(g2);
    
    if (debug) {
      ConsoleRedirect.install();
      System.out.printf("-------- MvViewPanel start \t\t\t\t\t@@MvViewPanel\n");
      ConsoleRedirect.write(4);
    }

    // トラックの描画処理
    if (root != null) {
      int frame = doc.getTimeline().getFrame();
      SceneCanvas canvas = new SceneCanvas(g2, this);
      canvas.setSettings(new VersionNumber(frame));
      canvas.setPlayer(player);
      if (drawPlaying)
        canvas.setScale(player.getRate());
      else  {
        canvas.setScale(0.0f);
        // Repaint is requested only when the timeline frame changed since the last paint and the
        // mouse is pressed.
        canvas.setRepaintNeeded(lastFrame != frame &&  UtGui.isMousePressed());
      }
      // lastFrame is updated only when a root group exists.
      lastFrame = frame;
      g2.transform(super.getViewTransform());
      
      // The clip is in logical units because the view transform has already been applied.
      if (clipToCanvas)
        g2.clipRect(0, 0, (int)getLogicalWidth(), (int)getLogicalHeight());
      
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      if (clipToCanvas) {
        canvas.setFastPath(false);
      }

      // デバック機能表示フラグ.
      canvas.setDisplayMode(playerFrame);
      // Only visible children are rendered, in array order, so later tracks paint over earlier
      // ones.
      IMvTrack[] tracks = root.getChildren();
      for (int i = 0; i < tracks.length; i++) {
        if (tracks[i].isVisible()) {
          tracks[i].render(canvas);
        }
      }
    }

    if (debug) {
      ConsoleRedirect.write(-4);
      System.out.printf("-------- MvViewPanel end   \t\t\t\t\t@@MvViewPanel\n");
    }

    // 状態を復元
    GraphicsUtil.restoreState(g2, state);

    GraphicsUtil.setDefaultHints(g2);
    if (drawPlaying)
      g2.clip(oldClip);
    
    // 以下はパネルの装飾レイヤーなので通常のグラフィックコンテキストを
    // 直接使うことにする
    g2.setStroke(new BasicStroke(1f));
    // 枠を描画
    g2.setColor(frameColor);
    paintFrame(g2);
    // シャドウを描画
    if (!clipToCanvas) {
      g2.setColor(borderColor);
      Composite cmp = g2.getComposite();
      // The border shadow is drawn at 70 percent opacity, and only when not playing and not
      // clipping to the canvas.
      if (!drawPlaying) { // 再生中は半透明描画を省く
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            0.7f));
        paintBorder(g2);
      }
      // The composite is put back even when no border was drawn, so later drawing is opaque.
      g2.setComposite(cmp);
    }
    
    if(showGuide)
      drawGuide(g2, bounds);
    
    // オーバーレイを描画
    if (overlay != null)
      overlay.paintOverlay(g2);
    
    LogViewer.log("MvViewPanel", "MvViewPanel # draw end ------------------------------");
  }
  
  /**
   * Draws a dashed inner rectangle and center cross. With bounds 320 by 240, inflate receives -32
   * and -24, and the vertical line runs at x plus 160. All shapes are mapped through the view
   * transform.
   */
  private void drawGuide(Graphics2D g2, UndoableRectangle bounds) 
  {
    int percent = 10;
    GraphicsUtil.setDefaultHints(g2);
    
    Stroke oldStroke = g2.getStroke();

    // 線を作成
    UndoableRectangle inner = ShapeGeometry.inflate(bounds
        , -bounds.width * percent *.01
        , -bounds.height * percent *.01);
    Shape innerShape = getViewTransform().createTransformedShape(inner);
    // A hairline 0.1 stroke dashed one unit on, three off.
    BasicStroke s =  new BasicStroke(0.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0
      ,new float[]{1,3}, 0    );
    g2.setStroke(s);
    
    Line2D v = new Line2D.Double(bounds.x +  bounds.width / 2.0, 0 , bounds.x +  bounds.width / 2.0, bounds.height);
    Line2D h = new Line2D.Double(0 , bounds.y + bounds.height / 2.0 , bounds.width, bounds.y + bounds.height / 2.0 );
    
    // 線を描画
    g2.setColor(UndoableColor.LD_BLUE_ALIAS);
    g2.draw(innerShape);
    g2.setColor(UndoableColor.LD_GREEN_ALIAS);
    g2.draw(getViewTransform().createTransformedShape(v));
    g2.draw(getViewTransform().createTransformedShape(h));
    
    // Only the stroke is restored; the last color set here stays on the graphics context.
    g2.setStroke(oldStroke);
  }

  /**
   * @return 表示されるルートの ITrackGroup を返します。
   * null が返る場合があるので注意。
   */
  public MvTrack_Group getTrackGroup()
  {
    // Returns null without a document; the scene's root group may itself be null, which
    // drawContent checks.
    if (doc == null)
      return null;
    
    MvTrack_Group s = doc.getScene().getRootGroup();
    return s;
  }
}
