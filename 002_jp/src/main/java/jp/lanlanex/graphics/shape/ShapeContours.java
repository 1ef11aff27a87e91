package jp.lanlanex.graphics.shape;

import i18n.Messages;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import jp.telvifen.type_editor.Point2d;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.geom.Vector2d;

public class ShapeContours {
	static float DEFAULT_OFFSET = 2.0f ;
	
	public static Point2d[][] toContours(
			Shape shape,
			double flatness
	){
		// The flatness argument flattens curves into straight segments, so only MOVETO, LINETO and
		// CLOSE are expected; any other segment type reaches the default throw.
		PathIterator it = shape.getPathIterator(null, flatness);
		ArrayList cur = new ArrayList();
		ArrayList<Point2d[]> lines = new ArrayList<Point2d[]>();
		float[] coords = new float[6];
		while(!it.isDone()){
			switch(it.currentSegment(coords)){
			case PathIterator.SEG_MOVETO:
				// A MOVETO with points still pending only logs; those points are kept, and the new
				// point joins the same contour.
				if(cur.size() > 0)	System.err.println(Messages.get("CORE-0177"));
				cur.add(new Point2d(coords[0], coords[1]));
				break;
			case PathIterator.SEG_LINETO:
				cur.add(new Point2d(coords[0], coords[1]));
				break;
			case PathIterator.SEG_CLOSE:
				// A CLOSE with no pending points throws, so a double close or a close before any
				// MOVETO is rejected.
				if(cur.size() > 0){
					if(cur.get(0).equals(cur.get(cur.size()-1))){
						cur.remove(cur.size()-1);	// drop the last point when it repeats the first
					}
					lines.add((Point2d[])cur.toArray(new Point2d[cur.size()]));
					cur.clear();
				}
				else
					throw new RuntimeException(Messages.get("CORE-0178"));
				break;
			default: throw new RuntimeException("Illegal State : ");
			}
			it.next();
		}
		
		// Points after the last CLOSE are dropped, so only closed contours are returned.
		return (Point2d[][])lines.toArray(new Point2d[lines.size()][]);
	}

	/**
	 * Offsets the edges of a closed polygon by offset.
	 * 
	 * dst gets two slots per vertex: the meeting point of both offset edges
	 * (second slot null) when it lies within t of the first offset edge's end,
	 * otherwise the ends of both offset edges.
	 */
	public static void computeOffsetOutline(
		Point2d[] src,
		Point2d[] dst,
		float offset,
		float t			//tolerance of degeneretion
		){
		// dst is written while src is still read, so the two may not be the same array.
		if(src == dst)	throw new RuntimeException("Illegal State : ");
		// dst needs two slots per vertex; 4 vertices need 8 slots.
		if(src.length*2 != dst.length) throw new RuntimeException(
				Messages.get("CORE-0179")
		);
		// Squared distances are compared to avoid a square root; t = 2 gives t2 = 4.
		double t2 = t*t;
		
		// Iteration i writes the slots of vertex j = i+1; with 3 vertices, i = 2 fills slots 0 and
		// 1 of vertex 0.
		for(int i=0, cnt = src.length, j; i<cnt; i++){
			j = (i+1)%cnt;
			
			Point2d[] src2 =	{
				src[i], src[(i+1)%cnt], src[(i+2)%cnt]
			};
			Vector2d	v0 = new Vector2d(src2[0], src2[1]),
						v1 = new Vector2d(src2[1], src2[2]);
			
			v0 = v0.perpendicular().normalize().scale(offset);
			v1 = v1.perpendicular().normalize().scale(offset);
			
			Vector2d 	v0p = v0.plus(src2[1]),
					v1p = v1.plus(src2[1]);
			
			double[] isect= Vector2d.intersect(v0p, new Vector2d(src2[0], src2[1]), v1p, new Vector2d(src2[1], src2[2]));
			// With no intersection, only the end of the first offset edge is kept.
			if(isect==null){
				dst[j<<1] = v0.plus(src[j]);
				dst[(j<<1) + 1] = null;				
			}
			else{
				Point2d c = new Point2d(isect[0], isect[1]);
				
				if(ShapeGeometry.squaredDistance(v0p, c)<t2){
					dst[j<<1] = c;
					dst[(j<<1) + 1] = null;				
				}
				else{
					dst[j<<1] = v0.plus(src[j]);
					dst[(j<<1)+1] = v1.plus(src[j]);
				}
			}
		}
	}
}
