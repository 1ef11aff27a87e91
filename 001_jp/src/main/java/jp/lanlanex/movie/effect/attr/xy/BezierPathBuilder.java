/*
 * Turns time-keyed points into a chain of cubic Bézier segments, one between each pair of
 * consecutive points, with timing taken from each point's pos. buildPath first measures each
 * segment's span in frames, then seeds a tangent at each point from its neighbours. It refines
 * those tangents over iterationCount passes and finally emits each segment with handles a third of
 * tangent times span from its ends. Points flagged isCorner get separate incoming (tangents_in)
 * and outgoing (tangents) tangents, so the curve can turn sharply there. nextTangent, prevTangent
 * and blendTangent derive a tangent from the current arrays and are shared by the seeding and
 * smoothing steps.
 */
package jp.lanlanex.movie.effect.attr.xy;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDPath;
import jp.lanlanex.graphics.geom.Vector2d;

public class BezierPathBuilder {
	
	/**
	 * When true, each smoothing pass first calls maxdistupdate, which overwrites the spans with
	 * control-polygon lengths and prints their sum.
	 */
	static boolean debug = false;
	static boolean useIterations =true;
	/**
	 * Number of smoothing passes in step 1; with useIterations false the seeded tangents are used
	 * as they are.
	 */
	static int iterationCount=3;
	
