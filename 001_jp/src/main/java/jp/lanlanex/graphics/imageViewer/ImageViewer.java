/*
 * Wraps a LogicalUnitPanel in a scroll pane and drives it from the mouse, the wheel, the keyboard
 * and an optional tool row with zoom, reset, refresh and rotate buttons. The listener objects
 * built in buildUi are given this viewer, and those shown read or change its package fields
 * directly, such as view, dragger, dragMode, wheelMode, robot and linkedViewers. buildUi runs once
 * from either constructor: it wires the listeners, lays out the panel and schedules
 * ResizeInstaller. nextZoom steps the zoom, updateZoomLabel shows it, and notifyListeners reports
 * view changes to ImageViewerListener instances.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Robot;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

import a.CoreStrings;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.monitor.MemoryMonitor;
import jp.lanlanex.graphics.imageViewer.debug.PointInspector;
import jp.lanlanex.graphics.imageViewer.listener.ImageViewerEvent;
import jp.lanlanex.graphics.imageViewer.listener.ImageViewerListener;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.LogSink;
import jp.lanlanex.util.ScrollSupport;
import jp.lanlanex.util.TextComponentUtil;

/**
 * 画像ビューワー
 */
@SuppressWarnings("serial")
public class ImageViewer extends JPanel implements LogSink
{
  /** 背景カラー */
  final static Color backgroundColor = new Color(0xa0a0a0);
  private static final Color textColor = new Color(0x606060);
  /** ズームレベル */
  final double[] zoomLevels = { 0.01, 0.02, 0.05, 0.1, 0.25, 0.5, 0.75, 1.0, 1.50, 2.0,
      3.0, 4.0, 8.0, 16.0, 32.0 };

  final LogicalUnitPanel view;
  JScrollPane scrollPane = new JScrollPane();
  JLabel posLabel = new JLabel(" ");
  JLabel locationLabel = new JLabel("");
  /**
   * Stays null if Robot creation fails; when pixelPicking is on, it samples screen pixel colors
   * under the pointer.
   */
  Robot robot;
  final ColorButton toolbar = new ColorButton();
  boolean useBackground = false;
  /**
   * When true, ZoomLabelUpdater skips updating the zoom label on scale changes.
   */
  boolean suppressRepaint = false;

  /** ドラッグ位置取得 */
  DragController dragger;
  /**
   * 1 lets a left-button drag scroll and 2 disables drag scrolling; with any other value, a left
   * drag scrolls only while the space key is held.
   */
  int dragMode = 1;
  int wheelMode = 2;
  boolean extraToolsEnabled = false;
  PointInspector clickListener = null;
  boolean pixelPicking = false;
  final JLabel zoomLabel = new JLabel();
  /**
   * Other viewers whose scroll position and zoom follow this one's drag and wheel handlers.
   */
  ArrayList linkedViewers = new ArrayList();

  EventListenerList listeners = new EventListenerList();

  /**
   * コンストラクタ
   * @param view コントロールされる論理座標系パネル
   */
  public ImageViewer(LogicalUnitPanel view)
  {
    this.view = view;
    // The DragController must exist before buildUi, because the mouse listeners installed there
    // call it.
    dragger = new DragController(view);
    scrollPane.setViewportView(view);
    buildUi(true, false);
  }

  /**
   * コンストラクタ
   * @param view コントロールされる論理座標系パネル
   * @param visibility ツールボタンの表示有無
   */
  public ImageViewer(LogicalUnitPanel view, boolean visibility, boolean showMonitor)
  {
    this.view = view;
    dragger = new DragController(view);
    scrollPane.setViewportView(view);
    buildUi(visibility, showMonitor);
  }

  /**
   * ツールボタンの表示・非表示を切り替えます(初期値は非表示)
   * @param flag 表示フラグ
   */
  public void setToolbarVisible(boolean flag)
  {
    toolbar.setVisible(flag);
  }

  public void setExtraToolsEnabled(boolean extraToolsEnabled)
  {
    this.extraToolsEnabled = extraToolsEnabled;
  }

  ToolButton createButton(String label)
  {
    return new ToolButton(this, label);
  }

