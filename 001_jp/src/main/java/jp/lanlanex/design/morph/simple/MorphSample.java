/*
 * Mutable record for one sample of a BasicMorph: public position plus source and destination
 * coordinates, three point indices, two weights and a PointLocation.
 */
package jp.lanlanex.design.morph.simple;

//******************************************************************
// 座標(x,y) は外からも直接変更可能
//******************************************************************
public class MorphSample
{
    public double x, y;

    int index0;
    int index1;
    int index2;

    public double srcX, srcY;
    public double dstX, dstY;

    double weight12;
    double weight13;

    PointLocation location;

    final BasicMorph morph;

    //********************************************************************
    @Override
    public String toString()
    {
        return String.format(
                "xy(%5f,%5f) index(%2d,%2d,%2d) w12(%5f) w13(%5f) ",
                x, y, index0, index1, index2, weight12, weight13);
    }

    //********************************************************************
    MorphSample(BasicMorph morph)
    {
        this.morph = morph;
        index0 = -1;
        index1 = -1;
        index2 = -1;
    }

}
