/*
 * Runs the relocation session. The constructor builds a TexRelocManager over the model, and
 * showDialog opens a modal TexRelocWindow and blocks until it is hidden. The window's OK handler
 * calls relocate and then sets ok. relocate bakes each item's layer into its texture image, then
 * rewrites every morph that shares a moved layer's draw data id so its points follow the layer's
 * transform and use that texture.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

public class TexRelocDialog {

    TexRelocManager manager;

    /**
     * True only after relocate finished from the OK button; showDialog reads it once the window
     * closes.
     */
    boolean ok = false;

    public TexRelocDialog(Model model) throws Exception{
        manager = new TexRelocManager(model);
        ok = false;
    }


    public boolean showDialog(Frame owner) {
        TexRelocWindow d = new TexRelocWindow(this, owner);
        // Reset before showing so a cancelled or closed window reports false.
        this.ok = false;
        System.out.printf("tex relocate start\t\t\t\t\t@@TexRelocDialog\n");
        // The window is modal, so this call returns only after OK or Cancel hides it.
        d.setVisible(true);
        d.removeAll();
        d.dispose();
        d = null;
        System.out.printf("tex relocate end  \t\t\t\t\t@@TexRelocDialog\n");

        return ok;
    }

    final void relocate() throws Exception {
        TexRelocItem[] items = (TexRelocItem[]) manager.getItems().toArray(new TexRelocItem[0]);
        manager.getTextureManager();
        
        TextureImage image = null;
        BufferedImage img  = null;
        Model model = manager.getModel();
        
        
        
        for (int i = 0; i < items.length; i++) {
            TexRelocItem item = items[i];
            image   = item.getTexture();
            img     = image.getImage().getBufferedImage();
            
            // Render target created from the texture image; the layer is drawn here and the result
            // is then copied into the texture's own image.
            BufferedImage newImage = ImageUtils.createBlankImage(img);
            ContainerLayer layer = item.getLayer();
            
            
            // 新しい画像にベイクする
            Graphics2D g2d = newImage.createGraphics();
            DrawParam dp = new DrawParam(g2d, newImage);
            // IS_RENDER makes each TexRelocMorphLayer skip its green preview fill and draw with
            // the SRC composite at high quality.
            dp.setProperty("IS_RENDER", Boolean.TRUE);
            layer.draw(dp);
            g2d.dispose();
            
            // データ的にベイクする
            ImageUtils.copyPixels(newImage, img);
            image.getImage().setBufferedImage(img);
            
            // パーツを座標移動する
            LayerRef[] refs = layer.getRefs();
            for (int j = 0; j < refs.length; j++) {
                ILayer l = refs[j].getLayer();
                if (l instanceof TexRelocMorphLayer) {
                    LayerRef ref = refs[j];
                    TexRelocMorphLayer morphLayer = (TexRelocMorphLayer)ref.getLayer();
                    
                    // テクスチャ変更
                    DDMorph morph = morphLayer.getMorph();
                    morph.setTexture(image);

                    // 該当する互換のデータをすべて取ってくる
                    DDMorph[] morphs = (DDMorph[]) ModelUtil.toArray(ModelUtil.findDrawData(model, morph.getDrawDataId()).getDataList(), new DDMorph[0]);
                    for (int k = 0; k < morphs.length; k++) {
                        // A failure on one morph is printed and the remaining morphs are still
                        // updated.
                        try {
                            DDMorph morph2 = morphs[k];
                            morph2.setTexture(image);
                            BasicMorph m = morph2.getBasicMorph();
                            double sx = image.getWidth();
                            double sy = image.getHeight();
                            // For a morph point p the combined map subtracts imageRect/size,
                            // multiplies by size, applies the ref transform, then divides by size.
                            // Example with width 1024, imageRect.x 200 and a ref that only
                            // translates x by 300: x 0.25 becomes 0.25·1024 − 200 = 56, then 356,
                            // stored as 356/1024 ≈ 0.348.
                            UndoableTransform atx = new UndoableTransform();
                            atx.scale(1.0 / sx, 1.0 / sy);
                            atx.concatenate(ref.getTransform());
                            atx.scale(sx, sy);
                            atx.translate(-morphLayer.getImageRect().x/sx, -morphLayer.getImageRect().y/sy);
                            
                            
                            m.applyTransform(new SimpleAffineTransform(atx), 0);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
    
                    }
                }
            }
            
        }        
    }
}
