/*
 * Turns morph points and lines into a list of triangle-edge lines. setPoints hands cloned points
 * to the shared Triangulation. setLines registers constraint edges and, when asked, an outer
 * polygon traced by walking the line graph. load runs the triangulation. buildLines then reads the
 * triangle index arrays, optionally prunes triangles whose sampled area in a source image is
 * transparent, and emits three lines per remaining triangle. setPoints must run before setLines,
 * because outline tracing looks points up in the graph by index.
 */
package jp.lanlanex.design.morph.simple;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * 点と線分から三角形分割を行い、モーフ用のラインを生成する。<br>
 */
public class MorphMeshBuilder
{
    /**
     * Shared by every method: it holds the points, the constraint edges, the optional polygon and
     * the resulting triangles, and tracing and pruning read point positions from it by index.
     */
    private Triangulation graph=new Triangulation();

    public void setPoints(MoPoint[] array)
    {
        List list = new ArrayList();
        for( int i = 0; i < array.length; i++ ) {
            // Each point is passed as its clone rather than the caller's instance.
            list.add( array[i].clone() );
        }
        graph.setPoints( list );
    }

    /**
     * polygilize traces the outline and gives it to the graph as its polygon, and polygon_only
     * then limits the added edges to that outline; with polygon_only true and polygilize false no
     * edges are added.
     */
    public void setLines(MoLine[] array, boolean polygon_only, boolean polygilize){
        List outline = new ArrayList();
        if(polygilize){
            ArrayList polygon = new ArrayList();
            traceOutline( array ,outline, polygon );
            graph.setPolygon(polygon);
        }
        if( !polygon_only ){
            for( int i = 0; i < array.length; i++ ){
                MoLine line = array[i];
                graph.addEdge(line.startIndex, line.endIndex);
            }
        }else{
            if(polygilize){
                for( int i = 0; i < outline.size(); i++ ){
                    MoLine line = (MoLine)outline.get(i);
                    graph.addEdge(line.startIndex, line.endIndex);
                }
            }
        }
    }

    /**
     * Walks the boundary from the endpoint with the smallest x. At each vertex it takes, among
     * neighbours other than the one just left, the one with the smallest angleFrom measured from a
     * reference direction: first toward a point left of the start, then back toward the previous
     * vertex. It stops on returning to start, at a dead end, or after line.length steps. result
     * gets the walked lines, and polygon gets the visited indices, start first and not repeated.
     */
    private void traceOutline( MoLine[] line , List result , ArrayList polygon ){
        double x=Float.MAX_VALUE;
        Point2D tPoint;
        int start=-1;
        for( int i = 0; i < line.length; i++ ){
            MoLine l=line[i];
            tPoint=graph.getPoint(l.startIndex);
            Point2D ePoint=graph.getPoint(l.endIndex);
            if(tPoint.getX()<x){
                start=l.startIndex;
                x=tPoint.getX();
            }
            if(ePoint.getX()<x){
                start=l.endIndex;
                x=ePoint.getX();
            }
        }
        // Maps each point index (autoboxed Integer) to every line touching it, so a line appears
        // under both of its endpoints.
        HashMap site = new HashMap();
        for( int i = 0; i < line.length; i++ ){
            MoLine l=line[i];
            int start_i=l.startIndex;
            int end_i=l.endIndex;
            List sl = (List)site.get(start_i);
            if(sl==null){
                sl = new ArrayList();
                site.put(start_i, sl);
            }
            sl.add(l);
            sl = (List)site.get(end_i);
            if(sl==null){
                sl = new ArrayList();
                site.put(end_i, sl);
            }
            sl.add(l);
        }
        // Reference point one unit left of the start's x (at y 0), which gives the first measuring
        // direction.
        Point2D fPoint=new Point2D.Double(x-1, 0);//一番外側の値
        int current=start;
        int stock=-1;
        int points=line.length;
        polygon.add(new Integer(start));
        for( int i=0; i<points; i++){
            List sl = (List)site.get(current);
            tPoint=graph.getPoint(current);
            double a=Double.MAX_VALUE;
            int lnsn=-1,lkey=-1;
            for(int j=0;j<sl.size();j++){
                MoLine l=(MoLine)sl.get(j);
                // ls is the far end of line l; skipping the previous vertex (stock) keeps the walk
                // from turning straight back.
                int ls=l.startIndex==current?l.endIndex:l.startIndex;
                if(ls==stock) continue;
                double ag=angleFrom( new Vector2d(tPoint,fPoint), new Vector2d(tPoint,graph.getPoint(ls)) );
                if( ag<a ){
                    a=ag;
                    lnsn=ls;
                    lkey=j;
                }
            }
            // No way on except back, so the outline is left open here.
            if(lkey<0) break;
            result.add(((MoLine)sl.get(lkey)));
            if(start==lnsn){
                break;
            }else{
                polygon.add(new Integer(lnsn));
            }
            stock=current;
            current=lnsn;
            // The next step measures from the direction back toward the vertex just left.
            fPoint=tPoint;
        }
    }

