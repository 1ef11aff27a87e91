/*
 * Builds the filled outline of a variable-width stroke from a center line. The PathBuilder calls
 * append StrokeVertex objects to vertices and link neighbours through their inEdge and outEdge;
 * cubic curves are first split into short cubic pieces with interpolated widths. getPath then runs
 * computeControlPoints, which writes left and right offset points and handles into the vertices.
 * It traces the left side forward and the right side backward, adding joins at bent vertices and
 * caps at open ends. moveTo must come first, because the other drawing calls read lastVertex, and
 * later getPath calls return the outline built by the first.
 */
package jp.lanlanex.graphics.shape;

import java.awt.BasicStroke;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.CurveInterpolator;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.util.DebugUtil;

/**
 * 
 * 線の形を作るクラス
 * 
 * 幅を持った線を扱う時には、線の形は一本のPathで扱うのではなく、
 * 中心線と線の幅の2つの情報から最終的な形を生成する。
 * このクラスは中心線と線幅情報を受け取ってそれをPathとして返す。
 * 
 * 表示上の線の幅の定義:
 * 中心線から両側にwidth/2ずつたした線の外側の線を描画対象とする。 
 *
 */
public class PathStroker implements PathBuilder
{
    /**
     * Read once, from developer mode, when the class loads.
     */
    private static boolean nanChecks=DebugUtil.getDeveloperMode();
    /**
     * Null until the first build; getPath builds it only while it is still null.
     */
    LDPath outline;

    /**
     * Counts getPath calls across all instances, including calls that return an empty path or a
     * circle.
     */
    public static int buildCount = 0;

    /**
     * 角の交点を採用する、頂点からの距離の上限（線幅に対する倍率）。
     */
    float spikeWidth = 4f;
    /**
     * joinType 1 tries a sharp corner, 0 a rounded arc, and any other value gives a straight
     * bevel. capType is compared with BasicStroke.CAP_ROUND; any other value gives flat ends.
     */
    int joinType=1;
    int capType=1;

    ArrayList pending=null;
    /**
     * StrokeVertex objects in drawing order; it is a raw list, so every read casts.
     */
    ArrayList vertices=new ArrayList();
    /**
     * Set by close. It makes computeControlPoints handle the edge from the last vertex back to the
     * first, and it selects buildClosedOutline.
     */
    boolean closed=false;

    /**
     * Tail of the line: null until moveTo. After that, each drawing call gives it an outEdge and
     * replaces it with the new vertex.
     */
    transient StrokeVertex lastVertex=null;

    public PathStroker(int cap,int join,float spikeWidth)
    {
        this.capType = cap;
        this.joinType = join;
        // A multiple of the width, which addJoin compares against the distance from the vertex to
        // a sharp corner.
        this.spikeWidth = spikeWidth;
    }

    public void moveTo(double x, double y, float width)
    {
        // Adds a vertex with no inEdge; it becomes the tail that the next drawing call connects
        // from.
        StrokeVertex v = new StrokeVertex(x, y, width);
        vertices.add(v);
        lastVertex = v;
    }

    /**
     * 線分を追加する
     */
    public void lineTo(double px, double py, float width) 
    {
        StrokeVertex v = new StrokeVertex(px, py, width);
        // Each end of a line edge records the other end's position, so the edge direction can be
        // taken from a vertex to its edge point.
        v.inEdge = new CurveEdge(EdgeType.Line,lastVertex.x, lastVertex.y);
        vertices.add(v);
        lastVertex.outEdge = new CurveEdge(EdgeType.Line,px, py);

        lastVertex =v;
    }

    /**
     * QuadraticCurveを追加する
     */
    public void quadTo(double cx, double cy, double px, double py, float width) {
        // Both vertices store the same single control point. The start direction is therefore
        // start-to-control and the end direction control-to-end.
        StrokeVertex v = new StrokeVertex(px, py, width);
        v.inEdge = new CurveEdge(EdgeType.Quad, cx, cy);
        vertices.add(v);
        lastVertex.outEdge = new CurveEdge(EdgeType.Quad,cx, cy);

        lastVertex = v;
    }
    
