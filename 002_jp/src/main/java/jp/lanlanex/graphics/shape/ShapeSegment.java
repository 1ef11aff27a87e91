/*
 * Represents one segment of a path as a start point, an end point and a function that gives the
 * point at a parameter t. fromPath walks a path with a PathIterator, tracking the current pen
 * point and the start of the subpath. Each line, quadratic and cubic command becomes a segment
 * that begins at the pen; move commands only move the pen. Lines, including the line that closes a
 * subpath, become anonymous subclasses with a linear pointAt, and segments are returned in path
 * order.
 */
package jp.lanlanex.graphics.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.util.DebugUtil;

public abstract class ShapeSegment
{

    /**
     * Read once when the class loads; the NaN checks in pointAt also require developer mode at the
     * time of the call.
     */
    static boolean nanChecks=DebugUtil.getDeveloperMode();
    double startX;
    double endX;
    double startY;
    double endY;
    
    ShapeSegment(double startX,double startY,double endX,double endY)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
    /**
     * Returns the point at parameter t, where t = 0 gives the start and t = 1 the end. It writes
     * into dst, or into a new point when dst is null.
     */
    public abstract UndoablePoint pointAt(double t,UndoablePoint dst);
    public UndoablePoint getEnd(UndoablePoint dst)
    {
        if(dst == null)
        {
            dst = new UndoablePoint();
        }
        dst.x = endX;
        dst.y = endY;
        return dst;
    }
    
    public UndoablePoint getStart(UndoablePoint dst)
    {
        if(dst == null)
        {
            dst = new UndoablePoint();
        }
        dst.x = startX;
        dst.y = startY;
        return dst;
    }
    
    public static ShapeSegment[] fromPath(LDPath path)
    {
        ArrayList segments = new ArrayList();
        
        // A null transform leaves the coordinates as they are.
        PathIterator pi = path.getPathIterator((AffineTransform)null);
        UndoablePoint current = new UndoablePoint();
        UndoablePoint start=new UndoablePoint();

        // Six floats hold the largest command, a cubic, so coordinates pass through float
        // precision.
        float[] coords = new float[6];

        while( !pi.isDone())
        {
            switch(pi.currentSegment(coords))
            {
            case PathIterator.SEG_MOVETO:
                current.setLocation( coords[0] ,  coords[1]);
                start.setLocation(current);
                break;
            case PathIterator.SEG_LINETO:
                // The line runs from the pen to the command's point, and its pointAt interpolates
                // linearly: from (0,0) to (10,4), t = 0.25 gives (2.5,1).
                segments.add(new ShapeSegment(current.x,current.y, coords[0] ,  coords[1])
                {

                    public String toString(){ return "l "+startX+" , "+startY+" => "+endX+" , "+endY;}

                    public UndoablePoint pointAt(double t, UndoablePoint dst)
                    {
                        if(dst == null)
                        {
                            dst = new UndoablePoint();
                        }
                        dst.x = startX + t*(endX - startX);
                        dst.y = startY + t*(endY - startY);
                        if((
                            nanChecks&&(Double.isNaN(dst.x) || Double.isNaN(dst.y))) && DebugUtil.getDeveloperMode())
                                throw new RuntimeException("Illegal State : " + startX+" , "+endX); 
                        return dst;
                    }
                });
                
                current.setLocation( coords[0] ,  coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                segments.add(new QuadraticSegment(
                            current.x,current.y, 
                            coords[0] ,  coords[1],
                            coords[2] ,  coords[3]
                )
                );
                current.setLocation( coords[2] ,  coords[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                segments.add(new CubicSegment(
                            current.x,current.y,
                            coords[0] ,  coords[1],
                            coords[2] ,  coords[3],
                            coords[4] ,  coords[5]
                )
                );
                current.setLocation( coords[4] ,  coords[5]);
                break;
            case PathIterator.SEG_CLOSE:
                // A closing line is added only when the pen is not exactly at the subpath start,
                // so no zero-length segment appears. Either way, the pen then returns to the
                // start.
                if( current.x!= start.x || current.y != start.y)
                {
                    segments.add(new ShapeSegment(current.x,current.y, start.x,start.y)
                    {
                        public String toString(){ return "l "+startX+" , "+startY+" => "+endX+" , "+endY;}

                        public UndoablePoint pointAt(double t, UndoablePoint dst)
                        {
                            if(dst == null)
                            {
                                dst = new UndoablePoint();
                            }
                            dst.x = startX + t*(endX - startX);
                            dst.y = startY + t*(endY - startY);
                            if(nanChecks&&(Double.isNaN(dst.x) || Double.isNaN(dst.y)) && DebugUtil.getDeveloperMode())
                                throw new RuntimeException("Illegal State : " + startX+" , "+endX); 
                            return dst;
                        }
                    });
                }
                current.setLocation(start);
                break;
            // Any other command type is skipped.
            default:
                break;
            }
            pi.next();
        }
        return (ShapeSegment[]) segments.toArray(new ShapeSegment[segments.size()]);
    }
}
