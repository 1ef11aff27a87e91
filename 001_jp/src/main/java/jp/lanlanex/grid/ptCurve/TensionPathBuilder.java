/*
 * Builds a path through a PointCurve's points with Catmull-Rom-style handles scaled by (1 −
 * tension), drawing a straight line after points flagged lineToNext and leaving no handle at
 * corners or at the ends of an open curve. Each side i reads its neighbors p0..p3 with wrapped
 * indices; a closed curve gets n sides and closePath.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.LDPath;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * A utility class that converts PointCurve to Path with the given tension.
 */
class TensionPathBuilder {
    
    public static LDPath toPathWithTension(PointCurve curv, float tension)
    {
		CurvePt[] ip = curv.points;
		
		boolean open = curv.open;
		int n = ip.length;

		LDPath path = new LDPath();
		// No points gives an empty path; unlike CurvePathBuilder, one or two points still go
		// through the side loop.
		if(n < 1) {
			return path;
		}
        path.moveTo( (float)ip[0].x, (float)ip[0].y );
        
        int ns = open ? n - 1 : n;
        for (int i = 0; i < ns; i++) {
            CurvePt p0 = ip[(n + i - 1) % n];
            CurvePt p1 = ip[i];
            CurvePt p2 = ip[(i + 1) % n];
            CurvePt p3 = ip[(i + 2) % n];
			
			if ( p1.isLineToNext() ) {
				// line to next interpolation point
				path.lineTo( (float)p2.x, (float)p2.y );
			} else {
				// Set a cubic curve between i, i+1
				Vector2d v1 = new Vector2d( p0, p2).scaleBy( 0.5f * (1 - tension) );
				Vector2d v2 = new Vector2d( p1, p3).scaleBy( 0.5f * (1 - tension) );

	            float r = (float)CircleSolver.distance(p1,p2)/3;
	            double x1,y1,x2,y2;
	            if( p1.isCorner() || (open && i == 0 ) ) {
	                x1 = p1.x;
	                y1 = p1.y;
	            } else if( p0.isLineToNext() ) {
	                // the point is in a line
	                float r1 = (float)CircleSolver.distance(p1,p0);
	                x1 = p1.x + r*(p1.x-p0.x)/r1;
	                y1 = p1.y + r*(p1.y-p0.y)/r1;
	            } else {
	                x1 = p1.x + v1.x/3;
	                y1 = p1.y + v1.y/3;
	            }
	            // On the last side of an open curve p3 has wrapped to ip[0], but the handle sits
	            // on p2 and v2 is not used.
	            if( p2.isCorner() || (open && i == ns - 1 ) ) {
	                x2 = p2.x;
	                y2 = p2.y;
	            } else if( p2.isLineToNext() ) {
	                // the point is in a line
	                float r1 = (float)CircleSolver.distance(p2,p3);
	                x2 = p2.x + r*(p2.x-p3.x)/r1;
	                y2 = p2.y + r*(p2.y-p3.y)/r1;
	            } else {
	                x2 = p2.x - v2.x/3;
	                y2 = p2.y - v2.y/3;
	            }
				path.curveTo( (float)x1, (float)y1,
						(float)x2, (float)y2,
						(float)p2.x, (float)p2.y );
	        }
		}
		
		if(!open)path.closePath();
		
		return path;
    }
	
}
