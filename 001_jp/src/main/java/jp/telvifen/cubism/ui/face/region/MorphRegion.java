/*
 * Turns one DDMorph into a ColorRegion. The constructor copies the morph's bounds, takes their
 * center, and then at once analyzes a 64 by 64 preview image of the morph.
 */
package jp.telvifen.cubism.ui.face.region;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

public class MorphRegion extends ColorRegion {

    DDMorph morph;

    final MorphRegionSet owner;

    MorphRegion(MorphRegionSet owner, DDMorph morph, int index) {
        this.owner = owner;
        this.morph = morph;
        this.index = index;
        shape = new Bounds(morph.getBounds());
        center = new Point2(shape.getCenterX(), shape
                .getCenterY());


        int s = 64;

        // pixelArea is the larger side squared, divided by 4096. Bounds of 128 by 64 give 16384 /
        // 4096 = 4 per preview pixel.
        double maxD = (shape.width > shape.height) ? shape.width
                : shape.height;

        analyze(morph.buildPreviewImage(s, s), maxD * maxD / (s * s));
    }


    public DrawData getDrawData() {
        return morph.getDrawData();
    }

    @Override
    public String toString() {
        return String.format("[%2d : %s]", index, morph.getDrawData());
    }


}
