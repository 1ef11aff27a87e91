/*
 * Paints a stack of ContainerLayer objects on a LogicalUnitPanel. paint draws the panel background
 * and contents, lets the optional overlay component paint beneath the layers, then draws each
 * layer in array order under the panel's view transform. After that it restores the graphics state
 * and draws the frame, a translucent border and finally the overlay component on top. The clipped,
 * smooth and detail fields only shape the layer pass.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.lanlanex.app.AppComponent;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

/**
 * Layerパネル。 このクラスは、ILayerに従う複数のオブジェクトをペイントする機能を提供する。
 */
public class LayerCanvas extends LogicalUnitPanel {

  /**
   * チェックフラグ
   */
  private static boolean checkLayers = true;

  /**
   * レイヤー
   */
  private ContainerLayer[] layers;

  /**
   * スムージング
   */
  private boolean smooth = true;

  /**
   * オーバーレイ
   */
  private AppComponent overlay;

  /**
   * ハンドラ
   */
  ClickTarget handler = new ClickTarget(this);

  /**
   * クリッピング
   */
  protected boolean clipped = false;

  /**
   * ディティール
   */
  protected int detail = 2;

  /**
   * コンストラクタ
   */
  public LayerCanvas() {
    getContext();
  }

  private void getContext() {
  }

  /**
   * オーバーレイ設定
   * 
   * @param overlay
   */
  public void setOverlay(final AppComponent overlay) {
    this.overlay = overlay;
  }

  /**
   * レイヤーの設定
   * 
   * @param _l
   */
  public void setLayer(final ContainerLayer _l) {
    setLayers(new ContainerLayer[] { _l });
  }

  /**
   * レイヤー配列を設定する。nullが指定された場合、参照は外れる。 <br>
   * 引数のレイヤ配列は、内部の変数layers[]に設定される。
   * 
   * @param _layers
   *          Layer[]
   */
  public void setLayers(final ContainerLayer[] _layers) {
    // The array is stored before the null check below, so it stays assigned even when that check
    // throws; a null argument just clears the reference.
    this.layers = _layers;

    // 内部にnullレイヤーが存在しないかどうかをチェック
    if (checkLayers == false || _layers == null) { return; /* 何もしない */
    }

    // Every element is checked; for {a, null} the exception message ends in index 1.
    for (int i = 0; i < _layers.length; ++i) {
      if (_layers[i] == null) { throw new RuntimeException(
                                                           "Illegal State " + i); }
    }
  }

  /**
   * 設定されているレイヤー配列を返す。
   */
  public ContainerLayer[] getLayers() {
    return this.layers;
  }

  /**
   * ペイント
   * 
   * @param g
   *          Graphics
   */
  @Override
  public void paint(final Graphics g) {
    final Graphics2D g2 = (Graphics2D) g;

    // 背景
    super.paintUnderlay(g2);

    // グラフィックスのリセット
    GraphicsUtil.disableSmoothing(g2);

    // 内容
    paintContents(g2);

    //第一オーバーレイ領域
    paintOverlay(g2);

    // 退避
    final GraphicsState state = GraphicsUtil.saveState(g2);

    // オーバーレイ
    if (this.overlay != null) {
      this.overlay.paintOverlay(g2);
    }

    // 描画
    if (this.layers != null) {
      final DrawParam param = new DrawParam(g2, this);

      // あらかじめ座標系系統を変換しておく
      g2.transform(super.getViewTransform());

      // クリップ
      if (this.clipped) {
        // The view transform is already applied, so this clip is in logical units and bounds the
        // layers to 0..logicalWidth by 0..logicalHeight.
        g2.clipRect(0, 0, (int) getLogicalWidth(),
                    (int) getLogicalHeight());
      }

      // リセット
      if (this.smooth)
        GraphicsUtil.enableSmoothing(g2);
      else
        GraphicsUtil.disableSmoothing(g2);

      if (this.clipped) {
        param.setVisible(false);
      }
      // 品質
      param.setQuality(this.detail);

      // 順番に描画をかける
      for (int i = 0; i < this.layers.length; i++) {
        // Each layer has its own try, so a failing layer is printed and skipped while the later
        // layers, painted over it, still render.
        try {
          this.layers[i].draw(param);
        }
        catch (final Exception ex) {
          // エラーを出力して次のレイヤーへ
          ex.printStackTrace();
        }
      }
    }

    // 復帰
    GraphicsUtil.restoreState(g2, state);
    // Smoothing is turned off again after the restore, so the frame and border are drawn without
    // antialiasing whatever the smooth setting is.
    GraphicsUtil.disableSmoothing(g2);

    g2.setStroke(new BasicStroke(1f));
    g2.setColor(frameColor);
    paintFrame(g2);

    if (!this.clipped) {
      // The composite is kept and put back so that the 0.3 alpha used for the border does not
      // carry over to the overlay painted last.
      final Composite composite = g2.getComposite();

      g2.setColor(borderColor);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                 .3f));
      paintBorder(g2);

      g2.setComposite(composite);
    }

    if (this.overlay != null) {
      this.overlay.paint(g2);
    }
  }

}
