/*
 * Holds one cubic Bézier segment with two control points and evaluates it at a parameter t.
 * pointAt uses the Bernstein form and writes into the caller's point, or into a new one when none
 * is given. In developer mode with nanChecks set, NaN control coordinates in the constructor or a
 * NaN result in pointAt throw a RuntimeException.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.util.DebugUtil;

public class CubicSegment extends ShapeSegment  
{
    double ctrl1X;
    double ctrl1Y;
    double ctrl2X;
    double ctrl2Y;
    public CubicSegment( double startX,double startY,
                            double ctrl1X, double ctrl1Y, 
                            double ctrl2X, double ctrl2Y, 
                            double endX,double endY)
    {
        super(startX,startY,endX,endY);
        this.ctrl1X = ctrl1X;
        this.ctrl1Y = ctrl1Y;
        this.ctrl2X = ctrl2X;
        this.ctrl2Y = ctrl2Y;

        if( nanChecks&&( Double.isNaN(ctrl1X) || Double.isNaN(ctrl1Y) 
        || Double.isNaN(ctrl2X) || Double.isNaN(ctrl2Y)) &&
            DebugUtil.getDeveloperMode())
               throw new RuntimeException("Illegal State : "); 
 
    }
    public String toString()
    { 
        return String.format("c ( %-18s , %-18s )->( %-18s , %-18s )->( %-18s , %-18s )",
                             startX,startY,ctrl1X,ctrl1Y,ctrl2X,ctrl2Y,endX,endY);
    }


    public UndoablePoint pointAt(double t, UndoablePoint dst)
    {
        if(dst == null)
        {
            dst = new UndoablePoint();
        }
        // a and b are (1-t)² and t², so the four weights are (1-t)³, 3(1-t)²t, 3(1-t)t² and t³. At
        // t = 0.5 they are 1/8, 3/8, 3/8 and 1/8, and they always sum to 1, so t = 0 gives the
        // start and t = 1 the end.
        double b = t*t;
        double a = (1-t)*(1-t);

        dst.x  = a*(1-t)*startX  + 3*a*t*ctrl1X + 3*(1-t)*b*ctrl2X + b*t*endX;
        dst.y  = a*(1-t)*startY  + 3*a*t*ctrl1Y + 3*(1-t)*b*ctrl2Y + b*t*endY;
        if(nanChecks&&(Double.isNaN(dst.x) || Double.isNaN(dst.y)) && DebugUtil.getDeveloperMode())
            throw new RuntimeException("Illegal State : "+String.format("%3.1f , %3.1f , %3.1f, , %3.1f , %3.1f , %3.1f"
            				+",%3.1f , %3.1f ",
            					startX,startY,ctrl1X,ctrl1Y,ctrl2X,ctrl2Y,endX,endY)); 

       return dst;
    }
 }
