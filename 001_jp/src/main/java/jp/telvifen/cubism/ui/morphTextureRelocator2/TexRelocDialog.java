/*
 * Runs texture relocation for one model. showDialog opens a TexRelocEditDialog, disposes it once
 * setVisible(true) returns, and reports the succeeded flag. relocateTextures bakes each relocation
 * texture's layer into that texture's image. It then updates every morph whose layer is a child of
 * that layer, and each morph's interpolatable variants, so their source mappings and texture
 * follow the new placement.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

/**
 * 
 * Parameterized by {@link Model} instance.<br>
 * Applies texture-relocation for a single model on the screen
 * and returns the result.
 * 
 */
public class TexRelocDialog {
  TexRelocContext manager;
  boolean succeeded = false;

  public TexRelocDialog(Model model) {
    this.manager = new TexRelocContext(model);
    succeeded = false;
  }

/**
 * 
 * @param owner
 * @return boolean: user pushed ok button
 */
  public boolean showDialog(Frame owner) {
    TexRelocEditDialog dialog = new TexRelocEditDialog(this,
        owner);
    // Reset before each showing, so an earlier run's result is not reported again.
    succeeded = false;

    System.out.printf("tex relocate start\t\t\t\t\t@@TexRelocDialog\n");
    dialog.setVisible(true);
    dialog.removeAll();
    dialog.dispose();
    dialog = null;
    System.out.printf("tex relocate end  \t\t\t\t\t@@TexRelocDialog\n");

    return succeeded;
  }

  /**
   * 変更結果を反映.画像を直接書き換える
   */
  final void relocateTextures() {
    TexRelocTexture[] textures = this.manager.getTextures()
        .toArray(new TexRelocTexture[0]);
    Model m = this.manager.getModel();
    for (int i = 0; i < textures.length; i++) {
      TexRelocTexture t = textures[i];
      TextureImage image = t.getTexture();
      BufferedImage img1 = image.getImage().getImage();
      BufferedImage img2;
      // The layer is drawn into a duplicate and the pixels are then copied into img1, so objects
      // holding img1 see the result without replacing the image.
      img2 = ImageUtil.duplicate(img1);
      ContainerLayer layer = t.getLayer();
      Graphics2D g2 = img2.createGraphics();
      DrawParam dp = new DrawParam(g2, img2);
      // Render
      {
        // IS_RENDER switches TexRelocMorphLayer to high quality and SRC compositing, and drops the
        // green debug fill.
        dp.setOption("IS_RENDER", Boolean.TRUE);
        layer.draw(dp);
      }
      g2.dispose();
      // sync
      ImageUtil.copyPixels(img2, img1);
      image.getImage().setImage(img1);
      LayerRef[] refs = layer.getChildren();
      for (int i2 = 0; i2 < refs.length; i2++) {
        // Only morph layers carry a mapping to update; other children are skipped.
        if (refs[i2].getLayer() instanceof TexRelocMorphLayer) {
          LayerRef ref = refs[i2];
          TexRelocMorphLayer ml = (TexRelocMorphLayer)ref
              .getLayer();
          DDMorph morph = ml.getMorph();
          morph.setSrcTexture(image);
          // The morph's draw data yields all its interpolatable variants, and each one is pointed
          // at the texture and remapped below.
          DDMorph[] morphs = (DDMorph[])UtModel
              .flattenToArray(UtModel
                  .getDrawDataCreator(m, morph.getDrawData()).getInterpolatables(), new DDMorph[0]);
          for (int i3 = 0; i3 < morphs.length; i3++) {
            try {
              DDMorph dd = morphs[i3];
              dd.setSrcTexture(image);
              BasicMorph bm = dd.getSrcMapping();
              // テクスチャ原点をキャンバス座標の原点に合わせる
              // セットした順序と逆に適用される
              double scx = image.getScaleX();
              double scy = image.getScaleY();
              AffineMatrix tx2;
              AffineMatrix tx = new AffineMatrix();
              tx.scale(1 / scx, 1 / scy);
              tx.concatenate(ref.getInverseTransform());
              tx.scale(scx, scy);
              // Read right to left: a point moves by the cut image's offset in mapping units, is
              // scaled to pixels, passes through the reference's inverse transform, and is scaled
              // back. For example, scx 1024 and imageRect.x 256 give a shift of -0.25.
              tx.translate(-ml.getImageRect().x / scx,
                  -ml.getImageRect().y / scy);
              tx2 = tx;

              bm.transform(new SimpleAffineTransform(tx2),
                  0);
            } catch (Exception e) {
              // A failure for one variant is printed, and the other variants are still remapped.
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

}