    /**
     * @return 生成されたライン一覧
     */
    public MoLine[] buildLines( BasicMorph basicMorph, LDImage source, boolean outline_only )
    {
        // Each triangle is an index triple, and a triple holding any -1 counts as removed, both
        // here and in the pruning helpers.
        int[][] triangles = graph.getTriangleIndices();
        int len = triangles.length;
        List result = new ArrayList();

        // 不要な三角形を削る
        if( source != null && !outline_only ){
            // Pruning writes -1 into these same arrays, so the loop below skips the removed
            // triangles.
            removeTrianglesOutside( triangles, source );
        }

        // 要る三角形の辺を記録
        for( int i = 0; i < len; i++ ) {
            int[] tri = triangles[i];
            int i1 = tri[0];
            int i2 = tri[1];
            int i3 = tri[2];
            if( i1 < 0 || i2 < 0 || i3 < 0 ) continue;
            // An edge shared by two kept triangles is added once for each of them.
            result.add( new MoLine( basicMorph, i1, i2 ) );
            result.add( new MoLine( basicMorph, i2, i3 ) );
            result.add( new MoLine( basicMorph, i3, i1 ) );
        }

        return (MoLine[]) result.toArray( new MoLine[0] );
    }

    private void removeTrianglesOutside( int[][] triangles, LDImage source )
    {
        // Points counted as needed; pruning adds each removed triangle's vertices to this set,
        // which makes its third vertex needed too.
        HashSet used = graph.getUsedIndices();

        BufferedImage image;
        try {
            image = source.getImage();
        } catch (Exception e) {
            e.printStackTrace();
            return; // 画像が読み込めないので、全て有効だとする。
        }

        // Removes one triangle per pass, because each removal changes which points are used and
        // which edges are unique; it ends when findBestTriangle finds no candidate.
        while( true ) {
            // 無視する三角形を一つ探す。
            // そのような三角形を一つも持たないならば、もうおしまい。
            int to_be_removed = findBestTriangle( triangles, image, used );
            if( to_be_removed < 0 )
                return;

            // その三角形の全ての点が要ることにし、
            // この三角形自身は無視する。
            int[] t = triangles[to_be_removed];
            used.add( t[0] );
            used.add( t[1] );
            used.add( t[2] );
            t[0] = t[1] = t[2] = -1;
        }
    }

