/*
 * Paints the relocation preview in the panel's logical coordinates: the owner's current texture at
 * the origin, then the selected morph's clip shape, clipped image, red outline and label at its
 * offset position, scaled by the owner's scale field. It reads all its data from the owner on each
 * paint, and it restores the transform and composite it changes before drawing the border.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import a.Translator;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

class PreviewOverlay extends LogicalUnitPanel {
    private static final long serialVersionUID = 1L;
    final MorphTextureRelocatorPanel owner;

    public PreviewOverlay(MorphTextureRelocatorPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void paint(Graphics graphicsObject) {
        GraphicsContext g = GraphicsContext.wrap(graphicsObject);
        super.paintAbove(g);
        Graphics2D graphics = (Graphics2D) g;

        GraphicsUtil.setupRendering(graphics);
        super.paintFrame(graphics);

        // Restored at the end so the border is painted in screen coordinates.
        AffineTransform orgTrans = graphics.getTransform();
        AffineMatrix trans = super.getTransform();
        GraphicsUtil.setupRendering(graphics);
        // From here on, drawing uses the logical units of the image.
        graphics.transform(trans);

        double scale = 1;
        try {
            // The field holds a percentage: 150 gives 1.5; empty or non-numeric text leaves 1.
            scale = Double.parseDouble(owner.scaleField.getText()) / 100d;
        } catch (Exception e) {
            // invalid input keeps the scale at 1
        }

        // paint texture layer
        if (owner.currentTexture != null) {
            try {
                // Drawn unscaled; a failure is printed so the morph layers still paint.
                graphics.drawImage(owner.currentTexture.getImage().getImage(), 0, 0, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // paint morph layers
        if (owner.selectedMorph != null) {
            Composite orgComposite = graphics.getComposite();
            BufferedImage img = owner.selectedMorph.clippedImage;
            LDRect r = new LDRect(owner.selectedMorph.morphRect);
            r.translate(owner.selectedMorph.offsetX, owner.selectedMorph.offsetY);

            // The 10% green tint marks the morph's unmoved rectangle only when the morph belongs
            // to the texture being viewed.
            if (owner.selectedTextureIndex == owner.selectedMorph.textureIndex) {
                LDRect baseRect = owner.selectedMorph.morphRect;
                graphics.setColor(Color.GREEN);
                graphics.setComposite(
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f * 0.10f));
                graphics.fillRect(baseRect.x, baseRect.y, baseRect.width,
                    baseRect.height);
            }

            graphics.setComposite(
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f * 0.40f));

            // canvas draw
            AffineTransform trans3 = graphics.getTransform();
            // These four steps scale about morphRect's top-left corner and then shift by the
            // offset: with x 20, offset 5 and scale 2, shape point 30 lands at 5 + 20 + 2 x 10 =
            // 45.
            graphics.translate(owner.selectedMorph.offsetX, owner.selectedMorph.offsetY);
            graphics.translate(owner.selectedMorph.morphRect.x, owner.selectedMorph.morphRect.y);
            graphics.scale(scale, scale);
            graphics.translate(-(owner.selectedMorph.morphRect.x), -(owner.selectedMorph.morphRect.y));

            graphics.setColor(Color.green);
            graphics.fill(owner.selectedMorph.clipShape);
            // Back to the unscaled transform, so the image and outline below apply scale to their
            // sizes themselves.
            graphics.setTransform(trans3);

            graphics.setComposite(
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f * 0.70f));

            // Sizes truncate to int: a 101 pixel wide image at scale 1.5 draws 151 wide.
            graphics.drawImage(img, r.x, r.y,
                (int) (img.getWidth() * scale),
                (int) (img.getHeight() * scale),
                null);

            graphics.setColor(Color.RED);
            graphics.drawRect(r.x, r.y,
                (int) (r.width * scale),
                (int) (r.height * scale));

            graphics.setColor(Color.WHITE);
            // Four white copies, one pixel off on each side, form an outline, and the red copy
            // drawn over them stays readable on any background; the text sits 5 pixels above the
            // rectangle.
            graphics.drawString(Translator.tr2("CUBI-0864"), r.x + 1, r.y - 5);
            graphics.drawString(Translator.tr2("CUBI-0864"), r.x - 1, r.y - 5);
            graphics.drawString(Translator.tr2("CUBI-0864"), r.x, r.y - 5 + 1);
            graphics.drawString(Translator.tr2("CUBI-0864"), r.x, r.y - 5 - 1);
            graphics.setColor(Color.RED);
            graphics.drawString(Translator.tr2("CUBI-0864"), r.x, r.y - 5);

            graphics.setComposite(orgComposite);
        }
        graphics.setTransform(orgTrans);

        // paint border
        graphics.setColor(LDColor.BORDER);

        super.paintBorder(graphics);
    }
}