	/**
	 * Expects cpoints in strictly increasing pos: each difference pos[i+1]-pos[i] becomes
	 * maxdist[i] and is a divisor in nextTangent and prevTangent, so two equal keys give a zero
	 * span.
	 */
	public static LDPath buildPath(PtTNS[] cpoints) {
		boolean closed=true;
		int numcpoints = cpoints.length;
		// With closed fixed to true, numpoints is the segment count, so segment i runs from point
		// i to point i+1 and the modulo in next never wraps.
		int numpoints  = (closed?numcpoints-1:numcpoints); //only varies if closed==true

		LDPath path = new LDPath();
		// Fewer than three points are handled directly, because the tangent steps below need a
		// neighbour on at least one side of every point.
		if (numcpoints<1) 
			return path;

		if (numcpoints==1) {
			//just a single point: thus the result will be a point
			path.moveTo(cpoints[0].x, cpoints[0].y);
			return path;
		}


		if (numcpoints==2) {
			//just two points: thus the result will be a line
			path.moveTo(cpoints[0].x, cpoints[0].y);
			path.lineTo(cpoints[1].x, cpoints[1].y);
			return path;
		}


		//step 0: assume the starting control-points, by
		//taking each point, and putting the handles on the
		//line to the previous and next points.

		//run through the points, and store the length
		//of each segment.

		boolean outtime=true;
		double[] maxdist = new double[numpoints];
		double arclength=0;
		boolean hascorner = false;

		if (outtime) {
			for(int i=0;i<numpoints;++i) {
				int next = (i+1)%(numcpoints);

				// The span is in frames, not distance, so tangents become units per frame and
				// segment timing follows pos. Example: pos 10 then 40 gives maxdist 30.
				maxdist[i]=cpoints[next].pos-cpoints[i].pos;
				arclength+=maxdist[i];
				if(cpoints[i].isCorner) hascorner = true;
			}
		}
		else {
			for(int i=0;i<numpoints;++i) {
				int next = (i+1)%(numcpoints);

				double mx = cpoints[i].x-cpoints[next].x;
				double my = cpoints[i].y-cpoints[next].y;
				maxdist[i]=Math.sqrt(mx*mx+my*my);
				arclength+=maxdist[i];
				if(cpoints[i].isCorner) hascorner = true;
			}
		}

		Vector2d tangents[] = new Vector2d[numcpoints];  //out
		// Allocated only when some point is a corner; nextTangent then reads incoming tangents
		// from it, and otherwise falls back to tangents.
		Vector2d tangents_in[] = hascorner?new Vector2d[numcpoints]:null;  //in

		if (closed) {
			if(!hascorner) {
				// An interior tangent is the normalized difference of the unit directions toward
				// the next and previous neighbours. Example: next at (0,1) and previous at (-1,0)
				// relative to the point give (1,1), about (0.707,0.707).
				for(int i=1;i<numcpoints-1;++i) {
					//next - prev
					Vector2d m1 = new Vector2d(cpoints[i],cpoints[i+1]).normalize();
					Vector2d m2 = new Vector2d(cpoints[i],cpoints[i-1]).normalize();

					Vector2d tang = m1.subtract(m2).normalize();
					tangents[i] = tang;
				}
				// The ends have one neighbour, so they are solved after the interior: the end
				// tangent makes the end segment's second derivative zero at the endpoint, given
				// the tangent at its other end.
				tangents[0] = nextTangent(0,cpoints,maxdist,tangents_in,tangents,numcpoints);
				tangents[numcpoints-1] = prevTangent(numcpoints-1,cpoints,maxdist,tangents_in,tangents,numcpoints);
			}
			else {
				// Smooth points go first, with equal in and out tangents, so the corner pass can
				// read its smooth neighbours.
				for(int i=1;i<numcpoints-1;++i) {
					if(!cpoints[i].isCorner) {
						//next - prev
						Vector2d m1 = new Vector2d(cpoints[i],cpoints[i+1]).normalize();
						Vector2d m2 = new Vector2d(cpoints[i],cpoints[i-1]).normalize();

						Vector2d tang = m1.subtract(m2).normalize();
						tangents[i] = tangents_in[i] = tang;
					}
				}
				for(int i=1;i<numcpoints-1;++i) {
					if(cpoints[i].isCorner) {
						// The last point gets its tangent only after this loop, so at i ==
						// numcpoints-2, as toward another corner, the out tangent points straight
						// at the next point.
						if(i!=numcpoints-2 && !cpoints[i+1].isCorner){
							tangents[i] = nextTangent(i,cpoints,maxdist,tangents_in,tangents,numcpoints);
						}
						else {
							tangents[i] = new Vector2d(cpoints[i],cpoints[i+1]).normalize();
						}
						// Point 0 has no tangent yet when i is 1, so that case and a corner
						// neighbour use the straight incoming direction.
						if(i!=1 && !cpoints[i-1].isCorner) {
							tangents_in[i] = prevTangent(i,cpoints,maxdist,tangents_in,tangents,numcpoints);
						}
						else {
							tangents_in[i] = new Vector2d(cpoints[i-1],cpoints[i]).normalize();
						}
					}
				}
				// Point 0 keeps one tangent in both arrays: straight at point 1 when that is a
				// corner, else the zero-second-derivative end condition; the last point mirrors
				// this.
				if(cpoints[1].isCorner) {
					tangents[0] = new Vector2d(cpoints[0],cpoints[1]).normalize();
				}
				else {
					tangents[0] = nextTangent(0,cpoints,maxdist,tangents_in,tangents,numcpoints);
				}
				tangents_in[0] = tangents[0];
				if(cpoints[numcpoints-2].isCorner) {
					tangents_in[numcpoints-1] = new Vector2d(cpoints[numcpoints-2],cpoints[numcpoints-1]).normalize();
				}
				else {
					tangents_in[numcpoints-1] = prevTangent(numcpoints-1,cpoints,maxdist,tangents_in,tangents,numcpoints);
				}
				tangents[numcpoints-1] = tangents_in[numcpoints-1];
			}
		}
		else {
			if(!hascorner) {
				for(int i=0;i<numcpoints;++i) {
					int prev = (i-1+(numcpoints))%(numcpoints);
					int next = (i+1)%(numcpoints);

					//next - prev
					Vector2d m1 = new Vector2d(cpoints[i],cpoints[next]).normalize();
					Vector2d m2 = new Vector2d(cpoints[i],cpoints[prev]).normalize();

					Vector2d tang = m1.subtract(m2).normalize();
					tangents[i] = tang;
				}
			}
			else {
				for(int i=0;i<numcpoints;++i) {
					int prev = (i-1+(numcpoints))%(numcpoints);
					int next = (i+1)%(numcpoints);

					if(!cpoints[i].isCorner) {
						//next - prev
						Vector2d m1 = new Vector2d(cpoints[i],cpoints[next]).normalize();
						Vector2d m2 = new Vector2d(cpoints[i],cpoints[prev]).normalize();

						Vector2d tang = m1.subtract(m2).normalize();
						tangents[i] = tangents_in[i] = tang;
					}
				}
				for(int i=0;i<numcpoints;++i) {
					if(cpoints[i].isCorner) {
						int prev = (i-1+(numcpoints))%(numcpoints);
						int next = (i+1)%(numcpoints); 
						if(cpoints[next].isCorner) {
							tangents[i] = new Vector2d(cpoints[i],cpoints[next]).normalize();
						}
						else {
							tangents[i] = nextTangent(i,cpoints,maxdist,tangents_in,tangents,numcpoints);
						}
						if(cpoints[prev].isCorner) {
							tangents_in[i] = new Vector2d(cpoints[prev],cpoints[i]).normalize();
						}
						else {
							tangents_in[i] = prevTangent(i,cpoints,maxdist,tangents_in,tangents,numcpoints);
						}
					}
				}
			}
		}
		//step 1: iteratively smooth out the control points
		int iters = useIterations?iterationCount:0;

		if(iters>0) {
			// Scratch buffers for the corner case, swapped with tangents and tangents_in after
			// each pass so a pass reads only the previous pass's values.
			Vector2d tangd[] = hascorner?new Vector2d[numcpoints]:null;  //out
			Vector2d tangd_in[] = hascorner?new Vector2d[numcpoints]:null;  //in
			for (int i=0;i<iters;i++) {
				if(debug) maxdistupdate(cpoints,numcpoints,numpoints,maxdist,tangents);

				// smoothing is only implemented for the closed form
				if (!closed) {
					throw new RuntimeException("Illegal State : ");
				}
				if(!hascorner) {
					// Without corners the update is in place but delayed by one index: point j's
					// blend is computed before point j-1 is overwritten, so it still sees the
					// previous pass's neighbours.
					Vector2d ta = nextTangent(0,cpoints,maxdist,tangents_in,tangents,numcpoints);
					for (int j=1;j<numcpoints-1;j++) { //for every control point
						Vector2d tb = blendTangent(j,cpoints,maxdist,tangents,tangents_in,numcpoints);
						tangents[j-1] = ta;
						ta = tb;
					}
					// tangents[numcpoints-2] still holds the previous pass's value here; its new
					// value is stored on the next line.
					tangents[numcpoints-1] = prevTangent(numcpoints-1,cpoints,maxdist,tangents_in,tangents,numcpoints);
					tangents[numcpoints-2] = ta;
				}
				else {
					for (int j=1;j<numcpoints-1;j++) { //for every control point
						int prev = (j-1+(numcpoints))%(numcpoints);
						int next = (j+1)%(numcpoints);
						if(!cpoints[j].isCorner) {
							tangd[j] = tangd_in[j] = blendTangent(j,cpoints,maxdist,tangents,tangents_in,numcpoints);
						}
						else {
							tangd[j]= cpoints[next].isCorner ? tangents[j] : nextTangent(j, cpoints, maxdist, tangents_in, tangents,numcpoints);
							tangd_in[j]= cpoints[prev].isCorner ? tangents_in[j] : prevTangent(j,cpoints,maxdist,tangents_in,tangents,numcpoints);
						}
					}
					// tangd_in[0] and tangd[numcpoints-1] stay unset; neither the helpers nor the
					// segment loop read the first point's in tangent or the last point's out
					// tangent.
					tangd[0] = cpoints[1].isCorner ? tangents[0] : nextTangent(0,cpoints,maxdist,tangents_in,tangents,numcpoints);
					tangd_in[numcpoints-1] = cpoints[numcpoints-2].isCorner ?
							tangents_in[numcpoints-1] :
								prevTangent(numcpoints-1,cpoints,maxdist,tangents_in,tangents,numcpoints);

					//swap the working buffers with the current tangents
					Vector2d[] swap_in = tangents_in;
					tangents_in = tangd_in;
					tangd_in = swap_in;
					Vector2d[] swap = tangents;
					tangents = tangd;
					tangd = swap;
				}

				// pre and nex are the speeds (distance per frame) into and out of point j;
				// 4*pre*nex/(pre+nex)^2 is 1 when they match and smaller otherwise. Example:
				// speeds 1 and 3 give 12/16 = 0.75.
				if(outtime && !hascorner) {//for timebasedmode
					for (int j=1;j<numcpoints-1;j++) { //for every control point
						double pre    = Vector2d.distance(cpoints[j  ], cpoints[j-1]);
						pre    = pre    / (cpoints[j  ].pos - cpoints[j-1].pos);
						double nex    = Vector2d.distance(cpoints[j+1], cpoints[j  ]);
						nex    = nex    / (cpoints[j+1].pos - cpoints[j  ].pos);
						double nor    = (pre+nex)*(pre+nex);
						if(nor!=0)
							tangents[j].scaleBy((4*pre*nex)/nor);
					}
				}
			}

		}

		path.moveTo((float)cpoints[0].x, (float)cpoints[0].y);

		//control points are calculated - now set up cubic segments
		if(!hascorner) {
			for(int i=0;i<numpoints;++i) {
				//generate a cubic bezier segment from this current control point to the next one

				int next  = (i+1)%(numcpoints); //next point (where the segment ends)
				// Tangent times span gives the segment's end derivative, and a third of that is
				// the handle offset. Example: tangent (1,0) over 30 frames puts the first handle
				// 10 units right of point i.
				Vector2d te  = tangents[i]  .times(maxdist[i]);
				Vector2d te1 = tangents[next].times(maxdist[i]);
				path.curveTo(
						(float)(cpoints[i   ].x+te .x/3.0),
						(float)(cpoints[i   ].y+te .y/3.0),

						(float)(cpoints[next].x-te1.x/3.0),
						(float)(cpoints[next].y-te1.y/3.0),

						(float)(cpoints[next].x),
						(float)(cpoints[next].y)
						);
			}
		}
		else {
			for(int i=0;i<numpoints;++i) {
				//generate a cubic bezier segment from this current control point to the next one

				int next  = (i+1)%(numcpoints); //next point (where the segment ends)
				Vector2d te  = tangents[i].times(maxdist[i]);
				// With corners each segment ends on the next point's incoming tangent, so a corner
				// can leave at a different angle than it arrives.
				Vector2d te1 = tangents_in[next].times(maxdist[i]);
				path.curveTo(
						(float)(cpoints[i   ].x+te .x/3.0),
						(float)(cpoints[i   ].y+te .y/3.0),

						(float)(cpoints[next].x-te1.x/3.0),
						(float)(cpoints[next].y-te1.y/3.0),

						(float)(cpoints[next].x),
						(float)(cpoints[next].y)
						);
			}
		}
		if (!closed) {
			path.close();
		}

		return path;
	}

