/*
 * Builds a path through the curve's points from control-point pairs that BezierCurves computes for
 * open or closed curves; fewer than three points give an empty path, a single point or a straight
 * line.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.BezierCurves;

class SplinePathBuilder {

	/**Splineのように、各点を全体的に見て曲線を造る。*/
	public static LDPath buildPath(PointCurve curve) {
		CurvePt[] points=curve.points;
		boolean open=curve.open;

		final int n_point=points.length;

		LDPath path=new LDPath();

		//2頂点以下
		if(n_point<1){
			return path;
		}else if(n_point==1){
			path.moveTo((float)points[0].x,(float)points[0].y);
			return path;
		}else if(n_point==2){
			path.moveTo((float)points[0].x,(float)points[0].y);
			path.lineTo((float)points[1].x,(float)points[1].y);
			return path;
		}


		// Two controls per segment, so segment i uses entries 2i and 2i+1 and ends at point (i+1)
		// mod n_point, which wraps to point 0 on a closed curve.
		Point2[] controlPoints=(open)?BezierCurves.openCurveControlPoints(points):BezierCurves.closedCurveControlPoints(points);
		path.moveTo( (float)points[0].x,(float)points[0].y);
		for(int i=0,size=controlPoints.length/2;i<size;i++){
			path.curveTo(
				(float)controlPoints[i*2    ].x,(float)controlPoints[i*2    ].y,
				(float)controlPoints[i*2 + 1].x,(float)controlPoints[i*2 + 1].y,
				(float)points[(i + 1) % n_point].x,(float)points[ (i + 1) % n_point].y
			);
		}

		if(!open){
			path.closePath();
		}

		return path;

	}
}
