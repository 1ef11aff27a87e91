/*
 * Turns a PointCurve into an LDPath of cubic Bezier segments that pass through every point. toPath
 * measures each side, gives every point a unit tangent from its neighbors, refines those tangents
 * over several passes with average_t, forwardTangent and backwardTangent, then emits one curveTo
 * per side with handles one third of the side length along the tangents. Points flagged corner
 * also get a separate incoming tangent array t_in, so the curve can bend sharply there; without
 * corners one array t serves both ends of each segment. The static flags are shared by every call.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.CubicCurve;
import jp.telvifen.type_editor.LDPath;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * A class that transforms a PointCurve object into a LDPath.
 * This class uses primitive logic that picks up a interpolation point
 * from an input Point list and generates Bezier curves.
 */
public class CurvePathBuilder {
	/**
	 * Read once when the class loads; when true, toPath and backwardTangent throw RuntimeException
	 * on NaN coordinates, distances or tangents instead of building a path from them.
	 */
	private static boolean debug = jp.lanlanex.util.DebugUtil.isDeveloperMode();
	/**
	 * When true, each smoothing pass first overwrites dist with the lengths of the current Bezier
	 * segments and prints their sum.
	 */
	static boolean dumpDistances = false;
	static boolean smoothing = true;
	/**
	 * Only read while smoothing is true; zero or a negative count skips the refinement passes.
	 */
	static int iterationCount = 3;	// 平滑化の反復回数
	
