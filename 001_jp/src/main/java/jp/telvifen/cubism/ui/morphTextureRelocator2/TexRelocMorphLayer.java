/*
 * Shows one morph in the texture relocator as an image layer. At construction it cuts the morph's
 * patch triangles out of its source texture into an ARGB image, scaling mapping coordinates by the
 * texture's scale to get pixels. draw paints that cut-out through the same triangle clip. While
 * editing it adds a translucent green fill of the shape; with the IS_RENDER option, as set by
 * TexRelocDialog when baking, it copies the pixels at high quality with SRC compositing.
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
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.layer.core.BufferedImageLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

/**
 *
 * テクスチャリロケータ画面でのモーフ表示レイヤー.
 *
 */
public class TexRelocMorphLayer
    extends
      BufferedImageLayer {
  private static final long serialVersionUID = 1;

  TextureImage textureImage;
  int textureIndex;

  DDMorph morph;
  PartsData partsData;
  TexRelocContext manager;

  Shape clipShape = null;

  BufferedImage morphImage = null;
  Bounds scaledRect = null;
  LDRect imageRect = null;

  public TexRelocMorphLayer(TexRelocContext manager, PartsData parts,
      DDMorph m) throws Exception {
    this.textureImage = m.getSrcTexture();
    this.manager = manager;
    this.textureIndex = manager.getTextureManager().indexOf(textureImage);
    this.morph = m;
    this.partsData = parts;
    // Bicubic sampling is turned off for this layer.
    this.setUseBicubic(false);
    // Because construction fails when the cut-out fails, every instance has clipShape, scaledRect
    // and imageRect set, and draw depends on them.
    if (!renderMorphImage()) {
      throw new Exception();
    }
  }

  public int getTextureIndex() {
    return textureIndex;
  }

  public DDMorph getMorph() {
    return morph;
  }

  /**
   * Cuts the morph's area out of its texture into morphImage. On empty bounds or any exception it
   * returns false and leaves morphImage, scaledRect and imageRect unchanged.
   */
  boolean renderMorphImage() {
    try {
      BasicMorph bm = this.morph.getSrcMapping();
      Bounds mb = new Bounds(bm.getBounds());
      double scx = this.textureImage.getImage().getScaleX();
      double scy = this.textureImage.getImage().getScaleY();
      // Mapping bounds are in texture units; for example x 0.25 and width 0.5 at scale 1024 become
      // x 256 and width 512 pixels.
      mb.x *= scx;
      mb.y *= scy;
      mb.width *= scx;
      mb.height *= scy;

      LDRect rect = mb.toRect();

      // An empty or inverted area gets no image and fails construction.
      if (rect.width <= 0 || rect.height <= 0) {
        return false;
      }

      this.clipShape = this.buildClipShape(bm, scx, scy);// モーフ形状
      BufferedImage image = new BufferedImage(rect.width, rect.height,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();

      // debug
      g.setColor(Color.pink);

      AffineTransform oat = g.getTransform();
      // The clip is set in translated space and stays in place after the transform is reset. The
      // texture is drawn offset by -rect, so texture pixel (rect.x, rect.y) lands at image pixel
      // (0, 0).
      g.translate(-rect.x, -rect.y);
      g.clip(this.clipShape);
      g.setTransform(oat);
      g.drawImage(this.textureImage.getImage().getImage(), -rect.x, -rect.y,
          null);
      g.dispose();

      this.morphImage = image;
      this.scaledRect = mb;
      this.imageRect = rect;
      this.setImage(this.morphImage);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public LDRect getImageRect() {
    return this.imageRect;
  }

  /**
   * Each patch adds one closed triangle from its first six coordinates, scaled to pixels. All
   * triangles share one path under GeneralPath's default winding rule.
   */
  private Shape buildClipShape(BasicMorph bm, double scx, double scy) {
    Patch[] patches = bm.getPatches();
    GeneralPath clippingPath = new GeneralPath();
    for (int i = 0; i < patches.length; i++) {
      float[] coords = patches[i].getCoords();
      clippingPath.moveTo(coords[0] * scx, coords[1] * scy);
      clippingPath.lineTo(coords[2] * scx, coords[3] * scy);
      clippingPath.lineTo(coords[4] * scx, coords[5] * scy);
      clippingPath.closePath();
    }

    return clippingPath;
  }

  @Override
  public void draw(DrawParam dp) {
    Graphics2D g = dp.getGraphics();
    GraphicsState state = GraphicsUtil.saveState(g);

    // Without the option, drawing uses the editing look.
    boolean renderMode =
        ((Boolean)dp.getOption("IS_RENDER", Boolean.FALSE)).booleanValue();
    if (renderMode) {
      GraphicsUtil.setHighQuality(g);
    } else {
      GraphicsUtil.setLowQuality(g);
    }

    if (!renderMode) {
      //////////////
      // モーフ範囲で塗りつぶし(debug)
      //////////////
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          (float)0.3));
      g.setColor(Color.green);
      // clipShape is in texture pixels; shifting by -scaledRect places it over the cut-out, which
      // is drawn at the layer origin.
      g.translate(-scaledRect.x, -scaledRect.y);
      g.fill(clipShape);
      g.translate(scaledRect.x, scaledRect.y);
    }

    //////////////
    // テクスチャを描画. clipしている
    //////////////
    if (!renderMode) {
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          (float)1.0));
    } else {
      // SRC replaces the destination's colour and alpha inside the clip, so the baked texture
      // takes the cut-out's pixels exactly.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, (float)1.0));
    }
    // The clip in force before this layer is kept and restored after drawing, so the triangle clip
    // does not reach later layers.
    Shape oclip = g.getClip();
    g.translate(-scaledRect.x, -scaledRect.y);
    g.clip(clipShape);
    g.translate(scaledRect.x, scaledRect.y);
    if (!renderMode) {
      g.drawImage(this.image, 0, 0, null);
    } else {
      HandleRenderer.drawImage(g, dp.getViewRect(), this.image,
          false, 3);
    }
    g.setClip(oclip);
    GraphicsUtil.restoreState(g, state);
  }
}
