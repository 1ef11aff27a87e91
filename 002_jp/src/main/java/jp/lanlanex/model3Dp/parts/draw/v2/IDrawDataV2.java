/*
 * Holds the fields shared by version 2 draw entries and writes them in a fixed order: draw data,
 * base data and the pivot manager as objects, then the mean vertex count, point counts and
 * opacities.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.IDa$DrawData;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

/**
 * BinaryWriter形式のIDrawDataです。
 */
public class IDrawDataV2 implements Writer {
    PivotManager pivotManager;

    int meanVertexCount;

    /**
     * One entry per collected morph, parallel to opacities.
     */
    int[] pointCounts;

    float[] opacities;

    IDa$DrawData drawData;

    IDa$BaseData baseData;

    @Override
    public void write2(final BinaryWriter out) throws Exception {
        out.writeObject(drawData);
        out.writeObject(baseData);
        out.writeObject(pivotManager);

        out.write(meanVertexCount);
        out.write(pointCounts);
        out.write(opacities);
    }
}