	/**
	 * Returns a LDPath object that is constructed from the given PointCurve object.
	 */
    public static LDPath toPath( PointCurve curv ) 
    {
    	CurvePt[] pt = curv.points;
    	
    	if(debug) {
    		for(int i=0;i<pt.length;i++) {
    			if(Double.isNaN(pt[i].x)) throw new RuntimeException( "Illegal state" );
    			if(Double.isNaN(pt[i].y)) throw new RuntimeException( "Illegal state" );
    		}
    	}
    	
    	boolean open = curv.open;
    	int n = pt.length;   // the number of interpolation points
    	// Number of sides: a closed curve has one more, from the last point back to pt[0]; 4
    	// points give 3 sides open and 4 closed.
    	int ns = open ? n-1 : n;
    	
        // create an LDPath object
        LDPath path = new LDPath();
        
     	// Fewer than three points need no tangents: none gives an empty path, one a bare moveTo,
     	// two a straight line, even for a closed curve, which then gets no closePath.
     	if(n < 1) {
    		return path;
     	}
    	
    	if(n == 1 ) {
    		path.moveTo( pt[0].x, pt[0].y );
    		return path;
    	}
    	
    	if(n == 2 ) {
    		path.moveTo( pt[0].x, pt[0].y );
    		path.lineTo( pt[1].x, pt[1].y );
    		return path;
    	}

        Vector2d[] t = null;    // a vector list that represents tangent
		Vector2d[] t_in = null;	// a vector list that represents in-tangent
		
        double[] dist = new double[ns];
        double c = 0;		//	curve length
        boolean useInTangent = false;	// true if any point is a corner
        
        //////////////////
        // Calculate length of each side
        // dist[i] : distance of i and i+1
        // c : curve length

    	for( int i=0; i<ns; i++ ) 
    	{
    		// Wraps to 0 only on the closing side of a closed curve.
    		int i2 = (i+1)%n;
        	double dx = pt[i].x-pt[i2].x;
        	double dy = pt[i].y-pt[i2].y;

        	dist[i] = Math.sqrt( dx*dx + dy*dy );
        	// Coincident points get a tiny positive length so the 3/dist divisions in
        	// forwardTangent and backwardTangent and the division in average_t never divide by
        	// zero.
        	if( dist[i] == 0 ) {
        		if(debug)jp.lanlanex.util.DebugUtil.printErrOnce("[DEBUG]\tsame point \t\t\t\t@@_Path_SNS\n");
        		dist[i] = 0.0001;
        	}
        	c += dist[i];
        	
        	// Only points 0..ns-1 are checked, so in an open curve the corner flag of the last
        	// point does not turn on t_in.
        	if( pt[i].corner) useInTangent = true;
        }
        
    	t = new Vector2d[n];
    	// t holds each point's outgoing tangent and t_in its incoming one; while t_in is null,
    	// forwardTangent reads t instead.
    	t_in = useInTangent ? new Vector2d[n] : null;


    	/////////////////////
    	// Initial tangents: the normalized difference of the unit vectors
    	// toward the next and the previous interpolation points.

        if(open) {
        	if(!useInTangent) {
        		// 開曲線
        		for( int i=1; i<n-1; i++ ) {
        			// Bisector direction: for pt[i-1]=(0,0), pt[i]=(1,0), pt[i+1]=(2,1) the unit
        			// vector toward the next point is about (0.71,0.71) and toward the previous
        			// one (-1,0); their difference (1.71,0.71) normalizes to about (0.92,0.38).
        			t[i] = new Vector2d( pt[i], pt[i+1] ).normalize()
        	       	.subtract( new Vector2d( pt[i], pt[i-1]).normalize() ).normalize();
        		}
        		// The end points have only one neighbor, so their tangents come from the chord and
        		// t[1] or t[n-2], which the loop above must set first.
        		t[0] = forwardTangent(0,pt,dist,t_in,t,n);
        		t[n-1] = backwardTangent(n-1,pt,dist,t_in,t,n);
        	} else {
        		// コーナーが一つでもあれば t と t_in を別々に求める

        		// first set non-corner points
            	for( int i=1; i<n-1; i++ ) {
            	     	if( !pt[i].corner) {
            	     		t[i] = new Vector2d( pt[i], pt[i+1] ).normalize()
            				.subtract( new Vector2d( pt[i], pt[i-1]).normalize() ).normalize();
            	     		t[i] = t_in[i] = t[i];
            	     	}
            	}
            	for( int i=1; i<n-1; i++ ) {
            		if( pt[i].corner) {
            			// When the next point is a corner or the last point, whose tangents are
            			// not set yet, the side leaves along the plain chord direction.
            			if( i == n-2 || pt[i+1].corner ) {
            				t[i] = new Vector2d( pt[i], pt[i+1] ).normalize();
            			} else {
            				t[i] = forwardTangent(i,pt,dist,t_in,t,n);
            			}
            			if( i == 1 || pt[i-1].corner ) {
            				t_in[i] = new Vector2d( pt[i-1], pt[i] ).normalize();
            			} else {
            				t_in[i] = backwardTangent(i,pt,dist,t_in,t,n);
            			}
            		}
            	}
            	
        		// end points
        		if( pt[1].corner ) {
        			t[0] = new Vector2d( pt[0], pt[1]).normalize();
        		} else {
        			t[0] = forwardTangent(0,pt,dist,t_in,t,n);
        		}
        		t_in[0] = t[0];
        		if( pt[n-2].corner ) {
        			t_in[n-1] = new Vector2d( pt[n-2], pt[n-1]).normalize();
        		}else {
        			t_in[n-1] = backwardTangent(n-1,pt,dist,t_in,t,n); 
        		}
    			t[n-1] = t_in[n-1];
        	}
        } else {
        	//閉曲線
        	if(!useInTangent) {
        		// コーナーなし
        		for( int i=0; i<n; i++ ) {
        			// Indices wrap so pt[0] and pt[n-1] are neighbors and every point of the
        			// closed curve has two sides.
        			int iPrev=(i-1+n)%n;
        			int iNext=(i+1)%n;
        			t[i] = new Vector2d( pt[i], pt[iNext] ).normalize()
        	   			.subtract( new Vector2d( pt[i], pt[iPrev]).normalize() ).normalize();
        		}
        	} else {
        		//閉曲線にinTangent
        		// first set the non-corner points
            	for( int i=0; i<n; i++ ) {
            		int iPrev=(i-1+n)%n;
         			int iNext=(i+1)%n;
            	    if( !pt[i].corner) {
            	     		t[i] = new Vector2d( pt[i], pt[iNext] ).normalize()
            			.subtract( new Vector2d( pt[i], pt[iPrev]).normalize() ).normalize();
            			t_in[i] = t[i];
            	    }
            	}
            	// second set corner points
                for( int i=0; i<n; i++ ) {
            		int iPrev=(i-1+n)%n;
         			int iNext=(i+1)%n;
            		if( pt[i].corner) {
            			// Between two corners both t[i] and t_in[iNext] follow the same chord, so
            			// that side is drawn straight.
            			if( pt[iNext].corner ) {
            				t[i] = new Vector2d( pt[i], pt[iNext] ).normalize();
            			} else {
            				t[i] = forwardTangent(i,pt,dist,t_in,t,n);
            			}
            			if( pt[iPrev].corner ) {
            				t_in[i] = new Vector2d( pt[iPrev], pt[i] ).normalize();
            			} else {
            				t_in[i] = backwardTangent(i,pt,dist,t_in,t,n);
            			}
            		}
            	}
        	}
        }
        
        /////////////////////
        // Linear interpolation with previous t and t_in
        // to smoothly interpolate the tangents.
        
        int smoothIteration = 0;
        // smoothing set to false, or iterationCount of zero or less, keeps the initial tangents.
        if (smoothing) smoothIteration = iterationCount;
        if( smoothIteration>0 ) {
        	// Only the corner branches need separate output buffers; the no-corner branches update
        	// t in place with delayed writes instead.
        	Vector2d[]temp = !useInTangent ? null : new Vector2d[n];
        	Vector2d[]temp_in = !useInTangent ? null : new Vector2d[n];
			for( int iter=0; iter<smoothIteration; iter++ ) {
				// optionally replace dist by the lengths of the current segments
				if( dumpDistances ) logMaxDistance(pt,n,ns,dist,t);
				
				if( open ) {
	        		if( !useInTangent ) {
						// Each pass reads only the previous pass's t: the new value for point i-1
						// waits in t1 and is stored only after average_t(i) has read the old
						// t[i-1].
						Vector2d t1 = forwardTangent(0,pt,dist,t_in,t,n);
	        			for( int i=1; i<n-1; i++ ) {
							Vector2d t2 = average_t(i,pt,dist,t,t_in,n);
							t[i-1] = t1;
							t1 = t2;
	        			}
	        			// Must run before t[n-2] is overwritten, because backwardTangent(n-1)
	        			// reads the old t[n-2].
	        			t[n-1] = backwardTangent(n-1,pt,dist,t_in,t,n);
	        			t[n-2] = t1;
	        		} else {
	        			for( int i=1; i<n-1; i++ ) {
	        				int iPrev=(i-1+n)%n;
	        			    int iNext=(i+1)%n;
	    	        		if( !pt[i].corner) {
	    	        			temp[i] = average_t(i,pt,dist,t,t_in,n);
	    	        			temp[i] = temp_in[i] = temp[i]; 
	    	        		} else {
	    	        			// A corner whose neighbor on that side is also a corner keeps its
	    	        			// previous tangent there, so straight sides between corners stay
	    	        			// straight.
	    	        			temp[i] = pt[iNext].corner ? t[i] : forwardTangent(i,pt,dist,t_in,t,n);
	    	        			temp_in[i] = pt[iPrev].corner ? t_in[i] : backwardTangent(i,pt,dist,t_in,t,n);
	    	        		}
	    	        	}
	    	            temp[0] = pt[1].corner ? t[0] : forwardTangent(0,pt,dist,t_in,t,n);
	    	            temp_in[n-1] = pt[n-2].corner ? t_in[n-1] : backwardTangent(n-1,pt,dist,t_in,t,n);  
	    	            temp[n-1] = temp_in[n-1];
	        			// Swapping buffers keeps reads on the previous pass. In an open curve
	        			// t[n-1] mirrors t_in[n-1]; t_in[0] is never read, so it needs no update.
	        			Vector2d[] tempChain = t_in;
	        			t_in = temp_in;
	        			temp_in = tempChain;
	        			tempChain = t;
	        			t = temp;
	        			temp = tempChain;
	        		}
        		} else {
	        		if( !useInTangent ) {
						// Writes lag one point behind the reads, and t[0] is stored only after the
						// loop because average_t(n-1) still reads the old t[0].
						Vector2d tm1 = null;
						Vector2d t1 = null;
						for( int i=0; i<n; i++ ) {
							int iPrev=(i-1+n)%n;
							Vector2d t2 = average_t(i,pt,dist,t,t_in,n);
							
							if( i>1) {
								t[iPrev] = tm1;
							} else if( i == 0 ) {
								t1 = t2;
							}
							tm1 = t2;
						}
						t[0] = t1;
						t[n-1] = tm1;
	        		} else {
	    	        	for( int i=0; i<n; i++ ) {
	    	        		int iPrev=(i-1+n)%n;
	        			    int iNext=(i+1)%n;
	    	        		if( !pt[i].corner) {
	    	        			temp[i] = average_t(i,pt,dist,t,t_in,n);
	    	        			temp[i] = temp_in[i] = temp[i]; 
	    	        		} else {
	    	        			temp[i] = pt[iNext].corner ? t[i] : forwardTangent(i,pt,dist,t_in,t,n);
	    	        			temp_in[i] = pt[iPrev].corner ? t_in[i] : backwardTangent(i,pt,dist,t_in,t,n);
	    	        		}
	    	        		
	    	        	}
	    	        	// Every entry of temp and temp_in is written above, so after the swap t
	    	        	// and t_in hold a complete new pass, and the old arrays become the next
	    	        	// pass's output.
	    	        	Vector2d[] tempChain = t_in;
	        			t_in = temp_in;
	        			temp_in = tempChain;
	        			tempChain = t;
	        			t = temp;
	        			temp = tempChain;
	        		}
        		}
			}
        }

        // start point
        path.moveTo( (float)pt[0].x, (float)pt[0].y );
        
    	if(debug) {
    		for(int i=0;i<pt.length;i++) {
    			if(Double.isNaN(pt[i].x)) throw new RuntimeException( "Illegal state :_" );
    			if(Double.isNaN(pt[i].y)) throw new RuntimeException( "Illegal state :_" );
    		}
    	}
    	
    	// add cubic segments whose control points come from t and t_in
    	int j=0;
    	// Each handle sits one third of the side length along a tangent: for pt[i]=(0,0),
    	// pt[j]=(3,0) and both tangents (1,0), the control points are (1,0) and (2,0), giving a
    	// straight, evenly spaced segment.
    	if( !useInTangent ) {
        	// shape contains no corner points
        	for( int i=0; i<ns; i++ ) {
        		// For a closed curve the last side, i=n-1, ends at pt[0].
        		j=(i+1)%n;
                if (debug && Double.isNaN(dist[i])) throw new RuntimeException( "Illegal state :_" );
        		Vector2d p1 = t[i].times( dist[i] );
        		Vector2d p2 = t[j].times( dist[i] );
        		if(debug) {
                    if(Double.isNaN(p1.x)) throw new RuntimeException( "Illegal state :_"  );
                    if(Double.isNaN(p1.y)) throw new RuntimeException( "Illegal state :_" );
                    if(Double.isNaN(p2.x)) throw new RuntimeException( "Illegal state :_"  );
                    if(Double.isNaN(p2.y)) throw new RuntimeException( "Illegal state :_" );
        		}
        		path.curveTo(
        				 (float)( pt[i].x+p1.x/3),
        				 (float)( pt[i].y+p1.y/3),
        				 (float)( pt[j].x-p2.x/3),
        				 (float)( pt[j].y-p2.y/3),
        				 (float)( pt[j].x),	
        				 (float)( pt[j].y));
        	}
    	} else {
    		// shape contains corner points
        	for( int i=0; i<ns; i++ ) {
        		j=(i+1)%n;
        		Vector2d p1 = t[i].times( dist[i] );
        		// The far handle uses pt[j]'s incoming tangent, which differs from t[j] only at
        		// corners.
        		Vector2d p2 = t_in[j].times( dist[i] );
        		if(debug) {
                    if(Double.isNaN(p1.x)) throw new RuntimeException( "Illegal state :_"  );
                    if(Double.isNaN(p1.y)) throw new RuntimeException( "Illegal state :_" );
                    if(Double.isNaN(p2.x)) throw new RuntimeException( "Illegal state :_" );
                    if(Double.isNaN(p2.y)) throw new RuntimeException( "Illegal state :_" );
        		}
        		
        		path.curveTo(
       				 (float)( pt[i].x+p1.x/3),
       				 (float)( pt[i].y+p1.y/3),
       				 (float)( pt[j].x-p2.x/3),
       				 (float)( pt[j].y-p2.y/3),
       				 (float)( pt[j].x),	
       				 (float)( pt[j].y));
        		
        	}
    	}
        if (!open) {
        	// The last curveTo already ends at pt[0]; closePath joins the outline there.
        	path.closePath();
        }

        return path;
    }
    
