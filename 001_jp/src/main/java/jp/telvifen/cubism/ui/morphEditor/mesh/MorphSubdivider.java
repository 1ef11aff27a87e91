/*
 * Splits edges of a parent BasicMorph at new points and mirrors each split onto related morphs.
 * getMidpoint caches one point per unordered pair of point indices, so an edge shared by two
 * triangles is split only once. createMidpoint adds the point to the parent, adds a located copy
 * to every other left and right morph, and replaces the parent's edge with two halves. linkPoints
 * then joins new points across all morphs. The cache lives as long as the instance, so each
 * instance belongs to one subdivision pass.
 */
package jp.telvifen.cubism.ui.morphEditor.mesh;

import java.util.HashMap;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.MorphPoint;
import jp.lanlanex.graphics.CircleSolver;

class MorphSubdivider {
    /**
     * Maps the packed pair key built in getMidpoint, boxed as a Long, to the point created on that
     * edge.
     */
    HashMap	midpoints	= new HashMap();
    BasicMorph[] rMorphs=null;
    BasicMorph[] lMorphs=null;
    BasicMorph lm		;
    /**
     * Used as scale factors for locate on right morphs and to scale their fallback coordinates.
     */
    int imageW;
    int imageH;

    public MorphSubdivider(BasicMorph lm, BasicMorph[] lMorphs, BasicMorph[] rMorphs, int imageW, int imageH){
    	this.lm = lm;
    	this.lMorphs = lMorphs;
		this.rMorphs = rMorphs;

    	this.imageW = imageW;
    	this.imageH = imageH;
    }


    /**
     * 指定二点の接続を関連する morphs に追加する。
     * @param p
     * @param q
     */
     public void linkPoints(BasicMorph.MoPoint p, BasicMorph.MoPoint q){
     	// Unlike createMidpoint, this does not skip lm, so lm gets the edge when it is one of the
     	// left morphs.
     	for(int i = 0; i < lMorphs.length; i++){
    		lMorphs[i].addLine(p, q);
    	}
    	for(int i = 0; i < rMorphs.length; i++){
    		rMorphs[i].addLine(p, q);
    	}
     }


    /**
     * ２つの点 index を id とする Midpoint を抽出。
     * 存在しなければ create. 各種 Morphs にも追ってくる。
     * @param j
     * @param k
     */
    public BasicMorph.MoPoint getMidpoint( int j, int k){
        long key;
        // Puts the larger index in the high 32 bits and the smaller in the low bits, so (3,7) and
        // (7,3) both give (7<<32)|3.
        if (j > k) key = (((long) j)<<32) |  k ;
        else       key = (((long) k)<<32) |  j ;
        BasicMorph.MoPoint prev =  (BasicMorph.MoPoint)midpoints.get(key);
        // A key mapped to null is treated as missing, so the edge lookup is tried again.
        if (prev != null) { return prev;}

        // findLine may find no edge joining j and k; createMidpoint then returns null, and that
        // null is stored and returned.
        BasicMorph.MoPoint newV = createMidpoint( lm.findLine(j, k));
        midpoints.put( key,  newV);
        return newV;
    }


        /**
     * MoLine から Midpoint を create.  null の MoLine が渡されたら null を返す。
     * Edge --> Midpoint
     *
     */
    public BasicMorph.MoPoint createMidpoint( BasicMorph.MoLine l){

		if (l == null) return null;

        int idx0 = l.startIndex;
        int idx1 = l.endIndex;
		BasicMorph.MoPoint[] points =  lm.getPoints();
		BasicMorph.MoPoint p0 = points[l.startIndex];
		BasicMorph.MoPoint p1 = points[l.endIndex];

		// Only elements 2 and 3 of the result are used, as the new point's x and y.
		double[] vals = CircleSolver.solve(
				 p0,
				 p1,
				 new Point2((p0.x+p1.x)*0.5, (p0.y+p1.y)*0.5)
		);

        // 親モーフに midpoint を作成
    	BasicMorph.MoPoint midpoint = lm.addPoint((float) vals[2], (float) vals[3]);


        //左辺のモーフに セット
        MorphPoint refPoint = new MorphPoint(
        	lm,
        	(float) vals[2], (float) vals[3],
        	l.startIndex, l.endIndex
        );
        // lm already received the point through addPoint above, so it is skipped if it also
        // appears in the list.
        for(int i = 0; i < lMorphs.length; i++){
        	if (lMorphs[i] == lm) continue;

        	BasicMorph mo = lMorphs[i];
            Point2 p = mo.locate(refPoint, 1, 1);
            // If locate fails, the reference coordinates are used unscaled, matching the 1,1
            // passed to locate.
            if (p == null) { p = new Point2( refPoint.x, refPoint.y);}
        	propagatePoint( l, midpoint, mo,  p, idx0, idx1, refPoint);
        }

        int jdx = imageW;
        int kdx = imageH;
        //右辺にも設定
        for(int i = 0; i < rMorphs.length; i++){
        	if (rMorphs[i] == lm) continue;

        	BasicMorph mo = rMorphs[i];
            Point2 p = mo.locate(refPoint, jdx, kdx);
            // The fallback scales by image size; for example, a reference point of (0.5, 0.25) on
            // a 200x100 image gives (100, 25).
            if (p == null) { p = new Point2( refPoint.x*jdx, refPoint.y*kdx);}
        	propagatePoint( l, midpoint, mo , p, idx0, idx1, refPoint);
        }

        //親に新しいパスを設定
    	lm.removeLine(l);

    	// idx0 and idx1 were read before the edge was removed, so the two half-edges still join
    	// the original endpoints.
    	lm.addLine(lm.getPoints()[idx0], midpoint);
    	lm.addLine(lm.getPoints()[idx1], midpoint);

    	return midpoint;
    }


    /**
     * mo 上の対応する辺を新しい点で分割する。
     *
     * @param line
     * @param midpoint
     * @param mo
     * @param p 新しい点の座標
     * @param idx0
     * @param idx1
     */
    public void propagatePoint( BasicMorph.MoLine line, BasicMorph.MoPoint midpoint, BasicMorph mo,  Point2 p, int idx0, int idx1, MorphPoint refPoint){
    	//新しい点について生成する。
    	BasicMorph.MoPoint midpointxxx =  mo.addPoint( (float) p.x, (float) p.y);

    	// ## モーフポイントとしての分割を実行 ##
    	mo.removeLine( mo.resolveLine(line) );

       	//新しい点を replace
       	mo.addLine( mo.getPoints()[idx0], midpointxxx );
       	// Uses lm's endpoint indices directly, so every morph must keep its points in the same
       	// index order as lm.
       	mo.addLine( mo.getPoints()[idx1], midpointxxx);
	}
}
