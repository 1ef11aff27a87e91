/*
 * Represents one morph draw data as a canvas layer: it keeps the source DDMorph, its texture's
 * index in the model's texture manager, and a cut-out of that texture limited to the mesh
 * triangles. recalculate builds the scaled clip rectangle, the triangle shape and the image, and
 * sizes the layer bounds to match; draw relies on these fields, so recalculate must run before
 * draw. draw picks an editing or a rendering look from the ViewMode in its DrawParam. Copies share
 * every reference with their source.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphTextureRelocator3.TextureRelocator;
import jp.telvifen.cubism.ui.morphTextureRelocator3.ViewMode;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.AbstractLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import lombok.SneakyThrows;

/**
 * エディタのモーフ表現レイヤ.
 * キャンバス上のレイヤ、という意味です。
 *
 */
public class _TR3_EditLayer_DrawData extends AbstractLayer implements DrawMarker {

  /**
   * シリアルバージョンID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Used by copyDrawData; every field stays null or zero until copyFrom fills it.
   */
  public _TR3_EditLayer_DrawData() {
  }

  public _TR3_EditLayer_DrawData(RelocatorDataModel dialog, DrawDataCreator _draw, DDMorph _morph) {

    drawDataCreator = _draw;
    this.dialog = dialog;

    TextureImage ti = _morph.getSrcTexture();

    textureIndex = dialog.getTextureManager().indexOf(ti);


    morphDrawData = _morph;
  }


  public _TR3_EditLayer_DrawData copyDrawData() {

    _TR3_EditLayer_DrawData copy = new _TR3_EditLayer_DrawData();

    copy.copyFrom((Object) this);


    return copy;

  }

  @Override
  public void copyFrom(Object _src) {

    // Any other argument type fails with ClassCastException; only references are copied, so source
    // and copy share the morph, shape and image.
    _TR3_EditLayer_DrawData src = (_TR3_EditLayer_DrawData) _src;

    dialog = src.dialog;
    drawDataCreator = src.drawDataCreator;
    morphDrawData = src.morphDrawData;
    textureIndex = src.textureIndex;

    shape = src.shape;
    image = src.image;
    clipRect = src.clipRect;
    imageRect = src.imageRect;

    System.err.printf("init is not verified.\t\t\t\t@@_TR3_EditLayer_DrawData\n");
  }


  public int getTextureIndex() {
    return textureIndex;
  }


  public DrawDataCreator getDrawDataCreator() {
    return drawDataCreator;
  }


  public DDMorph getMorphDrawData() {
    return morphDrawData;
  }


  RelocatorDataModel dialog;

  int textureIndex;

  Shape shape = null;
  BufferedImage image = null;
  Bounds clipRect = null;
  /**
   * 切り出した画像の矩形（ピクセル単位）です。
   */
  LDRect imageRect = null;

  public LDRect getImageRect() {
    return imageRect;
  }

  /**
   * モーフ描画データ。
   */
  DDMorph morphDrawData;
  DrawDataCreator drawDataCreator;

  /**
   * 描画とクリップに使う形状を取得します。
   *
   * @param mapping 元のメッシュです。
   * @return 形状
   */
  static public Shape createShape(BasicMorph mapping, double sx, double sy
  ) {
    Patch[] patches = mapping.getPatches();

    GeneralPath path = new GeneralPath();

    // Each patch adds one closed triangle from its first six coordinates, scaled by sx and sy;
    // with sx 1024, an x of 0.25 becomes 256.
    for (int i = 0; i < patches.length; i++) {

      float[] c = patches[i].getCoords();

      path.moveTo(c[0] * sx, c[1] * sy);
      path.lineTo(c[2] * sx, c[3] * sy);
      path.lineTo(c[4] * sx, c[5] * sy);
      path.closePath();
    }

    return path;
  }

  /**
   * メッシュの範囲をテクスチャの倍率で拡大した矩形を取得します。
   *
   * @param mapping 元のメッシュです。
   * @return 拡大した矩形
   */
  private Bounds createClipRect(BasicMorph mapping, double sx,
                                double sy) {

    // The mesh bounds are copied and each field is multiplied; x 0.5 and width 0.25 with sx 2048
    // give x 1024 and width 512.
    Bounds rect = new Bounds(mapping.getBounds());

    rect.x *= sx;
    rect.y *= sy;
    rect.width *= sx;
    rect.height *= sy;

    return rect;
  }

  @Override
  protected boolean update() {


    return false;
  }