    /**
     * Blends the tangent implied by the previous side (backwardTangent) with the one implied by
     * the next side (forwardTangent), each weighted by the length of the opposite side, so the
     * shorter side dominates: with dist[iPrev]=1 and dist[i]=3 the backward estimate gets weight
     * 3/4. The arrays are passed on as (t1_, t0), the same (t_in, t) order toPath uses.
     */
    private static Vector2d average_t(int i,CurvePt[] pt,double[] dist,Vector2d[] t0,Vector2d[] t1_,int n) {
    	int iPrev=(i-1+n)%n;
    	
        Vector2d
            t = backwardTangent(i,pt,dist,t1_,t0,n)
           	.scaleBy(dist[i])
           	.addBy(forwardTangent(i,pt,dist,t1_,t0,n).scaleBy(dist[iPrev]))
        	.scaleBy(1d/(dist[iPrev]+dist[i]));
        	
        return t;
    }

	/**
	 * Replaces each dist[i] with the length of the cubic currently built for side i, using t at
	 * both ends, and prints their total; the rest of that smoothing pass then weights by these
	 * lengths.
	 */
	private static void logMaxDistance(CurvePt[] pt, int n, int ns, double[] dist, Vector2d[] t)
	{
		double maxDist = 0;
    	for( int i=0; i<ns; i++ ) {
    		int i2 = (i+1)%n;
    		Vector2d p1 = t[i].times( dist[i] );
    		Vector2d p2 = t[i2].times( dist[i] );
    		dist[i] = new CubicCurve(	pt[i].x,		pt[i].y,
    		                  pt[i].x+p1.x/3,pt[i].y+p1.y/3,
    		                  pt[i2].x-p2.x/3,pt[i2].y-p2.y/3,
    		                  pt[i2].x,		pt[i2].y).getLength();
    		maxDist += dist[i];
    	}
        System.out.println("maxDist : "+maxDist);
	}
    
