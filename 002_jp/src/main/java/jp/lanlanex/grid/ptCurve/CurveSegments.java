/*
 * Measures a PointCurve's rendered path segment by segment, and trims overlapping ends from its
 * point list. segmentLengths walks the segments of curve.toPath(), measuring each from the
 * previous segment's end point, with curved segments approximated in numDivision steps. trimEnds
 * replaces the curve's points when its first and last points nearly meet.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.QuadBezierCurve;
import jp.telvifen.type_editor.shape.CurveShape;
import jp.telvifen.type_editor.shape.Shape2;
import jp.telvifen.type_editor.shape.QuadShape;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public class CurveSegments {

	/**Pathの各セグメントの長さを求める。
	 * @param numDivision : セグメントの長さを求める時の分割数。
	 * */
	public static double[] segmentLengths(PointCurve curve, final int numDivision){
		CurvePt[] points = curve.getPoints();
		Shape2[] segments=curve.toPath().getSegments();

		if(segments==null||segments.length==0){
			// An empty path still yields a one-element array rather than an empty one.
			return new double[]{0.0};
		}

		boolean open=curve.open;
		final int n_point=points.length;

		double[] segLengths=new double[n_point];

		Shape2 pre = segments[0];

		// Segment 0 only supplies the start point, so segment i's length goes to slot i-1; types
		// other than 1, 2 or 3 leave their slot at 0.
		for(int i=1;i<segments.length;i++){
			Shape2 segment=segments[i];
	    	switch(segment.getType()){
	    	case 1://直線
	    			segLengths[i-1] = segment.distance(pre);
		    		break;
	    	case 2://2次ベジェ
				{
					QuadShape quad=(QuadShape)segment;
					segLengths[i-1] = new QuadBezierCurve(pre, quad.control, quad).approximateLength(numDivision);
				}
		    		break;
	    	case 3://3次ベジェ
	    		{
					CurveShape cubic=(CurveShape)segment;
					segLengths[i-1] = new BezierCurve(pre, cubic.control1, cubic.control2, cubic).approximateLength( numDivision );
	    		}
				break;
	    	default:
		    		break;
	    	}
			pre =segment;
			if( i - 1 > n_point){
				if(DebugUtil.isDeveloperMode()){
					throw new RuntimeException("Illegal state :_"+(i-1));
				}
				break;
			}
		}

		return segLengths;
	}



	public static void trimEnds(PointCurve curve,float trimThreshold) {
		//両端が近い時、重なった端を切り詰める
		try{
			CurvePt[] ptPoints=curve.getPoints();
			if(ptPoints.length<3){return;}
			int i1=0,i2=ptPoints.length-1;
			// Trimming is considered only when the two end points are closer than trimThreshold.
			if(ptPoints[i1].distance(ptPoints[i2])<trimThreshold){
				//端点間が短いので、内側の点を調査
				boolean hit=false;
				// Steps inward from both ends at least once and keeps going while the indices are
				// more than 8 apart; the first pair at least trimThreshold apart ends the overlap,
				// e.g. with 20 points pairs (1,18) to (6,13) are checked at most.
				do{
					i1++;
					i2--;
					if(ptPoints[i1].distance(ptPoints[i2])>=trimThreshold){//内側の点が離れていたので交差とみなす
						hit=true;
						break;
					}
				}while(i2-i1>8);
				if(hit){//重なっている--点群の両端をカットする
					// Compares the direction of the first chord with that of the last; if they are
					// within 45 degrees, both overlapping tails are dropped.
					boolean rmMast=Math.abs(  new Vector2d(ptPoints[0],ptPoints[1]).angleTo(  new Vector2d( ptPoints[ptPoints.length-2],ptPoints[ptPoints.length-1] ) )  )<45*MathUtil.degToRad;

					if(rmMast){
						//最初の方向と最後の方向がほぼ同一の場合
						CurvePt[] newPoints=new CurvePt[i2-i1+1];
						// Keeps points i1 to i2 inclusive; e.g. i1=2 and i2=17 leave 16 points.
						System.arraycopy(ptPoints, i1, newPoints, 0, i2-i1+1);
					    curve.setPoints( newPoints);
					}else{
						//始点を残して切り詰める
						CurvePt[] newPoints=new CurvePt[1+i2-i1+1];
						// Otherwise the original start point is kept in front of the trimmed
						// range.
						newPoints[0]=ptPoints[0];
						System.arraycopy(ptPoints, i1, newPoints, 1, i2-i1+1);
					    curve.setPoints( newPoints);
					}
				}//if
			}//if
		}catch(Exception e){
			// Any exception is printed and swallowed; the points stay unchanged unless setPoints
			// was reached.
			e.printStackTrace();
		}
	}
}