    /**
     * Cubic Bezier Curveを追加する。
     * Cubic Bezier の場合、
     * 内部の曲線の値とコントロールポイントの位置からwidthの値は入力されるので、
     * 値はそこまで頂点のwidthを補完しておく必要がある。
     * 
     */
    public void cubicTo(double c1x, double c1y,
                         double c2x, double c2y, 
                         double px, double py, 
                         float width
                        ) {
        // In developer mode, a NaN end point or width throws here before anything is added; a NaN
        // control point throws only when nanChecks is also set.
        if((
            nanChecks&&(Double.isNaN(c1x) || Double.isNaN(c1y) || Double.isNaN(c2x) || Double.isNaN(c2y))
            || Double.isNaN(px) || Double.isNaN(py)
            || Double.isNaN(width)) && DebugUtil.getDeveloperMode())
                throw new RuntimeException("Illegal State :_ : "+c1x); 
        
       // Instead of one cubic edge, the curve from the tail is split until each piece is flat to
       // within 1. Widths run from the tail's width at t = 0 to the new width at t = 1.
       subdivideCubic( new BezierCurve(lastVertex.x, lastVertex.y,
                                                c1x,c1y,c2x,c2y,px,py),
                            1d,
                                    this.lastVertex.width,width,
                            0,1f
                    );
    }
    