  private void buildUi(boolean buttonVisibility, boolean showMonitor)
  {
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    Object backButton = null;
    JPanel whole = null;

    addKeyListener(new ViewKeyListener(this));
    view.addScaleListener(new ZoomLabelUpdater(this));
    view.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    // whole holds the tool row and the memory monitor, so it exists only when one of them is
    // wanted.
    if (buttonVisibility || showMonitor)
    {
      whole = new JPanel(new BorderLayout());
    }

    // Sets the view background from the stored setting and hands the same color to the color
    // button below.
    Color color = applyBackground(Color.WHITE);

    if (buttonVisibility)
    {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
      whole.add(panel, BorderLayout.CENTER);
      panel.add(toolbar);
      ToolButton zoomIn_button = createButton(CoreStrings.lookup("CORE-0146"));
      ToolButton zoomOut_button = createButton(CoreStrings.lookup("CORE-0147"));
      ToolButton resetView_button = createButton(CoreStrings.lookup("CORE-0154"));
      ToolButton refresh_button = createButton(CoreStrings.lookup("CORE-0153"));
      ToolButton actual_size_button = createButton(CoreStrings.lookup("CORE-0155"));
      ToolButton rotateRight_button = createButton(CoreStrings.lookup("CORE-0163"));
      ToolButton rotateLeft_button = createButton(CoreStrings.lookup("CORE-0164"));

      toolbar.setFocusable(false);
      toolbar.setRequestFocusEnabled(false);
      toolbar.setColor(color);
      Font font = FontUtil.getUiFont(12);
      posLabel.setFont(font);
      zoomLabel.setFont(font);
      zoomLabel.setForeground(textColor);
      posLabel.setForeground(textColor);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(zoomLabel);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(zoomIn_button);
      panel.add(zoomOut_button);
      panel.add(Box.createHorizontalStrut(5));
      panel.add(resetView_button);
      panel.add(refresh_button);
      panel.add(actual_size_button);
      // extraToolsEnabled is read while the constructor runs, so the rotate buttons appear only if
      // it is already true then; calling setExtraToolsEnabled later does not add them.
      if (extraToolsEnabled)
      {
        panel.add(rotateRight_button);
        panel.add(rotateLeft_button);
      }
      panel.add(Box.createHorizontalStrut(5));
      panel.add(posLabel);
      panel.add(Box.createHorizontalStrut(10));
      panel.add(locationLabel);
      toolbar.addActionListener(new BackColorListener(this));
      // The color button is shown only when the memory monitor is.
      if (showMonitor)
      {
        whole.add(new MemoryMonitor(), BorderLayout.EAST);
        toolbar.setVisible(true);
      }
      else
      {
        toolbar.setVisible(false);
      }
      zoomIn_button.setActionListener(new ZoomInAction(this));
      zoomOut_button.setActionListener(new ZoomOutAction(this));
      resetView_button.setActionListener(new ResetZoomAction(this));
      actual_size_button.setActionListener(new ActualSizeAction(this));
      refresh_button.setActionListener(new RefreshAction(this));
      if (extraToolsEnabled)
      {
        rotateRight_button.setActionListener(new RotateRightAction(this));
        rotateLeft_button.setActionListener(new RotateLeftAction(this));
      }
    }

    view.addMouseListener(new ViewMouseAdapter(this));
    try
    {
      // On AWTException robot remains null, and pixel picking then leaves the position label
      // blank.
      robot = new Robot();
    }
    catch (AWTException e)
    {
      e.printStackTrace();
    }
    view.addMouseMotionListener(new ViewMotionAdapter(this));
    view.addMouseWheelListener(new WheelZoomListener(this));
    setFocusable(true);
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    if (whole != null)
      add(whole, BorderLayout.SOUTH);

    // Lays out and centers the view, then shows its starting zoom in the label.
    view.updateLayout();
    view.center();
    updateZoomLabel(view, zoomLabel);
    // Deferred so that ResizeInstaller reads the scroll pane bounds some time after construction,
    // rather than the zero bounds it has before layout.
    UtThread.invokeLater(1000L, new ResizeInstaller(this));
  }

  /** カラー設定値検索 */
  public Color applyBackground(Color defaultColor)
  {
    // Reads the "back_color" setting stored under the SimpleViewer name, passing defaultColor as
    // the fallback.
    Color result = (Color)ComponentSetup.getValueOrDefault("jp.lanlanex.graphics.imageViewer.SimpleViewer",
        "back_color", defaultColor);
    view.setBackground(result);
    return result;
  }

  void updateZoomLabel(LogicalUnitPanel view, final JLabel zoomLabel)
  {
    double scale = view.getPixelRatio();
    // The percent is pixel ratio times scale times 100, cut to an int: ratio 2 and scale 0.375
    // show 75.
    zoomLabel.setText(String.format(CoreStrings.lookup("CORE-0165"), (int)(scale
        * view.getScale() * 100)));
  }

