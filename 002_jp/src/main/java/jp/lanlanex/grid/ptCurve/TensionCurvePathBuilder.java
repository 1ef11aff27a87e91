/*
 * Builds a path in which each span between consecutive points is either a straight line or a cubic
 * whose controls run parallel to the line through the neighbouring points, shortened by tension.
 * Corners and the ends of an open curve pin a control onto the point itself, and a control beside
 * a straight span continues that line's direction.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.LDPath;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Vector2d;

class TensionCurvePathBuilder {

	public static LDPath buildTensionPath(PointCurve curve,float tension) {

		CurvePt[] points=curve.points;

		boolean open=curve.open;

		final int n_point=points.length;

		LDPath path=new LDPath();

		if(n_point<1){return path;}

		//始点
		path.moveTo((float)(points[0].x),(float)(points[0].y));


		//セグメント
		final int n_seg=open?(n_point-1):(n_point);

		for(int i=0;i<n_seg;i++){
			//取得
			CurvePt pre=points[(i-1+n_point)%n_point];
			CurvePt pa =points[i];
			CurvePt pb =points[(i+1)%n_point];
			CurvePt next=points[(i+2)%n_point];

			if(pa.isLineToNext()){
				path.lineTo((float)(pb.x),(float)(pb.y));
			}else{
				// Handles are the neighbour-to-neighbour vector times (1-tension)/2, later divided
				// by 3; e.g. tension 0 with pre (0,0) and pb (3,0) puts the first control 0.5 past
				// pa along x, and tension 1 pins both controls to the points.
				Vector2d outHandle = new Vector2d(pre,pb).scale(0.5f*(1-tension));
				Vector2d   inHandle = new Vector2d(pa ,next).scale(0.5f*(1-tension));
				float d;
				//TODO : Line の時 パラメータをそろえる
				float handleLength = (float)CircleSolver.distance(pa, pb)/3;//長さの1/3
				double c0x,c0y;
				// For the first span of an open curve pre wraps to the last point, so the control
				// is pinned to pa and that wrapped neighbour is not used.
				if(pa.isCorner()||open&&i==0){
					c0x=(pa ).x;
					c0y=(pa ).y;
				}else if(pre.isLineToNext()) {
					// Extends the incoming straight line beyond pa by a third of this span's
					// chord, so the curve meets it without a kink.
					d=(float)CircleSolver.distance(pa, pre);
					c0x=(pa ).x + handleLength*((pa ).x - pre.x)/d;
					c0y=(pa ).y + handleLength*((pa ).y - pre.y)/d;
				}else{
					c0x=(pa ).x + outHandle.x/3;
					c0y=(pa ).y + outHandle.y/3;
				}

				double c1x,c1y;
				// For the last span of an open curve next wraps to point 0, so the control is
				// pinned to pb instead.
				if(pb.isCorner()||open&&i==n_seg - 1){
					c1x=(pb ).x;
					c1y=(pb ).y;
				}else if(pb.isLineToNext()){
					// Places the control on the side of pb away from next, in line with the
					// straight span that leaves pb.
					d=(float)CircleSolver.distance(pb, next);
					c1x=(pb ).x + handleLength*((pb ).x - next.x)/d;
					c1y=(pb ).y + handleLength*((pb ).y - next.y)/d;
				}else{
					c1x=(pb ).x -   inHandle.x/3;
					c1y=(pb ).y -   inHandle.y/3;
				}

				//control1,control2
				path.curveTo(
					(float)(c0x),(float)(c0y),
					(float)(c1x),(float)(c1y),
					(float)(pb.x),(float)(pb.y)
				);


			}//end if isLineTonext
		}//end for

		if(!open){
			path.closePath();
		}

		return path;
	}

}