    /**
     * Bezier曲線に分解
     * 
     */
    private void subdivideCubic(BezierCurve b,double threshold,float wA,float wB,float t,float dt)
    {
        // A piece is emitted once it is flat enough or its parameter span drops below 0.01. Since
        // dt halves from 1 at each level, the seventh level (dt = 1/128) always stops, so one
        // curve yields at most 128 vertices.
        if((b.flatness() < threshold) || (dt < 0.01))
        {
            // e is the parameter at the piece's end, and the width is interpolated linearly over
            // the whole curve. With wA = 2 and wB = 6, the piece ending at e = 0.5 gets width 4.
            float e = t + dt;
            float v = wA*(1 - e) + wB*e;
            StrokeVertex vertex = new StrokeVertex(b.endX,b.endY,v);
            // The piece's own control points become the edge points, so cubicControls later sees
            // the tangents of this piece rather than those of the whole curve.
            vertex.inEdge = new CurveEdge(EdgeType.Cubic,b.ctrl2X,b.ctrl2Y);
            vertices.add(vertex);
            lastVertex.outEdge = new CurveEdge(EdgeType.Cubic,b.ctrl1X,b.ctrl1Y);
            lastVertex = vertex;
        }else {
            BezierCurve d1 = new BezierCurve();
            BezierCurve d2 = new BezierCurve();
            b.subdivide(d1,d2);
 
            // Halving before both calls makes d1 cover [t, t+dt] and d2 [t+dt, t+2dt]; for t = 0
            // and dt = 1 that is [0, 0.5] and [0.5, 1]. d1 is handled first so that vertices are
            // appended in path order.
            dt =  0.5f* dt;
 
            subdivideCubic(d1,threshold,wA,wB,t,dt);
            subdivideCubic(d2,threshold,wA,wB,t+dt,dt);
        }
    }
    /**
     * 閉じた曲線にする。
     */
    public void close() 
    {
        closed = true;

        // 開始と終了が重なっているリングを削る。
        StrokeVertex s = (StrokeVertex)vertices.get(0);
        StrokeVertex e = (StrokeVertex)lastVertex;

        // This is exact equality only: a last point off by any rounding keeps its own vertex and
        // is joined to the first by a short line edge.
        if(s.x == e.x && s.y==e.y)
        {
            // The duplicate last vertex is dropped and the first vertex takes over its incoming
            // edge, so the ring has no zero-length edge.
            s.inEdge = e.inEdge;  
            vertices.remove(vertices.size()-1);
        }else{
            // Otherwise a straight closing edge is added, set on both ends as lineTo does.
            s.inEdge = new CurveEdge(EdgeType.Line ,this.lastVertex.x ,this.lastVertex.y);
            e.outEdge = new CurveEdge(EdgeType.Line ,s.x , s.y);
        }

    }

    
    /**
     * 出力されたアウトラインを返す。
     */
    public LDPath getPath()
    {
        buildCount++;

        // Fewer than two vertices give no offset outline. No vertices returns an empty path; one
        // returns a circle of diameter width centred on the point, e.g. (10,10) with width 4 gives
        // the circle in bounds (8,8,4,4).
        if(vertices.size() <=0)
        {
            return new LDPath();
        }else if(vertices.size() ==1)
        { // 解決としては一個だけの場合はまんまるを返す。
            StrokeVertex v =( StrokeVertex )vertices.get(0);
            LDPath path=new LDPath();
            path.append(new Ellipse2D.Double(v.x-v.width*0.5,v.y-v.width*0.5,v.width,v.width));
            return path;
        }

        // This runs before the build because both build methods read the offset points and handles
        // it stores in the vertices. It runs on every call, even when a cached outline is then
        // returned.
        computeControlPoints();
 
        if(outline ==null)
        {
            if(closed)
                this.buildClosedOutline();
            else 
                this.buildOpenOutline();
        }
        return outline;
    }
    /**
     * 開いた線のアウトラインを作る。
     * 左側を始点から終点へ、右側を終点から始点へ辿り、両端にキャップを付ける。
     */
    private void buildOpenOutline()
    {
        outline = new LDPath();
        {
            // The left side starts at the first vertex's left offset point, since vertex 0 has no
            // leftPrev in an open line.
            StrokeVertex vertex = ( StrokeVertex)vertices.get(0);
            outline.moveTo(vertex.leftNext.x,vertex.leftNext.y);
        }

        int vertLen = vertices.size(); 
        for(int i=0;i<vertLen-1;++i)
        {                
            StrokeVertex current =( StrokeVertex)vertices.get(i);
            StrokeVertex next =( StrokeVertex)vertices.get(i+1);

            // The left side of an edge ends at next's leftPrev, falling back to leftNext if that
            // was not set.
            UndoablePoint p =( next.leftPrev !=null)? next.leftPrev: next.leftNext;
            switch(current.outEdge.type)
            {
            case Line:
                // 左側のラインを直線で繋ぐ
                outline.lineTo(p.x,p.y);
                break;
            case Cubic:
                // Cubic edges take both handles from the left control points that cubicControls
                // wrote for the two ends.
                outline.cubicTo(
                        ( current.leftNextCtrl.x) ,( current.leftNextCtrl.y) ,
                        ( next.leftPrevCtrl.x) ,( next.leftPrevCtrl.y) , 
                        ( next.leftPrev.x) ,( next.leftPrev.y) 
                        );
                break;
            case Quad:
                // 左側のラインを、コントロールポイントを特別に計算した上で繋ぐ
                outline.quadTo(
                               ( current.leftNextCtrl.x) ,( current.leftNextCtrl.y) , // ctrl
                               ( p.x) ,( p.y) // end
                               ); 
                break;
            }

            // At a bent vertex the edge ends at leftPrev, and the join carries the outline on to
            // leftNext, where the next edge starts. A vertex that updateJoin found straight gets
            // no join, and the next edge continues from the current point.
            if(next.hasJoin())
            {
                addJoin(outline,
                        next,
                        next.leftPrevCtrl,next.leftPrev,// prev
                        next.leftNext,next.leftNextCtrl,// next
                        next.width);
            }
        }
        { // 最後の頂点のキャップを出力する。
            StrokeVertex v= (StrokeVertex)vertices.get(vertices.size() - 1);
  
            if(capType == BasicStroke.CAP_ROUND)
            {// こんなかんじのカーブでいいです。
                // The round end cap is one cubic from the left end to the right end, with handles
                // along the end tangents 2/3 of the width long. That is 4/3 of the radius, the
                // usual handle for a half circle drawn as one cubic; with width 3 each handle is 2
                // long.
                double t = 2.0/3.0;
 
                // The vector from the control point to the end point gives the outgoing direction
                // at the line's end, so the cap bulges forward.
                Vector2d c1 = new Vector2d(v.leftPrevCtrl,v.leftPrev).normalize().scale(v.width*t);
                Vector2d t1 = new Vector2d( v.leftPrev.x + c1.x , v.leftPrev.y + c1.y);
             
                Vector2d c2 = new Vector2d(v.rightPrevCtrl,v.rightPrev).normalize().scale(v.width*t );
                Vector2d t2 = new Vector2d( v.rightPrev.x + c2.x , v.rightPrev.y + c2.y);

                outline.cubicTo(
                               t1.x , t1.y,
                               t2.x , t2.y,
                               v.rightPrev.x , v.rightPrev.y
                              );
            }else{
                // A flat end is a straight line across from the left end to the right end.
                outline.lineTo(v.rightPrev.x , v.rightPrev.y);
            }
        }
        // The right side is walked from the last vertex back to the first, so each edge is read
        // through current.inEdge and its handles are used in reverse order.
        for(int i=vertices.size()-1;i>=1;--i)
        {                
            StrokeVertex current =( StrokeVertex)vertices.get(i);
            StrokeVertex prev =( StrokeVertex)vertices.get(i-1);

            UndoablePoint p = prev.rightNext;

            // 右側のラインのかきかた
            switch(current.inEdge.type)
             {
             case Line:
                 // 線分で繋ぐ
                 outline.lineTo(p.x,p.y);
                 break;
             case Cubic:
                 outline.cubicTo(
                                 ( current.rightPrevCtrl.x) ,( current.rightPrevCtrl.y) ,
                                 ( prev.rightNextCtrl.x) ,( prev.rightNextCtrl.y) , 
                                 ( p.x) ,( p.y) 
                                 );
                 break;
             case Quad:
                 outline.quadTo(
                                (current.rightPrevCtrl.x) ,( current.rightPrevCtrl.y) , // ctrl
                                (p.x) ,( p.y)  // end
                                ); 
                 break;
             }
             // The join at prev is drawn backward, from rightNext to rightPrev, to match the
             // reversed walk.
             if(prev.hasJoin())
             {
                 addJoin(outline,
                         prev,
                         prev.rightNextCtrl,prev.rightNext,
                         prev.rightPrev,prev.rightPrevCtrl, 
                         prev.width);
             }
        }
        
        { // 最初の頂点のキャップの描き方
            StrokeVertex v = (StrokeVertex)vertices.get(0);
            if(capType == BasicStroke.CAP_ROUND)
            {// こんなかんじのカーブでいいです。

                double t = 2.0/3.0;
                Vector2d c1 = new Vector2d(v.leftNextCtrl,v.leftNext).normalize().scale(v.width*t);
                Vector2d t1 = new Vector2d( v.leftNext.x + c1.x , v.leftNext.y + c1.y);

                Vector2d c2 = new Vector2d(v.rightNextCtrl,v.rightNext).normalize().scale(v.width*t);
                Vector2d t2 = new Vector2d( v.rightNext.x + c2.x , v.rightNext.y + c2.y);

                // The cap goes from right to left here, so the handles are given as t2 then t1,
                // mirroring the end cap.
                outline.cubicTo(
                               t2.x , t2.y,
                               t1.x , t1.y,
                               v.leftNext.x , v.leftNext.y
                              );
            }
        }
        // Closes the single outline; with flat caps this closing line forms the start cap.
        outline.close();
    }
    
