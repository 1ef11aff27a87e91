package jp.lanlanex.graphics.edit;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.CurveInterpolator;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.geom.Line;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * Result of a path hit test: the point on a shape's outline nearest the probe, and its segment
 * index. The hit point cannot be moved.
 */
public class PathHit extends AbstractEditable {
	
	public Shape shape;
	public int segmentIndex;
	
	/**
	 * Constructor
	 * @param shape
	 * @param x
	 * @param y
	 * @param segmentIndex
	 */
	public PathHit(Shape shape,double x, double y, int segmentIndex) {
		
		// x and y are the inherited point fields and hold the hit position.
		this.x = x;
		this.y = y;
		this.shape = shape;
		this.segmentIndex = segmentIndex;
	}

	@Override
	public void setPosition(double x, double y) {
		// a hit position is fixed and cannot be moved
	}
	

	/**
	 * Finds the nearest point on the path of src within tolorance of p.
	 * @param src
	 * @param p
	 * @param tolorance
	 * @param m
	 * @param result : receives t, distance, hit x, hit y and, if its size is 6, the tangent x, y
	 * @return the hit, or null if nothing is within tolorance
	 */
	public static PathHit hitTest(Shape src, UndoablePoint p,
			double tolorance, UndoableTransform m,double result[]) {
		
		// Quick reject before walking the path. E.g. tolerance 5 inflates the bounds by 6.
		double maxTolorance = tolorance * 1.2;
		// The path is transformed once; the quick reject and the segment walk both use this copy.
		Path2D.Double transformed = new Path2D.Double(src, m);
		if (!ShapeGeometry.inflate(new UndoableRectangle(transformed.getBounds2D()),
				maxTolorance).contains(p)) {
			return null;
		}
		// Segments come through transform m, so the distance tests below use transformed
		// coordinates.
		PathIterator pathIt = transformed.getPathIterator(null);
		int segIndex = 0;
		UndoablePoint p1 = new UndoablePoint();
		UndoablePoint p0 = new UndoablePoint();
		UndoablePoint start = new UndoablePoint();
		// tolmin is the best distance so far; tolid stays -1 until some segment is within
		// tolerance.
		double tolmin = Double.MAX_VALUE;
		int tolid = -1;
		double distT = 0;
		double hit_x = 0,hit_y = 0,hit_t = 0;
		Vector2d hit_tan = null;
		
		// The tangent is computed only when result has room for it at indices 4 and 5.
		boolean needTangent = (result != null && result.length >= 6);
		if(needTangent){
			hit_tan = new Vector2d();
		}
		double seg[] = new double[6];
		double circumcent_ret[] = null;
		
		while (!pathIt.isDone()) {
			int type = pathIt.currentSegment(seg);
			
			switch (type) {
			case PathIterator.SEG_MOVETO:
				// MOVETO tests nothing; it only sets the start point of the next segment and of the
				// subpath.
				p0.x = seg[0];
				p0.y = seg[1];
				start.x = seg[0];
				start.y = seg[1];
				break;
			case PathIterator.SEG_CLOSE:
				// The closing edge is tested as a line back to the start of the subpath.
				seg[0] = start.x;
				seg[1] = start.y;
			case PathIterator.SEG_LINETO:
				p1.x = seg[0];
				p1.y = seg[1];
				
				// The result is read as t, distance, hit x and hit y.
				circumcent_ret = Line.circumcenter(p0, p1, p);
				
				if(circumcent_ret!=null){
					// Only hits with t from 0 to 1 count, which keeps them on the segment itself.
					if ((circumcent_ret[1] < tolmin) && (circumcent_ret[1] < tolorance) &&
							(0 <= circumcent_ret[0] && circumcent_ret[0] <= 1)
							 ) {
						tolmin = circumcent_ret[1];
						
						hit_t = circumcent_ret[0];
						distT = circumcent_ret[1];
						
						hit_x = circumcent_ret[2];
						hit_y = circumcent_ret[3];
						
						tolid = segIndex;
						
						if(needTangent){
							hit_tan.setLocation(p1.x - p0.x,p1.y - p0.y);
						}
					}
					
				}
	
				// The segment's end becomes the start of the next one.
				p0.x = seg[0];
				p0.y = seg[1];
				break;
				
			case PathIterator.SEG_QUADTO:
				// The curve helpers get the tolerance themselves and may return null when nothing
				// is near.
				circumcent_ret = CurveInterpolator.quadraticIntersection(p, p0.x, p0.y, seg[0], seg[1], seg[2], seg[3], tolorance);
				if(circumcent_ret!=null){
					
					if ((circumcent_ret[1] < tolmin) && (circumcent_ret[1] < tolorance)) {
						tolmin = circumcent_ret[1];
						tolid = segIndex;
						
						hit_t = circumcent_ret[0];
						distT = circumcent_ret[1];
						
						hit_x = circumcent_ret[2];
						hit_y = circumcent_ret[3];
						
						// make direction value as tangent of the hitted point
						if(needTangent){
							// if target is not near the end use normal case
							if(hit_t < 0.9){
								UndoablePoint endPoint = CurveInterpolator.quadraticPointAt(p0.x, p0.y, seg[0], seg[1], seg[2], seg[3],hit_t + 0.05,null);
								hit_tan.setLocation(endPoint.x - hit_x,endPoint.y-hit_y);
							}
							// near the end use (hit position - position just before it)
							else{
								UndoablePoint str = CurveInterpolator.quadraticPointAt(p0.x, p0.y, seg[0], seg[1], seg[2], seg[3],hit_t - 0.05,null);
								hit_tan.setLocation(hit_x - str.x,hit_y - str.y);
							}
						}
						
					}
				}
				// The curve's end point becomes the start of the next segment.
				p0.x = seg[2];
				p0.y = seg[3];
				
				break;
			case PathIterator.SEG_CUBICTO:
				double u[] = CurveInterpolator.cubicIntersection(p, p0.x,
						p0.y, seg[0], seg[1], seg[2], seg[3], seg[4],
						seg[5], tolorance);
				if (u != null) {
					if ((u[1] < tolmin) && (u[1] < tolorance)) {
						tolmin = u[1];
						tolid = segIndex;
						
						hit_t = u[0];
						distT = u[1];
						
						hit_x = u[2];
						hit_y = u[3];
						
						
						if(needTangent){
							// if target is not near the end use normal case
							if(hit_t < 0.9){
								UndoablePoint endPoint = CurveInterpolator.cubicPointAt(p0.x, p0.y, seg[0], seg[1], seg[2], seg[3], seg[4], seg[5],hit_t + 0.05,null);
								hit_tan.setLocation(endPoint.x - hit_x,endPoint.y-hit_y);
							}
							// near the end use (hit position - position just before it)
							else{
								UndoablePoint str = CurveInterpolator.cubicPointAt(p0.x, p0.y, seg[0], seg[1], seg[2], seg[3], seg[4], seg[5],hit_t - 0.05,null);
								hit_tan.setLocation(hit_x - str.x,hit_y - str.y);
							}
						}
						
					}
				}

				// The curve's end point becomes the start of the next segment.
				p0.x = seg[4];
				p0.y = seg[5];
				break;

			}
			pathIt.next();
			// Every segment is counted, MOVETO included, so indices follow the path iterator's
			// order.
			segIndex++;
		}

		// No segment came within tolerance.
		if (tolid < 0){
			return null;
		}
		PathHit ret;
		
		ret = new PathHit(src,hit_x,hit_y,tolid - 1);
		

		// result is filled only on a hit; when null is returned it is left as it was.
		if (result != null) {
			result[0] = hit_t;
			result[1] = distT;
			result[2] = hit_x;
			result[3] = hit_y;
			if(needTangent){
				result[4] = hit_tan.x;
				result[5] = hit_tan.y;
			}
			
		}

		return ret;

	}
	
	
	public int getSegmentIndex(){
		return segmentIndex;
	}
}