	/**
	 * Weights each candidate by the opposite span, so the tangent from the shorter adjacent
	 * segment dominates. Example: spans 10 before and 30 after give prevTangent 30/40 and
	 * nextTangent 10/40.
	 */
	private static Vector2d blendTangent(int j, PtTNS[] cpoints,
			double[] maxdist, Vector2d[] tangents, Vector2d[] tangents_in,int npoints) {

		int prev = (j-1+(npoints))%(npoints);

		Vector2d pre_te_    = prevTangent(j,cpoints,maxdist,tangents_in,tangents,npoints).scaleBy(maxdist[j   ]);
		Vector2d nex_te_    = nextTangent(j,cpoints,maxdist,tangents_in,tangents,npoints).scaleBy(maxdist[prev]);
		Vector2d avg = pre_te_.addBy(nex_te_).scaleBy(1.0/(maxdist[prev]+maxdist[j]));
		return avg;
		
	}

	/**
	 * After this call the spans are curve lengths rather than frame counts for the rest of
	 * buildPath.
	 */
	private static void maxdistupdate(PtTNS[] cpoints, int numcpoints,
			int numpoints, double[] maxdist, Vector2d[] tangents) {
		double max   = 0;
		for(int j=0;j<numpoints;++j) {
			int next = (j+1)%(numcpoints);

			Vector2d tangd_    = tangents[j]  .times(maxdist[j]);
			Vector2d tangd_next = tangents[next].times(maxdist[j]);

			BezierCurve g = new BezierCurve(
					cpoints[j   ].x             , 
					cpoints[j   ].y             , 
					cpoints[j   ].x+tangd_    .x/3.0, 
					cpoints[j   ].y+tangd_    .y/3.0, 

					cpoints[next].x-tangd_next.x/3.0, 
					cpoints[next].y-tangd_next.y/3.0, 
					cpoints[next].x             , 
					cpoints[next].y             
			);
			maxdist[j]   = g.controlPolygonLength();
			max  +=maxdist[j];
		}
		System.out.println("maxDist : "+max);
	}

