/*
 * Paints one texture-relocation tab in this order: the framework underlay, contents and overlay,
 * then under the view transform the tab item's texture at 20% opacity with the item's layers drawn
 * over it, then frame, border tint and an optional AppComponent on top. TexRelocTabPanel creates
 * the canvas and gives it the item's single ContainerLayer through setLayers, plus scale, quality
 * and smoothing. paint reads the texture through the tab panel on every repaint.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.lanlanex.app.AppComponent;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.gui.LayerCanvas;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.GraphicsWrapper;

public class TexRelocCanvas extends LayerCanvas {

    /**
     * When true, setLayers throws on any null entry in the array it receives.
     */
    private static boolean validateLayers = true;

    TexRelocTabPanel tabPanel;

    /** 描画対象にするレイヤ */
    private ContainerLayer[] layers;
    /**
     * Chooses high (true) or low (false) rendering hints for the layer pass only; the rest of
     * paint uses low quality.
     */
    private boolean smoothing = true;
    /**
     * Optional; when set, its paintOverlay runs before the layers and its paint runs last, above
     * frame and border.
     */
    private AppComponent component;

    ClickTarget clickTarget = new ClickTarget(this);

    /**
     * When true, layers are clipped to the logical size, the DrawParam is marked not visible, and
     * the translucent border fill is skipped.
     */
    protected boolean clipToBounds = false;
    /**
     * Copied into the DrawParam on each paint; the tab panel sets it to 0.
     */
    protected int quality = 2;
    
    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }
    
    public TexRelocCanvas(TexRelocTabPanel panel) {
        this.tabPanel = panel;
        init();
    }

    private void init() {

    }

    /**
     * @see jp.lanlanex.design.layer.gui.LayerCanvas#setComponent(jp.lanlanex.app.AppComponent)
     */
    @Override
    public void setComponent(AppComponent component) {
        this.component = component;
    }

    @Override
    public void setLayer(ContainerLayer layer) {
        // Wraps the single layer in an array so both setters share one validation path.
        setLayers(new ContainerLayer[] { layer });
    }

    @Override
    public void setLayers(ContainerLayer[] layers) {
        this.layers = layers;

        // A null array is accepted and only skips the layer pass in paint; an array such as {a,
        // null} throws with the message "Illegal state 1".
        if (!validateLayers || layers == null)
            return;

        for (int i = 0; i < layers.length; i++) {
            if (layers[i] == null)
                throw new RuntimeException("Illegal state " + i);
        }
    }

    @Override
    public ContainerLayer[] getLayers() {
        return this.layers;
    }

    

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) GraphicsWrapper.wrap(g);
        super.paintUnderlay(g2d);
        GraphicsUtil.setLowQuality(g2d);
        paintContents(g2d);
        paintOverlay(g2d);

        GraphicsState gstate;

        // Saved after the framework painting and restored after the layer pass, so the view
        // transform, clip and composite set below do not reach the frame and border painting.
        gstate = GraphicsUtil.saveState(g2d);

        // ----------------------------------------------
        // 追加レイヤーを表示
        // ----------------------------------------------
    if (component != null){
            component.paintOverlay(g2d);
        }

        // ----------------------------------------------
        // レイヤーの描画
        // ----------------------------------------------
        if (this.layers != null) {
            DrawParam p = new DrawParam(g2d, this);

            // From here on drawing is in texture pixel coordinates, with the texture image placed
            // at the origin.
            g2d.transform(getViewTransform());
// The texture is a faint 20% reference under the layers; a missing item or image is printed and
// the layers are still drawn.
try{
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
            g2d.drawImage(tabPanel.getItem().getTexture().getImage().getBufferedImage(), 0, 0, null);
}catch(Exception e)
{e.printStackTrace();}
            if (clipToBounds) {
                g2d.clipRect(0, 0, (int) getLogicalWidth(), (int) getLogicalHeight());
            }

            if (smoothing) {
                GraphicsUtil.setHighQuality(g2d);
            } else {
                GraphicsUtil.setLowQuality(g2d);
            }

            if (clipToBounds) p.setVisible(false);
            
            p.setQuality ( this.quality);
            

            // Each layer draws inside its own try, so one failing layer is printed and the
            // remaining layers still paint.
            for (int i = 0; i < this.layers.length; i++) {
                try {
                    this.layers[i].draw(p);
            }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        // アトリビュートを戻す
        GraphicsUtil.restoreState(g2d, gstate);

        // Frame and border are painted at low quality with a 1-pixel stroke.
        GraphicsUtil.setLowQuality(g2d);

        g2d.setStroke ( new BasicStroke(1.0f));
        g2d.setColor(frameColor);
        paintFrame(g2d);
        
        // 境界消去エリアを半透明色で塗る
        if (!clipToBounds) {
            // The previous composite is kept so the 30% tint applies only to paintBorder.
            Composite composite = g2d.getComposite();
            g2d.setColor(borderColor);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    0.3f));
                paintBorder(g2d);
            g2d.setComposite(composite);
        }

    // Painted last, so the component draws above the layers, frame and border.
    if (component != null)
        component.paint(g2d);

    }

    /**
     * @param quality the quality passed to the draw parameters of the layers
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

}
