/*
 * Holds one quadratic Bézier segment with a single control point and evaluates it at a parameter
 * t. pointAt writes into the caller's point, or into a new one when none is given, and throws on a
 * NaN result in developer mode.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.util.DebugUtil;

public class QuadraticSegment extends ShapeSegment
{
    double ctrlX;
    double ctrlY;
    public QuadraticSegment(double startX,double startY,
            double ctrlX, double ctrlY,
                double endX,double endY)
    {
        super(startX,startY,endX,endY);
        this.ctrlX = ctrlX;
        this.ctrlY = ctrlY;
   }

    public String toString(){ return "q "+startX+" , "+startY+" => "+ctrlX+" , "+ctrlY+" => "+endX+" , "+endY;}

    public UndoablePoint pointAt(double t, UndoablePoint dst)
    {
        if(dst == null)
        {
            dst = new UndoablePoint();
        }

        // The weights are (1-t)², 2(1-t)t and t². At t = 0.5 they are 1/4, 1/2 and 1/4, so that
        // point lies halfway between the chord midpoint and the control point.
        dst.x  = (1-t)*(1-t)*startX  + 2*(1-t)*t*ctrlX + t*t*endX;
        dst.y  = (1-t)*(1-t)*startY  + 2*(1-t)*t*ctrlY + t*t*endY;
        if(nanChecks&&(Double.isNaN(dst.x) || Double.isNaN(dst.y)) &&DebugUtil.getDeveloperMode())
            throw new RuntimeException("Illegal State : "+ startX+" , "+endX); 

        return dst;
    }
 }