  /**
   * マウス入力無効化(デフォルトは有効) mode=2は左ボタンドラッグを無効にする。
   * ドラッグによるスクロールはできなくなる
   * @param mode 1=ドラッグ有効、2=無効
   */
  public void setDragMode(int mode)
  {
    dragMode = mode;
  }

  /**
   * ホイールによるズームの設定(デフォルトは有効) mode=2以外ではホイールによるズームを無効にする。
   * @param mode 2=有効、それ以外=無効
   */
  public void setWheelMode(int mode)
  {
    wheelMode = mode;
  }

  /**
   * 画像全体が表示される倍率とする
   */
  public void resetView()
  {
    view.showAll();
  }

  /**
   * Moves one step along zoomLevels, scaled by pixel ratio. With ratio 1 and scale 0.6, zooming in
   * gives 0.75 and zooming out gives 0.5. From exactly 1.0 the steps are 1.5 and 0.75. Steps stop
   * at 0.01 and 32; a scale already past them in that direction is returned unchanged.
   */
  double nextZoom(double scale, int dir)
  {
    double imageUnit = view.getPixelRatio();
    int zoomLevelCount = zoomLevels.length;
    if (dir > 0)
    {
      // ズームイン
      for (int i = zoomLevelCount - 1; i >= 0; i--)
      {
        // Zooming in scans from the largest step down for the largest step at or below the scale
        // and returns the next one up, so a scale equal to a step moves past it.
        if (zoomLevels[i] / imageUnit <= scale)
        {
          i++;
          if (i >= zoomLevelCount)
          {
            return scale;
          }
          return zoomLevels[i] / imageUnit;
        }
      }
    }
    else
    {
      // ズームアウト
      for (int i = 0; i < zoomLevelCount; i++)
      {
        // Zooming out scans upward for the smallest step at or above the scale and returns the one
        // below it.
        if (zoomLevels[i] / imageUnit >= scale)
        {
          i--;
          if (i < 0)
          {
            return scale;
          }
          return zoomLevels[i] / imageUnit;
        }
      }
    }
    // Reached when no step qualifies: zooming in from below 0.01, or zooming out from above 32
    // (both in displayed size), returns the scale unchanged.
    return scale;
  }

  /**
   * キーボード入力(カーソルキーによるスクロール)無効化
   * @param flag true=スクロール許可
   */
  public void setScrollEnabled(boolean flag)
  {
    ScrollSupport.installScrollKeys(scrollPane, flag);
  }

  /**
   * The getter for the field 'scrollPane'
   * @return 内部のスクロールペイン
   */
  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }

  public void setUseBackground(boolean flag)
  {
    useBackground = flag;
    // The canvas color is taken from the view's current background whatever the flag is.
    view.setCanvasColor(view.getBackground());
  }

  /**
   * ビュー変更リスナーを設定する
   * <p>
   * ズーム・スクロールなどビューの座標が変わった時に、<code>ImageViewerEvent</code>が発生します
   * @param listener 設定するリスナー
   */
  public void addListener(ImageViewerListener listener)
  {
    listeners.add(ImageViewerListener.class, listener);
  }

  protected void notifyListeners()
  {
    // EventListenerList stores class and listener in pairs, so the loop steps by two from the end,
    // and the most recently added listener is called first.
    Object[] list = listeners.getListenerList();
    ImageViewerEvent e = new ImageViewerEvent(this);
    for (int i = list.length - 2; i >= 0; i -= 2)
    {
      if (list[i] == ImageViewerListener.class)
      {
        ((ImageViewerListener)list[i + 1]).handleEvent(e);
      }
    }
  }

  public void log(String s, int code)
  {
    // The status text and its code are passed to TextComponentUtil; the label is only in the
    // layout when the tool row is built.
    if (locationLabel != null)
      TextComponentUtil.setStatusText(locationLabel, s, code);
  }

  public ViewState createSnapshot()
  {
    return new ViewState(this);
  }

  /**
   * ボタン類の見え方をセットアップ
   * @param flag 表示するならtrue
   */
  public void setControlsVisible(boolean flag)
  {
    toolbar.setVisible(flag);
  }

  public void setPixelPicking(boolean flag)
  {
    // Read by ViewMotionAdapter on every mouse move or drag.
    pixelPicking = flag;
  }
}
