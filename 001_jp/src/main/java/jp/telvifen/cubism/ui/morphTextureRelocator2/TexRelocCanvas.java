/*
 * Canvas for the texture relocator that holds an array of container layers. paint draws the base
 * canvas content, then the optional view, then the host entry's texture at 20% opacity. Each layer
 * follows under the view transform, then the border, the translucent margins and the view's
 * overlay. The antialias, view, layer and render-mode setters only store values that paint reads.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.lanlanex.app.AppView;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.edit.LayerCanvas;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;

public class TexRelocCanvas extends LayerCanvas {
  private static final long serialVersionUID = 1;

  // 有効な場合、設定されたレイヤーにnullが無いか検査する
  private static boolean smoothRendering = true;

  private ContainerLayer[] layers2;
  TexRelocTabPanel host;

  /**
   * 高品質描画オプション.
   */
  private boolean useHighQuality = true;

  /** Attached optional painter */
  private AppView painter2;

  /**
   * キャンバスの描画イベント処理
   */
  DragController eventHandler;

  protected boolean clipToBounds2 = false;

  protected int renderMode2 = 2;

  /**
   * Creates a new canvas.
   * 
   */
  public TexRelocCanvas(TexRelocTabPanel host) {
    super();

    this.eventHandler = new DragController(this);
    this.host = host;
    getPanel();
  }

  private void getPanel() {

  }

  /**
   * 高品質描画を設定.
   */
  @Override
  public void setAntialias(boolean sw) {
    useHighQuality = sw;
  }

  /**
   * Sets graphics-painter.
   */
  @Override
  public void setView(AppView p) {
    this.painter2 = p;
  }

  /**
   * This is for LayerCanvas-impl.
   */
  @Override
  public void setLayer(ContainerLayer layer) {
    // Wraps the single layer so paint handles one code path.
    setLayers(new ContainerLayer[]{layer});
  }

  @Override
  public void setLayers(ContainerLayer[] layers) {
    this.layers2 = layers;
    // A null element throws, naming its index. A null array is accepted, and paint then skips the
    // texture and the layers.
    if (smoothRendering) {
      if (layers != null) {
        for (int i = 0; i < layers.length; i++) {
          if (layers[i] == null) {
            throw new RuntimeException("Illegal state " + i);
          }
        }
      }
    }
  }

  @Override
  public ContainerLayer[] getContext() {
    return this.layers2;
  }

  // ----------------------------------------------------------------//
  // Component
  // ----------------------------------------------------------------//
  @Override
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)GraphicsContext
        .wrap(g);

    super.paintAbove(g2d);

    GraphicsUtil.setLowQuality(g2d);
    // Paint drawing
    paintFrame(g2d);

    paintBelow(g2d);

    // Saved before the view transform, composite and clip change, so restoreState below returns
    // the border and margins to the untransformed state.
    GraphicsState state = GraphicsUtil.saveState(g2d);

    if (this.painter2 != null) {
      this.painter2.paint(g2d);
    }

    if (layers2 != null) {
      DrawParam dp = new DrawParam(g2d, this);
      // Applied after painter2.paint, so the view paints without it while the texture and layers
      // are drawn in logical coordinates.
      g2d.transform(super.getViewTransform());
      // テクスチャ(仮)
      try {
        // A failure here, such as a missing entry or texture, is only printed, so the layers are
        // still drawn.
        g2d.setComposite(AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, (float)0.2));
        g2d.drawImage(this.host.getEntry()
            .getTexture().getImage().getImage(), 0, 0,
            null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (clipToBounds2) {
        g2d.clipRect(0, 0, (int)this.getLogicalWidth(),
            (int)this.getLogicalHeight());
      }

      if (this.useHighQuality) {
        GraphicsUtil.setHighQuality(g2d);
      } else {
        GraphicsUtil.setLowQuality(g2d);
      }

      // When clipping to bounds, the draw parameter is also disabled before the layers use it.
      if (clipToBounds2) {
        dp.setEnabled(false);
      }

      dp.setMode(renderMode2);

      // Render
      for (int i = 0; i < layers2.length; i++) {
        // Each layer's exception is printed separately, so one failing layer does not stop the
        // others.
        try {
          layers2[i].draw(dp);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    GraphicsUtil.restoreState(g2d, state);
    GraphicsUtil.setLowQuality(g2d);

    g2d.setStroke(new BasicStroke(1f));
    g2d.setColor(borderColor);
    paintBorder(g2d);

    // Margins are shaded only when content is not clipped; the previous composite is put back
    // afterwards.
    if (!this.clipToBounds2) {
      Composite composite = g2d.getComposite();

      g2d.setColor(canvasColor);

      g2d.setComposite(
          AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.3));
      paintMargins(g2d);

      g2d.setComposite(composite);
    }

    // The overlay comes last, above the layers, border and margins.
    if (painter2 != null) {
      painter2.paintOverlay(g2d);
    }
  }

  @Override
  public void setRenderMode(int mode) {
    this.renderMode2 = mode;
  }
}