    /**
     * The parameter names say left, but the right-side walks pass their right points in the same
     * roles.
     */
    public void addJoin(
            LDPath outline, 
            StrokeVertex current , 
            UndoablePoint leftPrevCtrl , UndoablePoint leftPrev , UndoablePoint leftNext , UndoablePoint leftNextCtrl,
            float width
            )
    {
        if(joinType ==  1 && leftPrevCtrl!=null && leftPrev !=null && leftNext!=null && leftNextCtrl !=null)
        {
            // Sharp corner: the two offset tangent lines are intersected. The corner is used only
            // if the result is non-null with positive third and fourth entries and the corner lies
            // closer to the vertex than width times spikeWidth. With width 2 and spikeWidth 4, a
            // corner 8 or more away falls through to the bevel.
            double[] result = Vector2d.intersect(leftPrev, new Vector2d( leftPrevCtrl , leftPrev),
                                                 leftNext, new Vector2d( leftNextCtrl , leftNext));
            if(result!=null && result[2]>0 && result[3]>0)
            {
                if(current.distance(result[0],result[1]) <  width* spikeWidth)
                {
                    outline.lineTo(result[0],result[1]);
                    outline.lineTo(leftNext.x,leftNext.y);
                    return;
                }
            }
        }else if(joinType ==  0 && leftPrevCtrl!=null && leftPrev !=null && leftNext!=null && leftNextCtrl !=null)
        {
            // Rounded join: a cubic from leftPrev to leftNext whose handles are sized for a
            // circular arc of radius width/2 around the vertex.
            float a =  computeHandleLength( new Vector2d(current,leftPrev) ,  new Vector2d (current,leftNext),width*0.5f);
            // p extends leftPrev forward along its incoming direction, and q extends leftNext
            // backward against its outgoing direction.
            Vector2d p=new Vector2d( leftPrevCtrl , leftPrev ).normalize().scale(a).add( leftPrev)  ;
            Vector2d q=new Vector2d( leftNextCtrl , leftNext ).normalize().scale(a).add( leftNext)  ;
            outline.cubicTo(p.x, p.y,
                            q.x, q.y,
                            leftNext.x,leftNext.y
                    );
            return;
        }
        // Bevel: any other joinType, missing points or a rejected corner end in a straight line to
        // leftNext.
        if(leftNext !=null)
            outline.lineTo(leftNext.x ,leftNext.y);
    }

