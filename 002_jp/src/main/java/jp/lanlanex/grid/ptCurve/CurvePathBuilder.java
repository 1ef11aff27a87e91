/*
 * Turns a PointCurve's points into a path of cubic Bezier segments, one per chord between
 * consecutive points (wrapping to point 0 when the curve is closed), after estimating a tangent at
 * each point. buildPath measures chord lengths, seeds tangents from neighbour directions, refines
 * them in a few passes that each read only the previous pass's values, and then places each
 * segment's two control points a third of the chord length along the tangents at its ends.
 * forwardTangent and backwardTangent give the tangent that makes the second derivative zero at a
 * point for its following or preceding segment, and averageTangent blends the two. When any point
 * is flagged corner, separate in and out tangent arrays let the curve change direction there.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDPath;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.util.DebugUtil;

public class CurvePathBuilder {

	/**
	 * Read once when the class loads; when on, NaN coordinates, lengths or tangents throw a
	 * RuntimeException instead of reaching the path.
	 */
	private static boolean debugChecks = DebugUtil.isDeveloperMode();
	/**
	 * When true, each smoothing pass first replaces segLengths with the control-polygon lengths of
	 * the current segments and prints their total, so it changes the output as well as logging.
	 */
	static boolean logDistances=false;
	static boolean smoothingEnabled=true;
	/**
	 * Number of tangent refinement passes after the first estimate; no pass runs when
	 * smoothingEnabled is false.
	 */
	static int n_smoothingpass=3;

	/**Splineのように、各点を全体的に見て曲線を造る。*/
	public static LDPath buildPath(PointCurve curve)throws CurveException {
		CurvePt[] points=curve.points;

		if(debugChecks){
			for(int i=0;i<points.length;i++){
				if(Double.isNaN(points[i].x)){throw new RuntimeException("Illegal state");}
				if(Double.isNaN(points[i].y)){throw new RuntimeException("Illegal state") ;}
			}
		}

		boolean open=curve.open;
		final int n_point=points.length;
		// Open curves have one segment fewer than points; closed curves add the segment from the
		// last point back to point 0.
		final int n_seg=open?(n_point-1):n_point;

		LDPath path=new LDPath();

		//2点以下
		if(n_point<1){
			// With fewer than three points no tangents are estimated, so the result is an empty
			// path, a lone moveTo or a straight line, whatever the open flag says.
			return path;
		}else if(n_point==1){
			path.moveTo(points[0].x,points[0].y);
			return path;
		}else if(n_point==2){
			path.moveTo(points[0].x,points[0].y);
			path.lineTo(points[1].x,points[1].y);
			return path;
		}

		//編集用データ
		double[] segLengths = new double[n_seg];
		//各セグメントの長さ
		double maxSegmentLength=0;
		boolean def_corner_exist=false;

		for(int i=0;i<n_seg;i++){
			final int i_next=(i+1)%n_point;
			//距離
			final double ax=points[i     ].x;
			final double ay=points[i     ].y;
			final double bx=points[i_next].x;
			final double by=points[i_next].y;

			final double lx=ax-bx;
			final double ly=ay-by;

			final double length=Math.sqrt(lx*lx+ly*ly) ;
			segLengths[i] = length;
			// forwardTangent and backwardTangent divide by these lengths, so a repeated point gets
			// a tiny length instead of zero.
			if(segLengths[i]==0){//長さが0の時は微小値で補正
				if(debugChecks){
					DebugUtil.printErrOnce("[DEBUG]\tsame point \t\t\t\t@@_Path_SNS\n");
				}
				segLengths[i] = 0.0001;
			}

			maxSegmentLength+=segLengths[i];
			// For an open curve the loop stops at n_point-2, so the last point's corner flag does
			// not set def_corner_exist.
			def_corner_exist|=points[i].corner;
		}
		// Tangents here are per unit of chord length; they are multiplied by the chord and divided
		// by 3 only when the path is emitted.
		Vector2d[] outTangents=new Vector2d[n_point];//1/3単位になっていない
		// Without corners inTangents stays null, and forwardTangent then reads outTangents, so
		// each point has a single shared tangent.
		Vector2d[] inTangents=(!def_corner_exist)?null:(new Vector2d[n_point]);


        if (open){
        	//オープンのとき
        	if(!def_corner_exist){//角がないとき
        		//内部のtangentsを求める
        		for(int i=1;i<n_point-1;i++){
        			// The normalized difference of the unit vectors toward the next and previous
        			// points; e.g. previous (-1,0), point (0,0), next (2,0) gives
        			// (1,0)-(-1,0)=(2,0), normalized to (1,0).
        			outTangents[i]=new Vector2d(points[i],points[i+1]).normalize().subtract(new Vector2d(points[i],points[i-1]).normalize()).normalize();
        		}
        		// The ends come after the interior because forwardTangent(0) reads point 1's
        		// tangent and backwardTangent(n_point-1) reads point n_point-2's.
        		outTangents[0         ]=forwardTangent( 0            ,points,segLengths,inTangents,outTangents,n_point);
        		outTangents[n_point-1]=backwardTangent(n_point-1,points,segLengths,inTangents,outTangents,n_point);
        	}else{
        		//円滑化(stageⅠ)
        		for(int i=1;i<n_point-1;i++){
        		if(points[i].corner==false){//角でないとき
        			// Smooth points are filled first because the corner tangents below are derived
        			// from their smooth neighbours' tangents.
        			outTangents[i]=inTangents[i]=new Vector2d(points[i],points[i+1]).normalize().subtract(new Vector2d(points[i],points[i-1]).normalize()).normalize();
        		}}

        		//内部のtangentsを求める
        		for(int i=1;i<n_point-1;i++){
        			if(!points[i].corner){continue;}
            		//out
    				if(i==n_point-2||points[i+1].corner){
    					// When the next point is the open end (not computed yet) or another
    					// corner, its tangent is unusable, so the out side follows the chord.
    					outTangents[i]=new Vector2d(points[i],points[i+1]).normalize();
    				}else{
        				outTangents[i]=forwardTangent(  i  ,points,segLengths,inTangents,outTangents,n_point);
    				}

            		//in
        			if(i==1||points[i-1].corner){
        				// Likewise point 0's tangent is not set yet and a corner neighbour has no
        				// usable out tangent, so the in side follows the chord.
        				inTangents[i]=new Vector2d(points[i-1],points[i]).normalize();
        			}else{
            			inTangents[i]=backwardTangent(i  ,points,segLengths,inTangents,outTangents,n_point);
        			}
        		}
        		//両端
    			if (points[1].corner) {
    				outTangents[0         ]=new Vector2d(points[0             ],points[1         ]).normalize();
    			}else{
    				outTangents[0         ]=forwardTangent( 0            ,points,segLengths,inTangents,outTangents,n_point);
            	}
    			// The open start has no incoming segment; this in tangent only mirrors the out
    			// tangent and is not read when the path is built.
    			inTangents[0]=outTangents[0];
    			if(points[n_point-2].corner){
    				inTangents[n_point-1]=new Vector2d(points[n_point-2]  ,points[n_point-1]).normalize();
    			}else{
    				inTangents[n_point-1]=backwardTangent( n_point-1  ,points,segLengths,inTangents,outTangents,n_point);
    		}
			// The end point has no outgoing segment, so its out tangent copies the in tangent.
			outTangents[n_point-1]=inTangents[n_point-1];
        	}
		}else{
		//クローズのとき
	    	if(!def_corner_exist){
	    		//内部のtangentsを求める
	    		for(int i=0;i<n_point;i++){
	    			// Indices wrap, so every point of a closed curve has both neighbours and no
	    			// end needs special handling.
	    			final int ib=(i-1+n_point)%n_point;
	    			final int ia=(i+1)%n_point;
	    			outTangents[i]=new Vector2d(points[i],points[ia]).normalize().subtract(new Vector2d(points[i],points[ib]).normalize()).normalize();
	    		}
	    	}else{
	    		//円滑化(stageⅠ)
	    		for(int i=0;i<n_point;i++){
	    			final int ib=(i-1+n_point)%n_point;
	    			final int ia=(i+1)%n_point;
	    		if(points[i].corner==false){//角でないとき
	    			outTangents[i]=inTangents[i]=new Vector2d(points[i],points[ia]).normalize().subtract(new Vector2d(points[i],points[ib]).normalize()).normalize();
	    		}}
	    		//内部のtangentsを求める
	    		for(int i=0;i<n_point;i++){
	    			final int ib=(i-1+n_point)%n_point;
	    			final int ia=(i+1)%n_point;

	    			// With no open ends, only a neighbouring corner forces a side to follow the
	    			// straight chord.
	    			if(points[i].corner){//角のとき
	            		//out
	    				if(points[ia].corner){
	    					//次も角のとき
	    					outTangents[i]=new Vector2d(points[ i ],points[ia]).normalize();
	    				}else{
	        				outTangents[i]=forwardTangent(  i  ,points,segLengths,inTangents,outTangents,n_point);
	    				}

	            		//in
	        			if(points[ib].corner){
	        				//前も角のとき
	        				inTangents[i]=new Vector2d(points[ib],points[ i ]).normalize();
	        			}else{
	            			inTangents[i]=backwardTangent(i  ,points,segLengths,inTangents,outTangents,n_point);
	        			}
	        		}
	    		}
	    	}
		}//if open


		// The re* arrays are second buffers, allocated only when corners exist, so a pass can
		// write new tangents while still reading old ones.
		int smoothPathLoopCount=(!smoothingEnabled)?0:(n_smoothingpass);
		Vector2d[] reInTangents=(!def_corner_exist)?null:(new Vector2d[n_point]);
		Vector2d[] reOutTangents=(!def_corner_exist)?null:(new Vector2d[n_point]);
        for(int si=0;si<smoothPathLoopCount;si++){
 			if(logDistances){
 				measureSegments(points, n_point, n_seg, segLengths, outTangents);
 			}
	    	if(open){
	    		//オープン
    			if(!def_corner_exist){
		    		//内部のtangentsを前から求める
    				Vector2d lastInTangent = forwardTangent(0, points, segLengths, inTangents, outTangents, n_point);
    				for (int i = 1; i < n_point - 1; i++) {//i=1...n_point-2
    					Vector2d newOutTangent = averageTangent(i, points, segLengths, outTangents, inTangents, n_point);
    					outTangents[i-1] = lastInTangent;
    					lastInTangent = newOutTangent;
    				}
    				//終端のtangentsを求める
    				outTangents[n_point-1] = backwardTangent(n_point-1, points, segLengths,inTangents, outTangents, n_point);
    				outTangents[n_point-2] = lastInTangent;
	    		}else{//角存在時
	        		for(int i=1;i<n_point-1;i++){
	        			final int ib = (i-1+n_point)%n_point;
	        			final int ia = (i+1)%n_point;
		        		if(!points[i].corner){//角でないとき
		    				// Smooth points take the length-weighted blend of both one-sided
		    				// tangents, written to the re* buffers so nothing read in this pass
		    				// changes.
		    				reOutTangents[i]=reInTangents[i]=averageTangent(i, points, segLengths, outTangents, inTangents, n_point);
		        		}else{
		        			//out
		    				if(points[ia].corner){
		    					//次も角のとき
		    					reOutTangents[i]=outTangents[i];
		    				}else{
		        				// A corner side facing a smooth point is re-derived from that
		        				// neighbour's current tangent; a side facing another corner keeps
		        				// its chord direction.
		        				reOutTangents[i]=forwardTangent(  i  ,points,segLengths,inTangents,outTangents,n_point);
		    				}

		            		//in
		        			if(points[ib].corner){
		        				//前も角のとき
		        				reInTangents[i]=inTangents[i];
		        			}else{
		            			reInTangents[i]=backwardTangent(i  ,points,segLengths,inTangents,outTangents,n_point);
		        			}
		        		}
	        		}
	        		//両端
        			reOutTangents[0]=( points[1].corner )?outTangents[0           ]:(forwardTangent( 0            ,points,segLengths,inTangents,outTangents,n_point));
        			reInTangents[n_point-1]=( points[n_point-2].corner )?inTangents[n_point-1]:(backwardTangent( n_point-1,points,segLengths,inTangents,outTangents,n_point));
        			reOutTangents[n_point-1]=reInTangents[n_point-1];
        			//入れ替え
    				Vector2d[] temp;
    				// After the swap the new tangents are current and the old arrays become
    				// scratch for the next pass; point 0's in tangent is not rewritten, which open
    				// curves never read.
    				temp      =reInTangents;
    				reInTangents=inTangents ;
    				inTangents=temp        ;

    				temp        =reOutTangents;
    				reOutTangents=outTangents   ;
    				outTangents =temp           ;
	    		}//end if
        	}else{//クローズ
        		if(!def_corner_exist){
        			//内部のtangentsを求める
        			Vector2d pre2cur=null;
					Vector2d cur2next=null;
        			for(int i=0;i<n_point;i++){
        				final int ib=(i-1+n_point)%n_point;
        				// Same one-step delay with wraparound: point 0's new value waits in
        				// cur2next until after the loop, because averageTangent(n_point-1) still
        				// needs point 0's old tangent.
        				Vector2d ave = averageTangent(i, points, segLengths, outTangents, inTangents, n_point);
        				if(i>1){
        					outTangents[ib]=pre2cur;
        					pre2cur=ave;
        				}else if(i==0){
        					cur2next=ave;
        					pre2cur =ave;
        				}else{
        					// At i==1 the held value belongs to point 0 and is already saved in
        					// cur2next, so it is simply replaced.
        					pre2cur =ave;
        				}
        			}
        			outTangents[       0]=cur2next;
        			// Point n_point-1's value was still held when the loop ended, so it is written
        			// last.
        			outTangents[n_point-1]=pre2cur;
        		}else{//角が存在する時
	        		// Same per-point rules as the open case with corners, with every index
	        		// wrapped.
	        		for(int i=0;i<n_point;i++){
	        			final int ib=(i-1+n_point)%n_point;
	        			final int ia=(i+1)%n_point;
		        		if(!points[i].corner){//角でないとき
		        			reOutTangents[i] =reInTangents[i]=averageTangent(i, points, segLengths, outTangents, inTangents, n_point);
		        		}else{
		        			//out
		    				if(points[ia].corner){
		    					//次も角のとき
		    					reOutTangents[i]=outTangents[i];
		    				}else{
		        				reOutTangents[i]=forwardTangent(  i  ,points,segLengths,inTangents,outTangents,n_point);
		    				}

		            		//in
		        			if(points[ib].corner){
		        				//前も角のとき
		        				reInTangents[i]=inTangents[i];
		        			}else{
		            			reInTangents[i]=backwardTangent(i  ,points,segLengths,inTangents,outTangents,n_point);
		        			}
		        		}
	        		}
    				Vector2d[] temp;
    				temp      =reInTangents;
    				reInTangents=inTangents ;
    				inTangents=temp        ;

    				temp        =reOutTangents;
    				reOutTangents=outTangents   ;
    				outTangents =temp           ;
        		}
	    	}
        }//end for si-smooth



		//編集用からPathに変換する
		path.moveTo((float)(points[0].x),(float)(points[0].y));
		if(debugChecks){
			for(int i=0;i<points.length;i++){
				if(Double.isNaN(points[i].x)){throw new RuntimeException("Illegal state :_");}
				if(Double.isNaN(points[i].y)){throw new RuntimeException("Illegal state :_") ;}
			}
		}

		if(!def_corner_exist){
			for(int i=0;i<n_seg;i++){
				final int i_next=(i+1)%n_point;

				if(debugChecks&&(Double.isNaN(segLengths[i]) )){throw new RuntimeException("Illegal state :_") ;}

				// Handles are tangent times chord length, and a third of each is used; e.g. a
				// chord of length 3 with unit tangents along it puts the controls 1 and 2 units
				// along, evenly spaced.
				Vector2d outHandle = outTangents[i       ].scaled( segLengths[i] );
				// Without corners the end point's single tangent also serves as its incoming
				// tangent.
				Vector2d   inHandle = outTangents[i_next].scaled( segLengths[i] );

				if(debugChecks){
					if(Double.isNaN(outHandle.x)){throw new RuntimeException("Illegal state :_");}
					if(Double.isNaN(outHandle.y)){throw new RuntimeException("Illegal state :_") ;}
					if(Double.isNaN(    inHandle.x)){throw new RuntimeException("Illegal state :_");}
					if(Double.isNaN(    inHandle.y)){throw new RuntimeException("Illegal state :_") ;}
				}

				//control1,control2
				path.curveTo(
					(float)(points[i       ].x+outHandle.x/3),
					(float)(points[i       ].y+outHandle.y/3),
					(float)(points[i_next].x-  inHandle.x/3),
					(float)(points[i_next].y-  inHandle.y/3),
					(float)(points[i_next].x                          ),
					(float)(points[i_next].y                          )
				);
			}
		}else{
			//def_corner_exist
			for(int i=0;i<n_seg;i++){
				final int i_next=(i+1)%n_point;

				Vector2d outHandle = outTangents[i     ].scaled( segLengths[i] );
				// With corners the end point's own in tangent is used, so the curve may turn
				// sharply there.
				Vector2d   inHandle =   inTangents[i_next  ].scaled( segLengths[i] );

				if(debugChecks){
					if(Double.isNaN(outHandle.x)){throw new RuntimeException("Illegal state :_");}
					if(Double.isNaN(outHandle.y)){throw new RuntimeException("Illegal state :_") ;}
					if(Double.isNaN(    inHandle.x)){throw new RuntimeException("Illegal state :_");}
					if(Double.isNaN(    inHandle.y)){throw new RuntimeException("Illegal state :_") ;}
				}

				//control1,control2
				path.curveTo(
					(float)(points[i       ].x+outHandle.x/3),
					(float)(points[i       ].y+outHandle.y/3),
					(float)(points[i_next].x-  inHandle.x/3),
					(float)(points[i_next].y-  inHandle.y/3),
					(float)(points[i_next].x                          ),
					(float)(points[i_next].y                          )
				);
			}
		}
		if(!open){
			// The closed curve's last curveTo already ends at point 0; closePath only marks the
			// subpath closed.
			path.closePath();
		}

		return path;
	}

	//前後のtangentをセグメント長で重み付けした平均
	private static Vector2d averageTangent(	int i,
			CurvePt[] points, double[] segLengths,
			Vector2d[] outTangents, Vector2d[] inTangents, final int numPoints) {
		// The weights are crossed: the backward tangent is weighted by the following segment's
		// length and the forward one by the preceding length; e.g. lengths 1 before and 3 after
		// give (3*backward + 1*forward)/4.
		int iPrev = (i - 1 + numPoints) % numPoints;
		return backwardTangent(i, points, segLengths,
				inTangents, outTangents, numPoints).scale( segLengths[i] )
				.add( forwardTangent (i, points, segLengths, inTangents,
						outTangents, numPoints).scale( segLengths[iPrev] ) ).scale(
						1.0 / (segLengths[iPrev] + segLengths[i]));
	}

	/**
	 * Overwrites segLengths in place with each current segment's control-polygon length, built
	 * from outTangents only, and prints the total; buildPath uses these lengths for all later
	 * handles.
	 */
	private static void measureSegments(CurvePt[] points, final int n_point,
			final int n_seg, double[] segLengths, Vector2d[] outTangents) {
		double maxSegmentLength = 0;
		for (int i = 0; i < n_seg; i++) {
			int i_next = (i + 1) % n_point;
			Vector2d outHandle = outTangents[i].scaled(segLengths[i]);
			Vector2d inHandle = outTangents[i_next].scaled(segLengths[i]);
			BezierCurve tmpBezier = new BezierCurve(
					points[i].x, points[i].y,
					points[i].x + outHandle.x / 3, points[i].y + outHandle.y / 3,
					points[i_next].x - inHandle.x / 3,
					points[i_next].y - inHandle.y / 3, points[i_next].x,
					points[i_next].y);
			double tmpNewDist = tmpBezier.controlPolygonLength();
			segLengths[i] = tmpNewDist;
			maxSegmentLength += tmpNewDist;
		}
		System.out.println("maxDist : " + maxSegmentLength);
	}

	//次のセグメントの方向と次点のinTangentから求める
	private static Vector2d forwardTangent(int i, CurvePt[] points,
			double[] segLengths, Vector2d[] inTangents, Vector2d[] outTangents,
			final int numPoints) {
		// Returns the tangent m0 at i that gives zero second derivative at i on segment i to i+1,
		// given the next point's tangent m1: m0 = (3*chord/length - m1)/2; e.g. (0,0) to (3,0)
		// with m1=(1,0) gives ((3,0)-(1,0))/2 = (1,0), a straight segment.
		int iNext = (i + 1) % numPoints;
		Vector2d result = new Vector2d(points[i], points[iNext]);
		result.scale(3.0 / segLengths[i]);
		// Without separate in tangents the next point's out tangent stands in.
		if (inTangents == null) {
			inTangents = outTangents;
		}
		result = result.subtract(inTangents[iNext]).scale(1.0 / 2);
		return result;
	}

	//前のセグメントの方向と前点のoutTangentから求める
	private static Vector2d backwardTangent(int i, CurvePt[] points,
			double[] segLengths, Vector2d[] inTangents, Vector2d[] outTangents,
			final int numPoints) {
		// Mirror of forwardTangent for segment iPrev to i, based on the previous point's out
		// tangent, which is read from outTangents even when in tangents exist.
		int iPrev = (i - 1 + numPoints) % numPoints;
		Vector2d result = new Vector2d(points[iPrev], points[i]);
		result.scale(3.0 / segLengths[iPrev]);
		Vector2d tangent = result.subtract( outTangents[iPrev] ).scale(1.0 / 2);

		if(debugChecks){
			if( (segLengths[iPrev] == 0) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(segLengths[iPrev])) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(outTangents[iPrev].x)) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(outTangents[iPrev].y)) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(result.x)) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(result.x)) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(tangent.x)) ){throw new RuntimeException("Illegal state ") ;}
			if( (Double.isNaN(tangent.y)) ){throw new RuntimeException("Illegal state ") ;}
		}
		return tangent;
	}
}