	/**
	 * Returns half of (the vector from point j to the next, times 3/span, minus the next point's
	 * tangent), which zeroes the segment's second derivative at j; the next tangent comes from
	 * tangd_in when given, else from tangd.
	 */
	private static Vector2d nextTangent(int j, PtTNS[] cpoints, double[] maxdist,
			Vector2d[] tangd_in, Vector2d[] tangd, int npoints) {

		int next = (j+1)%(npoints);
		Vector2d te = new Vector2d(cpoints[j],cpoints[next]);
		te.scaleBy(3/maxdist[j]);

		return te.subtract(tangd_in!=null?tangd_in[next]:tangd[next]).scaleBy(0.5);

		
	}

	/**
	 * Mirror of nextTangent for the segment ending at j, always using the previous point's out
	 * tangent from tangd; tangd_in is not read.
	 */
	private static Vector2d prevTangent(int j, PtTNS[] cpoints, double[] maxdist,
			Vector2d[] tangd_in, Vector2d[] tangd, int npoints) {

		int prev = (j-1+(npoints))%(npoints);
		Vector2d te = new Vector2d(cpoints[prev],cpoints[j]);
		te.scaleBy(3/maxdist[prev]);
		return te.subtract(tangd[prev]).scaleBy(0.5);
	}
}