    /*
     * 二つのベクトルのなす角から、半径wの円弧をベジェ曲線で近似する時の
     * コントロールポイントまでの長さを求める。
     * 角度が0の時は両ベクトルの先端間の距離の1/3を返す。
     */
    private static float computeHandleLength(Vector2d p,Vector2d q,float w)
    {
        // 開き具合の半角を求める
        float a = AngleUtil.angleBetween(p,q,false)*0.5f;

        // For half angle a, w*(4/3)*(1-cos a)/sin a equals (4/3)*w*tan(a/2). For a 90-degree
        // opening, a is about 0.785 and the length is about 0.552*w; the zero case avoids dividing
        // by sin 0.
        if(a  == 0)
            return (float)Math.sqrt((p.x-q.x)*(p.x-q.x)+(p.y-q.y)*(p.y-q.y))/3.f;
        else
            return w*(4f/3f)*(1-(float)Math.cos(a))/((float)Math.sin(a));
    }
    

    /**
     * 閉じた線のアウトラインを作る。
     * 左側と右側をそれぞれ閉じたサブパスとして出力する。
     */
    private void buildClosedOutline()
    {
        outline = new LDPath();

        StrokeVertex vertex = ( StrokeVertex)vertices.get(0);
        int vertLen = vertices.size();

        /*
         * 線の左側の線。
         */
        outline.moveTo( vertex.leftNext.x,vertex.leftNext.y);
        // The modulo makes the left loop cover every edge, including the closing one from the last
        // vertex to vertex 0. The final iteration adds the join at vertex 0.
        for(int i=0;i<vertLen;++i)
        {                
            StrokeVertex this_v =( StrokeVertex)vertices.get(i);
            StrokeVertex next_v =( StrokeVertex)vertices.get((i+1)%vertLen);
            UndoablePoint p =( next_v.leftPrev !=null)? next_v.leftPrev: next_v.leftNext;

            switch(this_v.outEdge.type)
            {
            case Line:
                // 左側のラインを直線で繋ぐ
                outline.lineTo( ( p.x) ,( p.y) );
                break;
            case Cubic:
                outline.cubicTo(
                        ( this_v.leftNextCtrl.x) ,( this_v.leftNextCtrl.y) ,
                        ( next_v.leftPrevCtrl.x) ,( next_v.leftPrevCtrl.y) , 
                        ( p.x) ,( p.y) 
                );
                break;
            case Quad:
                outline.quadTo(
                    ( this_v.leftNextCtrl.x) ,( this_v.leftNextCtrl.y) , //ctrl
                    ( p.x) ,( p.y)//end
                ); 
                break;
            }
            if(next_v.hasJoin())
            {
                addJoin(outline,
                        next_v,
                        next_v.leftPrevCtrl,next_v.leftPrev,
                        next_v.leftNext,next_v.leftNextCtrl,
                        next_v.width);
            }
        }
        // Closing here makes the left side its own subpath. The right side is traced in the
        // opposite direction, so under the nonzero or even-odd rule the band between them is
        // filled and the interior is not.
        outline.close();

        /*
         * 右側の線
         */
        {
            vertex =(StrokeVertex)vertices.get(vertices.size()-1) ;
            // The right side starts at the last vertex's rightPrev because the walk goes backward,
            // from each vertex along its inEdge to the previous one.
            outline.moveTo(vertex.rightPrev.x, vertex.rightPrev.y);
        }
        for(int i=vertices.size()-1;i>=0;--i)
        {                
            StrokeVertex this_v =( StrokeVertex)vertices.get(i);
            // At i = 0 the previous vertex wraps to the last one, which draws the closing edge.
            StrokeVertex prev_v =( StrokeVertex)vertices.get((i-1+vertLen)%vertLen);
            UndoablePoint p = prev_v.rightNext;
            
            switch( this_v.inEdge.type)
            {
            case Line:
                outline.lineTo( ( p.x) ,( p.y) );
                break;
            case Cubic:
                outline.cubicTo(
                        ( this_v.rightPrevCtrl.x) ,( this_v.rightPrevCtrl.y) , 
                        ( prev_v.rightNextCtrl.x) ,( prev_v.rightNextCtrl.y) , 
                        ( p.x) ,( p.y) 
                );
                break;
            case Quad:
                outline.quadTo(
                    ( this_v.rightPrevCtrl.x) ,( this_v.rightPrevCtrl.y) , // ctrl
                    ( p.x) ,( p.y)//end
                ); 
                break;
            }
            if(prev_v.hasJoin())
            {
                addJoin(outline,
                        prev_v,
                        prev_v.rightNextCtrl,prev_v.rightNext,
                        prev_v.rightPrev,prev_v.rightPrevCtrl,
                        prev_v.width);
            }
        }
        outline.close();
    }
    /**
     * 出力前に各頂点のコントロールポイントの位置を計算する。
     */
    private void computeControlPoints()
    {   
        // ジョインに関しては頂点座標と線分の座標依存しているので
        // 一番最初にこれをやっとく
        for(int i=0;i<vertices.size();++i)
        {
            StrokeVertex v = (StrokeVertex)vertices.get(i);
            v.updateJoin();
        }

        int vertLen = vertices.size();
        // An open line has one edge fewer than it has vertices; a closed one also needs the wrap
        // edge from the last vertex to vertex 0.
        for(int i=0;i<vertLen-( closed?0:1);++i)
        {                
            StrokeVertex this_v =( StrokeVertex)vertices.get(i);
            StrokeVertex next_v =( StrokeVertex)vertices.get((i+1)%vertices.size());

            // Both ends of an edge must agree on its type; in developer mode a mismatch throws.
            if(this_v.outEdge.type != next_v.inEdge.type && DebugUtil.getDeveloperMode())
                throw new RuntimeException("Illegal State : "); 

            // Each handler writes the Next fields of this_v and the Prev fields of next_v. After
            // the loop every vertex has both sides, except the first vertex's Prev fields and the
            // last vertex's Next fields in an open line.
            switch(this_v.outEdge.type)
            {
            case Line:
                lineControls(this_v,next_v);
                break;
            case Quad:
                quadControls(this_v,next_v);
                break;
            case Cubic:
                cubicControls(this_v,next_v);
                break;
            }
        }
    }
    /**
     * 線分用のコントロルポイント
     */
    private void lineControls(StrokeVertex a,StrokeVertex b)
    { 
        // n is the unit normal of the edge, and each side line keeps that direction, offset by
        // each end's half width. For a = (0,0) with width 2 and b = (10,0) with width 4, the side
        // lines go from distance 1 to distance 2 from the center line, so the stroke tapers.
        Vector2d n = (new Vector2d(a,a.outEdge)).rotate90().normalize();

        // For a straight edge the Ctrl fields hold the far and near ends of the offset edge, and
        // b.leftPrev is the same point object as a.leftNextCtrl.
        a.leftNext = b.leftPrevCtrl = n.scaled(a.width*0.5f).add(a);
        a.rightNext = b.rightPrevCtrl = n.scaled(-a.width*0.5f).add(a);
        a.leftNextCtrl = n.scaled(b.width*0.5f).add(b);
        a.rightNextCtrl = n.scaled(-b.width*0.5f).add(b);

        b.leftPrev = a.leftNextCtrl;
        b.rightPrev = a.rightNextCtrl;
    }