    /** 有効な三角形のうち、最も取り除くべき状態にあるの三角形のインデックスを返す。<br>
     *  そのような三角形がないときは -1 が返る。
     */
    private int findBestTriangle( int[][] triangles, BufferedImage image, HashSet used )
    {
        // 有効な三角形について、取り除くべき度合い(破棄値)を計算する。
        HashMap scores = new HashMap();
        int len = triangles.length;
        for( int i = 0; i < len; i++ ) {
            int[] t = triangles[i];
            int i1 = t[0];
            int i2 = t[1];
            int i3 = t[2];
            if( i1 < 0 || i2 < 0 || i3 < 0 ) continue;

            // ちょうど二つの点が既に使われていて、その二点を結ぶ辺が
            // ただ一つの三角形にしか属さず、元の辺でもないものだけを候補とする。
                      boolean v1 = used.contains( new Integer( i1 ) );
            boolean v2 = used.contains( new Integer( i2 ) );
            boolean v3 = used.contains( new Integer( i3 ) );
            boolean ignoreable;
            // A triangle stays a candidate only when exactly two vertices are used and the edge
            // joining them lies in one triangle and is not a constraint edge; zero, one or three
            // used vertices rule it out.
            if( v1 && v2 && !v3 ) {
                ignoreable = false
                    || !isEdgeUnique( triangles, i1, i2 )
                    || graph.containsEdge( graph.getPoint(i1), graph.getPoint(i2) );
            } else if( !v1 && v2 && v3 ) {
                ignoreable = false
                    || !isEdgeUnique( triangles, i2, i3 )
                    || graph.containsEdge( graph.getPoint(i2), graph.getPoint(i3) );
            } else if( v1 && !v2 && v3 ) {
                ignoreable = false
                    || !isEdgeUnique( triangles, i1, i3 )
                    || graph.containsEdge( graph.getPoint(i1), graph.getPoint(i3) );
            } else {
                ignoreable = true;
            }
            if( ignoreable ) continue;

            // 三角形の位置を取得。
            // 領域内のカラーが透明ではないならば、
            // 全く無視できないとする。
            Point2 p1 = new Point2( graph.getPoint(i1) );
            Point2 p2 = new Point2( graph.getPoint(i2) );
            Point2 p3 = new Point2( graph.getPoint(i3) );
            // Only triangles whose sampled points are all transparent or outside the image remain
            // candidates.
            if( !isEmptyRegion( p1, p2, p3, image ) ) continue;

            // 破棄値を計算する。
            // これは、三つの内角のうち最小のもの
            double angle1 = smallAngleBetween( new Vector2d(p2,p3), new Vector2d(p2,p1) );
            double angle2 = smallAngleBetween( new Vector2d(p3,p1), new Vector2d(p3,p2) );
            double angle3 = smallAngleBetween( new Vector2d(p1,p2), new Vector2d(p1,p3) );
            // The score is the smallest interior angle in radians, so interior angles of 0.3, 1.2
            // and 1.64 score 0.3, and thinner triangles are removed first.
            double score = angle1;
            if( angle2 < score ) score = angle2;
            if( angle3 < score ) score = angle3;
            scores.put( new Integer( i ), new Double( score ) );
        }
        if( scores.isEmpty() ) return -1;

        // 見たとこ無視できる角度が最小のものを返す。
        int min_i = Integer.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for( Iterator it = scores.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            // Strict < means that on tied scores the entry met first in HashMap order wins.
            if( ((Double)e.getValue()).doubleValue() < min ) {
                min = ((Double)e.getValue()).doubleValue();
                min_i = ((Integer)e.getKey()).intValue();
            }
        }
        return min_i;
    }

    /** 第一基準直線が時計回りに第二基準直線と重なるまでの最小角度を取得する。
     */
    public static double angleFrom( Vector2d v1, Vector2d v2 )
    {
        double rad1, rad2, rad;
        // The difference of the atan2 directions is wrapped into [0, 2π). For v1=(1,0), v2=(0,1)
        // gives π/2 and v2=(0,-1) gives -π/2+2π = 3π/2. The angle grows toward positive y, which
        // looks clockwise when y points down.
        rad1 = Math.atan2( v1.y, v1.x );
        rad2 = Math.atan2( v2.y, v2.x );
        rad = rad2 - rad1;
        rad = rad < 0 ? rad + Math.PI*2 : rad;
        return rad;
    }

    /**
     * Gives the unsigned angle in [0, π]: atan2 values 3π/4 and -3π/4 differ by -3π/2, which wraps
     * to π/2.
     */
    public static double smallAngleBetween( Vector2d v1, Vector2d v2 )
    {
        double rad1, rad2, rad;
        rad1 = Math.atan2( v1.y, v1.x );
        rad2 = Math.atan2( v2.y, v2.x );
        rad = rad2 - rad1;
        while( rad < -Math.PI ) rad += Math.PI*2;
        while( rad > +Math.PI ) rad -= Math.PI*2;
        return rad < 0 ? -rad : rad;
    }