    /**
     * A utility function for toPath( )
     * calculate tangent vector from p[i] to p[i+1]
     */
	private static Vector2d forwardTangent( int i, CurvePt[] pt, double[] dist, Vector2d[] t0, Vector2d[] t1_, int n ) {
        // Result is (chord*3/dist[i] − t_in[i2])/2, using t[i2] when t_in is null: for a chord
        // (2,0) with dist 2 and a neighbor tangent (1,0), ((3,0) − (1,0))/2 = (1,0).
        int i2 = (i+1)%n;
        Vector2d
           t = new Vector2d( pt[i], pt[i2] );
        t.scaleBy( 3/dist[i] );
        return t.subtract( t0 != null ? t0[i2] : t1_[i2] ).scaleBy( 0.5d );
	}
	
    /**
     * A utility function for toPath( )
     * calculate tangent vector from p[i-1] to p[i]
     */
	private static Vector2d backwardTangent( int i, CurvePt[] pt, double[] dist, Vector2d[] t0, Vector2d[] t1, int n ) {
		// tangent vector is a vector from pt[i-1] to pt[i]
		int i_1 = (i-1+n)%n;
        // Counterpart of forwardTangent for the side ending at pt[i]: (chord from the previous
        // point * 3/dist[i_1] − t1[i_1])/2, where callers pass toPath's t as t1, so t[i-1] must
        // already be set.
        Vector2d
        e = new Vector2d( pt[i_1], pt[i] );
        e.scaleBy( 3/dist[i_1] );
        Vector2d p = e.subtract( t1[i_1] ).scaleBy( 0.5d );

        if(debug) {
        	if(dist[i_1] == 0) throw new RuntimeException( "Illegal state " );
        	if(Double.isNaN(dist[i_1])) throw new RuntimeException( "Illegal state " );
        	if(Double.isNaN(t1[i_1].x)) throw new RuntimeException( "Illegal state " );
        	if(Double.isNaN(t1[i_1].y)) throw new RuntimeException( "Illegal state " );
            if(Double.isNaN(e.x)) throw new RuntimeException( "Illegal state " );
            if(Double.isNaN(e.x)) throw new RuntimeException( "Illegal state " );
            if(Double.isNaN(p.x)) throw new RuntimeException( "Illegal state " );
            if(Double.isNaN(p.y)) throw new RuntimeException( "Illegal state " );
        }
        return p;
	}
}
