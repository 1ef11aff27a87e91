/*
 * Holds a point of a BasicMorph with public, directly editable x,y. It also carries up to three
 * indices into morph.points and two weights, where an index of -1 means unbound. Most constructors
 * store the given values as they are. The two-index form derives the weights from the point's
 * position relative to the segment between two morph points.
 */
package jp.lanlanex.design.morph.simple;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;

//******************************************************************
// 座標(x,y) は外からも直接変更可能
//******************************************************************
public class MorphPoint
{
    public double x;
    public double y;

    int index0 = -1;
    int index1 = -1;
    int index2 = -1;

    double weight12;
    double weight13;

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
    public MorphPoint(BasicMorph morph, double x, double y)
    {
        this.morph = morph;
        this.x = x;
        this.y = y;
    }

    public MorphPoint(BasicMorph morph, double x, double y,
            int index0, int index1, double w12, double w13)
    {
        this.morph = morph;
        this.x = x;
        this.y = y;
        this.index0 = index0;
        this.index1 = index1;
        this.weight12 = w12;
        this.weight13 = w13;
    } 

    public MorphPoint(BasicMorph morph,
                      double x, double y,
                      int index0, int index1, int index2, double w12, double w13)
    {
        this.morph = morph;
        this.x = x;
        this.y = y;
        this.index0 = index0;
        this.index1 = index1;
        this.index2 = index2;
        this.weight12 = w12;
        this.weight13 = w13;
    } 
    
    //********************************************************************
    public MorphPoint(BasicMorph morph, double x, double y, int index0, int index1)
    {
        this.morph = morph;
        this.x = x;
        this.y = y;
        this.index0 = index0;
        this.index1 = index1;

        Point2 pt = new Point2(x, y);
        BasicMorph.MoPoint org = morph.points[index0];
        BasicMorph.MoPoint end = morph.points[index1];
        Vector2d dir = new Vector2d(org, end);
        Vector2d nor = dir.perpendicular();
        // pt is resolved against origin org with axes dir and its perpendicular; the two returned
        // values become weight12 and weight13, and a null result unbinds the point by resetting
        // both indices to -1.
        double r[] = GeometryUtils.intersect(pt, org, dir, nor);
        if (r == null)
        {
            this.index0 = -1;
            this.index1 = -1;
        }
        else
        {
            weight12 = r[0];
            weight13 = r[1];                    
        }
    }
}