    /** 指定された点の間を直線で結んだ辺が、現在の三角形分割の中でただ一つの辺であるかを返す。<br>
     */
    private boolean isEdgeUnique( int[][] triangles, int p1, int p2 )
    {
        // p1,p2 の間の辺を現在内包する三角形をカウント
        int count = 0;
        int len = triangles.length;
        for( int i = 0; i < len; i++ ) {
            int[] t = triangles[i];
            int i1 = t[0];
            int i2 = t[1];
            int i3 = t[2];
            // A triangle counts when it holds both indices in any order, while removed triangles
            // hold -1 and match no valid index; the method returns false as soon as a second one
            // is found.
            if( (i1 == p1 || i2 == p1 || i3 == p1)
             && (i1 == p2 || i2 == p2 || i3 == p2) )
            {
                count++;
                if( count >= 2 ) return false;
            }
        }
        return true;
    }

    /**
     * s weights from, not to: s=0.17 lands 83% of the way from from toward to, so S0 and S4 give
     * mirrored points on each edge.
     */
    private Point2D lerp( Point2D from, Point2D to, float s )
    {
        return new Point2D.Double(
            from.getX() * s + to.getX() * (1-s),
            from.getY() * s + to.getY() * (1-s) );
    }

    /** 三角形の全ての表現点において、透明な色を持つかを返す。<br>
     */
    private boolean isEmptyRegion( Point2D p1, Point2D p2, Point2D p3, BufferedImage image )
    {
        // 19 samples in all: three corners, the centroid and five points along each edge.
        List ps = new ArrayList();
        ps.add( p1 );
        ps.add( p2 );
        ps.add( p3 );
        final float S0 = 0.17f;
        final float S1 = 0.34f;
        final float S2 = 0.50f;
        final float S3 = 0.67f;
        final float S4 = 0.84f;
        ps.add( new Point2D.Double(
            (p1.getX()+p2.getX()+p3.getX())/3,
            (p1.getY()+p2.getY()+p3.getY())/3 ) );
        ps.add( lerp( p1, p2, S0 ) );
        ps.add( lerp( p2, p3, S0 ) );
        ps.add( lerp( p3, p1, S0 ) );
        ps.add( lerp( p1, p2, S1 ) );
        ps.add( lerp( p2, p3, S1 ) );
        ps.add( lerp( p3, p1, S1 ) );
        ps.add( lerp( p1, p2, S2 ) );
        ps.add( lerp( p2, p3, S2 ) );
        ps.add( lerp( p3, p1, S2 ) );
        ps.add( lerp( p1, p2, S3 ) );
        ps.add( lerp( p2, p3, S3 ) );
        ps.add( lerp( p3, p1, S3 ) );
        ps.add( lerp( p1, p2, S4 ) );
        ps.add( lerp( p2, p3, S4 ) );
        ps.add( lerp( p3, p1, S4 ) );

        // 画像幅・高さを外さないように注意
        int w = image.getWidth();
        int h = image.getHeight();

        // 各点の色を得て、不透明な点があれば false
        int len = ps.size();
        for( int i = 0; i < len; i++ ) {
            Point2D p = (Point2D)ps.get( i );
            // Coordinates are scaled by the image size, so they are read as fractions of it; x 0.5
            // on a 200-pixel-wide image reads column 100.
            int x = (int) (p.getX() * w);
            int y = (int) (p.getY() * h);
            // Samples outside the image are skipped, so a triangle with no sample inside counts as
            // empty.
            if( x < 0 || w <= x ) continue;
            if( y < 0 || h <= y ) continue;
            int col = image.getRGB( x, y );
            LDColor c = new LDColor( col, true );
            // Alpha above 10 counts as opaque, while fainter pixels still pass as empty.
            if( c.getAlpha() > 10 )
                return false;
        }

        return true;
    }
    
    /**
     * Triangulates the points and edges registered so far; cancellation surfaces as
     * CancelException.
     */
    public void load( ProgressHandler handler ) throws CancelException
    {
        graph.triangulate( handler );
    }

    @Override
    public String toString(){
        return graph.toString();
    }
}
