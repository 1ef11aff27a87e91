/*
 * Base for path pieces that share start and end coordinates and each evaluate a point at parameter
 * t. fromPath walks an LDPath's iterator and turns it into an array of line, quadratic and cubic
 * pieces. While walking, it keeps the current point and the current subpath's first point, so each
 * piece starts where the last one ended and a close adds a line back to that first point.
 */
package jp.lanlanex.graphics.path;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.util.DebugUtil;

public abstract class PathSegment {
	/**
	 * Read once at class load; subclasses test it together with developer mode before their NaN
	 * checks.
	 */
	static boolean checks = DebugUtil.isDeveloperMode();

	double startX, startY, endX, endY;
	PathSegment(double x, double y, double x2, double y2){
		startX = x;
		startY = y;
		endX = x2;
		endY = y2;
	}

	public abstract Point2 evaluate(double t, Point2 out);

	public
	Point2 getEnd(Point2 out){
		// Fills the given out when it is not null, else allocates one; getStart follows the same
		// rule.
		if(out == null){out = new Point2();}
		out.x = endX;
		out.y = endY;
		return out;
	}

	public
	Point2 getStart(Point2 out){
		if(out == null){out = new Point2();}
		out.x = startX;
		out.y = startY;
		return out;
	}

	public static PathSegment[] fromPath(LDPath path) {
		ArrayList out = new ArrayList();
		PathIterator it = path.createIterator((AffineTransform) null);
		Point2 lastPoint = new Point2();
		Point2 firstPoint = new Point2();
		// Coordinates arrive as floats, so values come back at float precision.
		float[] coord = new float[6];
		while( !it.isDone() ){
			switch(  it.currentSegment(coord) ){
				case PathIterator.SEG_CLOSE:
					// close back to the subpath start unless already there
					if( lastPoint.x != firstPoint.x || lastPoint.y != firstPoint.y ){
						out.add(new LineSegment(lastPoint.x,lastPoint.y,firstPoint.x,firstPoint.y));
					}
					lastPoint.setLocation(firstPoint);
					break;
				case PathIterator.SEG_CUBICTO:
					out.add(
							new CubicSegment(
									lastPoint.x, lastPoint.y,
									coord[0],
									coord[1],
									coord[2],
									coord[3],
									coord[4],
									coord[5]
							)
					);
					lastPoint.setLocation(coord[4],coord[5]);
					break;
				case PathIterator.SEG_LINETO:
					out.add(
							new LineSegment(
									lastPoint.x, lastPoint.y,
									coord[0],
									coord[1]
							)
					);
					lastPoint.setLocation(coord[0],coord[1]);
					break;
				case PathIterator.SEG_MOVETO:
					// MOVETO adds no segment; it only sets the pen and the point that a later
					// close returns to.
					lastPoint.setLocation(coord[0],coord[1]);
					firstPoint.setLocation(lastPoint);
					break;
				case PathIterator.SEG_QUADTO:
					out.add(
							new QuadSegment(
									lastPoint.x, lastPoint.y,
									coord[0],
									coord[1],
									coord[2],
									coord[3]
							)
					);
					lastPoint.setLocation(coord[2],coord[3]);
					break;
			}
			it.next();
		}
		return (PathSegment[]) out.toArray(new PathSegment[out.size()]);
	}

}