    private void quadControls(StrokeVertex a,StrokeVertex b)
    { 
        // n1 and n2 are half-width normals at the start and end. n1 comes from the start tangent
        // (a to control) and n2 from the end tangent (control to b).
        Vector2d n1 = (new Vector2d(a,a.outEdge)).rotate90().normalize().scale(a.width*0.5f);
        Vector2d n2 = (new Vector2d(b.inEdge,b)).rotate90().normalize().scale(b.width*0.5f);

        // 両端の法線を平均した向き。
        Vector2d n3 = n1.plus(n2).normalize();

        a.leftNext = n1.plus(a);
        a.rightNext = n1.scaled(-1).add(a);

        // The single control point is offset by the end normal and shared by both vertices, as
        // a.leftNextCtrl and b.leftPrevCtrl.
        a.leftNextCtrl = b.leftPrevCtrl = n2.plus(b.inEdge);
        a.rightNextCtrl = b.rightPrevCtrl = n2.scaled(-1).add(b.inEdge);

        // The end points use the averaged direction n3 rather than n2, still scaled by b's half
        // width.
        b.leftPrev = n3.scaled(b.width*0.5f).add(b);
        b.rightPrev = n3.scaled(-b.width*0.5f).add(b);
    }


    /*
     * 始点終点の方向べキトルを足し算して、中心線上のコントロールポイントを出す。
     */
    private void cubicControls(StrokeVertex a,StrokeVertex b)
    { 
        Vector2d n = new Vector2d(a,a.outEdge) ;
        // A start handle lying on the start point gives a zero direction. In that case n is passed
        // to CurveInterpolator.adjustDegenerate, with side 0, before it is rotated.
        if(n.x ==0 && n.y==0)
        {
            CurveInterpolator.adjustDegenerate(a,
                                               a.outEdge,b.inEdge,b,
                                               0,n);
       }
        n = n.rotate90().normalize();
        Vector2d n2=new Vector2d(b.inEdge,b);
        // The same check for the end handle, with side 1.
        if(n2.x ==0 && n2.y==0)
        {
            CurveInterpolator.adjustDegenerate(a,
                                               a.outEdge,b.inEdge,b,
                                               1,n2);
        }
        n2 = n2.rotate90().normalize();

        // コントロールポイント同士を結んだ方向の法線。
        Vector2d to=(new Vector2d(a.outEdge,b.inEdge)).rotate90().normalize();

        // ct0 and ct1 are half the width interpolated at one and two thirds along the edge. With
        // widths 3 and 6, ct0 = 0.5*(6+6)/3 = 2 and ct1 = 0.5*(3+12)/3 = 2.5.
        double ct0 = 0.5f*(2*a.width+b.width)/3f;
        // Each handle is offset along the average of its end normal and the normal of the line
        // joining the two handles.
        Vector2d n3=n.plus(to).normalize().scale(ct0);

        double ct1 = 0.5f*(a.width +2*b.width)/3f;
        Vector2d n4=n2.plus(to).normalize().scale( ct1);

        // The end points are offset along their own end normals by half their widths.
        a.leftNext = n.scaled(a.width*0.5f).add(a);
        a.rightNext = n.scaled(-a.width*0.5f).add(a);

        a.leftNextCtrl = n3.plus(a.outEdge);
        a.rightNextCtrl =n3.scaled(-1).add(a.outEdge);

        b.leftPrevCtrl = n4.plus(b.inEdge);
        b.rightPrevCtrl = n4.scaled(-1).add(b.inEdge);
 
        b.leftPrev = n2.scaled(b.width*0.5f).add(b);
        b.rightPrev = n2.scaled(-b.width*0.5f).add(b);
    }

}
