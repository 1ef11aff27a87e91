/*
 * Polygon helpers. flatten uses the flattening path iterator to turn a Shape into closed point
 * lists, one per subpath. offsetPolygon moves every edge of such a list sideways by offset and
 * joins neighbouring edges at their meeting point, or with two points when that point lies at
 * least limit away. dest must be a separate array twice the source length.
 */
package jp.lanlanex.graphics.path;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import a.CoreStrings;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Vector2d;

public class PathUtil {

	static float strokeWidth = 2.0f;

	public static Point2[][] flatten(Shape s, double tolerance){
		// A flattening iterator yields only MOVETO, LINETO and CLOSE, so any other code falls to
		// the default branch.
		PathIterator poly = s.getPathIterator(
				null,
				tolerance
		);
		ArrayList currentPath = new ArrayList();
		ArrayList paths = new ArrayList();
		float[] coord = new float[6];
		while(!poly.isDone()){

			switch(poly.currentSegment(coord)){
			case PathIterator.SEG_MOVETO:
				if(currentPath.size() > 0){
					// A moveTo while points are still pending logs a message and discards the open subpath.
					System.err.println(CoreStrings.lookup("CORE-0177"));
					currentPath.clear();
				}
				currentPath.add(new Point2(
						(coord[0]),
						(coord[1])
				));
				break;
			case PathIterator.SEG_LINETO:
				currentPath.add(new Point2(
						(coord[0]),
						(coord[1])
				));
				break;
			case PathIterator.SEG_CLOSE:

				if( ! (currentPath.size() > 0) ){
					throw new RuntimeException(
							CoreStrings.lookup("CORE-0178")
					);
				}

				// A repeated start point is dropped, so a square closing back at (0,0) keeps four
				// vertices, not five.
				if(((Point2) currentPath.get(0)).equals( currentPath.get( currentPath.size()-1) ) ){
					currentPath.remove(currentPath.size()-1);
				}

				paths.add(
						(Point2[])currentPath.toArray(new Point2[currentPath.size()])
				);
				currentPath.clear();
				break;
			default:
				throw new RuntimeException("Illegal State : ");
			}
			poly.next();
		}
		// A trailing subpath with no CLOSE stays in currentPath and is not returned.
		return (Point2[][])paths.toArray(new Point2[paths.size()][]);
	}

	// dest holds two slots per vertex; the second is null when the offset edges meet within the limit
	public static void offsetPolygon(Point2[] source, Point2[] dest, float offset, float limit){
		if(source == dest){
			throw new RuntimeException("Illegal State : ");
		}
		if(source.length * 2 != dest.length){
			throw new RuntimeException(CoreStrings.lookup("CORE-0179"));
		}

		double limitSquared = (limit) * (limit);

		int len = source.length;
		for(int i = 0 ; i < len ; i++){
			// Each pass handles the corner at vertex j, between edge i→j and edge j→(i+2), and
			// writes slots 2j and 2j+1; the modulo wrap makes every vertex a corner.
			int j = (i+1) % len;

			Point2 prev = source[ i ];
			Point2 next = source[ j ];
			Point2 next2 = source[ (i+2) % len ];

			Vector2d a = new Vector2d( prev, next );
			Vector2d b = new Vector2d( next, next2 );

			Vector2d normalA = a.perpendicular().normalize().scaleBy(offset);
			Vector2d normalB = b.perpendicular().normalize().scaleBy(offset);

			Vector2d offsettedA = normalA.plus( next );
			double[] Fout = Vector2d.intersectLines(
					offsettedA,
					a,
					normalB.plus( next ),
					b
			);
			if(Fout == null){
				dest[(j<<1)] = 	normalA.plus( next );
				dest[(j<<1)+1] = null;
			}else{
				Point2 shoot = new Point2(Fout[0],Fout[1]);
				// Squared distances avoid a square root: limit 3 gives 9, so a meeting point 2
				// away (4) is kept alone, while one 4 away (16) gives two points.
				if( CircleSolver.distanceSquared(offsettedA,shoot) < limitSquared ){
					dest[(j<<1)] = shoot;
					dest[(j<<1)+1] = null;
				}else{
					dest[(j<<1)] = 	normalA.plus( next );
					dest[(j<<1)+1] = normalB.plus( next );
				}
			}
		}
	}
}
