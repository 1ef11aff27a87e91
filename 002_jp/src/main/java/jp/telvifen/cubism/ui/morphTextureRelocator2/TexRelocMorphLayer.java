/*
 * Shows one morph's textured area as an editable layer. From the morph's triangle patches and
 * bounds, it cuts the covered pixels out of the texture into its own ARGB image, and draw paints
 * that image clipped to the patch outline. TexRelocManager creates one per morph draw data;
 * TexRelocDialog reads getMorph and getImageRect when baking. draw has two modes chosen by the
 * IS_RENDER property: an editing preview with a translucent green patch fill, and a render pass
 * that writes pixels with the SRC composite.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.layer.core.BufferedImageLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

public class TexRelocMorphLayer extends BufferedImageLayer {
    TextureImage texture;
    /**
     * Index of the texture in the model's texture manager; it selects which item's layer receives
     * this one.
     */
    int textureIndex;
    DDMorph morph;
    @SuppressWarnings("unused")
    PartsData parts;
    TexRelocManager manager;

    Shape clipShape = null;
    BufferedImage morphImage = null;
    /**
     * Morph bounds in texture pixels, kept in double precision; draw shifts by this origin.
     */
    UndoableRectangle rect = null;
    /**
     * Integer pixel bounds, used as the size and origin of morphImage.
     */
    LDRect imageRect = null;

    public int getTextureIndex() {
        return textureIndex;
    }
    public DDMorph getMorph(){
        return morph;
    }
    public TexRelocMorphLayer(TexRelocManager manager, PartsData parts, DDMorph morph) throws Exception {
        texture = morph.getTexture();
        this.manager = manager;
        this.textureIndex = manager.getTextureManager().getTextureIndex(texture);
        this.morph = morph;
        this.parts = parts;
        setBicubic(false);
        // A false rebuild means there is no usable image, so construction fails and the manager
        // skips the morph.
        if (!rebuild()) {
            throw new Exception();
        }

    }
    
    boolean rebuild(){
        try {
            BasicMorph m = morph.getBasicMorph();
            
            UndoableRectangle rect = new UndoableRectangle(m.getBounds());
            
            // Morph bounds and patches are multiplied by the image scale to reach pixel
            // coordinates; for example, bounds x 0.1 and width 0.05 with scale 1024 give x 102.4
            // and width 51.2.
            double sx = texture.getImage().getScaleX();
            double sy = texture.getImage().getScaleY();
            
            rect.x *= sx;
            rect.y *= sy;
            rect.width *= sx;
            rect.height *= sy;
            
            
            LDRect bounds = rect.toIntRect();
            // Bounds that round to zero width or height cannot back an image, so the layer is
            // rejected.
            if (bounds.width <= 0 || bounds.height <= 0) {
                return false;
            }
            
            // パスの算出
            clipShape = buildClipPath(m, sx, sy);
            
            BufferedImage morphImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = morphImage.createGraphics();
            g.setColor(Color.pink);
            AffineTransform oldtx = g.getTransform();
            // The clip is set while translated by minus the bounds origin, then the transform is
            // reset, so only texture pixels inside the patches are copied and texture pixel
            // (bounds.x, bounds.y) lands at (0, 0). Example: bounds at (100, 40) sized 50x30 give
            // a 50x30 image in which texture pixel (120, 50) lands at (20, 10).
            g.translate(-bounds.x, -bounds.y);
            g.clip(clipShape);
            g.setTransform(oldtx);
            g.drawImage(texture.getImage().getBufferedImage(), -bounds.x, -bounds.y, null);
            g.dispose();
            
            // Fields are replaced only after drawing succeeds. A failed rebuild keeps the previous
            // image, rect and imageRect.
            this.morphImage = morphImage;
            this.rect = rect;
            this.imageRect = bounds;
            
            
            setImage(this.morphImage);
            return true;
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public LDRect getImageRect() {
        return imageRect;
    }

    /**
     * Each patch adds one closed triangle built from its first six coordinates, read as three x,y
     * pairs multiplied by the scales; together the triangles form the clip outline.
     */
    private Shape buildClipPath(BasicMorph m,double scaleX,double scaleY){
        Patch[] patches = m.getPatches();
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < patches.length; i++) {
            float[] coords = patches[i].getCoords();
            path.moveTo(coords[0] * scaleX,coords[1] * scaleY);
            path.lineTo(coords[2] * scaleX,coords[3] * scaleY);
            path.lineTo(coords[4] * scaleX,coords[5] * scaleY);
            path.closePath();
        }
        return path;
    }

    @Override
    public void draw(DrawParam p) {
        Graphics2D g = p.getGraphics();
        GraphicsState g_state = GraphicsUtil.saveState(g);
        
        // IS_RENDER is set by TexRelocDialog.relocate; a missing or false property means editor
        // preview.
        Boolean b = (Boolean)p.getProperty("IS_RENDER");
        boolean isRender = (b != null && b.booleanValue()) ? true : false;
        
        if (isRender) {
            GraphicsUtil.setHighQuality(g);
        } else {
            GraphicsUtil.setLowQuality(g);
        }
        if (!isRender) {
            // In preview, the patch area is filled with 30% green under the image.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            g.setColor(Color.green);
            g.translate(-rect.x, -rect.y);
            g.fill(clipShape);
            g.translate(rect.x, rect.y);
        }
        if (!isRender) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        } else {
            // SRC replaces destination pixels, alpha included, inside the clip, so the baked
            // target receives the source pixels rather than a blend.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
        }
        Shape oldClip = g.getClip();
        // The clip shape is in texture pixels; shifting by minus rect aligns it with the image
        // drawn at the layer origin.
        g.translate(-rect.x, -rect.y);
        g.clip(clipShape);
        g.translate(rect.x, rect.y);
        g.drawImage(image, 0, 0, null);
        
        // The clip and the rest of the graphics state are put back so later layers start from the
        // caller's state.
        g.setClip(oldClip);
        GraphicsUtil.restoreState(g, g_state);
    }

}