  /**
   * メッシュとテクスチャから形状と切り出し画像を作り直します。
   */
  @Override
  @SneakyThrows
  public void recalculate() {
    try {
      BasicMorph morph = morphDrawData.getSrcMapping();
      TextureImage texture = morphDrawData.getSrcTexture();
      double sx = texture.getTextureData().getScaleX();
      double sy = texture.getTextureData().getScaleY();
      clipRect = createClipRect(morph, sx, sy);
      imageRect = clipRect.toLDRect();
      // Bounds start at 0,0 with the clip size, so layer coordinates match cut-out image pixels.
      bounds.setRect(0.0, 0.0, clipRect.getWidth(), clipRect.getHeight());
      // A zero or negative size is rejected before allocation; by then bounds, clipRect and
      // imageRect are updated while shape and image keep their previous values.
      if (imageRect.width <= 0 || imageRect.height <= 0) {
        throw new Exception("illegal rect size : " + imageRect);
      }
      shape = createShape(morph, sx, sy);
      image = new BufferedImage(imageRect.width, imageRect.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.pink);
      // The clip is set in shifted space and the transform is then restored, so the clip keeps the
      // offset. Drawing the texture at -imageRect keeps only pixels inside the mesh triangles. Image
      // pixel (0,0) is texture pixel (imageRect.x, imageRect.y).
      AffineTransform transform = g.getTransform();
      g.translate(-imageRect.x, -imageRect.y);
      g.clip(shape);
      g.setTransform(transform);
      g.drawImage(texture.getTextureData().getImage(), -imageRect.x, -imageRect.y, null);
      g.dispose();
    } catch (Exception ex) {
      ex.printStackTrace();
      // @SneakyThrows lets the checked exception propagate without a throws clause.
      throw ex;
    }
  }

  /**
   * 描画します。
   */
  @Override
  public void draw(DrawParam param) {

    Graphics2D g = param.getGraphics();

    GraphicsState graphicState = GraphicsUtil.saveState(g);

    // A missing option gives null, which the != tests below treat like an editing mode.
    ViewMode mode = (ViewMode) param.getOption(TextureRelocator.LOCK);

    if (mode == ViewMode.RENDERING) {
      GraphicsUtil.setQualityHints(g);
    } else {

      GraphicsUtil.setSpeedHints(g);
    }

    //背景
    {
      if (mode != ViewMode.RENDERING) {
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          0.3f));
        g.setColor(Color.green);
        // shape is in texture pixel space, so it is shifted by the clip origin into layer space;
        // with clipRect.x 512, a shape point at 600 is filled at 88.
        g.translate( -clipRect.x, -clipRect.y);
        g.fill(shape);
        g.translate( clipRect.x, clipRect.y);
      } else {
        // CLEAR erases the destination under the shape and a 10-pixel round stroke around its
        // edge, so the image is written onto transparent pixels.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR,
          1));

        g.translate( -clipRect.x, -clipRect.y);
        g.fill(shape);

        double s = g.getTransform().getScaleX();
        Stroke bkup = g.getStroke();
        g.setStroke(new BasicStroke(10f,
          BasicStroke.CAP_ROUND,
          BasicStroke.JOIN_ROUND
        ));

        g.draw(shape);

        g.setStroke(bkup);
        g.translate( clipRect.x, clipRect.y);
      }
    }


    //絵描画
    if (mode != ViewMode.RENDERING) {
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
        1));
    } else {
      // SRC replaces color and alpha, while SRC_OVER lets the image blend over the green backdrop.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,
        1));
    }


    Shape bkupClip = g.getClip();
    // The clip is added in shifted space and the shift undone, keeping it aligned with the shape;
    // bkupClip restores the caller's clip afterwards.
    g.translate( -clipRect.x, -clipRect.y);
    g.clip( shape );
    g.translate( clipRect.x, clipRect.y);


    if (mode == ViewMode.RENDERING) {

      HandleRenderer.renderImage(g, param.getTransform(), image, false, Transparency.TRANSLUCENT

      );


    } else {
      g.drawImage(image, 0, 0, null);
    }

    g.setClip(bkupClip);


    GraphicsUtil.restoreState(g, graphicState);
  }

  /**
   * 指定点が画像の不透明な部分に当たるかを調べます。
   *
   * @param pos 画像座標(0-)での位置
   *
   * @return 当たった場合 true
   */
  @Override
  public boolean hitTest(Point2 pos
  ) {

    if (!bounds.contains(pos)) {
      return false;
    }

    try {
      // The position is rounded to the nearest pixel and moved by one: pos 3.4, 7.6 reads pixel 4,
      // 9. Pixels outside the image, or a null image, throw and count as a miss.
      int value = image.getRGB((int) ((pos.x) + 0.5 + 1),
        (int) ((pos.y) + 0.5 + 1));

      // Alpha above 10 of 255 is a hit, so alpha 11 hits and alpha 10 misses.
      if (((value >>> 24) & 0xFF) > 10) {
        return true;
      } else {
        return false;
      }

    } catch (Exception ex) {

      return false;
    }

  }


  @Override
  protected boolean needsUpdate() {
    return visible;
  }

  boolean visible = true;

  @Override
  public Object copy() {
    return copyDrawData();
  }


}
